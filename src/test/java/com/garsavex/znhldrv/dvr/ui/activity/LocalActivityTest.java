/*
 * Exercises the phone album LocalActivity on real files written into the video, photo and cut
 * folders. It checks grouping by date under headers, deleting in edit mode, sharing refused on the
 * camera's Wi-Fi, playing a video, and previewing and deleting photos. The static helpers write
 * dated files, open the album once its lists load, switch tabs, read list contents, tap rows and
 * poll the main looper. Other test classes reuse these helpers, so their behaviour is shared.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garsavex.libcommon.utils.AntiShakeUtil;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.camera.FileFragment;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.ui.activity.videoedit.VideoEditActivity;
import com.garsavex.znhldrv.dvr.ui.adapter.FileListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {

    /** The host's scanner answers at once, as a phone's does after the scan. */
    @Implements(MediaScannerConnection.class)
    public static class ScanNow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Reports at once on the first path only, so code waiting on the scan callback goes on
            // within the same call.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void clearFolders() {
        // The folders keep their files between tests, so each test empties them first. Only files
        // directly inside are deleted.
        for (String dir : new String[]{DvrModule.getVideoPath(), DvrModule.getPhotoPath(), DvrModule.getCutPath()}) {
            File[] files = new File(dir).listFiles();
            // listFiles() returns null when a folder does not exist yet, and the loop then does
            // nothing.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @Test
    public void albumGroupsByDateDeletesAndShares() throws Exception {
        // The numbers are the day of May 2024 and the hour. Within a day the newest comes first: c
        // at 11:00, then b at 9:00.
        File a = file(DvrModule.getVideoPath(), "a.mp4", 1, 10);
        File b = file(DvrModule.getVideoPath(), "b.mp4", 2, 9);
        File c = file(DvrModule.getVideoPath(), "c.MP4", 2, 11);
        file(DvrModule.getVideoPath(), "d.mp4.temp", 2, 9); // a partial download is no video
        file(DvrModule.getPhotoPath(), "p.jpg", 2, 8);
        file(DvrModule.getPhotoPath(), "q.png", 2, 7);
        LocalActivity activity = open();
        FileFragment album = activity.fileFragment;
        // Each day starts with its header, and days run newest first.
        assertEquals(asList("2024/05/02", "c.MP4", "b.mp4", "2024/05/01", "a.mp4"), names(album, "TAG_VIDEO"));
        // Tab 2 holds the TAG_OTHER list, which shows its empty layout because no file here
        // belongs to it.
        tab(album, 2);
        assertEquals(View.VISIBLE, empty(album, "TAG_OTHER"));
        tab(album, 0);

        // a empties its day, whose header goes; c leaves b, so that day keeps its header
        activity.edit(null);
        // Position 1 is c.mp4 and position 4 is a.mp4; position 0 and 3 are headers.
        item(album, "TAG_VIDEO", 1).performClick();
        item(album, "TAG_VIDEO", 4).performClick();
        album.getView().findViewById(R.id.trash_btn).performClick();
        click(R.id.dialog_positive);
        // Deleting finishes later, so the test polls until the list has shrunk.
        await(() -> names(album, "TAG_VIDEO").size() == 2);
        assertEquals(asList("2024/05/02", "b.mp4"), names(album, "TAG_VIDEO"));
        assertFalse(a.exists() || c.exists());
        // After the delete the edit button reads "edit" again, which shows edit mode has ended.
        assertEquals(activity.getString(R.string.edit), activity.mBinding.editBtn.getText().toString());

        activity.edit(null);
        activity.selectAll(null);
        // With everything selected the button offers to deselect all.
        assertEquals(activity.getString(R.string.deselect_all), activity.mBinding.selectBtn.getText().toString());
        album.getView().findViewById(R.id.trash_btn).performClick();
        click(R.id.dialog_positive);
        await(() -> names(album, "TAG_VIDEO").isEmpty());
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, empty(album, "TAG_VIDEO"));

        // sharing is refused on the camera's Wi-Fi, sent on any other
        tab(album, 1);
        SpUtils.putString("DEVICE_SSID", "CAM-1");
        // The current Wi-Fi SSID now equals the saved device SSID.
        wifi("CAM-1");
        activity.edit(null);
        activity.selectAll(null);
        activity.selectAll(null); // deselect all: nothing is left to share
        album.getView().findViewById(R.id.share_btn).performClick();
        // Sharing with nothing selected asks for a photo to be chosen first.
        assertEquals(activity.getString(R.string.want_share_photo),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        click(R.id.dialog_positive);
        activity.selectAll(null);
        album.getView().findViewById(R.id.share_btn).performClick();
        // With photos selected but on the camera's Wi-Fi, the dialog asks for a network instead of
        // sharing.
        assertEquals(activity.getString(R.string.share_need_network),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        click(R.id.dialog_negative);
        // Cancelling must start no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        wifi("Home");
        album.getView().findViewById(R.id.share_btn).performClick();
        // The share goes out as a chooser whose wrapped intent sits in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        // Both selected photos are attached as streams.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    @Config(shadows = ScanNow.class)
    public void playsPhoneVideoPausesSeeksSyncsAndOpensEditor() throws Exception {
        File v = file(DvrModule.getVideoPath(), "v.mp4", 3, 12);
        // Registers a 65 000 ms duration for this file, which is why both total labels read
        // "01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        // The reflected fields give each new player shadow a 1920 by 1080 video size, which the
        // resolution label shows.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1920);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
        });
        LocalActivity album = open();
        item(album.fileFragment, "TAG_VIDEO", 1).performClick();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        idle();
        // The event time comes from the file's modified time: day 3, hour 12.
        assertEquals("2024/05/03 12:00", activity.mBinding.txtEventTime.getText().toString());
        // Every test file is 1536 bytes, which is shown as 1.5 KB.
        assertEquals("1.5 KB", activity.mBinding.txtSize.getText().toString());
        assertEquals("1920*1080", activity.mBinding.txtResolution.getText().toString());
        assertEquals("01:05", activity.mBinding.txtTotal.getText().toString());
        assertEquals("01:05", activity.mBinding.txtTotalLand.getText().toString());
        assertTrue(activity.mBinding.videoView.isPlaying());

        activity.playPause(null);
        assertFalse(activity.mBinding.videoView.isPlaying());
        activity.mBinding.sbVideo.setProgress(500);
        // The test expects progress 500 to seek to 32 500 ms, half of 65 000, once the drag ends.
        activity.onStopTrackingTouch(activity.mBinding.sbVideo);
        // Runs the main looper 600 ms ahead so the delayed seek and label update take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(32_500, activity.mBinding.videoView.getCurrentPosition());
        assertEquals("00:32", activity.mBinding.txtCurrent.getText().toString());

        // With ScanNow the scan completes at once, so the sync toast can appear.
        activity.syncPhone(null);
        await(() -> activity.getString(R.string.sync_album).equals(ShadowToast.getTextOfLatestToast()));

        activity.shareCrop(null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(v.getAbsolutePath(), edit.getStringExtra("path"));
        // Opening the editor passes the file's absolute path and finishes the player.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoTapPreviewsThatPhotoAndDeletingItShrinksTheList() throws Exception {
        file(DvrModule.getPhotoPath(), "p1.jpg", 4, 9);
        File p2 = file(DvrModule.getPhotoPath(), "p2.jpg", 4, 10);
        file(DvrModule.getPhotoPath(), "p3.jpg", 5, 9);
        LocalActivity album = open();
        tab(album.fileFragment, 1);
        // p3 is on day 5; on day 4, p2 at 10:00 comes before p1 at 9:00.
        assertEquals(asList("2024/05/05", "p3.jpg", "2024/05/04", "p2.jpg", "p1.jpg"), names(album.fileFragment, "TAG_PHOTO"));
        // Position 3 is p2.jpg, after the header at 0, p3 at 1 and the header at 2.
        item(album.fileFragment, "TAG_PHOTO", 3).performClick();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        idle();
        // The pager counts photos only, without headers, so p2 is index 1 and the title reads
        // "2/3".
        assertEquals(1, ((ViewPager2) preview.findViewById(R.id.vp_photo)).getCurrentItem());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.toolbar_title)).getText().toString());

        preview.findViewById(R.id.btn_delete).performClick();
        click(R.id.dialog_positive);
        // After the delete two photos are left and the pager shows p1, the second.
        await(() -> "2/2".equals(((TextView) preview.findViewById(R.id.toolbar_title)).getText().toString()));
        assertFalse(p2.exists());
        preview.onBackPressed();
        idle();
        // Going back must leave the album without p2.
        assertEquals(asList("2024/05/05", "p3.jpg", "2024/05/04", "p1.jpg"), names(album.fileFragment, "TAG_PHOTO"));
    }

    /** 1536 bytes made on 2024-05-day at hour:00. */
    public static File file(String dir, String name, int day, int hour) throws Exception {
        File file = new File(dir, name);
        // 1536 bytes is the size the video test expects as "1.5 KB".
        Files.write(file.toPath(), new byte[1536]);
        file.setLastModified(LocalDateTime.of(2024, 5, day, hour, 0).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli());
        return file;
    }

    /** The phone album, once its lists are loaded. */
    public static LocalActivity open() throws Exception {
        LocalActivity activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // The lists load later, so the album only counts as open once the TAG_VIDEO child fragment
        // exists.
        await(() -> activity.fileFragment.getChildFragmentManager().findFragmentByTag("TAG_VIDEO") != null);
        return activity;
    }

    public static void tab(FileFragment album, int index) {
        ((ViewGroup) album.getView().findViewById(R.id.layout_segment)).getChildAt(index).performClick();
        idle();
    }

    private static RecyclerView list(FileFragment album, String tag) {
        return album.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rv);
    }

    private static int empty(FileFragment album, String tag) {
        // Returns the visibility of the list's empty layout, such as View.VISIBLE when it has no
        // items.
        return album.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.layout_empty).getVisibility();
    }

    /** Headers by their date, files by their name. */
    public static List<String> names(FileFragment album, String tag) {
        List<String> names = new ArrayList<>();
        for (FileDomain f : ((FileListAdapter) list(album, tag).getAdapter()).getData()) {
            names.add(f.itemType == -99 ? f.time : f.name);
        }
        return names;
    }

    /** The laid-out row of a list, its tap not held back by an earlier one. */
    @SuppressWarnings("unchecked")
    private static View item(FileFragment album, String tag, int position) throws Exception {
        // The private static sLastTimes map holds the time of the last tap. Clearing it through
        // reflection means two taps in a row are both accepted.
        java.lang.reflect.Field last = AntiShakeUtil.class.getDeclaredField("sLastTimes");
        last.setAccessible(true);
        ((Map<Integer, Long>) last.get(null)).clear();
        RecyclerView rv = list(album, tag);
        // Without a measure and layout pass at 1080 by 1920 the RecyclerView has no view holders,
        // and findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void wifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
    }

    public static void click(int id) {
        // Clicks the view in the latest dialog and then runs the main looper so the click's work
        // is done.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms and fails the test through assertTrue once 20 s have passed.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
