/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the data-bound layout from
 * getLayoutId. onActivityCreated then calls initData followed by initEvent, so both run after the
 * view exists.
 */
package com.garsavex.znhldrv.dvr.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {

    protected T mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId(savedInstanceState);
        if (layoutId != 0) {
            mBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
            // When inflate gives no binding, the layout is inflated plainly and mBinding stays
            // null.
            return mBinding == null ? inflater.inflate(layoutId, container, false) : mBinding.getRoot();
        }
        // A layout id of 0 falls back to Fragment's default view creation, and mBinding is not
        // set.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData(savedInstanceState);

        initEvent();
    }

    /**
     * Optional hook that is empty by default and runs right after initData.
     */
    protected void initEvent() {

    }

    protected abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);
}
