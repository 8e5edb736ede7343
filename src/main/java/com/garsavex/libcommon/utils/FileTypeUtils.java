package com.garsavex.libcommon.utils;

import com.garsavex.znhldrv.dvr.data.Constant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kind from the extension of a name, path or URL, ignoring case.
 */
public class FileTypeUtils {
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "mov", "avi", "ts", "mkv", "3gp"));
    private static final Set<String> PHOTO = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "bmp", "gif", "webp"));

    /**
     * @return Constant.FileType.VIDEO, PHOTO or OTHER (also for a name without extension)
     */
    public static int getFileType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        if (VIDEO.contains(ext)) {
            return Constant.FileType.VIDEO;
        }
        if (PHOTO.contains(ext)) {
            return Constant.FileType.PHOTO;
        }
        return Constant.FileType.OTHER;
    }
}
