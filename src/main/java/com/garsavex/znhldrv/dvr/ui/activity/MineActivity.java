/*
 * Shows a settings page with the Glide disk-cache size, a confirmed clear-cache action and links
 * to the help and about screens. Clearing runs on the IO executor. The main thread then shows a
 * toast and reads the size again, so the label reflects the emptied cache.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.databinding.ActivityMineBinding;
import com.garsavex.znhldrv.dvr.ui.view.dialog.CustomOnClickListener;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.util.glide.GlideCatchUtil;

public class MineActivity extends BaseActivity<ActivityMineBinding> {
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_mine;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        showCacheSize();
    }

    private void showCacheSize() {
        String cacheSize = GlideCatchUtil.getInstance().getCacheSize();
        // An empty size string leaves whatever the label already shows.
        if (!TextUtils.isEmpty(cacheSize)) {
            mBinding.txtCache.setText(cacheSize);
        }
    }

    public void clearCache(View view) {
        // Nothing is deleted until the user confirms; the cancel button only closes the dialog.
        new NoticeDialog(this)
                .setMessage(getString(R.string.clear_cache_confirm))
                .setPositiveClickListener(getString(R.string.ok), new CustomOnClickListener() {
                    @Override
                    public void onClick() {
                        MineActivity.this.clearCache();
                    }
                })
                .setNegativeClickListener(getString(R.string.cancel), null)
                .show();
    }

    private void clearCache() {
        // Disk clearing runs off the main thread, and the toast and size refresh are posted back
        // to the main thread after it finishes.
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            GlideCatchUtil.getInstance().clearCacheDiskSelf();
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                ToastUtil.showShortToast(MineActivity.this, R.string.clear_cache_suc);
                showCacheSize();
            });
        });
    }


    public void help(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }
}
