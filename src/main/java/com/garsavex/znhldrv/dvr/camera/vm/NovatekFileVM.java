/*
 * Loads, groups and deletes the camera's files. init switches the camera to mode 2 and sends
 * command 2015 with "0". getFileList pulls the repository's list and splits it into photo, other
 * and video lists, each with per-day header rows. Deletes go one file at a time through the delete
 * command URL. Every call runs on the io scheduler and reports through a fresh LiveData posted
 * from that thread. deInit returns the camera to mode 1 and makes sure it records. The lists and
 * count maps are inherited from AbstractFileVM and are only appended to here, never cleared.
 */
package com.garsavex.znhldrv.dvr.camera.vm;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garsavex.libcommon.utils.RxSimpleObserver;
import com.garsavex.znhldrv.dvr.camera.DomParseUtils;
import com.garsavex.znhldrv.dvr.camera.NovatekRepository;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.vm.AbstractFileVM;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NovatekFileVM extends AbstractFileVM {

    /**
     * Shared singleton that getFileList reads the camera's file list through.
     */
    NovatekRepository mRepository = NovatekRepository.getInstance();

    public NovatekFileVM(Application application) {
        super(application);
    }

    @Override
    public LiveData<Boolean> init() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        // Mode change runs before command 2015 is sent. True is posted whatever either call
        // returns; false only when the camera cannot be reached.
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {

            CameraUtils.changeMode(2);
            CameraUtils.sendCmdSync(2015, "0");
            data.postValue(true);
        }).subscribeOn(Schedulers.io())
                .subscribe(new RxSimpleObserver<Void>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base onError runs first and false is posted after it, so observers
                        // see false for any exception thrown in the block.
                        data.postValue(false);
                    }
                });

        return data;
    }

    @Override
    public LiveData<Boolean> getFileList() {

        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            List<FileDomain> fileDomains = mRepository.getFileList();
            // Sorting compares the time strings in reverse as text, so the greatest string comes
            // first; a null time throws here, which ends in onError and posts false.
            Collections.sort(fileDomains, (o1, o2) -> o2.time.compareTo(o1.time));

            for (FileDomain fileDomain : fileDomains) {
                //设置photo
                if (fileDomain.isPicture) {
                    // Time is split on a space into a day part and a clock part; when the split
                    // does not give exactly two parts, the file is still added, but with no header
                    // and no count.
                    String[] dateTime = fileDomain.time.split(" ");
                    if (dateTime.length == 2) {
                        // The first file of a day adds a header row (itemType -99, time set to the
                        // day) ahead of it and starts the count at 1, and each later file of that
                        // day adds one; because the list is sorted by the full time text, the
                        // files of one day follow their header together.
                        Integer count = photoGroupCountMap.get(dateTime[0]);
                        if (count == null) {
                            photoGroupCountMap.put(dateTime[0], 1);
                            //添加文件夹
                            FileDomain header = new FileDomain();
                            header.itemType = -99;
                            header.time = dateTime[0];
                            photos.add(header);
                        } else {
                            photoGroupCountMap.put(dateTime[0], count + 1);
                        }
                    }
                    photos.add(fileDomain);
                } else {
                    //设置video 或者emergency
                    if (fileDomain.attr == 33) {
                        String[] dateTime = fileDomain.time.split(" ");
                        if (dateTime.length == 2) {
                            Integer count = otherGroupCountMap.get(dateTime[0]);
                            if (count == null) {
                                otherGroupCountMap.put(dateTime[0], 1);
                                //添加文件夹
                                FileDomain header = new FileDomain();
                                header.itemType = -99;
                                header.time = dateTime[0];
                                others.add(header);
                            } else {
                                otherGroupCountMap.put(dateTime[0], count + 1);
                            }
                        }
                        others.add(fileDomain);
                    } else {

                        String[] dateTime = fileDomain.time.split(" ");
                        if (dateTime.length == 2) {
                            Integer count = videoGroupCountMap.get(dateTime[0]);
                            if (count == null) {
                                videoGroupCountMap.put(dateTime[0], 1);
                                //添加文件夹
                                FileDomain header = new FileDomain();
                                header.itemType = -99;
                                header.time = dateTime[0];
                                videos.add(header);
                            } else {
                                videoGroupCountMap.put(dateTime[0], count + 1);
                            }
                        }
                        videos.add(fileDomain);
                    }
                }
            }
            // True only signals that the lists were filled; the grouped data stays in the
            // inherited fields.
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

    @Override
    public LiveData<List<FileDomain>> deleteFiles(List<FileDomain> fileDomains) {
        MutableLiveData<List<FileDomain>> data = new MutableLiveData<>();

        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            // Collects only files whose reply parsed to status "0"; any other status skips that
            // file and moves on to the next.
            List<FileDomain> deleteSuccess = new ArrayList<>();

            for (FileDomain fileDomain : fileDomains) {
                try {
                    // fpath is appended to the delete URL as it stands, with no encoding.
                    String reply = CameraUtils.sendSync(CGI.URL_DELETE_ONE_FILE + fileDomain.fpath, null);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
                    NormalResponse response = new DomParseUtils().getParserXml(inputStream);
                    if (response != null && "0".equals(response.getStatus())) {
                        deleteSuccess.add(fileDomain);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException ends the loop, so the remaining files are not tried, yet the
                    // files deleted so far are still posted.
                    break;
                }
            }

            data.postValue(deleteSuccess);
        }).subscribeOn(Schedulers.io())
                .subscribe();


        return data;
    }

    @Override
    public LiveData<List<FileDomain>> removeFile(FileDomain fileDomain) {
        // Reuses the batch path, so the result holds the file on success and is empty on failure.
        return deleteFiles(Collections.singletonList(fileDomain));
    }

    @Override
    public LiveData<Boolean> deInit() {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            // Outside mode 1, recording is started only if the change to mode 1 succeeds; in mode
            // 1 it is started only when not already recording. True is posted in every case.
            if (CameraUtils.CURRENT_MODE != 1) {
                if (CameraUtils.changeMode(1)) {
                    CameraUtils.switchRecordState(1);
                }
            } else {
                if (!CameraUtils.isRecording) {
                    CameraUtils.switchRecordState(1);
                }
            }
            data.postValue(true);
        }).subscribeOn(Schedulers.io())
                .subscribe();
        return data;
    }

}
