/*
 * Plays the video file named by the "filePath" extra and offers play/pause, seeking and a media
 * scan into the gallery. A main-looper Handler posts SHOW_PROGRESS messages that refresh the seek
 * bar and time labels while the video plays. changePlayState starts and stops that loop. The
 * screen returns RESULT_OK to the caller that launched it through start.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.utils.FileUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.databinding.ActivityEditResultBinding;
import com.garsavex.znhldrv.dvr.util.Strings;

import java.io.File;

public class EditResultActivity extends BaseActivity<ActivityEditResultBinding> implements SeekBar.OnSeekBarChangeListener {

    private static final int SHOW_PROGRESS = 1;

    String filePath;

    /**
     * Each tick reschedules itself only while playing, and aligns to the next whole second. For
     * example, at 3400 ms the delay is 1000 - 400 = 600 ms, so the next tick lands at 4000 ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_PROGRESS) {
                int pos = setProgress();
                if (mBinding.videoView.isPlaying()) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
            }
        }
    };

    /**
     * Opens the screen with startActivityForResult; initData reads the path back from the same
     * "filePath" key.
     */
    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, EditResultActivity.class);
        intent.putExtra("filePath", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_edit_result;
    }

    @Override
    protected void initData(@Nullable Bundle bundle) {
        filePath = getIntent().getStringExtra("filePath");
        initPlay();
        showFile();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBinding.sbVideo.setOnSeekBarChangeListener(this);
    }


    private void initPlay() {
        mBinding.videoView.setKeepScreenOn(true);
        mBinding.videoView.setOnPreparedListener(mp -> {
            showTime(0, mp.getDuration());
            changePlayState(true);
        });
        mBinding.videoView.setOnCompletionListener(mp -> {
            changePlayState(false);
            setProgress();
        });
    }

    private void showFile() {
        mBinding.videoView.setVideoPath(filePath);
        mBinding.videoView.start();
    }

    private void showTime(long time, long duration) {
        // Labels are left unchanged while the duration is unknown or zero, and the current time is
        // clamped so it never shows past the total.
        if (duration <= 0) {
            return;
        }
        if (time > duration) {
            time = duration;
        }
        mBinding.txtCurrent.setText(Strings.millisToString(time));
        mBinding.txtTotal.setText(Strings.millisToString(duration));
    }

    private void changePlayState(boolean newState) {
        // Pending ticks are cleared first so that toggling play twice cannot leave two refresh
        // loops running.
        handler.removeMessages(SHOW_PROGRESS);
        mBinding.btnPlaypause.setBackgroundResource(newState ? R.drawable.bg_btn_pause : R.drawable.bg_btn_play);
        if (newState) {
            handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
        }
    }

    private int setProgress() {
        int curProgress = mBinding.videoView.getCurrentPosition();
        int totalProgress = mBinding.videoView.getDuration();
        // Within one second of the end, the position snaps to the full duration so the bar reaches
        // its end at completion.
        if (Math.abs(totalProgress - curProgress) < 1000) {
            curProgress = totalProgress;
        }
        // Progress is in thousandths of the duration; for example, 30000 ms of 120000 ms gives
        // 250.
        int pos = curProgress * 1000 / totalProgress;
        mBinding.sbVideo.setProgress(pos);
        showTime(curProgress, totalProgress);
        // Returns milliseconds, not the scaled value, so the handler can align its next tick.
        return curProgress;
    }

    public void shareCrop(View view) {
        gotoEdit();
    }

    public void syncPhone(View view) {
        // The scan result is reported on a worker thread, so the toast is moved to the main-thread
        // executor.
        FileUtils.scanFile(this, new File(filePath), success -> ArchTaskExecutor.getMainThreadExecutor().execute(() -> ToastUtil.showShortToast(this, success ? R.string.sync_album : R.string.sync_album_fail)));
    }

    public void playPause(View view) {
        if (mBinding.videoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void gotoEdit() {
        finish();
    }

    private void pause() {
        mBinding.videoView.pause();
        changePlayState(false);
    }

    private void play() {
        mBinding.videoView.start();
        changePlayState(true);
    }

    /**
     * Playback pauses whenever the screen leaves the foreground and resumes in onRestart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        play();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int pos = seekBar.getProgress();
        int duration = mBinding.videoView.getDuration();

        // Maps the 0–1000 bar back to milliseconds. The long cast keeps the product from
        // overflowing: 1000 × 3,000,000 ms already exceeds the int range. For example, 250 of a
        // 120000 ms video seeks to 30000 ms.
        mBinding.videoView.seekTo((int) ((long) pos * duration / 1000));
        handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
    }

    @Override
    protected void onDestroy() {
        // Queued ticks are dropped before playback stops, so none runs against a released player.
        handler.removeCallbacksAndMessages(null);
        mBinding.videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    protected void goBack() {
        // Marks the result OK so the caller of start can react after the back navigation.
        setResult(Activity.RESULT_OK);
        super.goBack();
    }
}
