/*
 * Drives DeviceFileActivity's album against a camera process whose card folder the test fills with
 * files of chosen sizes and modification times. A session is opened the way AddDeviceActivity
 * opens one and recording is stopped. The test then checks how the video, photo and other tabs
 * group their files, the playback intent, a batch download that is cancelled, then stopped by a
 * missing file, then completed over a leftover partial file, a batch delete, downloading and
 * deleting a photo, and the return to recording on back. Helpers shared with LocalActivityTest and
 * AddDeviceActivityTest run the main looper and poll conditions.
 */
package com.garsavex.znhldrv.dvr.camera;

import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.loadingShown;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.await;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.click;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.ui.activity.PhotoPreviewActivity;
import com.garsavex.znhldrv.dvr.ui.activity.VideoActivity;
import com.garsavex.znhldrv.dvr.ui.adapter.FileListAdapter;
import com.garsavex.znhldrv.dvr.ui.view.dialog.ProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DeviceFileActivityTest {

    /**
     * The camera's card folder, which the camera serves and the test writes into and checks
     * directly.
     */
    private File card;

    @After
    public void tearDown() throws Exception {
        // Ends the session before the camera stops, so the manager is not left waiting on a
        // process that is gone.
        DeviceConnectManager.getInstance().deInit();
        StandIns.stopCamera();
    }

    @Test
    public void albumListsDownloadsDeletesPlaysAndReturnsToRecording() throws Exception {
        card = StandIns.startCamera();
        // The largest file: its first 100,000 bytes are later left as a partial download to be
        // completed.
        byte[] big = card("Movie/2024_0502_100000.MP4", 2, 10, 8_000_000);
        byte[] small = card("Movie/2024_0501_100000.MP4", 1, 10, 300_000);
        card("Movie/2024_0501_110000_LOCK.MP4", 1, 11, 1000);
        card("RO/2024_0502_090000.MP4", 2, 9, 1000);
        card("Photo/2024_0502_100000.JPG", 2, 10, 2000);
        // The test asserts this mode changes to 2 when the album opens and back to 1 after leaving
        // it.
        CameraUtils.CURRENT_MODE = 1; // a fresh camera starts in movie mode
        session();
        CameraUtils.switchRecordState(0); // the live view's album is open only when not recording

        DeviceFileActivity activity = Robolectric.buildActivity(DeviceFileActivity.class).setup().get();
        FileFragment album = (FileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The tab fragments are added after the list loads, so the test waits for the video tab to
        // exist.
        await(() -> album.getChildFragmentManager().findFragmentByTag("TAG_VIDEO") != null);
        assertEquals(2, CameraUtils.CURRENT_MODE);
        assertFalse(loadingShown());
        // Newest day first, each date header followed by that day's files; the _LOCK file and the
        // RO file appear only under the other tab.
        assertEquals(Arrays.asList("2024/05/02", "2024_0502_100000.MP4", "2024/05/01", "2024_0501_100000.MP4"),
                names(album, "TAG_VIDEO"));
        tab(album, 1);
        assertEquals(Arrays.asList("2024/05/02", "2024_0502_100000.JPG"), names(album, "TAG_PHOTO"));
        tab(album, 2);
        assertEquals(activity.getString(R.string.urgent),
                ((TextView) album.getView().findViewById(R.id.txt_other)).getText().toString());
        assertEquals(Arrays.asList("2024/05/02", "2024_0502_090000.MP4", "2024/05/01", "2024_0501_110000_LOCK.MP4"),
                names(album, "TAG_OTHER"));
        // Position 0 is the date header, so position 1 is the first file row, the RO video.
        item(album, "TAG_OTHER", 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://" + System.getProperty("dvr.camera.host") + "/RO/2024_0502_090000.MP4",
                ((FileDomain) play.getParcelableExtra("fileDomain")).getDownloadPath());

        // select all videos; a partial download of the big one is left from earlier
        tab(album, 0);
        // A .temp file next to the target name holds the first 100,000 bytes of the big file.
        File bigTemp = new File(DvrModule.getVideoPath(), "2024_0502_100000.MP4.temp");
        Files.write(bigTemp.toPath(), Arrays.copyOf(big, 100_000));
        activity.edit(null);
        activity.selectAll(null);
        album.getView().findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Cancelling closes the progress dialog and shows the cancel toast.
        progress.findViewById(R.id.dialog_negative).performClick();
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.download_cancel), ShadowToast.getTextOfLatestToast());
        // Gives background download work time to run on, then runs what it posted, before checking
        // that no finished file appeared.
        Thread.sleep(1500);
        idle();
        assertFalse(new File(DvrModule.getVideoPath(), "2024_0502_100000.MP4").exists());

        // a file the camera no longer has stops the download there
        File bigOnCard = new File(card, "Movie/2024_0502_100000.MP4");
        File moved = new File(card, "big.keep");
        // Hides the big file from the camera; being the newest, it is first in the selection.
        assertTrue(bigOnCard.renameTo(moved));
        album.getView().findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        await(() -> activity.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1500);
        idle();
        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        // The small file was never fetched, because the download stopped at the missing file
        // before reaching it.
        assertFalse(new File(DvrModule.getVideoPath(), "2024_0501_100000.MP4").exists());
        assertTrue(moved.renameTo(bigOnCard));

        album.getView().findViewById(R.id.download_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        await(() -> activity.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // Both files match the card byte for byte, even though a 100,000-byte partial copy of the
        // big one was present.
        assertArrayEquals(big, Files.readAllBytes(new File(DvrModule.getVideoPath(), "2024_0502_100000.MP4").toPath()));
        assertArrayEquals(small, Files.readAllBytes(new File(DvrModule.getVideoPath(), "2024_0501_100000.MP4").toPath()));
        assertFalse(bigTemp.exists());
        // Rows 1 and 3 are the two files; rows 0 and 2 are their date headers.
        assertEquals(View.VISIBLE, item(album, "TAG_VIDEO", 1).findViewById(R.id.downloaded_txt).getVisibility());
        assertEquals(View.VISIBLE, item(album, "TAG_VIDEO", 3).findViewById(R.id.downloaded_txt).getVisibility());

        activity.edit(null);
        activity.selectAll(null);
        album.getView().findViewById(R.id.trash_btn).performClick();
        click(R.id.dialog_positive);
        // Deleting runs against the camera, so the test waits for the list to empty and then
        // checks the card itself.
        await(() -> names(album, "TAG_VIDEO").isEmpty());
        assertFalse(new File(card, "Movie/2024_0502_100000.MP4").exists());
        assertFalse(new File(card, "Movie/2024_0501_100000.MP4").exists());
        assertFalse(loadingShown());

        // a photo not yet downloaded offers the download, a downloaded one opens the preview
        tab(album, 1);
        // The photo is not local yet, so the click asks before downloading; the positive button
        // starts the download.
        item(album, "TAG_PHOTO", 1).performClick();
        click(R.id.dialog_positive);
        // Done once the local copy reaches the 2000 bytes written to the card.
        await(() -> new File(DvrModule.getPhotoPath(), "2024_0502_100000.JPG").length() == 2000);
        // The same row, now downloaded, starts the preview instead of asking.
        item(album, "TAG_PHOTO", 1).performClick();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // deleting the shown photo deletes it on the camera and shrinks the list behind
        preview.findViewById(R.id.btn_delete).performClick();
        click(R.id.dialog_positive);
        await(preview::isFinishing);
        assertFalse(new File(card, "Photo/2024_0502_100000.JPG").exists());
        await(() -> names(album, "TAG_PHOTO").isEmpty());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving the album switches back to mode 1 and starts recording again, both reached in
        // the background.
        await(() -> CameraUtils.CURRENT_MODE == 1 && CameraUtils.isRecording);
        // Reads the camera's own state reply to confirm it reports 1 for 2001, not only the app's
        // flags.
        assertTrue(CameraUtils.sendCmdSync(3014, null).contains("<Cmd>2001</Cmd>\n<Status>1</Status>"));
    }

    @Test
    public void noCameraEndsTheLoading() throws Exception {
        StandIns.stopCamera();
        Robolectric.buildActivity(DeviceFileActivity.class).setup();
        // With no camera to answer, the loading indicator must still go away.
        await(() -> !loadingShown());
    }

    /** Connects and loads the camera's state as AddDeviceActivity does. */
    private static void session() throws Exception {
        // 99 marks "no answer yet"; the callback overwrites it with the connect result, which must
        // be 0.
        int[] state = {99};
        DeviceConnectManager.getInstance().setConnectDeviceCallBack(s -> state[0] = s);
        DeviceConnectManager.getInstance().connect();
        await(() -> state[0] != 99);
        assertEquals(0, state[0]);
        NovatekSettingVM vm = new NovatekSettingVM(RuntimeEnvironment.getApplication());
        // Loads the camera's state as AddDeviceActivity does, which the album's mode and record
        // checks rely on.
        vm.initDataSource();
        await(() -> Boolean.TRUE.equals(vm.observeInitDataSource().getValue()));
    }

    /** A file on the camera's card, made on 2024-05-day at hour:00. */
    private byte[] card(String path, int day, int hour, int size) throws Exception {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable; the returned bytes are what
        // downloads are compared with.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // Uses the system zone so the file dates line up with the local dates the album groups by.
        file.setLastModified(LocalDateTime.of(2024, 5, day, hour, 0).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli());
        return bytes;
    }

    private static void tab(FileFragment album, int index) {
        ((android.view.ViewGroup) album.getView().findViewById(R.id.layout_segment)).getChildAt(index).performClick();
        // Runs the main looper so the clicked tab's fragment and list are in place before the test
        // reads them.
        idle();
    }

    private static RecyclerView list(FileFragment album, String tag) {
        return album.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv);
    }

    /** Headers by their date, files by their name. */
    private static List<String> names(FileFragment album, String tag) {
        List<String> names = new ArrayList<>();
        for (FileDomain f : ((FileListAdapter) list(album, tag).getAdapter()).getData()) {
            // Rows with itemType -99 are date headers and are listed by their time text; file rows
            // are listed by their name.
            names.add(f.itemType == -99 ? f.time : f.name);
        }
        return names;
    }

    /** The laid-out row of a list, after the clicks' one-second throttle. */
    private static View item(FileFragment album, String tag, int position) {
        // Waits past the one-second click throttle so that the next performClick is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView rv = list(album, tag);
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView create its view
        // holders; without that the lookup below finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
