/*
 * Builds FileDomain entries for the local cut, photo and video folders named by DvrModule.
 * getFiles lists a folder, orders it oldest first by modification time, and turns each photo or
 * video into a FileDomain with path, name, timestamps, size and dimensions, skipping other file
 * types. buildFileDomain applies the same steps to a single path. Both use getMediaInfo to fill
 * width, height and, for videos, duration.
 */
package com.garsavex.znhldrv.dvr.data;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.garsavex.libcommon.utils.FileTypeUtils;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.base.BaseRepository;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LocalFileRepository extends BaseRepository {

    public List<FileDomain> getCut() {
        String cutPath = DvrModule.getCutPath();
        return getFiles(cutPath);
    }

    public List<FileDomain> getPhoto() {
        String photoPath = DvrModule.getPhotoPath();
        return getFiles(photoPath);
    }

    public List<FileDomain> getVideo() {
        String videoPath = DvrModule.getVideoPath();
        return getFiles(videoPath);
    }

    private List<FileDomain> getFiles(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be listed, and that
        // null is passed to the callers instead of an empty list.
        if (files == null) {
            return null;
        }
        // Arrays.asList wraps the array at a fixed size, which still allows the in-place sort
        // below. The ascending compare puts the oldest file first.
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
        List<FileDomain> fileBeanList = new ArrayList<>();
        SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // time is formatted with this slash-separated pattern in the default time zone; timeCode
        // keeps the raw milliseconds.
        format.applyPattern("yyyy/MM/dd HH:mm:ss");
        for (File subFile : fileList) {
            int fileType = FileTypeUtils.getFileType(subFile.getName());
            FileDomain item = new FileDomain();
            if (fileType == Constant.FileType.PHOTO) {
                item.isPicture = true;
            } else if (fileType == Constant.FileType.VIDEO) {
                item.isPicture = false;
            } else {
                // A file whose type is neither PHOTO nor VIDEO is left out of the list.
                continue;
            }
            item.fpath = subFile.getAbsolutePath();
            item.name = subFile.getName();
            item.timeCode = subFile.lastModified();
            item.setThumbnailUrl(subFile.getAbsolutePath());
            item.setSmallpath(subFile.getAbsolutePath());
            getMediaInfo(item);
            item.setSize(subFile.length());
            item.time = format.format(new Date(subFile.lastModified()));
            fileBeanList.add(item);
        }
        return fileBeanList;
    }

    /**
     * Fills the same fields as getFiles for a single path, and returns null for a file that is
     * neither a photo nor a video.
     */
    public static FileDomain buildFileDomain(String realPath) {
        SimpleDateFormat format = (SimpleDateFormat)
                SimpleDateFormat.getInstance();
        format.applyPattern("yyyy/MM/dd HH:mm:ss");
        File subFile = new File(realPath);
        int fileType = FileTypeUtils.getFileType(subFile.getName());
        FileDomain item = new FileDomain();
        if (fileType == Constant.FileType.PHOTO) {
            item.isPicture = true;
        } else if (fileType == Constant.FileType.VIDEO) {
            item.isPicture = false;
        } else {
            return null;
        }
        item.fpath = subFile.getAbsolutePath();
        item.name = subFile.getName();
        item.timeCode = subFile.lastModified();
        item.setThumbnailUrl(subFile.getAbsolutePath());
        item.setSmallpath(subFile.getAbsolutePath());
        getMediaInfo(item);
        item.setSize(subFile.length());
        item.time = format.format(new Date(subFile.lastModified()));
        return item;
    }

    public static void getMediaInfo(FileDomain item) {
        if (item.isPicture) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Bounds-only decoding reads the image header without allocating pixels. If decoding
            // fails, Android sets the out sizes to -1, and those values are stored.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.fpath, op);
            item.width = op.outWidth;// 图片的宽度。
            item.height = op.outHeight;// 图片的长度。
        } else {
            MediaMetadataRetriever met = new MediaMetadataRetriever();
            try {
                met.setDataSource(item.fpath);
                // Width, height and duration are parsed in that order. A missing key makes
                // parseInt or parseLong throw, the empty catch swallows the exception, and every
                // field after the failing one keeps its previous value.
                item.width = Integer.parseInt(met
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                item.height = Integer.parseInt(met
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                item.duration = Long.parseLong(met
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
            }
            // release sits in its own try, so the retriever is released even when reading metadata
            // failed.
            try {
                met.release();
            } catch (java.io.IOException e) {
            }
        }
    }
}
