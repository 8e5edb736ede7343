package com.garsavex.znhldrv.dvr.camera.novatek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garsavex.znhldrv.dvr.StandIns;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraFileListTest {

    @Test
    public void listGivesPathSizeTimeUrgencyAndThumbnailOrFails() throws Exception {
        String camera = "http://" + System.getProperty("dvr.camera.host");
        File card = StandIns.startCamera();
        try {
            // A freshly started camera has an empty card, so the list must be empty before any
            // file is put.
            assertTrue(CameraUtils.getFileList().isEmpty());
            put(card, "Movie/2024_0502_100000.MP4", 1234);
            put(card, "Movie/2024_0502_100100_LOCK.MP4", 10);
            put(card, "RO/2024_0502_100200.MOV", 20);
            put(card, "Photo/2024_0502_100300.JPG", 30);
            put(card, "Movie/notes.txt", 5);
            Map<String, FileDomain> files = new HashMap<>();
            for (FileDomain f : CameraUtils.getFileList()) {
                files.put(f.name, f);
            }
            // Five files were written but four are expected, so the .txt file must be left out of
            // the list.
            assertEquals(4, files.size());
            FileDomain video = files.get("2024_0502_100000.MP4");
            assertEquals("A:/Movie/2024_0502_100000.MP4", video.fpath);
            assertEquals(1234, video.size);
            assertEquals("2024/05/02 10:00:00", video.time);
            // The plain movie expects 32, while the _LOCK name and the RO folder below both expect
            // 33, and the photo expects 32 again.
            assertEquals(32, video.attr);
            assertFalse(video.isPicture);
            // Video thumbnails are the file URL plus a query string, while the photo below uses
            // its plain URL.
            assertEquals(camera + "/Movie/2024_0502_100000.MP4?custom=1&cmd=4001", video.getThumbnailUrl());
            assertEquals(33, files.get("2024_0502_100100_LOCK.MP4").attr);
            assertEquals(33, files.get("2024_0502_100200.MOV").attr);
            FileDomain photo = files.get("2024_0502_100300.JPG");
            assertTrue(photo.isPicture);
            assertEquals(32, photo.attr);
            assertEquals(camera + "/Photo/2024_0502_100300.JPG", photo.getThumbnailUrl());
            photo.fpath = "A:\\Novatek\\Photo\\2024_0502_100300.JPG"; // the camera's own form
            // The download path turns the backslashes into slashes, drops the "A:" drive prefix
            // and puts the camera host in front.
            assertEquals(camera + "/Novatek/Photo/2024_0502_100300.JPG", photo.getDownloadPath());
        } finally {
            StandIns.stopCamera();
        }
        // Runs after the finally has stopped the camera, so the listing has nothing to reach and
        // must fail with IOException.
        try {
            CameraUtils.getFileList();
            fail("listed without a camera");
        } catch (IOException expected) {
        }
    }

    /** A file on the card made at 10:00 of 2024-05-02. */
    private static void put(File card, String path, int size) throws IOException {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        // The modification time is always 10:00 that day in the local zone, whatever the name
        // says.
        file.setLastModified(LocalDateTime.of(2024, 5, 2, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
