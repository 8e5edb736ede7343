/*
 * Shows the camera's settings from values cached in NovatekSettingVM and sends changes back
 * through it. Toggle options are read by id with getStateId, where any value but "0" means on, and
 * list options are shown as the text from getState. Each list option opens
 * DeviceSubSettingActivity with its option id and title. bindSetting2UI runs at start, again
 * whenever the view model's state LiveData reports success, and again on every return to the
 * screen, so values cached by the sub-screen or by a toggle appear without a new request. Every
 * toggle, format and reset call shows a loading dialog and hides it when the returned LiveData
 * delivers a result.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.databinding.ActivityDeviceSettingBinding;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;

public class DeviceSettingActivity extends BaseActivity<ActivityDeviceSettingBinding> {

    /**
     * Scoped to this activity by ViewModelProvider; every read and command below goes through it.
     */
    NovatekSettingVM settingVM;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_device_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        settingVM = new ViewModelProvider(this).get(NovatekSettingVM.class);
        // Only a true result rebinds; false leaves the values bound earlier on screen.
        settingVM.getState().observe(this, success -> {
            if (success) {
                bindSetting2UI();
            }
        });
        // Binds once straight away with whatever is already cached, before any state result
        // arrives.
        bindSetting2UI();

    }

    private void bindSetting2UI() {
        // The Wi-Fi name comes from preferences, not from the view model, and is blank when none
        // was stored.
        mBinding.tvWifiName.setText(SpUtils.getString(Constant.SpKey.DEVICE_SSID, ""));
        //audio
        String audio = settingVM.getStateId(2007);
        // Null, empty or any value other than the exact string "0" shows as checked.
        mBinding.ivAudioSwitch.setChecked(!"0".equals(audio));

        //语音播放
        String voice = settingVM.getStateId(8031);
        // An empty value means the device gave no value for this option, so the whole row is
        // hidden instead of shown unchecked; a later value shows it again.
        if (!TextUtils.isEmpty(voice)) {
            mBinding.dvrLlVoice.setVisibility(View.VISIBLE);
            mBinding.dvrCbVoice.setChecked(!"0".equals(voice));
        } else {
            mBinding.dvrLlVoice.setVisibility(View.GONE);
        }
        //时间戳
        String timestamp = settingVM.getStateId(2008);
        mBinding.ivTimeFlag.setChecked(!"0".equals(timestamp));

        //gsensor
        String gsensor = settingVM.getState(2011);
        // These three options show getState's text as it is and, unlike 8031 and 8032, are never
        // hidden.
        mBinding.tvGsensor.setText(gsensor);
        //循环录像
        String record = settingVM.getState(2003);
        mBinding.tvCycleRecord.setText(record);

        //录像分辨率
        String resolution = settingVM.getState(2002);
        mBinding.tvRecordQuality.setText(resolution);

        //视频音量大小
        String dvr_volume = settingVM.getState(8032);
        if (!TextUtils.isEmpty(dvr_volume)) {
            mBinding.dvrLlVolume.setVisibility(View.VISIBLE);
            mBinding.tvVolume.setText(dvr_volume);
        } else {
            mBinding.dvrLlVolume.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinding here shows values that DeviceSubSettingActivity cached with cacheSet while
        // this screen was stopped.
        bindSetting2UI();
    }

    public void modifyWifiName(View view) {
        startActivity(new Intent(this, WifiNameSettingActivity.class));
    }

    public void modifyWifiPwd(View view) {
        startActivity(new Intent(this, WifiPwdSettingActivity.class));
    }
    public void cycleRecord(View view) {
        // 循环录像
        DeviceSubSettingActivity.start(this,2003,R.string.video_segmentation);
    }

    public void recordResolution(View view) {
        // 录像分辨率
        DeviceSubSettingActivity.start(this,2002,R.string.video_resolution);
    }
    public void gsensor(View view) {
        // gsensor
        DeviceSubSettingActivity.start(this,2011,R.string.gsensor);
    }

    public void deviceInfo(View view) {
        startActivity(new Intent(this, DeviceInfoActivity.class));
    }

    public void deviceUpgrade(View view) {
        startActivity(new Intent(this, DeviceUpgradeActivity.class));
    }

    public void format(View view) {
        //格式化sd卡
        new NoticeDialog(this)
                .setMessage(R.string.format_remove_data_confirm)
                .setPositiveClickListener(getString(R.string.ok), this::format)
                .show();
    }

    private void format() {
        DialogManager.showLoading(R.string.processing);
        // The loading dialog is hidden on either result, and the toast reports success or failure.
        settingVM.format().observe(this, success -> {
            DialogManager.hideDialog();
            ToastUtil.showShortToast(this, success ? R.string.format_suc : R.string.format_fail);
        });
    }

    public void reset(View view) {
        //恢复出厂设置
        new NoticeDialog(this)
                .setMessage(R.string.restore_setting_confirm)
                .setPositiveClickListener(getString(R.string.ok), this::reset)
                .show();
    }

    public void reset() {
        DialogManager.showLoading(R.string.processing);
        settingVM.reset().observe(this, success -> {
            DialogManager.hideDialog();
            ToastUtil.showShortToast(this, success ? R.string.restore_suc : R.string.response_fail);
        });
    }


    public void switchTimeFlag(View view) {
        //视频叠加时间戳
        DialogManager.showLoading(R.string.processing);
        String timeStamp = settingVM.getStateId(2008);
        // The request asks for the opposite of the cached value, so "0" sends true. On success the
        // cache gets the flipped id, for example "0" becomes "1", so later taps and rebinds see
        // it. On failure the checkbox is set back to match the value read before the tap.
        settingVM.switchTimeFlag("0".equals(timeStamp)).observe(this, result -> {
            DialogManager.hideDialog();

            if (result) {
                settingVM .cacheSet(2008, "0".equals(timeStamp) ? "1" : "0");

            } else {
                mBinding.ivTimeFlag.setChecked(!"0".equals(timeStamp));
            }
        });
    }

    public void switchAudio(View view) {
        //音频
        DialogManager.showLoading(R.string.processing);
        String audio = settingVM.getStateId(2007);
        // Same pattern as the timestamp switch, for option 2007. An empty value counts as on, so
        // the request turns it off and "0" is cached.
        settingVM.switchAudio("0".equals(audio)).observe(this, result -> {
            DialogManager.hideDialog();
            if (result) {
                settingVM .cacheSet(2007, "0".equals(audio) ? "1" : "0");

            } else {
                mBinding.ivAudioSwitch.setChecked(!"0".equals(audio));
            }
        });
    }

    public void volume(View view) {
        //视频音量大小
        DeviceSubSettingActivity.start(this,8032,R.string.dvr_volume);
    }

    public void switchVoice(View view) {
        //语音播放
        DialogManager.showLoading(R.string.processing);
        String voice = settingVM.getStateId(8031);
        // Same pattern as the other toggles, for option 8031, whose row is shown only when the
        // last bind found a value.
        settingVM.switchVoice("0".equals(voice)).observe(this, result -> {
            DialogManager.hideDialog();
            if (result) {
                settingVM .cacheSet(8031, "0".equals(voice) ? "1" : "0");

            } else {
                mBinding.dvrCbVoice.setChecked(!"0".equals(voice));
            }
        });
    }
}
