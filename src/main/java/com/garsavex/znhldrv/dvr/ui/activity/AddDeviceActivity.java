/*
 * Connects to a device and sends the user on to the preview screen. A loading dialog shows while
 * DeviceConnectManager.connect reports its progress through a status-code callback. Status 0 or 1
 * starts the settings view model's data-source setup. Its boolean result, observed in LiveData,
 * either opens PreviewActivity or asks the user to join the device's Wi-Fi. Leaving and coming
 * back to the screen repeats the whole attempt.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.DeviceConnectManager;
import com.garsavex.znhldrv.dvr.camera.PreviewActivity;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;
import com.garsavex.znhldrv.dvr.util.WifiUtil;

public class AddDeviceActivity extends BaseActivity {

    /**
     * Both dialog fields are kept so that each prompt dismisses the previous one before a new one
     * is shown, and so that onDestroy can close them.
     */
    NoticeDialog noticeDialog;
    SingleBtnDialog singleBtnDialog;
    private NovatekSettingVM novatekSettingVM;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_add_device;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        novatekSettingVM = new ViewModelProvider(this).get(NovatekSettingVM.class);
        ImageView imageView = findViewById(R.id.img);
        Glide.with(this)
                .load(R.drawable.bg_add_device)
                .into(imageView);
        // The same loading dialog stays up through both stages; case 0/1 only changes its message,
        // and each outcome hides it.
        DialogManager.showLoading(R.string.connecting_dev);

        novatekSettingVM.observeInitDataSource().observe(this, flag -> {
            DialogManager.hideDialog();
            // On true, opens the preview screen and finishes this one. On false, shows a prompt
            // whose OK button opens the Wi-Fi settings.
            if (flag) {
                startActivity(new Intent(this, PreviewActivity.class));
                finish();
            } else {
                WifiUtil.setDefaultNetwork(false);
                if (noticeDialog != null && noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                }
                noticeDialog = new NoticeDialog(this).setMessage(R.string.connect_dev_wifi).setPositiveClickListener(getString(R.string.ok), () -> WifiUtil.getInstance().gotoWifiSetting(AddDeviceActivity.this)).setNegativeClickListener(getString(R.string.cancel), null);
                noticeDialog.show();
            }
        });
        // The manager may fire this callback on another thread, so the switch is posted to the
        // main thread before any dialog is touched.
        DeviceConnectManager.getInstance().setConnectDeviceCallBack(i -> ArchTaskExecutor.getInstance().postToMainThread(() -> {
            switch (i) {
                // Shows a one-button connection_3 message; only pressing its OK button hides the
                // loading dialog.
                case -2:
                    WifiUtil.setDefaultNetwork(false);
                    if (singleBtnDialog != null && singleBtnDialog.isShowing()) {
                        singleBtnDialog.dismiss();
                    }
                    singleBtnDialog = new SingleBtnDialog(AddDeviceActivity.this).setMessage(R.string.connection_3);
                    singleBtnDialog.setPositiveClickListener(getString(R.string.ok), () -> {
                        singleBtnDialog.dismiss();
                        DialogManager.hideDialog();
                    });
                    singleBtnDialog.show();
                    break;
                // Tears down the manager's connection with deInit, then offers a jump to Wi-Fi
                // settings, the same prompt as a failed setup.
                case -1:
                    WifiUtil.setDefaultNetwork(false);
                    DialogManager.hideDialog();
                    DeviceConnectManager.getInstance().deInit();
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                    }
                    noticeDialog = new NoticeDialog(AddDeviceActivity.this).setMessage(R.string.connect_dev_wifi).setPositiveClickListener(getString(R.string.ok), () -> WifiUtil.getInstance().gotoWifiSetting(AddDeviceActivity.this)).setNegativeClickListener(getString(R.string.cancel), null);
                    noticeDialog.show();
                    break;
                // Codes 0 and 1 share this path. The current SSID is saved under DEVICE_SSID
                // before setup starts, and the outcome arrives in the observer above.
                case 0:
                case 1:
                    SpUtils.putString(Constant.SpKey.DEVICE_SSID, WifiUtil.getInstance().currentSSid(AddDeviceActivity.this));
                    DialogManager.setMessage(R.string.syncing_time);
                    novatekSettingVM.initDataSource();
                    break;
                // Shows the device_verify_fail toast and closes the screen without retrying.
                case 2:
                    WifiUtil.setDefaultNetwork(false);
                    DialogManager.hideDialog();
                    ToastUtil.showShortToast(AddDeviceActivity.this, R.string.device_verify_fail);
                    finish();
                    break;
            }

        }));
        DeviceConnectManager.getInstance().connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        if (singleBtnDialog != null && singleBtnDialog.isShowing()) {
            singleBtnDialog.dismiss();
        }
        // DeviceConnectManager is a singleton that would otherwise keep this callback, and with it
        // this destroyed activity.
        DeviceConnectManager.getInstance().setConnectDeviceCallBack(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DialogManager.showLoading(R.string.connecting_dev);
        DeviceConnectManager.getInstance().connect();
    }
}
