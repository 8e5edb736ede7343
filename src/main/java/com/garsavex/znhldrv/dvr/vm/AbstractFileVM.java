package com.garsavex.znhldrv.dvr.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * File lists of one source (phone or camera). getFileList fills videos, photos and others, each
 * file preceded by a -99 date header for the first file of its date, and the count maps hold how
 * many files each date ("yyyy/MM/dd") has in that list.
 */
public abstract class AbstractFileVM extends AndroidViewModel {

    protected List<FileDomain> videos = new ArrayList<>();
    protected List<FileDomain> photos = new ArrayList<>();
    protected List<FileDomain> others = new ArrayList<>();

    protected HashMap<String, Integer> videoGroupCountMap = new HashMap<>();
    protected HashMap<String, Integer> photoGroupCountMap = new HashMap<>();
    protected HashMap<String, Integer> otherGroupCountMap = new HashMap<>();

    public AbstractFileVM(@NonNull Application application) {
        super(application);
    }

    public abstract LiveData<Boolean> init();

    public abstract LiveData<Boolean> getFileList();

    /**
     * Posts the files that were really deleted.
     */
    public abstract LiveData<List<FileDomain>> deleteFiles(List<FileDomain> fileDomains);

    public abstract LiveData<List<FileDomain>> removeFile(FileDomain fileDomain);

    public abstract LiveData<Boolean> deInit();

    public List<FileDomain> getVideos() {
        return videos;
    }

    public List<FileDomain> getPhotos() {
        return photos;
    }

    public List<FileDomain> getOthers() {
        return others;
    }

    /**
     * 1 = videos, 2 = photos, 3 = others; any other type gives the video map.
     */
    public HashMap<String, Integer> getGroupCountMap(int type) {
        if (type == Constant.FileType.PHOTO) {
            return photoGroupCountMap;
        } else if (type == Constant.FileType.OTHER) {
            return otherGroupCountMap;
        }
        return videoGroupCountMap;
    }
}
