/*
 * Hosts a FileFragment for local files and drives its toolbar. The edit button toggles edit mode
 * in both the toolbar and the fragment. The select button toggles select-all. LiveDataBus events
 * keep both flags in step when the change comes from the fragment side.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garsavex.libcommon.extension.LiveDataBus;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.FileFragment;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.bean.event.EditModeChangeEvent;
import com.garsavex.znhldrv.dvr.data.bean.event.FileSelectSateEvent;
import com.garsavex.znhldrv.dvr.databinding.ActivityLocalBinding;

public class LocalActivity extends BaseActivity<ActivityLocalBinding> {

    protected FileFragment fileFragment;
    /**
     * isEditMode mirrors the edit button's label, and select records whether the select button
     * currently reads deselect_all.
     */
    private boolean isEditMode;
    private boolean select;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_local;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        fileFragment = FileFragment.newInstance(Constant.FileFrom.LOCAL, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fileFragment);
        transaction.commit();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // State 1 means every item is selected, so the button offers to deselect; any other state
        // resets it to select_all.
        LiveDataBus.get().with(Constant.Event.FILE_SELECT_STATE, FileSelectSateEvent.class).observe(this, event -> {
            if (event.state == 1) {
                select = true;
                mBinding.selectBtn.setText(R.string.deselect_all);
            } else {
                select = false;
                mBinding.selectBtn.setText(R.string.select_all);
            }
        });
        LiveDataBus.get().with(Constant.Event.EDIT_MODE, EditModeChangeEvent.class).observe(this, event -> {
            // Only state 0 is handled. It resets the toolbar to browse mode without calling
            // setEditMode on the fragment, unlike edit.
            if (event.state == 0) {
                isEditMode = false;
                mBinding.editBtn.setText(R.string.edit);
                mBinding.toolbarBack.setVisibility(View.VISIBLE);
                mBinding.selectBtn.setVisibility(View.GONE);
                select = false;
            }
        });
    }

    public void edit(View view) {
        isEditMode = !isEditMode;
        mBinding.editBtn.setText(isEditMode ? R.string.cancel : R.string.edit);
        mBinding.toolbarBack.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mBinding.selectBtn.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (fileFragment != null) {
            fileFragment.setEditMode(isEditMode);
        }
        // Entering edit mode always starts with nothing marked as selected, so the next selectAll
        // press selects everything.
        if (isEditMode) {
            select = false;
            mBinding.selectBtn.setText(R.string.select_all);
        }
    }

    public void selectAll(View view) {
        // Flips the flag first and then passes the new value to the fragment; for example, the
        // first press sends true.
        select = !select;
        if (fileFragment != null) {
            fileFragment.selectAll(select);
        }
        mBinding.selectBtn.setText(select ? R.string.deselect_all : R.string.select_all);
    }
}
