/*
 * Checks that DownloadManager.generateDownloadInfo resumes from whatever temp file is already on
 * disk. It works out the temp path, the bytes already downloaded and the percentage from the
 * file's size and the bytes in its temp file. The second call reads the temp file the test wrote
 * after the first call.
 */
package com.garsavex.znhldrv.dvr.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.data.FileManager;
import com.garsavex.znhldrv.dvr.data.bean.DownLoadInfo;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void downloadResumesAfterThePartialTempFile() throws Exception {
        FileDomain video = new FileDomain();
        video.name = "2024_0502_100000.MP4";
        video.fpath = "A:/Movie/2024_0502_100000.MP4";
        video.size = 1000;
        DownLoadInfo fresh = DownloadManager.generateDownloadInfo(video);
        // The temp path follows FileManager's rule: the video folder, the name, then ".temp".
        assertEquals(new File(DvrModule.getVideoPath(), "2024_0502_100000.MP4.temp").getPath(), fresh.tempPath);
        assertEquals(0, fresh.downloadedSize);
        assertEquals(0, fresh.progress);

        // Simulates an interrupted download by leaving 250 bytes in the temp file.
        Files.write(new File(fresh.tempPath).toPath(), new byte[250]);
        DownLoadInfo resumed = DownloadManager.generateDownloadInfo(video);
        assertEquals(250, resumed.downloadedSize);
        // 250 of 1000 bytes gives 250 * 100 / 1000 = 25 percent.
        assertEquals(25, resumed.progress);
        assertEquals(1000, resumed.size);
        assertFalse(FileManager.checkDownload(video.name)); // a temp file is not a download

        FileDomain photo = new FileDomain();
        photo.name = "2024_0502_100000.JPG";
        // The size is left at 0 here, so the progress must come out as 0 rather than failing on
        // the division.
        DownLoadInfo unknownSize = DownloadManager.generateDownloadInfo(photo);
        assertEquals(new File(DvrModule.getPhotoPath(), "2024_0502_100000.JPG.temp").getPath(), unknownSize.tempPath);
        assertEquals(0, unknownSize.progress);
    }
}
