/*
 * Drives the camera settings screen. Each method that talks to the device creates a new
 * MutableLiveData, runs a blocking CameraUtils send on the RxJava io scheduler, and posts the
 * result, so callers observe the returned LiveData rather than reading a return value. Replies are
 * parsed with CameraUtils.formatNormalResponse, or with DomParseUtils for space data, and a status
 * of "0" counts as success everywhere. The synchronous getters and cacheSet go straight to
 * NovatekRepository on the calling thread and make no device call. initLiveData is the only state
 * kept here, and initDataSource and observeInitDataSource share it.
 */
package com.garsavex.znhldrv.dvr.camera.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garsavex.libcommon.utils.FileUtils;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.base.BaseVM;
import com.garsavex.znhldrv.dvr.camera.DomParseUtils;
import com.garsavex.znhldrv.dvr.camera.NovatekRepository;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.MovieRecordValue;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;
import com.garsavex.znhldrv.dvr.data.bean.DeviceInfoBean;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Settings view model for the camera. Each device call runs on the RxJava io scheduler and reports
 * back through postValue on a LiveData that the call returns; a change the camera cannot be
 * reached for reports false.
 */
public class NovatekSettingVM extends BaseVM {

    /**
     * Shared across calls: every initDataSource run posts here, and observeInitDataSource returns
     * this same instance. LiveData keeps its last value, so an observer attached before or after
     * the call still gets the latest result.
     */
    private MutableLiveData<Boolean> initLiveData = new MutableLiveData<>();

    public NovatekSettingVM(Application application) {
        super(application);
    }

