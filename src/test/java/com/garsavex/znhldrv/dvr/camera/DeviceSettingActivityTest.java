/*
 * Tests the camera settings screens and NovatekSettingVM against a camera process from StandIns.
 * Before each test it connects the way AddDeviceActivity does, loads the camera's state into the
 * view model, stores a device SSID and stops recording; after each test it clears the callback,
 * ends the session and stops the camera. Settings are changed through the screens and then read
 * back from the camera with raw commands: cameraState parses the 3014 reply, cameraWifi the 3029
 * reply, and status any reply's status. waitFor runs the main looper while polling, because
 * results come from background work that posts to it.
 */
package com.garsavex.znhldrv.dvr.camera;

import static com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivityTest.loadingShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavex.libcommon.utils.FileUtils;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.databinding.ActivityDeviceSettingBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

    /**
     * The camera's card folder, checked directly after formatting and used for the space figures.
     */
    private File card;

    /** Connects the way AddDeviceActivity does, then stops recording as the live view asks. */
    @Before
    public void connect() throws Exception {
        card = StandIns.startCamera();
        // 99 marks "no answer yet"; connect must answer 0 before anything else runs.
        int[] state = {99};
        DeviceConnectManager.getInstance().setConnectDeviceCallBack(s -> state[0] = s);
        DeviceConnectManager.getInstance().connect();
        waitFor(() -> state[0] != 99);
        assertEquals(0, state[0]);
        // The Wi-Fi screens compare the new name with this stored SSID and keep its part before
        // the dash.
        SpUtils.putString("DEVICE_SSID", "HONDA-0001");
        NovatekSettingVM vm = new NovatekSettingVM(RuntimeEnvironment.getApplication());
        vm.initDataSource();
        assertTrue(result(vm.observeInitDataSource()));
        // The camera rejects setting changes while recording, so each test starts with recording
        // off.
        assertTrue(CameraUtils.switchRecordState(0));
    }

    @After
    public void disconnect() throws Exception {
        // Drops the callback first so that deInit does not report into a test that has ended.
        DeviceConnectManager.getInstance().setConnectDeviceCallBack(null);
        DeviceConnectManager.getInstance().deInit();
        StandIns.stopCamera();
    }

    @Test
    public void settingsShowTheCameraValuesAndChangeThem() throws Exception {
        // Seeds camera values before the screen opens, so its first read must show them: 2011 set
        // to 3 as G-sensor high, 8031 set to 0 as voice off, 8032 set to 2 as volume High.
        CameraUtils.sendCmdSync(2011, "3");
        CameraUtils.sendCmdSync(8031, "0");
        CameraUtils.sendCmdSync(8032, "2");
        ActivityController<DeviceSettingActivity> controller = Robolectric.buildActivity(DeviceSettingActivity.class).setup();
        DeviceSettingActivity activity = controller.get();
        ActivityDeviceSettingBinding b = activity.mBinding;
        // The screen fills only after the camera's reply is handled, so the test waits for the
        // last value.
        waitFor(() -> activity.getString(R.string.setting_gsensor_high).equals(b.tvGsensor.getText().toString()));
        assertEquals("HONDA-0001", b.tvWifiName.getText().toString());
        assertTrue(b.ivAudioSwitch.isChecked() && b.ivTimeFlag.isChecked());
        assertFalse(b.dvrCbVoice.isChecked());
        assertEquals(activity.getString(R.string.recordmode_1min), b.tvCycleRecord.getText().toString());
        assertEquals(activity.getString(R.string.record_size_1080), b.tvRecordQuality.getText().toString());
        assertEquals("High", b.tvVolume.getText().toString());

        b.ivAudioSwitch.performClick();
        // A toggle counts as done only when the view model's stored value changes, and the camera
        // must then agree.
        waitFor(() -> "0".equals(activity.settingVM.getStateId(2007)));
        assertEquals("0", cameraState("2007"));
        b.ivTimeFlag.performClick();
        waitFor(() -> "0".equals(activity.settingVM.getStateId(2008)));
        assertEquals("0", cameraState("2008"));
        assertTrue(CameraUtils.switchRecordState(1)); // the camera refuses settings while recording
        b.dvrCbVoice.performClick();
        // Voice was off, so the click turns it on; the camera refuses while recording, the switch
        // falls back to off and the camera keeps 0.
        waitFor(() -> !b.dvrCbVoice.isChecked());
        assertEquals("0", cameraState("8031"));

        activity.cycleRecord(null);
        // The list screen is built from the intent that cycleRecord started.
        DeviceSubSettingActivity list = Robolectric.buildActivity(DeviceSubSettingActivity.class, next()).setup().get();
        RecyclerView rv = list.mBinding.listView;
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(3, adapter.getData().size());
        assertTrue(checked(adapter, 0) && !checked(adapter, 1));
        // Refused while recording: the fail toast appears and the tick stays on row 0.
        item(rv, 1).performClick();
        waitFor(() -> list.getString(R.string.setting_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(checked(adapter, 0) && !checked(adapter, 1));
        assertTrue(CameraUtils.switchRecordState(0));
        item(rv, 1).performClick();
        // The tick moves only after the camera confirms, so right after the click it is still on
        // row 0.
        assertTrue(checked(adapter, 0));
        waitFor(() -> list.getString(R.string.setting_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!checked(adapter, 0) && checked(adapter, 1));
        assertEquals("2", cameraState("2003"));
        // A restart reads the values again, so the new loop length appears on the main screen.
        controller.pause().stop().restart().start().resume();
        assertEquals(activity.getString(R.string.recordmode_3min), b.tvCycleRecord.getText().toString());

        // A folder holding one file, so that formatting has something to remove.
        Files.createDirectories(new File(card, "MOVIE").toPath());
        Files.write(new File(card, "MOVIE/A.MP4").toPath(), new byte[10]);
        activity.format(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> activity.getString(R.string.format_suc).equals(ShadowToast.getTextOfLatestToast()));
        // Formatting empties the card completely.
        assertEquals(0, card.list().length);
        activity.reset(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> activity.getString(R.string.restore_suc).equals(ShadowToast.getTextOfLatestToast()));
        // After a reset, the camera reports 1, 1, 1 and 2 for the four values changed or seeded
        // earlier.
        assertEquals(Arrays.asList("1", "1", "1", "2"), Arrays.asList(cameraState("2007"), cameraState("2008"),
                cameraState("2003"), cameraState("2011")));
        assertFalse(loadingShown());
    }

    @Test
    public void wifiNameAndPasswordScreensCheckThenSend() throws Exception {
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        settings.modifyWifiName(null);
        WifiNameSettingActivity name = Robolectric.buildActivity(WifiNameSettingActivity.class, next()).setup().get();
        EditText edit = name.findViewById(R.id.edt_name);
        // Each pair is an input and the message it must raise: the current name again, an empty
        // name, and a name breaking the SSID rule.
        Object[][] nameCases = {{"0001", R.string.wifi_name_same}, {"", R.string.enter_wifi_name},
                {"CAR", R.string.ssid_rule}};
        for (Object[] c : nameCases) {
            edit.setText((String) c[0]);
            // The toolbar's right button submits the form; each refusal is shown in a dialog that
            // message reads.
            name.findViewById(R.id.toolbar_right).performClick();
            assertEquals(name.getString((int) c[1]), message());
        }
        edit.setText("CAR7");
        name.findViewById(R.id.toolbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> name.getString(R.string.reconnect_new_name).equals(message()));
        // The camera's new SSID is the stored prefix, a dash and the typed name.
        assertEquals("HONDA-CAR7", cameraWifi("SSID"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming the reconnect notice returns to the home screen.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        settings.modifyWifiPwd(null);
        WifiPwdSettingActivity pwd = Robolectric.buildActivity(WifiPwdSettingActivity.class, next()).setup().get();
        EditText password = pwd.findViewById(R.id.newPsw_edt);
        EditText confirm = pwd.findViewById(R.id.confirmPwd_edt);
        // Each triple is a password, a confirmation and the expected message: an empty
        // confirmation, a mismatch, and seven characters, which is too short.
        Object[][] pwdCases = {{"12345678", "", R.string.new_password_insufficient_length},
                {"12345678", "12345679", R.string.password_and_confirm_password_not_same},
                {"1234567", "1234567", R.string.create_password_815_characters}};
        for (Object[] c : pwdCases) {
            password.setText((String) c[0]);
            confirm.setText((String) c[1]);
            pwd.findViewById(R.id.toolbar_right).performClick();
            assertEquals(pwd.getString((int) c[2]), message());
        }
        password.setText("abcd1234");
        confirm.setText("abcd1234");
        pwd.findViewById(R.id.toolbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> pwd.getString(R.string.reconnect_new_password).equals(message()));
        assertEquals("abcd1234", cameraWifi("PASSPHRASE"));
        assertFalse(loadingShown());
    }

    @Test
    public void infoShowsVersionFreeAndTotalSpace() throws Exception {
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
        // Free space is sampled before and after opening the screen, and the screen may show
        // either, since the disk can change in between.
        String freeBefore = FileUtils.getFormatSize(card.getUsableSpace());
        settings.deviceInfo(null);
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, next()).setup().get();
        TextView version = info.findViewById(R.id.tv_version);
        waitFor(() -> version.getText().length() > 0);
        // The version text that the camera process reports.
        assertEquals("1.0.0", version.getText().toString());
        String free = ((TextView) info.findViewById(R.id.tv_free_space)).getText().toString();
        assertTrue(free, Arrays.asList(freeBefore, FileUtils.getFormatSize(card.getUsableSpace())).contains(free));
        assertEquals(FileUtils.getFormatSize(card.getTotalSpace()),
                ((TextView) info.findViewById(R.id.tv_total_space)).getText().toString());
        StandIns.stopCamera(); // a change the camera cannot be reached for fails
        // With the camera stopped, a reset cannot reach it and its result is false.
        assertFalse(result(settings.settingVM.reset()));
    }

    @Test
    public void selectionPositionCachedLookupsAndLiveViewBrackets() throws Exception {
        // A new view model gives these answers from the state loaded in connect, not from its own
        // load.
        NovatekSettingVM vm = new NovatekSettingVM(RuntimeEnvironment.getApplication());
        // 2003 offers no "off"; 2011 and 2002 use fixed tables, 8032 the camera's menu
        assertEquals(Arrays.asList(0, 0, 2, 1, 0), Arrays.asList(vm.getCurSelectedPosition(2003),
                vm.getCurSelectedPosition(2002), vm.getCurSelectedPosition(2011),
                vm.getCurSelectedPosition(8032), vm.getCurSelectedPosition(9999)));
        assertEquals(Arrays.asList("1080P", "Medium", "Medium", ""), Arrays.asList(vm.getState(2002),
                vm.getState(2011), vm.getState(8032), vm.getState(9999)));
        // 0 has no row for 2003, so the position is -1 and the text is the "off" string; an empty
        // 2011 falls back to position 0.
        vm.cacheSet(2003, "0");
        vm.cacheSet(2011, "");
        assertEquals(-1, vm.getCurSelectedPosition(2003));
        assertEquals(0, vm.getCurSelectedPosition(2011));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recordmode_off), vm.getState(2003));
        // the screen reads the camera again; rows it gives no value for are hidden
        ActivityController<DeviceSettingActivity> controller = Robolectric.buildActivity(DeviceSettingActivity.class).setup();
        ActivityDeviceSettingBinding b = controller.get().mBinding;
        // Waits until the screen has shown the camera's G-sensor value.
        waitFor(() -> "Medium".equals(b.tvGsensor.getText().toString()));
        // Clearing 8031 and 8032 through this view model hides the voice and volume rows once the
        // screen restarts.
        vm.cacheSet(8031, "");
        vm.cacheSet(8032, "");
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, b.dvrLlVoice.getVisibility());
        assertEquals(View.GONE, b.dvrLlVolume.getVisibility());
        // and shown again once there is a value
        vm.cacheSet(8031, "1");
        vm.cacheSet(8032, "1");
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, b.dvrLlVoice.getVisibility());
        assertEquals(View.VISIBLE, b.dvrLlVolume.getVisibility());

        // 2002 and 2008 go between live view off and on: the camera takes them only then
        assertTrue(result(vm.set(2002, "14")));
        assertEquals("14", cameraState("2002"));
        // The same command sent raw gets -1: the camera takes it only while live view is off,
        // which vm.set arranges around the call.
        assertEquals("-1", status(2002, "11"));
        // An unsupported value fails even with live view handled.
        assertFalse(result(vm.set(2002, "99")));
        assertEquals("-1", status(2002, "11"));
        assertTrue(result(vm.switchTimeFlag(false)));
        assertEquals("0", cameraState("2008"));
        // switchTimeFlag changes 2008 the same way, and a raw 2008 is refused likewise.
        assertEquals("-1", status(2008, "1"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s by failing the assertion; it runs the main looper before each check
        // so posted results land.
        long end = System.currentTimeMillis() + 15_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T> T result(LiveData<T> data) throws InterruptedException {
        // A LiveData with no value yet means the work is still running, so the helper waits for a
        // non-null value.
        waitFor(() -> data.getValue() != null);
        return data.getValue();
    }

    private static Intent next() {
        // Reads the next start from the application, so it sees any activity's start, not only one
        // screen's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text of the most recent dialog, used both for validation messages and for
        // confirmation notices.
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    private static boolean checked(BaseQuickAdapter<?, ?> adapter, int position) {
        return ((DeviceSubSettingActivity.Menu) adapter.getData().get(position)).isSelected;
    }

    private static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Fixed measure and layout make the RecyclerView create view holders; without them the
        // lookup returns none.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String cameraState(String cmd) throws Exception {
        DomParseUtils parse = new DomParseUtils();
        // Asks the camera for its full state and parses it into a map keyed by command number.
        parse.parseState(CameraUtils.sendCmdSync(3014, ""));
        return parse.stateMap.get(cmd);
    }

    private static String cameraWifi(String tag) throws Exception {
        String reply = CameraUtils.sendCmdSync(3029, "");
        // Reads the camera's Wi-Fi reply as leaf tags, such as SSID or PASSPHRASE.
        return DomParseUtils.leaves(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8))).get(tag);
    }

    private static String status(int cmd, String par) throws Exception {
        // Sends a raw command and returns only the status the camera answered, which is -1 when it
        // refuses.
        return CameraUtils.formatNormalResponse(CameraUtils.sendCmdSync(cmd, par)).getStatus();
    }
}
