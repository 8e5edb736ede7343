/*
 * Shows the live camera stream and drives recording, snapshots and navigation to the album and
 * settings screens. User actions go through NovatekPreviewVm, whose results come back as LiveData,
 * while camera-side events arrive on mEventObserver; both paths stop the player and restart it
 * through delayPreview, and the player's onLoadComplete callback ends the loading state. Recording
 * state is read from the static CameraUtils.isRecording rather than kept here, and showRecordState
 * mirrors it onto the portrait controls. Rotation swaps the video container between two saved
 * layout params, and going to the background schedules a disconnect that returning to the
 * foreground cancels.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.utils.AntiShakeUtil;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.medialib.PanoCamViewOnline;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.vm.NovatekPreviewVm;
import com.garsavex.znhldrv.dvr.data.bean.AuthenticationBean;
import com.garsavex.znhldrv.dvr.data.db.AuthenticationDao;
import com.garsavex.znhldrv.dvr.databinding.ActivityPreviewBinding;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;
import com.garsavex.znhldrv.dvr.ui.view.listener.SimpleAnimationListener;
import com.garsavex.znhldrv.dvr.util.WifiUtil;

import java.io.IOException;

import timber.log.Timber;

public class PreviewActivity extends BaseActivity<ActivityPreviewBinding>
        implements PanoCamViewOnline.OnChangeListener, DvrModule.OnAppStatusListener {

    /**
     * Recreated for every snapshot sound by playPictureAudio and released in onDestroy.
     */
    MediaPlayer mMediaPlayer;
    NovatekPreviewVm previewVm;
    /**
     * True while the landscape toolbar's show or hide animation runs, so taps on the player during
     * it are ignored.
     */
    boolean isAnimating;

    /**
     * Starts true and is changed only in onConfigurationChanged; it decides which set of controls
     * showRecordState, snapshot and the player tap act on.
     */
    private boolean isPortrait = true;

    /**
     * 用于预览界面的布局参数
     */
    private ConstraintLayout.LayoutParams videoViewLandLayoutParams;
    /**
     * Holds the container's original params from the layout, captured in initLayoutParams before
     * any rotation, so switching back to portrait restores the layout's own sizing.
     */
    private ConstraintLayout.LayoutParams videoViewPortraitLayoutParams;

    /**
     * Message codes for mHandler; the values only need to differ from each other.
     */
    private final int MSG_START_PREVIEW = 1;
    private final int SNAPSHOT_DELAY = 2;
    private final int DISCONNECT = 3;

    /**
     * Removing a pending start first makes repeated calls collapse into one start timed from the
     * last call; e.g. two 500 ms calls made 200 ms apart start the player once, 700 ms after the
     * first.
     */
    public void delayPreview(long delay) {
        mHandler.removeMessages(MSG_START_PREVIEW);
        mHandler.sendEmptyMessageDelayed(MSG_START_PREVIEW, delay);
    }

    /**
     * Created during activity construction, so its messages run on the UI thread and may touch
     * views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_PREVIEW:
                    startPreview();
                    break;
                case SNAPSHOT_DELAY:
                    // Ends the 300 ms lockout that snapshot sets after a photo result.
                    mBinding.snapshotBtn.setEnabled(true);

                    break;
                case DISCONNECT:
                    // Reached only when onBack's 10 s delay passes without an onFront in between.
                    DeviceConnectManager.getInstance().deInit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始录像状态与录像开始失败状态下的界面设置
     */
    private void showRecordState(boolean isRecording) {
        // The recording indicator follows the state in both orientations; the remaining controls
        // only in portrait.
        mBinding.ivRecording.setVisibility(isRecording ? View.VISIBLE : View.INVISIBLE);
        if (isPortrait) {
            // Snapshots are allowed only while recording, and album and settings only while not,
            // matching the checks in album and setting.
            mBinding.snapshotBtn.setEnabled(isRecording);

            mBinding.txtRecord.setText(isRecording ?
                    R.string.stop_record : R.string.start_record);
            mBinding.txtAlbum.setEnabled(!isRecording);
            mBinding.txtSetting.setEnabled(!isRecording);
        }
    }

    private void stopPreview() {
        if (mBinding.player.isPlaying()) {
            mBinding.player.stopPlay();
        }
    }

    private void startPreview() {
        // Registering the listener before starting is what lets onLoadComplete hide the loading
        // bar and re-enable the record button once the player reports it has loaded.
        mBinding.player.setOnChangeListener(this);
        // The URL is read from the view model on each start, so a restart uses its current value.
        mBinding.player.startPlay(previewVm.getUrl());
    }

    /**
     * Device-side record changes show loading, update the controls, stop the player and restart it
     * 500 ms later; START_RECORD and STOP_RECORD only update the controls and leave the player
     * running.
     */
    private Observer<EventEnum> mEventObserver = event -> {
        switch (event) {
            case DEVICE_START_RECORD:
                previewLoading();
                showRecordState(true);
                stopPreview();
                delayPreview(500);
                break;
            case DEVICE_STOP_RECORD:
                previewLoading();
                showRecordState(false);
                stopPreview();
                delayPreview(500);
                break;
            case START_RECORD:
                showRecordState(true);
                break;
            case STOP_RECORD:
                showRecordState(false);
                break;
            case START_PREVIEW:
                startPreview();
                break;
            case STOP_PREVIEW:
                stopPreview();
                break;
            case CARD_REMOVE:
                ToastUtil.showShortToast(this, R.string.sd_card_removed);
                break;
            default:
                break;
        }
    };

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_preview;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the window goes fullscreen, the video fills the parent, and both overlay
        // controls start hidden so the first tap on the player shows them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            //非全屏切换到全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
            mBinding.monitorContainer.setLayoutParams(videoViewLandLayoutParams);
            mBinding.toolbarLand.setVisibility(View.GONE);
            // Cancels any running fade first, so a fill-after alpha does not outlive the hide.
            mBinding.snapshotBtnLand.clearAnimation();
            mBinding.snapshotBtnLand.setVisibility(View.GONE);
        } else {
            isPortrait = true;
            // Clearing FLAG_FULLSCREEN through the attributes and then clearing
            // FLAG_LAYOUT_NO_LIMITS returns the window to normal layout.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//恢复非全屏
            mBinding.monitorContainer.setLayoutParams(videoViewPortraitLayoutParams);
            // The portrait controls were not updated while in landscape.
            showRecordState(CameraUtils.isRecording);
        }

        // These visibilities follow isPortrait in both branches, portrait panels shown and the
        // landscape layout hidden, or the reverse.
        mBinding.layoutLand.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        mBinding.toolbar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.rlTitle.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.rlControlBar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.rlBottom.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before any rotation, so the portrait params it captures are the layout's
        // original ones.
        initLayoutParams();
        //启动录制加载图动画
        AnimationDrawable ad = (AnimationDrawable) mBinding.ivRecording.getDrawable();
        ad.start();


        previewVm = new ViewModelProvider(this).get(NovatekPreviewVm.class);
        // The observer is bound to this activity's lifecycle, so events stop reaching it once the
        // activity is destroyed.
        previewVm.getEventLiveData().observe(this, mEventObserver);
        previewVm.init();

        // Paired with the unregister in onDestroy; it delivers the onFront and onBack calls below.
        DvrModule.getInstance().registerOnAppStatusListener(this);

        AuthenticationDao authenticationDao = new AuthenticationDao();
        String ssid = WifiUtil.getInstance().currentSSid(this);
        // The device record is keyed by the stored BSSID, while the SSID comes from the currently
        // joined Wi-Fi.
        String deviceId = SpUtils.getString("camera_bssid","");

        AuthenticationBean authenticationBean = authenticationDao.getAuthentication(deviceId);

        // A record with 0 is inserted only when none exists for this device, so reconnecting
        // neither duplicates nor resets an existing one.
        if (null == authenticationBean){
            authenticationDao.insertAuthentication(new AuthenticationBean(ssid, deviceId, 0));
        }
    }

    /**
     * Releasing the old player before creating a new one keeps at most one MediaPlayer held, and
     * each shot plays the sound from the start.
     */
    private void playPictureAudio() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.shutter_sound);
        } else {
            mMediaPlayer.release();
            mMediaPlayer = MediaPlayer.create(this, R.raw.shutter_sound);
        }
        mMediaPlayer.start();
    }

    private void initLayoutParams() {
        videoViewPortraitLayoutParams = (ConstraintLayout.LayoutParams) mBinding.monitorContainer.getLayoutParams();
        // A 0 by 0 size with all four edges constrained to the parent means match-constraints, so
        // the container stretches to fill the screen in landscape.
        videoViewLandLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        videoViewLandLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        videoViewLandLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        videoViewLandLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        videoViewLandLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
    }

    @Override
    protected void initEvent() {
        // goBack in landscape rotates back to portrait instead of asking to disconnect.
        mBinding.toolbarBackLand.setOnClickListener(view -> goBack());
        mBinding.player.setOnClickListener(view -> {
            // Taps toggle the overlay controls only in landscape; in portrait they do nothing.
            if (!isPortrait) {
                if (isAnimating) {
                    return;
                }
                // The direction comes from current visibility: a toolbar that is not GONE gets the
                // hide animation, otherwise the show one.
                Animation topAnim = mBinding.toolbarLand.getVisibility() != View.GONE
                        ? AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.topbar_translate_hide)
                        : AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.topbar_translate_show);
                topAnim.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        int visibility = mBinding.toolbarLand.getVisibility();
                        // Visibility is swapped only when the animation ends: View.GONE is 8 and
                        // View.VISIBLE is 0, so 8 - 0 gives GONE and 8 - 8 gives VISIBLE.
                        mBinding.toolbarLand.setVisibility(View.GONE - visibility);
                    }
                });

                Animation bottomAnim = mBinding.snapshotBtnLand.getVisibility() == View.VISIBLE
                        ? AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.view_alpha_hide)
                        : AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.view_alpha_show);
                // Keeps the final alpha after the fade ends, so the button does not flash back
                // before its visibility is swapped.
                bottomAnim.setFillAfter(true);
                bottomAnim.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int visibility = mBinding.snapshotBtnLand.getVisibility();
                        // Same 8 - visibility toggle as the toolbar.
                        mBinding.snapshotBtnLand.setVisibility(View.GONE - visibility);
                    }
                });

                // Clearing first cancels leftovers, including the fill-after alpha, before both
                // new animations start together.
                mBinding.toolbarLand.clearAnimation();
                mBinding.snapshotBtnLand.clearAnimation();
                mBinding.toolbarLand.startAnimation(topAnim);
                mBinding.snapshotBtnLand.startAnimation(bottomAnim);
            }
        });
    }

    public void switchRecord(View view) {
        //sd卡不存在
        if (!CameraUtils.hasSDCard) {
            new SingleBtnDialog(PreviewActivity.this)
                    .setMessage(R.string.sd_card_removed).show();
            return;
        }
        // Controls stay locked and loading stays visible until a result arrives, and the stream is
        // stopped during the switch.
        mBinding.txtRecord.setEnabled(false);
        mBinding.loadingProgressbar.setVisibility(View.VISIBLE);
        mBinding.snapshotBtn.setEnabled(false);
        mBinding.txtSetting.setEnabled(false);
        mBinding.txtAlbum.setEnabled(false);
        stopPreview();
        // The requested state is always the opposite of the current global flag.
        previewVm.switchRecord(!CameraUtils.isRecording).observe(this, success -> {
            // The toast is chosen by the still unchanged flag: if it says recording, stopping
            // failed; otherwise starting failed. On success the record button stays disabled until
            // onLoadComplete fires after the restart.
            if (!success) {
                ToastUtil.showShortToast(PreviewActivity.this,
                        CameraUtils.isRecording ? R.string.stop_record_fail :
                                R.string.start_record_fail);
                showRecordState(CameraUtils.isRecording);
                mBinding.txtRecord.setEnabled(true);
            }
            // The preview is restarted after 500 ms whether the switch succeeded or not.
            delayPreview(500);
        });
    }

    public void snapshot(View view) {
        // Taps within 500 ms of the previous one are ignored.
        if (AntiShakeUtil.antiShake(view, 500L)) {
            return;
        }
        // Only the portrait button is locked; in landscape snapshotBtnLand stays usable.
        if (isPortrait) {
            mBinding.snapshotBtn.setEnabled(false);
        }
        previewVm.takePhoto().observe(this, code -> {
            if (isPortrait) {
                // The portrait button comes back 300 ms after the result arrives, whatever the
                // code.
                mHandler.sendEmptyMessageDelayed(SNAPSHOT_DELAY, 300);
            }
            // 0 plays the shutter sound and reports success; any code other than 0 and -13 is
            // reported as a plain failure.
            if (code == 0) {
                playPictureAudio();
                ToastUtil.showShortToast(PreviewActivity.this, R.string.take_pic_suc);
            } else if (code == -13) {// 非录像模式
                ToastUtil.showShortToast(PreviewActivity.this, R.string.not_record_mode);
            } else {
                ToastUtil.showShortToast(PreviewActivity.this, R.string.take_pic_fail);
            }
        });
    }

    public void album(View view) {
        if (AntiShakeUtil.antiShake(view)) {
            return;
        }
        // Album and settings are both refused while recording.
        if (CameraUtils.isRecording) {
            ToastUtil.showShortToast(this, R.string.stop_record_before);
        } else {
            startActivity(new Intent(this, DeviceFileActivity.class));
            overridePendingTransition(R.anim.view_alpha_show_long,
                    R.anim.view_alpha_hide_long);
        }
    }

    public void setting(View view) {
        if (AntiShakeUtil.antiShake(view)) {
            return;
        }
        if (CameraUtils.isRecording) {
            ToastUtil.showShortToast(this, R.string.stop_record_before);
        } else {
            // The menu fetch runs on the IO thread only when the repository flag is set, and the
            // settings screen opens at once without waiting for it.
            if (NovatekRepository.getInstance().needGetSetMenuItems) {
                ArchTaskExecutor.getIOThreadExecutor()
                        .execute(() -> NovatekRepository.getInstance().getSetMenuItems());
            }
            startActivity(new Intent(this, DeviceSettingActivity.class));
        }
    }

    public void fullScreen(View view) {
        // Only requests the rotation; the layout changes happen in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void goBack() {
        // In landscape back only rotates to portrait; in portrait it asks to confirm
        // disconnecting.
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            new NoticeDialog(this)
                    .setMessage(R.string.confirm_disconnect)
                    .setNegativeClickListener(getString(R.string.cancel), null)
                    .setPositiveClickListener(getString(R.string.ok), () -> {
                        // Command 2001 with "1" is sent on the IO thread only when not recording;
                        // finish runs without waiting and the reply is only logged.
                        if (!CameraUtils.isRecording) {
                            ArchTaskExecutor.getIOThreadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Timber.e("2001=" + CameraUtils.sendCmdSync(2001, "1"));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        finish();
                    }).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The stream stops whenever the screen is hidden; onRestart shows loading again and hands
        // restarting to the view model.
        stopPreview();
        previewVm.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mBinding.loadingProgressbar.setVisibility(View.VISIBLE);
        previewVm.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so no delayed preview start or disconnect runs after
        // the player is released.
        mHandler.removeCallbacksAndMessages(null);
        previewVm.deInit();
        mBinding.player.release();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        DvrModule.getInstance().unRegisterOnAppStatusListener(this);
        super.onDestroy();
    }

    @Override
    public void onLoadComplete() {
        // Called by the player after startPreview; it ends the loading state set by switchRecord,
        // onRestart or device record events.
        mBinding.txtRecord.setEnabled(true);
        mBinding.loadingProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String e) {

    }

    private void previewLoading() {
        mBinding.loadingProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFront() {
        // Returning to the foreground within 10 s cancels the scheduled disconnect.
        mHandler.removeMessages(DISCONNECT);
    }

    @Override
    public void onBack() {
        // 10 * 1000 ms is 10 s in the background before DISCONNECT tears the connection down.
        mHandler.sendEmptyMessageDelayed(DISCONNECT, 10 * 1000);
    }

    @Override
    public void onEnd() {

    }
}
