/*
 * Base for data-bound activities. onCreate inflates the layout from getLayoutId into mBinding,
 * fills the toolbar title, and sends the toolbar back button and the system back key to goBack. It
 * then calls initData and initEvent, in that order. Subclasses supply the layout and data setup
 * and may override the title, back handling and events.
 */
package com.garsavex.znhldrv.dvr.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.R;

public abstract class BaseActivity<T extends ViewDataBinding> extends AppCompatActivity {
    /**
     * Stays null when getLayoutId returns 0, because no content view is set then.
     */
    public T mBinding;

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId(savedInstanceState);
        if (layoutId != 0) {
            mBinding = DataBindingUtil.setContentView(this, layoutId);
        }
        // Runs after the content view is set, so the toolbar views can be found.
        setTitle();
        if (findViewById(R.id.toolbar_back) != null) {
            // The toolbar button and onBackPressed both go through goBack, so one override changes
            // both.
            findViewById(R.id.toolbar_back).setOnClickListener(v -> {
                goBack();
            });
        }
        initData(savedInstanceState);
        initEvent();
    }

    protected void customSetTitle(int id) {
        if (findViewById(R.id.toolbar_title) != null) {
            ((TextView)findViewById(R.id.toolbar_title)).setText(id);
        }
    }

    protected void setTitle() {
        TextView textView = findViewById(R.id.toolbar_title);
        if (textView != null) {
            // -1 means no custom title, and the activity's own title is shown instead.
            int res = customGetTitle();
            if (res != -1) {
                textView.setText(res);
            } else {
                textView.setText(getTitle());
            }
        }
    }

    protected int customGetTitle() {
        return -1;
    }

    protected void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    protected abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected void initEvent() {

    }

    /**
     * Sets the immersive and hide-navigation flags on the window attributes and applies them.
     * Nothing in this class calls it.
     */
    protected void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
    }
}
