package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IMediaPlayer; not the real library. Only the members the app calls:
 * com.ijk.media.widget.media.IjkVideoView (also a stand-in) hands one over android.media.MediaPlayer
 * to these listeners.
 */
public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
