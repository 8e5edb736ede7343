/*
 * Pins the local side of file handling: type detection from the extension, where a download and
 * its temp file go, and how FileDomain builds its download path from fpath. The temp and download
 * checks run in order on one file, so checkDownload is seen both before and after the rename.
 */
package com.garsavex.znhldrv.dvr.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsavex.libcommon.utils.FileTypeUtils;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void fileTypesPickTheDownloadAndTempPaths() throws Exception {
        // The extension match ignores case, and the rest of the URL does not matter.
        assertEquals(Constant.FileType.VIDEO, FileTypeUtils.getFileType("http://h/Movie/A.Mp4"));
        assertEquals(Constant.FileType.PHOTO, FileTypeUtils.getFileType("x.y.JPEG"));
        // Only the last extension counts, so a ".temp" file is OTHER even with ".mp4" in its name.
        assertEquals(Constant.FileType.OTHER, FileTypeUtils.getFileType("a.mp4.temp"));
        assertEquals(Constant.FileType.OTHER, FileTypeUtils.getFileType("README"));

        // Only the file name is kept; "a/b/" is dropped and a photo goes to the photo folder.
        assertEquals(new File(DvrModule.getPhotoPath(), "p.JPG").getPath(), FileManager.getDownloadPath("a/b/p.JPG"));
        assertEquals(new File(DvrModule.getVideoPath(), "v.MP4").getPath(), FileManager.getDownloadPath("v.MP4"));
        // Types other than photo, such as OTHER, land in the video folder too.
        assertEquals(new File(DvrModule.getVideoPath(), "log.txt").getPath(), FileManager.getDownloadPath("log.txt"));
        // The temp path is the download path with ".temp" added.
        File temp = new File(FileManager.getTempPath("v.MP4"));
        assertEquals(new File(DvrModule.getVideoPath(), "v.MP4.temp"), temp);
        temp.createNewFile();
        // A temp file alone does not count as downloaded; only the renamed final file does.
        assertFalse(FileManager.checkDownload("v.MP4"));
        temp.renameTo(new File(FileManager.getDownloadPath("v.MP4")));
        assertTrue(FileManager.checkDownload("v.MP4"));

        FileDomain file = new FileDomain();
        file.fpath = "A:\\Novatek\\Movie\\v.MP4";
        assertEquals("http://" + System.getProperty("dvr.camera.host") + "/Novatek/Movie/v.MP4", file.getDownloadPath());
        file.fpath = "/sdcard/v.MP4";
        // A path without the "A:" drive prefix is returned unchanged.
        assertEquals("/sdcard/v.MP4", file.getDownloadPath());
        file.fpath = null;
        // A null fpath gives an empty string.
        assertEquals("", file.getDownloadPath());
    }
}
