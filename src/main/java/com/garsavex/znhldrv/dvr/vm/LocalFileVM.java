package com.garsavex.znhldrv.dvr.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garsavex.libcommon.utils.RxSimpleObserver;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.data.LocalFileRepository;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The phone's files: videos from the video folder, photos from the photo folder and the cut clips
 * as others, grouped by date the way NovatekFileVM groups the camera's files.
 */
public class LocalFileVM extends AbstractFileVM {

    LocalFileRepository mRepository = new LocalFileRepository();

    public LocalFileVM(@NonNull Application application) {
        super(application);
    }

    /**
     * Makes the three folders when they are missing; true once they exist.
     */
    @Override
    public LiveData<Boolean> init() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            boolean ok = true;
            for (String path : new String[]{DvrModule.getVideoPath(), DvrModule.getPhotoPath(), DvrModule.getCutPath()}) {
                File dir = new File(path);
                ok &= dir.isDirectory() || dir.mkdirs();
            }
            data.postValue(ok);
        }).subscribeOn(Schedulers.io())
                .subscribe(new RxSimpleObserver<Void>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        data.postValue(false);
                    }
                });
        return data;
    }

    @Override
    public LiveData<Boolean> getFileList() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            List<FileDomain> newVideos = new ArrayList<>();
            List<FileDomain> newPhotos = new ArrayList<>();
            List<FileDomain> newOthers = new ArrayList<>();
            HashMap<String, Integer> newVideoMap = new HashMap<>();
            HashMap<String, Integer> newPhotoMap = new HashMap<>();
            HashMap<String, Integer> newOtherMap = new HashMap<>();
            group(mRepository.getVideo(), newVideos, newVideoMap);
            group(mRepository.getPhoto(), newPhotos, newPhotoMap);
            group(mRepository.getCut(), newOthers, newOtherMap);
            // Replaced only once every folder was read, so a failed read keeps the last lists.
            videos = newVideos;
            photos = newPhotos;
            others = newOthers;
            videoGroupCountMap = newVideoMap;
            photoGroupCountMap = newPhotoMap;
            otherGroupCountMap = newOtherMap;
            liveData.postValue(true);
        }).subscribeOn(Schedulers.io())
                .subscribe(new RxSimpleObserver<Void>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        liveData.postValue(false);
                    }
                });
        return liveData;
    }

    /**
     * Newest first; the first file of each date is preceded by a -99 header holding the date, and
     * countMap counts the files of each date. A missing folder (null) gives nothing.
     */
    private void group(List<FileDomain> files, List<FileDomain> list, HashMap<String, Integer> countMap) {
        if (files == null) {
            return;
        }
        Collections.sort(files, (o1, o2) -> o2.time.compareTo(o1.time));
        for (FileDomain fileDomain : files) {
            String[] dateTime = fileDomain.time.split(" ");
            if (dateTime.length == 2) {
                Integer count = countMap.get(dateTime[0]);
                if (count == null) {
                    countMap.put(dateTime[0], 1);
                    FileDomain header = new FileDomain();
                    header.itemType = -99;
                    header.time = dateTime[0];
                    list.add(header);
                } else {
                    countMap.put(dateTime[0], count + 1);
                }
            }
            list.add(fileDomain);
        }
    }

    @Override
    public LiveData<List<FileDomain>> deleteFiles(List<FileDomain> fileDomains) {
        MutableLiveData<List<FileDomain>> data = new MutableLiveData<>();
        // Copied first: the caller's selection list is emptied once the result arrives.
        List<FileDomain> toDelete = new ArrayList<>(fileDomains);
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            data.postValue(delete(toDelete));
        }).subscribeOn(Schedulers.io())
                .subscribe(new RxSimpleObserver<Void>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        data.postValue(new ArrayList<>());
                    }
                });
        return data;
    }

    @Override
    public LiveData<List<FileDomain>> removeFile(FileDomain fileDomain) {
        return deleteFiles(Collections.singletonList(fileDomain));
    }

    /**
     * Deletes each file from the phone and returns those now gone, in input order.
     */
    private List<FileDomain> delete(List<FileDomain> fileDomains) {
        List<FileDomain> deleteSuccess = new ArrayList<>();
        for (FileDomain fileDomain : fileDomains) {
            File file = new File(fileDomain.fpath);
            if (file.delete() || !file.exists()) {
                deleteSuccess.add(fileDomain);
            }
        }
        return deleteSuccess;
    }

    /**
     * Nothing on the phone is left to undo, so this only answers true.
     */
    @Override
    public LiveData<Boolean> deInit() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        data.postValue(true);
        return data;
    }
}
