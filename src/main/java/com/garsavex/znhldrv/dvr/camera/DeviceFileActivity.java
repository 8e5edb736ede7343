package com.garsavex.znhldrv.dvr.camera;

import androidx.annotation.Nullable;

import android.os.Bundle;

import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.ui.activity.LocalActivity;
import com.garsavex.znhldrv.dvr.vm.AbstractFileVM;
import com.garsavex.znhldrv.dvr.vm.FileVMFactory;

/**
 * The camera's album: the phone album's screen over the camera's files. Leaving puts the camera
 * back into record mode.
 */
public class DeviceFileActivity extends LocalActivity {

    AbstractFileVM fileVM;

    @Override
    protected int customGetTitle() {
        return R.string.device_file_title;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        fileVM = FileVMFactory.getFileVM(this, Constant.FileFrom.DEVICE);
        fileFragment = FileFragment.newInstance(Constant.FileFrom.DEVICE, 1);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fileFragment).commit();
    }

    /**
     * Asks the camera back to record mode without waiting for it, so leaving never hangs on a
     * camera that does not answer.
     */
    @Override
    protected void goBack() {
        fileVM.deInit();
        super.goBack();
    }
}
