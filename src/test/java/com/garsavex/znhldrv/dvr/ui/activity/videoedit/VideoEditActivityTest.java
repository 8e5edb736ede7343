/*
 * Runs the clip editor on a video file and checks its range rules and what it saves. The media
 * extractor shadow gives the source one video track with one sample, and the media player shadow
 * gives it a 4000 ms duration. The test sets the start and end bars and saves. It then finds the
 * clip in the cut folder and in the album's third tab, and plays it in EditResultActivity. It
 * relies on the static helpers of LocalActivityTest.
 */
package com.garsavex.znhldrv.dvr.ui.activity.videoedit;

import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.await;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.file;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.names;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.open;
import static com.garsavex.znhldrv.dvr.ui.activity.LocalActivityTest.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.camera.FileFragment;
import com.garsavex.znhldrv.dvr.ui.activity.EditResultActivity;
import com.garsavex.znhldrv.dvr.ui.activity.LocalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Test
    public void cutRangeIsSavedShownInThirdTabAndPlayed() throws Exception {
        // The source video is dated day 6 at 8:00.
        String src = file(DvrModule.getVideoPath(), "s.mp4", 6, 8).getAbsolutePath();
        // An older clip, dated day 1, already in the cut folder, so the new clip has to sort above
        // it.
        file(DvrModule.getCutPath(), "old.mp4", 1, 8);
        // The single sample of the fake video track; the saved clip must hold exactly these bytes.
        byte[] sample = {0, 0, 0, 1, 0x65, 7, 7, 7};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src), MediaFormat.createVideoFormat("video/avc", 320, 240), sample);
        // A 4000 ms duration, which the end label shows as "00:04".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(4000, 0));
        LocalActivity album = open();
        VideoEditActivity.start(album, src);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        // The VideoView shadow does not prepare on its own, so a player prepared from the same
        // source is handed to its listener by hand.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(src);
        player.prepare();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals(src, video.getVideoPath());
        video.getOnPreparedListener().onPrepared(player);
        SeekBar start = activity.findViewById(R.id.sb_start);
        SeekBar end = activity.findViewById(R.id.sb_end);
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.txt_end)).getText().toString());

        // the end dragged before the start stops at the start, which is no range
        start.setProgress(1000);
        end.setProgress(500);
        activity.onProgressChanged(end, 500, true);
        assertEquals(1000, end.getProgress());
        activity.findViewById(R.id.btn_save).performClick();
        // Saving with no range shows this toast and starts no activity.
        assertEquals(activity.getString(R.string.video_edit_range), ShadowToast.getTextOfLatestToast());

        // An end of 3000 after a start of 1000 is a valid range.
        end.setProgress(3000);
        activity.findViewById(R.id.btn_save).performClick();
        // Saving finishes later, so the test polls until the result activity has been started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditResultActivity.class.getName(), result.getComponent().getClassName());
        File clip = new File(result.getStringExtra("filePath"));
        // The clip is written to the cut folder.
        assertEquals(DvrModule.getCutPath(), clip.getParent());
        assertArrayEquals(sample, Files.readAllBytes(clip.toPath()));

        FileFragment files = (FileFragment) album.getSupportFragmentManager().findFragmentById(R.id.container);
        tab(files, 2);
        // Index 0 is skipped: it is the header for the day the clip was written. After it come the
        // new clip, the day 1 header and the old clip.
        assertEquals(asList(clip.getName(), "2024/05/01", "old.mp4"), names(files, "TAG_OTHER").subList(1, 4));
        EditResultActivity played = Robolectric.buildActivity(EditResultActivity.class, result).setup().get();
        ShadowVideoView resultVideo = shadowOf((VideoView) played.findViewById(R.id.videoView));
        assertEquals(clip.getPath(), resultVideo.getVideoPath());
        // The result activity loads the clip's path and starts playing it.
        assertEquals(ShadowVideoView.START, resultVideo.getCurrentVideoState());
    }
}
