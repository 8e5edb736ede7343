/*
 * Runs the live preview. init registers a socket listener that maps camera events to EventEnum
 * values. On the io scheduler it then checks the card, sends command 2015 with "1", reads menu
 * 3028 and replaces the CGI live-view links with the stream URLs the camera reports. switchRecord
 * and takePhoto each post their outcome into their own LiveData; a successful record change also
 * updates CameraUtils.isRecording and the shared event stream. onRestart returns to mode 1 if
 * needed and starts preview again. Disposables are collected in the repository, and getUrl picks
 * the link for the current mode.
 */
package com.garsavex.znhldrv.dvr.camera.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.znhldrv.dvr.base.BaseVM;
import com.garsavex.znhldrv.dvr.camera.DeviceConnectManager;
import com.garsavex.znhldrv.dvr.camera.EventEnum;
import com.garsavex.znhldrv.dvr.camera.NovatekRepository;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraSocket;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.StreamUrlBean;
import com.garsavex.znhldrv.dvr.camera.novatek.preview.NovatekPreviewRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.LinkedHashMap;

import timber.log.Timber;

public class NovatekPreviewVm extends BaseVM {

    /**
     * Single stream for socket events and local state changes, set with setValue on the main
     * thread and with postValue from background threads.
     */
    protected MutableLiveData<EventEnum> eventLiveData = new MutableLiveData<>();
    /**
     * Socket events without a case here are ignored.
     */
    private CameraSocket.EventListener mEventListener = event -> {
        switch (event) {
            case CameraSocket.Event.CONNECTED:
                eventLiveData.postValue(EventEnum.CONNECTED);
                Timber.e("socket connected");

                break;
            case CameraSocket.Event.START_RECORD:
                eventLiveData.postValue(EventEnum.DEVICE_START_RECORD);
                break;
            case CameraSocket.Event.STOP_RECORD:
                eventLiveData.postValue(EventEnum.DEVICE_STOP_RECORD);
                break;
            case CameraSocket.Event.DISCONNECT:
                eventLiveData.postValue(EventEnum.DISCONNECTED);
                break;
            case CameraSocket.Event.CHANGE_TO_MOVIE_MODE:
                eventLiveData.postValue(EventEnum.CHANGE_TO_RECORD_MODE);

                break;
            default:

                break;
        }
    };
    NovatekPreviewRepository mRepository = new NovatekPreviewRepository();
    //菜单数据相关
    private String mPipCurStateId;
    /**
     * Filled on the io thread in init from menu 3028, together with the current state id.
     */
    private LinkedHashMap<String, String> mPipMenu;

    public NovatekPreviewVm(Application application) {
        super(application);
    }

    public LiveData<EventEnum> getEventLiveData() {
        return eventLiveData;
    }

