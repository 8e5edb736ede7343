package com.garsavex.znhldrv.dvr.net;

import com.garsavex.znhldrv.dvr.data.FileManager;
import com.garsavex.znhldrv.dvr.data.bean.DownLoadInfo;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import java.io.File;

public class DownloadManager {

    /**
     * Describes the download of a camera file. A ".temp" file left by an earlier run counts as
     * already downloaded, so the download resumes after its last byte.
     */
    public static DownLoadInfo generateDownloadInfo(FileDomain fileDomain) {
        DownLoadInfo info = new DownLoadInfo();
        info.fileName = fileDomain.getName();
        info.size = fileDomain.size;
        info.tempPath = FileManager.getTempPath(fileDomain.getName());
        File tempFile = new File(info.tempPath);
        info.downloadedSize = tempFile.exists() ? tempFile.length() : 0;
        info.progress = info.size > 0 ? (int) (info.downloadedSize * 100 / info.size) : 0;
        return info;
    }

}
