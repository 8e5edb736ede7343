/*
 * Checks the firmware update flow of DeviceUpgradeActivity end to end, running under Robolectric
 * against a local camera and a firmware server. It covers the version comparison that decides
 * between offering an update and saying the firmware is already the latest, the download into the
 * OTA folder with its MD5 check, the upload to the camera's card, and the restart into
 * MainActivity. The helper ask taps the upgrade entry, confirms the notice, comes back from Wi-Fi
 * settings and pumps the main looper until a dialog shows something other than the processing
 * text. The helper await runs looper tasks one at a time, so a check can sample the screen between
 * them. The tests share static state in DeviceConnectManager, SpUtils and system properties, so
 * they set it up and restore it explicitly.
 */
package com.garsavex.znhldrv.dvr.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeActivityTest {

    @Test
    public void offersNewerFirmwareDownloadsUploadsRebootsOrSaysLatestOrNoNetwork() throws Exception {
        // The folder returned is the camera's card: an uploaded firmware ends up there as
        // firmware.bin.
        File sd = StandIns.startCamera();
        // connect leaves the camera's version in camera_version_current, which is what the
        // activity compares with the server's version.txt.
        String version = connect();
        File folder = Files.createTempDirectory("vendor").toFile();
        // Publishing the camera's own version means the server offers nothing newer, so the first
        // check must report that the firmware is already the latest.
        firmware(folder, version);
        StandIns.startServer(folder);
        ActivityController<DeviceUpgradeActivity> c = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup();
        DeviceUpgradeActivity a = c.get();
        assertEquals(a.getString(R.string.firmware_latest_already), ask(c));
        click(R.id.dialog_positive);

        // newer keeps every field up to the last semicolon and only replaces the number with
        // 9.9.9, so the product matches and the update is offered.
        byte[] firmware = firmware(folder, newer(version));
        assertEquals(String.format(a.getString(R.string.firmware_latest), "9.9.9"), ask(c));
        click(R.id.dialog_positive);
        File sent = new File(sd, "firmware.bin");
        List<String> texts = new ArrayList<>();
        boolean[] received = {false};
        // Sampling between single looper tasks catches each progress step, and a text equal to the
        // previous one is skipped, so texts records changes only.
        await(() -> {
            if (a.firmwareProgressDialog != null) {
                String t = ((TextView) a.firmwareProgressDialog.findViewById(R.id.dialog_progress_text)).getText().toString();
                if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(t)) {
                    texts.add(t);
                }
            }
            // The card file disappears once the reboot applies it, so received latches to true the
            // first time the card holds exactly the served bytes.
            received[0] |= sent.length() == firmware.length && Arrays.equals(firmware, read(sent));
            return a.getString(R.string.upgrading_suc).equals(message());
        });
        assertTrue(received[0]);
        // More than four distinct texts shows that progress was reported in steps rather than only
        // at start and end.
        assertTrue(texts.toString(), texts.size() > 4);
        assertTrue(texts.contains(a.getString(R.string.downloading_firmware, 100)));
        assertTrue(texts.contains(a.getString(R.string.uploading_firmware, 100)));
        // The downloaded copy must sit under the OTA path and match the server's bytes.
        assertTrue(CameraUpdateUtil.getLocalPath().startsWith(DvrModule.getOtaPath()));
        assertArrayEquals(firmware, read(new File(CameraUpdateUtil.getLocalPath())));
        await(() -> !sent.exists()); // the camera applies the upload on the reboot command
        // Confirming the success dialog opens MainActivity and ends the camera session.
        click(R.id.dialog_positive);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(DeviceConnectManager.getInstance().isConnected);

        // With the server gone, the check must report that there is no network rather than
        // claiming the firmware is the latest.
        StandIns.stopServer();
        assertEquals(a.getString(R.string.none_network), ask(c));
        StandIns.stopCamera();
    }

    @Test
    public void offersOnlySameProductWithHigherVersionNumber() throws Exception {
        // The handler answers with whatever reply[0] holds at request time, so each case only
        // swaps the text and never restarts the server.
        String[] reply = new String[1];
        // Port 0 lets the system choose a free port on the camera host, and dvr.server.url is
        // pointed at that port for the duration of the test.
        HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("dvr.camera.host"), 0), 0);
        server.createContext("/", ex -> {
            byte[] b = reply[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String url = System.getProperty("dvr.server.url");
        System.setProperty("dvr.server.url", "http://" + System.getProperty("dvr.camera.host") + ":" + server.getAddress().getPort());
        try {
            // The stored camera version has eight semicolon fields: product SA01, version number
            // 1.0.5.
            SpUtils.putString("camera_version_current", "NT1;DVR;SA01;A1;EN;20240101;V1;1.0.5");
            ActivityController<DeviceUpgradeActivity> c = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup();
            String latest = c.get().getString(R.string.firmware_latest_already);
            // An update is offered only for the same product with a full eight-field reply and a
            // higher number; 1.0.10 must beat 1.0.5, which text order would reverse. The date and
            // V fields may differ.
            String[][] cases = {
                    {"NT1;DVR;SA02;A1;EN;20240101;V1;1.0.6", latest}, // other product
                    {"NT1;DVR;SA01;A1;EN;20240101;V1;1.0.4", latest}, // older
                    {"NT1;DVR;SA01;A1;EN;20240101;V1;1.0.5", latest}, // same
                    {"NT1;DVR;SA01;A1;EN;1.0.6", latest}, // too few fields
                    {"NT1;DVR;SA01;A1;EN;20250301;V2;1.0.10",
                            String.format(c.get().getString(R.string.firmware_latest), "1.0.10")},
                    {"NT1;DVR;SA01;A1;EN;20250301;V2;1.0.6",
                            String.format(c.get().getString(R.string.firmware_latest), "1.0.6")},
            };
            for (String[] k : cases) {
                // cam_url "x" cannot be fetched and cam_md5 "0" matches no file, so confirming an
                // offer here leads to a failed download.
                reply[0] = "{\"ret\":0,\"data\":{\"cam_version\":\"" + k[0] + "\",\"cam_md5\":\"0\",\"cam_url\":\"x\"}}";
                assertEquals(k[0], k[1], ask(c));
                // Dismissing lets the next ask read the message from a fresh dialog.
                ShadowDialog.getLatestDialog().dismiss();
            }
            // reply still holds the last case, 1.0.6, so this check offers the update.
            ask(c);
            click(R.id.dialog_positive); // its file cannot be fetched: no upload follows
            await(() -> c.get().getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
            // A reply with no data must fall back to the already-latest message.
            reply[0] = "{\"ret\":0}";
            assertEquals(latest, ask(c));
        } finally {
            System.setProperty("dvr.server.url", url);
            server.stop(0);
        }
    }

    @Test
    public void keepsOnlyFirmwareWithServersMd5AndSkipsDownloadWhenPresent() throws Exception {
        File sd = StandIns.startCamera();
        String version = connect();
        File folder = Files.createTempDirectory("vendor").toFile();
        byte[] firmware = firmware(folder, newer(version));
        StandIns.startServer(folder);
        // The MD5 is written as 32 lowercase hex digits; %032x keeps leading zeros when the
        // digest's high bits are zero.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(firmware)));
        String fileUrl = System.getProperty("dvr.server.url") + "/firmware/file/fw.bin";
        File local = new File(CameraUpdateUtil.getLocalPath());
        // No local file exists yet, so the check fails whatever the hash.
        assertFalse(CameraUpdateUtil.checkFile(md5));

        CameraUpdateUtil util = new CameraUpdateUtil(RuntimeEnvironment.getApplication());
        Boolean[] success = {null};
        util.setDownloadComplete(new CameraUpdateUtil.DownloadComplete() {
            @Override
            public void onDownloadComplete(String path, boolean ok) {
                success[0] = ok;
            }

            @Override
            public void onDownloading(int progress) {
            }
        });
        // A wrong hash must report failure and leave nothing at the local path.
        util.downloadFile(fileUrl, "0123456789abcdef0123456789abcdef");
        await(() -> success[0] != null);
        assertFalse(success[0]);
        assertFalse(local.exists());
        success[0] = null;
        util.downloadFile(fileUrl, md5);
        await(() -> success[0] != null);
        assertTrue(success[0]);
        // checkFile accepts the server hash in upper case and rejects a different hash for the
        // same file.
        assertTrue(CameraUpdateUtil.checkFile(md5.toUpperCase()));
        assertFalse(CameraUpdateUtil.checkFile("0123456789abcdef0123456789abcdef"));

        // A known modification time lets the later assertion prove that the file was not
        // downloaded again.
        assertTrue(local.setLastModified(1_000_000L));
        // Ending the session and stopping the camera means confirming the update cannot upload
        // straight away.
        DeviceConnectManager.getInstance().deInit();
        StandIns.stopCamera();
        ActivityController<DeviceUpgradeActivity> c = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup();
        assertEquals(String.format(c.get().getString(R.string.firmware_latest), "9.9.9"), ask(c));
        click(R.id.dialog_positive);
        // no camera: the user is sent to join its Wi-Fi, and back on it the upload runs
        await(() -> c.get().getString(R.string.connect_dev_wifi).equals(message()));
        click(R.id.dialog_positive);
        sd = StandIns.startCamera();
        // The activity restarts after the camera is back, which resumes the pending upload.
        c.pause().stop().restart().start().resume();
        File sent = new File(sd, "firmware.bin");
        boolean[] received = {false};
        await(() -> {
            received[0] |= sent.length() == firmware.length && Arrays.equals(firmware, read(sent));
            return c.get().getString(R.string.upgrading_suc).equals(message());
        });
        assertTrue(received[0]);
        // The time is unchanged, so the file already present with a matching MD5 was uploaded
        // without a fresh download.
        assertEquals(1_000_000L, local.lastModified());
        click(R.id.dialog_positive);
        // a later return checks the server again instead of uploading once more
        c.pause().stop().restart().start().resume();
        await(() -> message() != null && !message().equals(c.get().getString(R.string.processing)));
        assertEquals(String.format(c.get().getString(R.string.firmware_latest), "9.9.9"), message());
        DeviceConnectManager.getInstance().deInit();
        StandIns.stopServer();
        StandIns.stopCamera();
    }

    /** Sets up the camera session as adding the device does; returns the camera's version string. */
    private static String connect() throws Exception {
        DeviceConnectManager manager = DeviceConnectManager.getInstance();
        manager.deInit();
        // The state starts at -9, which the wait treats as no callback yet.
        int[] state = {-9};
        manager.setConnectDeviceCallBack(s -> state[0] = s);
        manager.connect();
        await(() -> state[0] != -9);
        // The callback is cleared so that later connections do not write into this test's array.
        manager.setConnectDeviceCallBack(null);
        assertTrue(manager.isConnected);
        return SpUtils.getString("camera_version_current", "");
    }

    private static String newer(String version) {
        return version.substring(0, version.lastIndexOf(';') + 1) + "9.9.9";
    }

    /** The server's folder: version.txt and a firmware file fw.bin. */
    private static byte[] firmware(File folder, String version) throws Exception {
        byte[] firmware = new byte[300_000];
        new Random().nextBytes(firmware);
        Files.write(new File(folder, "fw.bin").toPath(), firmware);
        Files.write(new File(folder, "version.txt").toPath(), version.getBytes(StandardCharsets.UTF_8));
        return firmware;
    }

    /** The firmware entry, its notice's OK, back from Wi-Fi settings; the message then shown. */
    private static String ask(ActivityController<DeviceUpgradeActivity> c) throws Exception {
        DeviceUpgradeActivity a = c.get();
        a.findViewById(R.id.layout_upgrade).performClick();
        click(R.id.dialog_positive);
        // The notice opens Wi-Fi settings, and the restart and resume that follow are what trigger
        // the version check.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        c.pause().stop().restart().start().resume();
        await(() -> message() != null && !message().equals(a.getString(R.string.processing)));
        return message();
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // message is null while no dialog is showing, so waits keep going through the gap between
        // one dialog and the next.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_message);
        return t == null ? null : t.getText().toString();
    }

    /**
     * A missing or unreadable file reads as an empty array, so comparisons come out false instead
     * of throwing.
     */
    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Runs the main looper's tasks one by one until done (checked between tasks), for up to 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before each task, so the wait stops at the first state that
        // satisfies it.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // An idle looper may still receive work from network threads, so the loop sleeps
            // briefly rather than giving up; the assertion fails it after 20 s.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }
}