    public void init() {
        DeviceConnectManager.getInstance().getCameraSocket().setOnEventListener(mEventListener);
        Disposable disposable = Observable.create(emitter -> {
            // setValue must run on the main thread, so the card check is handed to the main
            // executor; hasSDCard is read as it stands, without a refresh first.
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                if (!CameraUtils.hasSDCard) {
                    eventLiveData.setValue(EventEnum.CARD_REMOVE);
                }
            });
            // A failed 2015 command is only logged, and START_PREVIEW is posted anyway.
            try {
                CameraUtils.sendCmdSync(2015, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventLiveData.postValue(EventEnum.START_PREVIEW);

            //解析菜单
            mPipMenu = NovatekRepository.getInstance().getMenuItem(3028);
            mPipCurStateId = NovatekRepository.getInstance().getCurStateId(3028);
            StreamUrlBean streamUrl = getStreamUrl();
            // Each link replaces the CGI value only when the camera reports it non-empty, so a
            // null result or a blank field keeps the earlier link.
            if (streamUrl != null) {
                if (!TextUtils.isEmpty(streamUrl.MovieLiveViewLink)) {
                    CGI.BASE_MOVIE_LIVE = streamUrl.MovieLiveViewLink;
                }
                if (!TextUtils.isEmpty(streamUrl.PhotoLiveViewLink)) {
                    CGI.BASE_PHOTO_LIVE = streamUrl.PhotoLiveViewLink;
                }

            }
            //设置当前状态
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> eventLiveData.setValue(CameraUtils.isRecording ? EventEnum.START_RECORD : EventEnum.STOP_RECORD));
        }).subscribeOn(Schedulers.io())
                .subscribe();
        mRepository.addDisposable(disposable);
    }

    public LiveData<Boolean> switchRecord(boolean isStart) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // true maps to value 1 and false to 0, and the LiveData receives switchRecordState's
            // result.
            data.postValue(switchRecordState(isStart ? 1 : 0));
        }).subscribeOn(Schedulers.io())
                .subscribe();
        mRepository.addDisposable(disposable);
        return data;
    }

    public void onStop() {

    }

    public void onRestart() {
        Disposable disposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Mode 1 is requested only when the cached mode differs, and the result of the change
            // is ignored.
            if (CameraUtils.CURRENT_MODE != 1) {
                change2RecordMode();
            }
            try {
                CameraUtils.sendCmdSync(2015, "1");
            } catch (IOException e) {
                e.printStackTrace();
            }
            eventLiveData.postValue(EventEnum.START_PREVIEW);

            //刷新卡可用空间
            CameraUtils.getSdState();
            // hasSDCard is read after getSdState has run, so any update that call makes is
            // reflected in the CARD_REMOVE check.
            if (!CameraUtils.hasSDCard) {
                eventLiveData.postValue(EventEnum.CARD_REMOVE);
            }

        }).subscribeOn(Schedulers.io())
                .subscribe();
        mRepository.addDisposable(disposable);
    }


    private boolean change2RecordMode() {
        return CameraUtils.changeMode(1);
    }

    private StreamUrlBean getStreamUrl() {
        return CameraUtils.getStreamUrl();
    }


    public LiveData<Integer> takePhoto() {
        MutableLiveData<Integer> data = new MutableLiveData<>();
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            try {
                String res = CameraUtils.sendCmdSync(2017, null);
                // Posts -1 for an empty or unparsable reply, a missing or non-numeric status or an
                // IOException, and 0 on status "0". Any other status is posted as its integer.
                if (TextUtils.isEmpty(res)) {
                    data.postValue(-1);
                    return;
                }
                NormalResponse response = CameraUtils.formatNormalResponse(res);
                if (response == null) {
                    data.postValue(-1);
                    return;
                }
                if ("0".equals(response.getStatus())) {
                    data.postValue(0);
                } else {
                    // For example status "-5" posts -5, while "abc" throws NumberFormatException
                    // and posts -1.
                    data.postValue(Integer.parseInt(response.getStatus()));
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
                data.postValue(-1);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();

        return data;
    }

    /**
     * 切换录像状态
     */
    private boolean switchRecordState(int value) {


        // Sends command 2001 with the value. Only a parsed status "0" updates isRecording (true
        // for 1) and posts the matching event; an empty reply, a failed parse, any other status or
        // an IOException returns false and leaves the state unchanged.
        try {
            String result = CameraUtils.sendCmdSync(2001, String.valueOf(value));
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            NormalResponse response = CameraUtils.formatNormalResponse(result);
            if (response != null && "0".equals(response.getStatus())) {
                CameraUtils.isRecording = value == 1;
                eventLiveData.postValue(CameraUtils.isRecording ? EventEnum.START_RECORD : EventEnum.STOP_RECORD);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    public void deInit() {
        // Delegates teardown to the shared DeviceConnectManager instance.
        DeviceConnectManager.getInstance().deInit();
    }

    public String getUrl() {
        // Mode 0 selects the photo link; any other mode, such as 1 or 2, selects the movie link.
        return CameraUtils.CURRENT_MODE == 0 ? CGI.BASE_PHOTO_LIVE : CGI.BASE_MOVIE_LIVE;
    }

}
