/*
 * Plays one video clip, either a local file or a remote URL, and keeps a portrait set and a
 * landscape set of controls in step with playback. initData reads the clip and flags from the
 * launching intent, picks the source, wires the player listeners in initPlayer and only then
 * starts playback in showFile. While the clip plays, a Handler message loop refreshes both seek
 * bars and the time labels about once per second; changePlayState starts or cancels that loop and
 * swaps the play/pause icons. Orientation changes swap which control set is visible and toggle
 * fullscreen, and in landscape a tap on the video slides the bars in or out.
 */
package com.garsavex.znhldrv.dvr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.utils.FileUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.data.FileManager;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.databinding.ActivityVideoBinding;
import com.garsavex.znhldrv.dvr.ui.activity.videoedit.VideoEditActivity;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;
import com.garsavex.znhldrv.dvr.ui.view.listener.SimpleAnimationListener;
import com.garsavex.znhldrv.dvr.util.ShareUtil;
import com.garsavex.znhldrv.dvr.util.Strings;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class VideoActivity extends BaseActivity<ActivityVideoBinding> implements SeekBar.OnSeekBarChangeListener {
    /**
     * Message code for the progress refresh loop run by handler; changePlayState,
     * onStopTrackingTouch and the handler itself post it.
     */
    private static final int SHOW_PROGRESS = 1;
    int type = 0; //0表示正常播放 1表示回放
    private FileDomain fileDomain;
    private boolean isPortrait = true;
    private Animation toolbarAnimation;
    private Animation bottombarAnimation;
    private boolean canShare;//true 分享，false 编辑剪辑
    /**
     * Defaults to 1, the same fallback initData uses; the value 1 hides the crop/share button.
     */
    private int mWhereFrom = 1;

    /**
     * @param canShare   文件是否可分享
     */
    public static void start(Context context, FileDomain fileDomain, boolean canShare, int whereFrom) {
        final Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("fileDomain", fileDomain);
        intent.putExtra("canShare", canShare);
        intent.putExtra("whereFrom", whereFrom);
        context.startActivity(intent);
    }

    /**
     * Each SHOW_PROGRESS message refreshes the bars and, while the player is still playing,
     * reposts itself to land on the next whole second of playback: at position 3,400 ms the next
     * update is posted 600 ms later. When playback stops, the loop ends after the current message.
     */
    private Handler handler = new Handler() {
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

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        fileDomain = intent.getParcelableExtra("fileDomain");
        canShare = intent.getBooleanExtra("canShare", false);
        mWhereFrom = intent.getIntExtra("whereFrom", 1);

        if (canShare) {
            mBinding.btnCropVideo.setImageResource(R.drawable.bg_btn_share_video);
        } else {
            mBinding.btnCropVideo.setImageResource(R.drawable.bg_btn_crop_video);
        }

        initLayoutParams();
        // Any download path containing "http" marks remote playback (type 1); anything else is
        // played as a local file.
        if (fileDomain.getDownloadPath().contains("http")) {
            type = 1;
        }
        // Drops the last three characters of the time string for display, so time must have at
        // least three characters or substring throws.
        mBinding.txtEventTime.setText(fileDomain.time.substring(0, fileDomain.time.length() - 3));
        mBinding.txtSize.setText(Strings.readableFileSize(fileDomain.size));
        mBinding.tvTitle.setText(type == 0 ? R.string.video : R.string.video_playback);
        if (mWhereFrom == 1) {
            mBinding.btnCropVideo.setVisibility(View.GONE);
        }
        // Local clips show the stored resolution at once, and the prepared listener later
        // overwrites it with the decoder's values; remote clips check for an earlier download,
        // which getFilePath then prefers, and hide crop and sync.
        if (type == 0) {
            downloaded = true;
            mBinding.btnCropVideo.setImageResource(canShare ? R.drawable.bg_btn_share_video : R.drawable.bg_btn_crop_video);
            mBinding.txtResolution.setText(String.format(Locale.ENGLISH, "%d*%d", fileDomain.width, fileDomain.height));
        } else {
            downloaded = FileManager.checkDownload(fileDomain.name);

            mBinding.btnCropVideo.setVisibility(View.GONE);
            mBinding.btnSync.setVisibility(View.GONE);
        }
        initPlayer();
        showFile();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mBinding.videoFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Timber.e("onclick videoFrameLayout");
                // Taps on the video do nothing in portrait.
                if (!isPortrait) {
                    // Chooses the hide or show animation from the current visibility, so each tap
                    // reverses the last one; the visibility itself only flips when the animation
                    // ends.
                    toolbarAnimation = AnimationUtils.loadAnimation(VideoActivity.this, mBinding.titleBarLand.getVisibility() == View.VISIBLE ? R.anim.topbar_translate_hide : R.anim.topbar_translate_show);
                    toolbarAnimation.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // toggles between VISIBLE and GONE
                            mBinding.titleBarLand.setVisibility(View.GONE - mBinding.titleBarLand.getVisibility());
                        }
                    });
                    bottombarAnimation = AnimationUtils.loadAnimation(VideoActivity.this, mBinding.llControlLand.getVisibility() == View.VISIBLE ? R.anim.bottombar_translate_hide : R.anim.bottombar_translate_show);
                    bottombarAnimation.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Same arithmetic toggle: GONE (8) minus VISIBLE (0) gives GONE, and
                            // GONE minus GONE gives VISIBLE, which holds only while the view is in
                            // one of those two states.
                            mBinding.llControlLand.setVisibility(View.GONE - mBinding.llControlLand.getVisibility());
                        }
                    });
                    mBinding.titleBarLand.startAnimation(toolbarAnimation);
                    mBinding.llControlLand.startAnimation(bottombarAnimation);
                }
            }
        });

        // Both seek bars share this activity as listener, so a drag on either seeks the same
        // player.
        mBinding.sbVideo.setOnSeekBarChangeListener(this);
        mBinding.sbVideoLand.setOnSeekBarChangeListener(this);

        mBinding.toolbarBackLand.setOnClickListener(view -> goBack());

    }

    /**
     * A remote clip plays from its local download once one exists, otherwise it streams from the
     * URL; local clips use fpath.
     */
    private String getFilePath(FileDomain fileDomain) {
        if (type == 1) {
            if (downloaded) {
                return FileManager.getDownloadPath(fileDomain.name);
            }
            return fileDomain.getDownloadPath();
        }
        return fileDomain.getFpath();
    }

    private boolean downloaded;

    /**
     * The loading indicator stays visible until one of the info callbacks in initPlayer hides it.
     */
    private void showFile() {
        mBinding.videoView.setVideoPath(getFilePath(fileDomain));
        mBinding.layoutProgress.setVisibility(View.VISIBLE);
        mBinding.videoView.start();
    }


    private void initPlayer() {
        mBinding.videoView.setAspectRatio(2);
        mBinding.videoView.setKeepScreenOn(true);
        // Once prepared, the decoder's real resolution and total time are shown and the refresh
        // loop starts through changePlayState(true).
        mBinding.videoView.setOnPreparedListener(mp -> {
            mBinding.txtResolution.setText(String.format(Locale.ENGLISH, "%d*%d", mp.getVideoWidth(), mp.getVideoHeight()));
            showTime(0, mp.getDuration());
            changePlayState(true);
        });
        // A final setProgress after the loop stops lets the bars reach the end, helped by the
        // near-end snap in setProgress.
        mBinding.videoView.setOnCompletionListener(player -> {
            changePlayState(false);
            setProgress();
        });
        // Info codes 6 and 702 both hide the loading indicator; only 6 also runs selectMinTrack.
        mBinding.videoView.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case 6:
                    mBinding.layoutProgress.setVisibility(View.GONE);
                    selectMinTrack();
                    break;
                case 702:
                    mBinding.layoutProgress.setVisibility(View.GONE);
                    break;
            }
            return false;
        });
        // Every error code leads to the same damaged-video dialog, and confirming it resets the
        // play icons and refreshes the bars.
        mBinding.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                int msgId = 0;
                switch (what) {
                    case 100:
                        msgId = R.string.video_damaged;
                        break;
                    default:
                        msgId = R.string.video_damaged;
                        break;
                }
                if (msgId != 0) {
                    new SingleBtnDialog(VideoActivity.this).setMessage(msgId).setPositiveClickListener(getString(R.string.ok), () -> {
                        changePlayState(false);
                        setProgress();
                    }).show();
                }
                return true;
            }
        });
    }


    // Selects the video track with the smallest width
    private void selectMinTrack() {
        ITrackInfo[] tracks = mBinding.videoView.getTrackInfo();
        int size = tracks.length;
        // With fewer than two tracks there is nothing to choose between.
        if (size < 2) return;
        int minIndex = Integer.MAX_VALUE;
        int minWidth = Integer.MAX_VALUE;
        for (int i = 0; i < size; i++) {
            if (tracks[i].getTrackType() != ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) continue;
            int width = tracks[i].getFormat().getInteger("width");
            // The strict comparison keeps the first of several tracks with equal width; tracks
            // that are not video are skipped above.
            if (width < minWidth) {
                minIndex = i;
                minWidth = width;
            }
        }
        // selectTrack is called only when the narrowest track is not already the selected one.
        if (mBinding.videoView.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) != minIndex) {
            mBinding.videoView.selectTrack(minIndex);
        }
    }

    /**
     * Maps the position to a per-mille value for both seek bars, the same scale
     * onStopTrackingTouch divides by: 32,700 ms of 65,400 ms gives 500. It returns the position in
     * milliseconds for the handler's next delay.
     */
    private int setProgress() {
        int current = mBinding.videoView.getCurrentPosition();
        int duration = mBinding.videoView.getDuration();
        // A position within one second of the end snaps to the duration, so the bar fills
        // completely when playback finishes.
        if (Math.abs(duration - current) < 1000) current = duration;
        // The long multiplication keeps current × 1000 from overflowing int for clips longer than
        // about 35 minutes; a zero or unknown duration gives 0.
        int progress = duration > 0 ? (int) (current * 1000L / duration) : 0;
        mBinding.sbVideo.setProgress(progress);
        mBinding.sbVideoLand.setProgress(progress);
        showTime(current, duration);
        return current;
    }

    /**
     * Pending messages are removed first so repeated calls cannot leave two refresh loops running;
     * in play mode the first refresh comes after 500 ms.
     */
    private void changePlayState(boolean play) {
        handler.removeMessages(SHOW_PROGRESS);


        mBinding.btnPlaypause.setBackgroundResource(play ? R.drawable.bg_btn_pause : R.drawable.bg_btn_play);
        mBinding.ivPlayPauseCs.setBackgroundResource(play ? R.drawable.bg_btn_pause_cs : R.drawable.bg_btn_play_cs);
        // In landscape the center button appears only while paused.
        if (!isPortrait) {
            mBinding.btnCenter.setVisibility(play ? View.GONE : View.VISIBLE);
        }
        if (play) {
            Message msg = handler.obtainMessage(SHOW_PROGRESS);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    private void showTime(long current, long duration) {
        // Nothing is shown until the duration is known, and the current time is clamped so it
        // never reads past the total.
        if (duration <= 0) return;
        if (current > duration) {
            current = duration;
        }
        mBinding.txtCurrent.setText(Strings.millisToString(current));
        mBinding.txtCurrentLand.setText(Strings.millisToString(current));
        mBinding.txtTotal.setText(Strings.millisToString(duration));
        mBinding.txtTotalLand.setText(Strings.millisToString(duration));
    }

    private void initLayoutParams() {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int duration = mBinding.videoView.getDuration();
        // Maps the per-mille position back to milliseconds. For example, progress 500 of 65,400 ms
        // seeks to 32,700 ms.
        mBinding.videoView.seekTo((int) ((long) progress * duration / 1000));
        // One refresh updates the labels after the seek; the handler keeps the loop going only if
        // the player is playing.
        handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
    }

    private void pause() {
        mBinding.videoView.pause();
        changePlayState(false);
    }

    private void play() {
        mBinding.videoView.start();
        changePlayState(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, and onRestart starts it again when the activity
        // comes back.
        pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        play();
    }

    @Override
    protected void onDestroy() {
        // Pending messages go first so the refresh loop cannot touch the video view after it is
        // released.
        handler.removeCallbacksAndMessages(null);
        mBinding.videoView.stopPlayback();
        mBinding.videoView.release(true);
        mBinding.videoView.stopBackgroundPlay();
        super.onDestroy();
    }

    public void syncPhone(View view) {
        // The toast is posted to the main thread and tells whether the scan succeeded.
        FileUtils.scanFile(this, new File(fileDomain.fpath), success -> {
            Timber.e("sync file " + success);
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                ToastUtil.showShortToast(this, success ? R.string.sync_album : R.string.sync_album_fail);
            });
        });
    }

    /**
     * Asks the player for its current state instead of keeping a flag, so the button always
     * matches real playback.
     */
    public void playPause(View view) {
        if (mBinding.videoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void shareCrop(View view) {
        // The same canShare flag that chose the button icon in initData picks the action here.
        if (canShare) {
            ShareUtil.shareVideo(this, fileDomain.fpath);
        } else {
            gotoEdit();
        }
    }

    private void gotoEdit() {
        VideoEditActivity.start(this, fileDomain.fpath);
        // The player is finished after the editor starts, so it leaves the back stack.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Running bar animations are cancelled with their listeners detached first, so their end
        // callbacks cannot flip the landscape bars after the layout is reset below.
        if (null != toolbarAnimation) {
            toolbarAnimation.setAnimationListener(null);
            toolbarAnimation.cancel();
        }
        if (null != bottombarAnimation) {
            bottombarAnimation.setAnimationListener(null);
            bottombarAnimation.cancel();
        }

        // Any orientation other than landscape is handled as portrait.
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;

        mBinding.layoutVideoTop.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.layoutVideoBottom.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.rlyPlay.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.titleBar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.rlInfoBar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.buttonBarstatus.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        mBinding.buttonBarstatusLand.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        mBinding.llControlLand.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        mBinding.titleBarLand.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        if (!isPortrait) {
            mBinding.btnCenter.setVisibility(mBinding.videoView.isPlaying() ? View.GONE : View.VISIBLE);
        } else {
            mBinding.btnCenter.setVisibility(View.GONE);
        }
        // Portrait clears the fullscreen and no-limits window flags; landscape sets fullscreen.
        if (isPortrait) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


}
