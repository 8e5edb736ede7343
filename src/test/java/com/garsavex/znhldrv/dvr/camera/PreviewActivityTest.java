/*
 * Drives PreviewActivity under Robolectric against a local camera. The first test covers live view
 * through the shadow media player, recording started and stopped from the button, snapshots, album
 * and settings locked while recording, controls that follow recording toggled on the camera, the
 * landscape layout, and the confirmation before leaving. The second test holds the camera's event
 * port 3333 with a plain ServerSocket and pushes 3020 status messages itself, to check the missing
 * SD card, disconnects and the 10-second background timeout that replaces the camera socket. The
 * tests set static CameraUtils flags directly, and those flags are shared with the activity.
 * waitUntil alternates real sleeps with virtual main-looper time, so that background threads and
 * posted UI tasks both move forward.
 */
package com.garsavex.znhldrv.dvr.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.databinding.ActivityPreviewBinding;
import com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @After
    public void tearDown() throws Exception {
        // The camera is stopped after each test, so its ports and card do not carry over into the
        // next test.
        StandIns.stopCamera();
    }

    @Test
    public void liveViewRecordsSnapshotsFollowsTheCameraAndAsksBeforeLeaving() throws Exception {
        File card = StandIns.startCamera();
        // Mode 1 is the movie mode in which record events are acted on, as the second test shows.
        CameraUtils.CURRENT_MODE = 1;
        // Every source gets an empty MediaInfo, so the shadow player can prepare and start without
        // real stream data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // AddDeviceActivity connects and then finishes, and the intent it starts is used to open
        // the preview the same way adding a device does.
        waitUntil(() -> add.isFinishing());
        Intent intent = shadowOf(add).getNextStartedActivity();
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity activity = controller.get();
        ActivityPreviewBinding b = activity.mBinding;

        // The stand-in records from power-on; the spinner hides with the first frame.
        waitUntil(() -> b.loadingProgressbar.getVisibility() == View.GONE);
        // The camera is recording, so the button offers to stop.
        assertEquals(activity.getString(R.string.stop_record), b.txtRecord.getText().toString());
        // While recording, the album button only shows a toast and the settings button starts
        // nothing.
        activity.album(b.llAlbum);
        assertEquals(activity.getString(R.string.stop_record_before), ShadowToast.getTextOfLatestToast());
        activity.setting(b.llSetting);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.snapshot(b.snapshotBtn);
        waitUntil(() -> activity.getString(R.string.take_pic_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new File(card, "PHOTO").list().length);
        // Taking a snapshot must leave the live player running.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mMediaPlayer).getState());

        b.txtRecord.performClick();
        // The state query must report that recording stopped, and the album must be enabled again,
        // before the test goes on.
        waitUntil(() -> !cameraRecords() && b.txtAlbum.isEnabled() && b.loadingProgressbar.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.start_record), b.txtRecord.getText().toString());
        idle(1000);
        activity.album(b.llAlbum);
        assertEquals(DeviceFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.setting(b.llSetting);
        assertEquals(DeviceSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        b.txtRecord.performClick();
        waitUntil(() -> cameraRecords() && !b.txtAlbum.isEnabled() && b.loadingProgressbar.getVisibility() == View.GONE);

        // Stopped on the camera itself: the stream reloads and the controls follow.
        StandIns.cameraConsole("rec");
        waitUntil(() -> b.loadingProgressbar.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.start_record), b.txtRecord.getText().toString());
        waitUntil(() -> b.loadingProgressbar.getVisibility() == View.GONE);

        // Fullscreen only requests landscape; configurationChange delivers the rotation so the
        // landscape layout takes effect.
        activity.fullScreen(b.rightBtn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(View.VISIBLE, b.layoutLand.getVisibility());
        assertEquals(View.GONE, b.rlBottom.getVisibility());
        // A start on the camera while in landscape must still be followed.
        StandIns.cameraConsole("rec"); // started on the camera while in landscape
        waitUntil(() -> CameraUtils.isRecording && b.loadingProgressbar.getVisibility() == View.GONE);
        // In landscape, back returns to portrait instead of leaving.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Configuration portrait = new Configuration(land);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.GONE, b.layoutLand.getVisibility());
        assertEquals(activity.getString(R.string.stop_record), b.txtRecord.getText().toString());
        StandIns.cameraConsole("rec");
        waitUntil(() -> !CameraUtils.isRecording && b.loadingProgressbar.getVisibility() == View.GONE);

        // Back asks; leaving turns recording back on.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.dialog_positive)).performClick();
        assertTrue(activity.isFinishing());
        // After the exit is confirmed, the camera must be recording again.
        waitUntil(PreviewActivityTest::cameraRecords);
        controller.pause().stop().destroy();
    }

    @Test
    public void cameraEventsNoCardAndBackgroundDisconnect() throws Exception {
        // With the camera stopped, this socket takes port 3333 so that the test alone writes the
        // events.
        StandIns.stopCamera();
        CameraUtils.isRecording = false;
        CameraUtils.CURRENT_MODE = 2;
        CameraUtils.hasSDCard = false;
        try (ServerSocket events = new ServerSocket()) {
            // Reusing the address lets the bind succeed right after the camera has released the
            // port.
            events.setReuseAddress(true);
            // The timeout makes accept and later reads fail after 10 s instead of hanging.
            events.setSoTimeout(10_000);
            events.bind(new InetSocketAddress(System.getProperty("dvr.camera.host"), 3333));
            ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
            PreviewActivity activity = controller.get();
            ActivityPreviewBinding b = activity.mBinding;
            // With no SD card, a toast appears on open and tapping record shows the same text in a
            // dialog.
            waitUntil(() -> activity.getString(R.string.sd_card_removed).equals(ShadowToast.getTextOfLatestToast()));
            activity.switchRecord(b.txtRecord);
            assertEquals(activity.getString(R.string.sd_card_removed), dialogText());

            // Starting the camera socket connects to port 3333, and accept returns the peer that
            // events are written to.
            DeviceConnectManager.getInstance().getCameraSocket().start();
            Socket peer = events.accept();
            OutputStream out = peer.getOutputStream();
            // A start outside movie mode is dropped; in movie mode it reloads and shows recording.
            push(out, "1");
            // 50 rounds of 20 ms real and virtual time give the event about a second, and nothing
            // may change outside movie mode.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                idle(20);
            }
            assertFalse(CameraUtils.isRecording);
            assertEquals(activity.getString(R.string.start_record), b.txtRecord.getText().toString());
            CameraUtils.CURRENT_MODE = 1;
            push(out, "1");
            // In movie mode, status 1 marks recording, reloads the stream (spinner visible) and
            // disables settings.
            waitUntil(() -> CameraUtils.isRecording && b.loadingProgressbar.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.stop_record), b.txtRecord.getText().toString());
            assertFalse(b.txtSetting.isEnabled());
            // Status 2 clears recording and enables settings again.
            push(out, "2");
            waitUntil(() -> !CameraUtils.isRecording && b.txtSetting.isEnabled());
            assertEquals(activity.getString(R.string.start_record), b.txtRecord.getText().toString());
            // Status 7 makes the activity show the device-disconnected dialog.
            push(out, "7");
            waitUntil(() -> activity.getString(R.string.device_disconnected).equals(dialogText()));
            ShadowDialog.getLatestDialog().dismiss();
            // closed, the socket connects again when started
            DeviceConnectManager.getInstance().getCameraSocket().close();
            DeviceConnectManager.getInstance().getCameraSocket().start();
            peer = events.accept();

            // 10 s in the background ends the session; coming back earlier cancels it.
            Object held = DeviceConnectManager.getInstance().getCameraSocket();
            controller.pause().stop();
            // 9 s of virtual time stays under the 10 s limit, so coming back cancels the timeout.
            idle(9_000);
            controller.restart().resume();
            idle(10_000);
            assertSame(held, DeviceConnectManager.getInstance().getCameraSocket());
            controller.pause().stop();
            idle(10_000);
            // A full 10 s in the background replaces the socket, and the old connection is closed,
            // so the peer reads end of stream.
            assertNotSame(held, DeviceConnectManager.getInstance().getCameraSocket());
            peer.setSoTimeout(10_000);
            assertEquals(-1, peer.getInputStream().read());
            controller.destroy();
        }
    }

    /**
     * Writes one 3020 Function reply with the given status, as the camera does, and flushes it so
     * it arrives at once.
     */
    private static void push(OutputStream out, String status) throws Exception {
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + status
                + "</Status>\n</Function>\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }

    private static boolean cameraRecords() {
        try {
            // The camera's state reply (3014) counts as recording only when command 2001 has
            // status 1; any error counts as not recording.
            return CameraUtils.sendCmdSync(3014, "").contains("<Cmd>2001</Cmd>\n<Status>1</Status>");
        } catch (Exception e) {
            return false;
        }
    }

    private static void idle(long millis) {
        // This advances only the main looper's virtual clock; background threads run on real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // If the condition is never met, the loop ends after 20 s of real time and the assertion
        // below fails.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
