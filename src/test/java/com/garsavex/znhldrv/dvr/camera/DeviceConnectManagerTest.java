/*
 * Checks the connected camera's heartbeat timing and what happens when the camera powers off,
 * using a camera process from StandIns and the camera Wi-Fi joined for each test. The test finds
 * the heartbeat's HandlerThread by name, reads from its looper when the next message is due,
 * counts beats in the camera's request log, and moves the simulated clock forward by exactly that
 * delay to bring on the next beat.
 */
package com.garsavex.znhldrv.dvr.camera;

import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.await;
import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.awaitDialog;
import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivity;
import com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnectManagerTest {

    @Before
    public void setUp() {
        // Connect needs the camera's network to be present, so it is joined before every test.
        AddDeviceActivityTest.joinCameraWifi();
    }

    @After
    public void tearDown() throws Exception {
        AddDeviceActivityTest.disconnect();
    }

    @Test
    public void heartbeatEvery3sWhileConnectedAndPowerOffShowsTheDisconnectDialog() throws Exception {
        StandIns.startCamera();
        // Opening the live view from AddDeviceActivity's intent starts the session and its
        // heartbeat thread.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, awaitStarted(add)).setup().get();

        // a beat at once, then each one schedules the next 3 s (less its own time) after it
        HandlerThread heart = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("send heart beat")).findFirst().get();
        for (int beat : new int[]{1, 2, 3}) {
            // Waits both for the beat to appear in the log and for the following one to be queued,
            // so the delay that is read is the fresh one.
            await(() -> beats() >= beat && next(heart) > 0);
            assertEquals(beat, beats());
            long next = next(heart);
            // The delay must be 3000 ms less the time the beat itself took; a result of 2000 ms or
            // less would mean the beat took over a second.
            assertTrue(next > 2000 && next <= 3000);
            // Advances the clock by the remaining delay so that the queued beat comes due on the
            // next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next));
        }

        // the camera powers off: it says so on its event socket
        StandIns.stopCamera();
        Dialog dialog = awaitDialog(R.string.device_disconnected);
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Confirming the dialog ends the session and sends the user to the home screen.
        assertFalse(DeviceConnectManager.getInstance().isConnected);
        assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    /** How long until the heartbeat thread's next message, 0 when none is waiting. */
    private static long next(HandlerThread heart) {
        // Scheduled time minus now, never below 0; for example, a message due at 5000 ms with
        // uptime at 2500 gives 2500.
        return Math.max(0, shadowOf(heart.getLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    private static int beats() throws Exception {
        // Each heartbeat request appears once in the camera's log, so counting occurrences counts
        // beats, using the same split with limit -1.
        return StandIns.cameraOutput().split("cmd=3016", -1).length - 1;
    }
}
