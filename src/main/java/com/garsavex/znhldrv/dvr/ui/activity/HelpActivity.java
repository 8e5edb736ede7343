/*
 * Shows the activity_help layout and nothing else, since initData is empty and the screen has no
 * code-driven content.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;

public class HelpActivity extends BaseActivity {

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_help;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
    }

}
