/*
 * Home screen that shows a carousel of three built-in images, shows whether a device SSID is
 * saved, and opens the profile, local-file and add-device screens. In initData it hides the
 * toolbar back button, builds the banner, sets the device state and starts the background license
 * check in AuthorizationClient. Below Android Q it also creates the storage folders once storage
 * permission is held. A granted permission result re-enters initFile, while a denied one finishes
 * the activity. Back presses go through a confirmation dialog instead of closing at once.
 */
package com.garsavex.znhldrv.dvr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.authority.AuthorizationClient;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.bean.BannerBean;
import com.garsavex.znhldrv.dvr.databinding.ActivityMainBinding;
import com.garsavex.znhldrv.dvr.ui.activity.AddDeviceActivity;
import com.garsavex.znhldrv.dvr.ui.activity.LocalActivity;
import com.garsavex.znhldrv.dvr.ui.activity.MineActivity;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<ActivityMainBinding> {

    /**
     * Both storage permissions are requested together, and grantResults in the callback follows
     * the order of this array.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code that lets onRequestPermissionsResult recognise this activity's own request.
     */
    private static final int RC_PERMISSION = 0x01;

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The shared toolbar's back button is hidden on this screen, so only the system back key
        // reaches goBack.
        findViewById(R.id.toolbar_back).setVisibility(View.GONE);
        initBanner();
        updateDeviceAddState();
        AuthorizationClient.authorizeBg();
        // Folder creation is attempted only below Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            initFile();
        }
    }

    /**
     * Creates the video, photo, cache, temp, OTA, log and cut folders whose paths come from
     * DvrModule, but only when both storage permissions are held. Otherwise it starts the
     * permission request and returns, leaving folder creation to onRequestPermissionsResult.
     */
    private void initFile() {
        boolean permissionsGranted = true;
        // The runtime check runs from M on. Below M, the folders are created directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives asynchronously in onRequestPermissionsResult, tagged with
                // RC_PERMISSION.
                ActivityCompat.requestPermissions(this, permissions, RC_PERMISSION);
                permissionsGranted = false;
            } else {
                permissionsGranted = true;
            }
        }

        if (!permissionsGranted) {
            return;
        }

        // mkdirs also creates any missing parent directories, and its boolean result is not
        // checked.
        File videoDir = new File(DvrModule.getVideoPath());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        File photoDir = new File(DvrModule.getPhotoPath());
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File cacheDir = new File(DvrModule.getCache());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File tempDir = new File(DvrModule.getTempPath());
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File otaDir = new File(DvrModule.getOtaPath());
        if (!otaDir.exists()) {
            otaDir.mkdirs();
        }
        File logDir = new File(DvrModule.getLogPath());
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File cutDir = new File(DvrModule.getCutPath());
        if (!cutDir.exists()) {
            cutDir.mkdirs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each entry is handled on its own: a granted one calls initFile again, which re-checks
        // both permissions, and a denied one closes the activity. With both granted, initFile runs
        // twice, and the second run finds the folders already present and skips mkdirs.
        if (requestCode == RC_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    initFile();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Filled by getBannerData before initBanner hands it to the adapter.
     */
    List<BannerBean> mBannerBeans;

    private void initBanner() {
        // Must run first so mBannerBeans is not null when the adapter below receives it.
        getBannerData();

        // The lifecycle observer ties the banner to this activity's lifecycle, and each page loads
        // its drawable through Glide into the holder's image view.
        mBinding.banner
                .addBannerLifecycleObserver(this)
                .setIndicatorSelectedColor(Color.parseColor("#ff4c88e2"))
                .setIndicator(new CircleIndicator(this))
                .setAdapter(new BannerImageAdapter<BannerBean>(mBannerBeans) {
                    @Override
                    public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                        Glide.with(MainActivity.this).load(data.imageRes).into(holder.imageView);
                    }
                });
    }

    /**
     * Builds a new list of three local drawables on every call.
     */
    private void getBannerData() {
        mBannerBeans = new ArrayList<>();
        mBannerBeans.add(new BannerBean(R.drawable.bg_carousel_1));
        mBannerBeans.add(new BannerBean(R.drawable.bg_carousel_2));
        mBannerBeans.add(new BannerBean(R.drawable.bg_carousel_3));
    }

    /**
     * A non-empty saved SSID counts as an added device. An empty or missing value, which defaults
     * to "", shows the no-device text and the add icon.
     */
    private void updateDeviceAddState() {
        String ssid = SpUtils.getString(Constant.SpKey.DEVICE_SSID, "");
        mBinding.tvDevice.setText(!TextUtils.isEmpty(ssid) ? R.string.device_added : R.string.device_none);
        mBinding.ivDevice.setBackgroundResource(!TextUtils.isEmpty(ssid) ? R.drawable.ic_home_have_device : R.drawable.ic_home_add_device);
    }

    /**
     * onRestart runs when the activity returns after being stopped, so a device saved on another
     * screen is shown here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        updateDeviceAddState();
    }

    /**
     * These three handlers take the clicked View, as a layout onClick attribute requires, and each
     * only starts its screen.
     */
    public void mine(View view) {
        startActivity(new Intent(this, MineActivity.class));
    }

    public void localFile(View view) {
        startActivity(new Intent(this, LocalActivity.class));
    }

    public void connectDevice(View view) {
        startActivity(new Intent(this, AddDeviceActivity.class));
    }

    /**
     * Replaces BaseActivity's plain finish with a confirmation dialog. Only the positive button
     * finishes the activity, and the cancel button is given a null listener.
     */
    @Override
    protected void goBack() {
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.setMessage(getString(R.string.quit_confirm))
                .setNegativeClickListener(getString(R.string.cancel), null)
                .setPositiveClickListener(getString(R.string.ok), () -> finish())
                .show();
    }
}
