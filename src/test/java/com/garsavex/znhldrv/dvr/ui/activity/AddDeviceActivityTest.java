package com.garsavex.znhldrv.dvr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.camera.DeviceConnectManager;
import com.garsavex.znhldrv.dvr.camera.NovatekRepository;
import com.garsavex.znhldrv.dvr.camera.PreviewActivity;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {
    /**
     * The SSID and BSSID the faked connection reports, which a successful connect must save.
     */
    public static final String SSID = "DVR-0001";
    public static final String BSSID = "02:00:00:00:00:01";

    @Before
    public void setUp() {
        // Every test starts on the camera's Wi-Fi with no session left from an earlier test.
        joinCameraWifi();
    }

    @After
    public void tearDown() throws Exception {
        disconnect();
    }

    /** The phone on the camera's Wi-Fi, with no session and no licence records. */
    public static void joinCameraWifi() {
        // Drops any session an earlier test opened, so isConnected starts false.
        DeviceConnectManager.getInstance().deInit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        // Deleting the licence database makes each test start without licence records.
        AppGlobals.getApplication().deleteDatabase("authentication.db");
    }

    /** Also forgets the saved device: AppGlobals keeps the first test's application and its files. */
    public static void disconnect() throws Exception {
        DeviceConnectManager.getInstance().deInit();
        StandIns.stopCamera();
        // commit() writes the cleared preferences at once, so the next test reads no saved SSID,
        // BSSID or firmware version.
        AppGlobals.getApplication().getSharedPreferences("sp_ligo", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void connectsSetsUpTheCameraAndOpensTheLiveView() throws Exception {
        StandIns.startCamera();
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();

        // The activity must start PreviewActivity and finish itself.
        assertEquals(PreviewActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The loading dialog must be dismissed once the connect is done.
        assertFalse(loadingShown());
        assertTrue(DeviceConnectManager.getInstance().isConnected);
        assertEquals(SSID, SpUtils.getString("DEVICE_SSID", ""));
        assertEquals(BSSID, SpUtils.getString("camera_bssid", ""));
        assertEquals("1.0.0", SpUtils.getString("camera_firmware_version", ""));
        // version, clock, card, movie sizes, menu, then the current state
        String asked = StandIns.cameraOutput();
        // Each command is searched for from where the previous one was found, so the loop checks
        // the order of the requests and not only that each was sent.
        int at = 0;
        for (String cmd : new String[]{"3012", "3005", "3006", "3024", "3030", "3031", "3014"}) {
            at = asked.indexOf("cmd=" + cmd, at);
            assertTrue(cmd, at >= 0);
        }
        // These values come from the camera's answers and must be stored in the repository.
        assertEquals("1", NovatekRepository.getInstance().getCurStateId(2007));
        assertEquals(3, NovatekRepository.getInstance().getMenuItem(8032).size());
        assertTrue(CameraUtils.isRecording);
    }

    @Test
    public void eachFailedConnectShowsItsDialog() throws Exception {
        StandIns.stopCamera();
        ActivityController<AddDeviceActivity> controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        AddDeviceActivity activity = controller.get();
        // no camera answers (-1): go to the camera's Wi-Fi
        Dialog dialog = awaitDialog(R.string.connect_dev_wifi);
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Tapping the positive button must open the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // back from the settings, a camera that refuses the version request (-2): connection failed
        HttpServer camera = HttpServer.create(new InetSocketAddress(CGI.BASE_IP, 80), 0);
        camera.createContext("/", ex -> {
            byte[] body = "<Function><Cmd>3012</Cmd><Status>-256</Status></Function>".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        camera.start();
        try {
            // Cycling the activity through pause, stop, restart and resume stands in for coming
            // back from the settings, and that return triggers a new connect.
            controller.pause().stop().restart().start().resume();
            awaitDialog(R.string.connection_3);
        } finally {
            // The server is stopped even if the dialog never shows, so port 80 is free for the
            // next test.
            camera.stop(0);
        }
        assertFalse(activity.isFinishing());
        assertFalse(DeviceConnectManager.getInstance().isConnected);
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of idling plus a 20 ms sleep come to about 20 s before it gives up.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static Intent awaitStarted(Activity activity) throws Exception {
        // A one-element array lets the lambda hand the intent it found back to this method.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Whether a loading dialog (DialogManager's plain Dialog) is still on screen. */
    public static boolean loadingShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Comparing the exact class leaves out Dialog subclasses, so only a plain Dialog
            // counts as the loading dialog.
            if (dialog.getClass() == Dialog.class && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static Dialog awaitDialog(int message) throws Exception {
        // The string resource is resolved once, and each poll compares it with the dialog's
        // message view.
        String text = RuntimeEnvironment.getApplication().getString(message);
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog must both be showing and have this message, so an older or dismissed
            // dialog does not count.
            return dialog != null && dialog.isShowing()
                    && text.contentEquals(((TextView) dialog.findViewById(R.id.dialog_message)).getText());
        });
        return ShadowDialog.getLatestDialog();
    }
}
