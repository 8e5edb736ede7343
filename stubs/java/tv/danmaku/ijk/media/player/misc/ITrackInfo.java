package tv.danmaku.ijk.media.player.misc;

import android.media.MediaFormat;

/**
 * Stand-in for ijkplayer's ITrackInfo; not the real library. Its format is the host's
 * android.media.MediaFormat (the library has its own IMediaFormat).
 */
public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;

    int getTrackType();

    MediaFormat getFormat();
}
