/*
 * Maps a camera file URL to its local download location by keeping the part after the last "/".
 * The folder is DvrModule's photo path for photos and its video path for every other type.
 * checkDownload tests only the final path, so a file that exists only at its .temp path counts as
 * not downloaded.
 */
package com.garsavex.znhldrv.dvr.data;

import com.garsavex.libcommon.utils.FileTypeUtils;
import com.garsavex.znhldrv.dvr.DvrModule;

import java.io.File;

public class FileManager {

    public static boolean checkDownload(String url) {
        String downloadPath = getDownloadPath(url);
        return new File(downloadPath).exists();
    }

    public static String getDownloadPath(String url) {
        int fileType = FileTypeUtils.getFileType(url);
        // With no "/" in url, lastIndexOf returns -1, so the whole string becomes the file name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);//有扩展名
        String parent = fileType == Constant.FileType.PHOTO ?
                DvrModule.getPhotoPath() : DvrModule.getVideoPath();
        return new File(parent, fileName).getAbsolutePath();
    }

    public static String getTempPath(String url) {
        int fileType = FileTypeUtils.getFileType(url);
        String fileName = url.substring(url.lastIndexOf("/") + 1);//有扩展名
        String parent = fileType == Constant.FileType.PHOTO ?
                DvrModule.getPhotoPath() : DvrModule.getVideoPath();
        return new File(parent, fileName + ".temp").getAbsolutePath();
    }

}
