/*
 * Shows the camera's firmware version and its card's free and total space in three text views,
 * which are rewritten each time NovatekSettingVM's getDeviceSpace emits.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekSettingVM;

/**
 * Firmware version, free and total space of the camera's card, as NovatekSettingVM reads and
 * formats them.
 */
public class DeviceInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_device_info;
    }

    @Override
    protected int customGetTitle() {
        return R.string.device_info_title;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        TextView tvVersion = findViewById(R.id.tv_version);
        TextView tvFree = findViewById(R.id.tv_free_space);
        TextView tvTotal = findViewById(R.id.tv_total_space);
        // Scoped to this activity, so the same view model survives configuration changes.
        NovatekSettingVM settingVM = new ViewModelProvider(this).get(NovatekSettingVM.class);
        // Tied to this activity's lifecycle: updates arrive only while it is at least started, and
        // each one replaces all three texts.
        settingVM.getDeviceSpace().observe(this, info -> {
            tvVersion.setText(info.version);
            tvFree.setText(info.freeSpace);
            tvTotal.setText(info.total);
        });
    }
}
