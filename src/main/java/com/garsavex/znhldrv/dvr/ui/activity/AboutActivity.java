/*
 * Shows the about screen and fills its version label with the app's version name, read through
 * APKVersionCodeUtils when initData runs.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garsavex.libcommon.utils.APKVersionCodeUtils;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private TextView tv_app_version;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        tv_app_version = findViewById(R.id.tv_app_version);
        // The view is looked up first because the layout is only set before initData runs.
        tv_app_version.setText(APKVersionCodeUtils.getVerName(this));
    }
}
