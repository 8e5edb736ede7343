/*
 * Exercises AuthorizationClient and the stored authentication records against a camera process and
 * a licence-server process, both started through StandIns, with the camera's Wi-Fi joined before
 * each test. Each test gives the server a new, empty folder, so every licence request the tests
 * make ends in a refusal, which licenceRequests counts in the server's log. The first test walks
 * one device through the screens: first connect, live view, home-screen refresh, a second connect,
 * then an expired record. The second test calls authorize directly on records seeded through the
 * DAO, then repeats the same checks with the server stopped.
 */
package com.garsavex.znhldrv.dvr.authority;

import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.BSSID;
import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.SSID;
import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.await;
import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.camera.DeviceConnectManager;
import com.garsavex.znhldrv.dvr.camera.PreviewActivity;
import com.garsavex.znhldrv.dvr.data.bean.AuthenticationBean;
import com.garsavex.znhldrv.dvr.data.db.AuthenticationDao;
import com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivity;
import com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationClientTest {
    /**
     * Reads and seeds the same records that the activities and AuthorizationClient consult, looked
     * up by BSSID or by SSID.
     */
    private final AuthenticationDao dao = new AuthenticationDao();

    @Before
    public void setUp() throws Exception {
        // The Wi-Fi must be joined before any activity starts, because connect reads the SSID and
        // BSSID that the records are keyed by.
        AddDeviceActivityTest.joinCameraWifi();
        // A new, empty temp folder per test keeps the refusal count in the new log starting at
        // zero.
        StandIns.startServer(Files.createTempDirectory("server").toFile());
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects before the server stops, so no refresh still in flight can reach a server
        // that is gone.
        AddDeviceActivityTest.disconnect();
        StandIns.stopServer();
    }

    @Test
    public void firstLiveViewStoresPendingRefreshIsRefusedAndExpiredDeviceIsRefused() throws Exception {
        // The camera starts here rather than in setUp because the second test never needs it.
        StandIns.startCamera();
        // first connect: no record, so connect answers 0 and the live view stores the device at 0
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // The live view is built from the intent that AddDeviceActivity started, which is where
        // the device gets stored.
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, awaitStarted(add)).setup();
        assertEquals(SSID, dao.getAuthentication(BSSID).SSID);
        assertEquals(0, dao.getAuthentication(BSSID).STATUS);
        // Tears the live view down so that the next connect begins with no screen holding the
        // session.
        preview.pause().stop().destroy();

        // the home screen's refresh asks the server about the pending device, which refuses
        Robolectric.buildActivity(MainActivity.class).setup();
        // The refresh runs in the background, so the test polls until the log shows exactly one
        // refusal, the first request of the test.
        await(() -> licenceRequests() == 1);
        // connect asks again, answers 0 and goes on to the live view
        add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        assertEquals(PreviewActivity.class.getName(), awaitStarted(add).getComponent().getClassName());
        // The count goes from 1 to 2: this request comes from connect, and the record still reads
        // 0 afterwards.
        assertEquals(2, licenceRequests());
        assertEquals(0, dao.getAuthentication(BSSID).STATUS);
        // Ends the session so the next connect starts from a disconnected manager.
        DeviceConnectManager.getInstance().deInit();

        // an expired device is refused at connect and stays refused
        dao.insertAuthentication(new AuthenticationBean(SSID, BSSID, 2));
        AddDeviceActivity refused = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // The refusal ends the connect screen without a live view, so the test waits for it to
        // finish.
        await(refused::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_verify_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertFalse(DeviceConnectManager.getInstance().isConnected);
        // Third refusal: even the expired device is asked about at connect, and the refusal leaves
        // its status at 2.
        assertEquals(3, licenceRequests());
        assertEquals(2, dao.getAuthentication(BSSID).STATUS);
    }

    @Test
    public void refusedOrUnansweredRequestsKeepEachStatus() throws Exception {
        // no record: 0, without asking or storing
        assertEquals(0, AuthorizationClient.authorize("02:00:00:00:00:09"));
        assertNull(dao.getAuthentication("02:00:00:00:00:09"));
        assertEquals(0, licenceRequests());

        dao.insertAuthentication(new AuthenticationBean("CAM-P", "02:00:00:00:00:02", 0));
        dao.insertAuthentication(new AuthenticationBean("CAM-E", "02:00:00:00:00:03", 2));
        // Only the status-0 record counts as unauthenticated; the status-2 record is left out, so
        // the size is 1.
        assertEquals(1, dao.getUnAuthenication().size());
        // The first pass runs with the server up; the second runs after stopServer at the end of
        // the first pass.
        for (int i = 0; i < 2; i++) {
            // pending stays pending, expired stays expired (found by BSSID or, without one, by SSID)
            assertEquals(0, AuthorizationClient.authorize("02:00:00:00:00:02"));
            assertEquals(2, AuthorizationClient.authorize("02:00:00:00:00:03"));
            assertEquals(2, AuthorizationClient.authorize("CAM-E"));
            assertEquals(0, dao.getAuthentication("CAM-P").STATUS);
            assertEquals(2, dao.getAuthentication("CAM-E").STATUS);
            // The first pass makes three refused requests, one per authorize call. In the second
            // pass the server is down and its log file, still readable, stays at 3 while every
            // answer and stored status is unchanged.
            assertEquals(3, licenceRequests());
            // then the same without the server
            StandIns.stopServer();
        }
    }

    private static int licenceRequests() throws Exception {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the number of
        // occurrences: a log with two refusals, each ending a line, splits into 3 pieces and gives
        // 2.
        return StandIns.serverOutput().split("licence refused", -1).length - 1;
    }
}
