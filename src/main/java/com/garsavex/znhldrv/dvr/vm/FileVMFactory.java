package com.garsavex.znhldrv.dvr.vm;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garsavex.znhldrv.dvr.camera.vm.NovatekFileVM;
import com.garsavex.znhldrv.dvr.data.Constant;

/**
 * One view model per activity and source, so the fragments of a screen share its lists and count
 * maps.
 */
public class FileVMFactory {

    /**
     * @param from 1 = camera files, otherwise the phone's files
     */
    public static AbstractFileVM getFileVM(FragmentActivity activity, int from) {
        if (from == Constant.FileFrom.DEVICE) {
            return new ViewModelProvider(activity).get(NovatekFileVM.class);
        }
        return new ViewModelProvider(activity).get(LocalFileVM.class);
    }
}
