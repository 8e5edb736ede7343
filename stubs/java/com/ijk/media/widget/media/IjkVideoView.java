package com.ijk.media.widget.media;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for ijkplayer's sample widget IjkVideoView; not the real library. A FrameLayout holding
 * a SurfaceView, played by the host's android.media.MediaPlayer; its listeners and track info are
 * those of that player.
 */
public class IjkVideoView extends FrameLayout {
    private static final int AR_ASPECT_FILL_PARENT = 1;
    private static final int AR_ASPECT_WRAP_CONTENT = 2;

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private int aspectRatio;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    /** What the listeners receive: the playing MediaPlayer seen as an IMediaPlayer. */
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public int getVideoWidth() {
            return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
        }

        @Override
        public long getDuration() {
            return IjkVideoView.this.getDuration();
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /** 1 fills the view (cropping), 2 keeps the video's own size if it fits, others fit it in. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        fitSurface();
    }

    public void setVideoPath(String path) {
        release(false);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            fitSurface();
            if (seekWhenPrepared != 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (startWhenPrepared) {
                mp.start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> fitSurface());
        mediaPlayer.setOnCompletionListener(mp -> {
            startWhenPrepared = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(player);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(player, what, extra));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            startWhenPrepared = false;
            return onErrorListener == null || onErrorListener.onError(player, what, extra);
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    /** Milliseconds, or -1 until the video is prepared. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /** The player's tracks, empty until the video is prepared. */
    public ITrackInfo[] getTrackInfo() {
        if (!prepared) {
            return new ITrackInfo[0];
        }
        MediaPlayer.TrackInfo[] infos = mediaPlayer.getTrackInfo();
        ITrackInfo[] tracks = new ITrackInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            MediaPlayer.TrackInfo info = infos[i];
            tracks[i] = new ITrackInfo() {
                @Override
                public int getTrackType() {
                    return info.getTrackType();
                }

                @Override
                public MediaFormat getFormat() {
                    return info.getFormat();
                }
            };
        }
        return tracks;
    }

    public int getSelectedTrack(int trackType) {
        return prepared ? mediaPlayer.getSelectedTrack(trackType) : -1;
    }

    public void selectTrack(int track) {
        if (prepared) {
            mediaPlayer.selectTrack(track);
        }
    }

    public void stopPlayback() {
        if (prepared) {
            mediaPlayer.stop();
        }
        release(true);
    }

    /** Frees the player; clearTargetState also forgets a start asked for before preparing. */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        seekWhenPrepared = 0;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    /**
     * The library keeps a player playing in a background service; this stand-in has no such
     * service, its only player is the view's own, so stopping background play frees that one.
     */
    public void stopBackgroundPlay() {
        release(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitSurface);
    }

    /** Sizes the surface to the video's shape, centred, as setAspectRatio asks. */
    private void fitSurface() {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float widthScale = (float) getWidth() / videoWidth;
        float heightScale = (float) getHeight() / videoHeight;
        float scale = aspectRatio == AR_ASPECT_FILL_PARENT
                ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        if (aspectRatio == AR_ASPECT_WRAP_CONTENT) {
            scale = Math.min(scale, 1f);
        }
        surfaceView.setLayoutParams(new LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER));
    }
}
