/*
 * Drives MainActivity through Robolectric. After setup it checks the banner count and the device
 * text. It then stores a device SSID and cycles the activity through stop, restart, start and
 * resume, so the device text is shown again. Finally it confirms that back opens a dialog whose
 * positive button finishes the activity.
 */
package com.garsavex.znhldrv.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.garsavex.libcommon.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeShowsBannerDeviceStateAndAsksBeforeQuitting() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(3, activity.mBinding.banner.getAdapter().getRealCount());
        assertEquals(activity.getString(R.string.device_none), activity.mBinding.tvDevice.getText().toString());

        // With this SSID stored, the device text changes from device_none to device_added after
        // the lifecycle cycle below.
        SpUtils.putString("DEVICE_SSID", "CAM-1");
        controller.stop().restart().start().resume();
        assertEquals(activity.getString(R.string.device_added), activity.mBinding.tvDevice.getText().toString());

        activity.onBackPressed();
        // getLatestDialog returns the last dialog Robolectric saw, here the one opened by
        // onBackPressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.dialog_positive)).performClick();
        assertTrue(activity.isFinishing());
    }
}