    /**
     * Builds a DeviceInfoBean holding a version plus formatted free and total space. The command
     * and the source of the version depend on CameraUtils.currentProduct: MEI_TONG takes the
     * version from the reply, and other products take it from the stored camera_firmware_version
     * preference. If parseSpaceXml returns null, nothing is posted.
     */
    public LiveData<DeviceInfoBean> getDeviceSpace() {
        MutableLiveData<DeviceInfoBean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            DomParseUtils parse = new DomParseUtils();
            try {
                String reply;
                if (CameraUtils.currentProduct == CameraUtils.PRODUCT.MEI_TONG) {
                    reply = CameraUtils.sendCmdSync(8105, "");
                    // Returning here leaves the LiveData without any value, unlike the setters,
                    // which post false when there is no reply.
                    if (TextUtils.isEmpty(reply)) {
                        return;
                    }
                    InputStream inputStream = new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
                    MovieRecordValue movieRecordValue = parse.parseSpaceXml(inputStream);
                    if (movieRecordValue != null) {
                        String version = movieRecordValue.getDVRVer();
                        String free = movieRecordValue.getFree();
                        String total = movieRecordValue.getTotal();
                        DeviceInfoBean infoBean = new DeviceInfoBean();
                        infoBean.version = version;
                        // A size is formatted only when present, so an empty field stays null in
                        // the bean. A non-numeric field throws NumberFormatException to the outer
                        // catch before anything is posted.
                        infoBean.freeSpace = TextUtils.isEmpty(free) ? null : FileUtils.getFormatSize(Double.parseDouble(free));
                        infoBean.total = TextUtils.isEmpty(total) ? null : FileUtils.getFormatSize(Double.parseDouble(total));
                        dataLiveData.postValue(infoBean);
                    }
                } else {
                    reply = CameraUtils.sendCmdSync(3017, "");
                    if (TextUtils.isEmpty(reply)) {
                        return;
                    }
                    InputStream inputStream = new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8));
                    MovieRecordValue movieRecordValue = parse.parseSpaceXml(inputStream);
                    if (movieRecordValue != null) {
                        String value = movieRecordValue.getValue();
                        String total = movieRecordValue.getTotal();
                        String free = movieRecordValue.getFree();
                        // This inner catch handles bad numbers in the non-MEI_TONG branch, so for
                        // this branch the outer catch only ever sees parser IOExceptions.
                        try {
                            // Worked case: value "1024", total null and free null give free
                            // "1024", so only freeSpace is filled. If value is empty too, free
                            // ends up "" and neither size is set.
                            if (TextUtils.isEmpty(value)) {
                                value = "";
                            }
                            if (TextUtils.isEmpty(total)) {
                                total = "";
                            }
                            // fall back to the value field when no free space is reported
                            if (TextUtils.isEmpty(free)) {
                                free = value;
                            }

                            DeviceInfoBean infoBean = new DeviceInfoBean();
                            if (!TextUtils.isEmpty(total)) {
                                infoBean.total = FileUtils.getFormatSize(Double.parseDouble(total));
                            }
                            if (!TextUtils.isEmpty(free)) {
                                infoBean.freeSpace = FileUtils.getFormatSize(Double.parseDouble(free));
                            }
                            // The version is not read from this product's reply; it comes from the
                            // saved preference and defaults to an empty string.
                            infoBean.version = SpUtils.getString("camera_firmware_version", "");
                            dataLiveData.postValue(infoBean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // A parser IOException or a MEI_TONG space that is not a number is only logged,
                // and no value is posted.
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
        return dataLiveData;
    }

    /**
     * Runs NovatekRepository.initDataSource off the main thread and posts its result to the shared
     * initLiveData. Nothing is returned, so callers read the outcome through
     * observeInitDataSource.
     */
    public void initDataSource() {
        Observable.create(emitter -> initLiveData.postValue(NovatekRepository.getInstance().initDataSource()))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public LiveData<Boolean> observeInitDataSource() {
        return initLiveData;
    }

    /**
     * Appends value to the SSID URL unchanged. On status "0" it sends the reconnect command
     * through sendCmd without checking that command's outcome, then posts true. An empty reply, an
     * unparsable reply or a status other than "0" posts false.
     */
    public LiveData<Boolean> setWifiName(String value) {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply = CameraUtils.sendSync(CGI.URL_SET_SSID + value, null);
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                if (response != null && "0".equals(response.getStatus())) {
                    CameraUtils.sendCmd(CGI.URL_RECONNECT_WIFI, null);
                    dataLiveData.postValue(true);
                } else {
                    dataLiveData.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    /**
     * Same flow as setWifiName, but against the passphrase URL: success also sends the Wi-Fi
     * reconnect command before true is posted.
     */
    public LiveData<Boolean> setWifiPwd(String value) {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply = CameraUtils.sendSync(CGI.URL_SET_PASSPHRASE + value, null);
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                if (response != null && "0".equals(response.getStatus())) {
                    CameraUtils.sendCmd(CGI.URL_RECONNECT_WIFI, null);
                    dataLiveData.postValue(true);
                } else {
                    dataLiveData.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    public LiveData<Boolean> getState() {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        // Runs NovatekRepository.getState on the io scheduler and posts its result unchanged.
        Observable.create(emitter -> dataLiveData.postValue(NovatekRepository.getInstance().getState()))
                .subscribeOn(Schedulers.io())
                .subscribe();
        return dataLiveData;
    }

    /**
     * Both getters read the repository's cached current state for a parameter on the caller's
     * thread; no command reaches the camera.
     */
    public String getStateId(int parameter) {
        return NovatekRepository.getInstance().getCurStateId(parameter);
    }

    public String getState(int parameter) {
        return NovatekRepository.getInstance().getCurState(parameter);
    }

    /**
     * Record size is the cached state of parameter 2002, the same parameter that set wraps with
     * the 2015 commands.
     */
    public String getRecordSize() {
        return getState(2002);
    }

    public LinkedHashMap<String, String> getMenuItem(int parameter) {
        return NovatekRepository.getInstance().getMenuItem(parameter);
    }

    /**
     * Maps the cached current id to its position among the menu keys, in LinkedHashMap insertion
     * order, treating an empty id as "0". For keys "0","1","2": id "2" gives 2, an empty id gives
     * 0, an id not among the keys gives -1 from indexOf, and a missing menu gives 0.
     */
    public int getCurSelectedPosition(int parameter) {
        LinkedHashMap<String, String> menuItem = getMenuItem(parameter);
        if (menuItem == null) {
            return 0;
        }
        List<String> keys = new ArrayList<>(menuItem.keySet());
        String id = NovatekRepository.getInstance().getCurStateId(parameter);
        return keys.indexOf(TextUtils.isEmpty(id) ? "0" : id);
    }

    /**
     * Posts null for an empty reply and false for a non-"0" status, so observers can tell "no
     * answer" apart from "rejected". A camera that cannot be reached also gives false.
     */
    public LiveData<Boolean> set(int parameter, String stateId) {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply;
            // For parameter 2002 the change is sent between command 2015 with "0" and command 2015
            // with "1", and only the middle reply is checked. If a send throws, the remaining
            // sends are skipped and false is posted.
            if (2002 == parameter) {
                CameraUtils.sendCmdSync(2015, "0");
                reply = CameraUtils.sendCmdSync(parameter, stateId);
                CameraUtils.sendCmdSync(2015, "1");
            } else {
                reply = CameraUtils.sendCmdSync(parameter, stateId);
            }
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(null);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                if (response != null && "0".equals(response.getStatus())) {
                    dataLiveData.postValue(true);
                } else {
                    dataLiveData.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    /**
     * Updates only the repository's cached id for the parameter; nothing is sent to the camera.
     */
    public void cacheSet(int parameter, String stateId) {
        NovatekRepository.getInstance().setCurStateId(parameter, stateId);
    }

    /**
     * Sends command 3011 with an empty argument. It posts true only for a parsed reply with status
     * "0"; an empty or unparsable reply gives false.
     */
    public LiveData<Boolean> reset() {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply = CameraUtils.sendCmdSync(3011, "");
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                dataLiveData.postValue(response != null && "0".equals(response.getStatus()));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    /**
     * Same success rule as reset, using command 3010 with argument "1".
     */
    public LiveData<Boolean> format() {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply = CameraUtils.sendCmdSync(3010, "1");
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                dataLiveData.postValue(response != null && "0".equals(response.getStatus()));
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    /**
     * Sends command 8031 with "1" when open is true and "0" otherwise. It posts true only for
     * status "0", and false for an empty or unparsable reply.
     */
    public LiveData<Boolean> switchVoice(boolean open) {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply = CameraUtils.sendCmdSync(8031, open ? "1" : "0");
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                if (response != null) {
                    dataLiveData.postValue("0".equals(response.getStatus()));
                } else {
                    dataLiveData.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    /**
     * Same handling as switchVoice, but sends command 2007.
     */
    public LiveData<Boolean> switchAudio(boolean open) {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            String reply = CameraUtils.sendCmdSync(2007, open ? "1" : "0");
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                if (response != null) {
                    dataLiveData.postValue("0".equals(response.getStatus()));
                } else {
                    dataLiveData.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }

    /**
     * Like set for parameter 2002, this sends command 2008 between 2015 "0" and 2015 "1", but only
     * for products other than MEI_TONG; a MEI_TONG camera receives 2008 alone. Unlike set, an
     * empty reply here posts false rather than null.
     */
    public LiveData<Boolean> switchTimeFlag(boolean open) {
        MutableLiveData<Boolean> dataLiveData = new MutableLiveData<>();
        Observable.create(emitter -> {
            if (CameraUtils.currentProduct != CameraUtils.PRODUCT.MEI_TONG) {
                CameraUtils.sendCmdSync(2015, "0");
            }
            String reply = CameraUtils.sendCmdSync(2008, open ? "1" : "0");
            if (CameraUtils.currentProduct != CameraUtils.PRODUCT.MEI_TONG) {
                CameraUtils.sendCmdSync(2015, "1");
            }
            if (TextUtils.isEmpty(reply)) {
                dataLiveData.postValue(false);
            } else {
                NormalResponse response = CameraUtils.formatNormalResponse(reply);
                if (response != null) {
                    dataLiveData.postValue("0".equals(response.getStatus()));
                } else {
                    dataLiveData.postValue(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(v -> { }, e -> dataLiveData.postValue(false));
        return dataLiveData;
    }
}
