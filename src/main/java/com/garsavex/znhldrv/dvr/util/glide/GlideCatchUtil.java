package com.garsavex.znhldrv.dvr.util.glide;

import com.bumptech.glide.Glide;
import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.libcommon.utils.FileUtils;

import java.io.File;

/**
 * Size and clearing of Glide's disk cache.
 */
public class GlideCatchUtil {
    private static final GlideCatchUtil INSTANCE = new GlideCatchUtil();

    private GlideCatchUtil() {
    }

    public static GlideCatchUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return the formatted size of Glide's disk cache folder, e.g. "1.50MB"; "" when there is none
     */
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(Glide.get(AppGlobals.getApplication()).getContext());
        if (dir == null) {
            return "";
        }
        return FileUtils.getFormatSize(getFolderSize(dir));
    }

    /**
     * Clears the disk cache; blocks, so it must run off the main thread.
     */
    public void clearCacheDiskSelf() {
        Glide.get(AppGlobals.getApplication()).clearDiskCache();
    }

    private long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }
}
