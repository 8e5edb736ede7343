package com.garsavex.znhldrv.dvr.data.bean;

/**
 * State of one file download: bytes saved so far in tempPath, and the last reported percent.
 */
public class DownLoadInfo {
    public String fileName;
    public long size;
    public long downloadedSize;
    public int progress;
    public String tempPath;
}
