/*
 * Checks for, downloads and installs new camera firmware. After the user confirms, the app needs
 * internet: with a 4G link it checks at once, otherwise it opens Wi-Fi settings and onRestart runs
 * the check on return. checkDeviceUpgrade compares the stored current version string with the
 * server's and offers a download. downloadFirmware fetches or reuses the file, connectDevice
 * rejoins the camera when needed, and uploadFile deletes the old file on the camera, uploads the
 * new one and sends a reboot command. firstEnter and isConnectDevice tell onRestart which of these
 * steps the user is returning from.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.libcommon.utils.NetworkUtils;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.libcommon.utils.ToastUtil;
import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.camera.novatek.CGI;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;
import com.garsavex.znhldrv.dvr.data.bean.BasePageBean;
import com.garsavex.znhldrv.dvr.data.bean.CameraVersionBean;
import com.garsavex.znhldrv.dvr.net.RequestMethods;
import com.garsavex.znhldrv.dvr.net.httputils.HttpUtil;
import com.garsavex.znhldrv.dvr.ui.view.dialog.CustomOnClickListener;
import com.garsavex.znhldrv.dvr.ui.view.dialog.DialogManager;
import com.garsavex.znhldrv.dvr.ui.view.dialog.FirmwareProgressDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;
import com.garsavex.znhldrv.dvr.util.WifiUtil;

import java.io.File;
import java.math.BigInteger;

import timber.log.Timber;

public class DeviceUpgradeActivity extends BaseActivity {

    /**
     * Stays true until the user confirms the upgrade notice, so returns to this screen before that
     * do nothing.
     */
    private boolean firstEnter = true;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_upgrade;
    }

    private TextView txtVersion;

    @Override
    protected void initData(Bundle savedInstanceState) {
        txtVersion = findViewById(R.id.txt_version);
        // Shows the version last saved under this key, or blank if none was saved.
        final String versionNo = SpUtils.getString("camera_firmware_version","");
        txtVersion.setText(versionNo);
    }

    /**
     * Set when the user is sent to Wi-Fi settings to join the camera, so the next return
     * reconnects instead of checking for updates.
     */
    boolean isConnectDevice = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        if(!firstEnter){
            if(isConnectDevice){
                if (CGI.BASE_IP.equals(WifiUtil.getInstance().getCameraIp())) {
                    // Back on the camera Wi-Fi: reconnect once, not on every later return.
                    isConnectDevice = false;
                    connectDevice();
                } else {
                    // Still on another network: the user is sent back to Wi-Fi settings, and
                    // isConnectDevice stays true, so this repeats on each return.
                    WifiUtil.getInstance().gotoWifiSetting(DeviceUpgradeActivity.this);
                }
            }else {
                // Returning from joining an internet network: WifiUtil.setDefaultNetwork(false) is
                // called unless the camera is connected, and the update check runs only if a
                // network is available.
                if(!DeviceConnectManager.getInstance().isConnected){
                    WifiUtil.setDefaultNetwork(false);
                }
                if(NetworkUtils.isNetworkAvailable()) {
                    checkDeviceUpgrade();
                }else {
                    new SingleBtnDialog(this)
                            .setMessage(R.string.none_network)
                            .show();
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.layout_upgrade)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new NoticeDialog(DeviceUpgradeActivity.this).setMessage(
                                R.string.upgrade_need_network)
                                .setPositiveClickListener(getString(R.string.ok), new CustomOnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // firstEnter is cleared before either branch so that
                                        // onRestart handles the return from Wi-Fi settings.
                                        firstEnter = false;
                                        if (DeviceConnectManager.getInstance().is4GConnected) {
                                            checkDeviceUpgrade();
                                        } else {
                                            WifiUtil.getInstance().gotoWifiSetting(DeviceUpgradeActivity.this);
                                        }
                                    }
                                })
                                .show();
                    }
                });
    }

    private void checkDeviceUpgrade() {
        DialogManager.showLoading(R.string.processing);
        // The stored current version is a semicolon-separated string. When none was saved it is
        // empty, splits into one field and fails the length check below.
        final String current_version = SpUtils.getString("camera_version_current", "");
        RequestMethods.getCameraInfo(current_version, response -> {
            DialogManager.hideDialog();
            // A null response only hides the loading dialog and shows no message.
            if (response == null)
                return;
            final CameraVersionBean.CameraVersionData data = response.data;
            if (data == null) {
                // No data with ret -1 is shown as no network; any other ret is shown as already
                // having the latest firmware.
                if(response.ret==-1){
                    new SingleBtnDialog(DeviceUpgradeActivity.this)
                            .setMessage(R.string.none_network)
                            .show();
                }else {
                    new SingleBtnDialog(DeviceUpgradeActivity.this)
                            .setMessage(R.string.firmware_latest_already)
                            .show();
                }
                return;
            }
            String cam_version = data.cam_version;
            if (TextUtils.isEmpty(cam_version)) {
                new SingleBtnDialog(DeviceUpgradeActivity.this)
                        .setMessage(R.string.firmware_latest_already)
                        .show();
                return;
            }

            // Field 7 of the server string is saved as the server version even when no upgrade is
            // offered, and the factory name and MD5 are saved too.
            String[] arr = cam_version.split(";");
            if (arr.length >= 8) {
                SpUtils.putString("camera_version_server", arr[7]);
            }
            SpUtils.putString("camera_factory", data.factory_name);
            SpUtils.putString("camera_md5", data.cam_md5);

            String[] currents = current_version.split(";");

            // An upgrade is offered only if fields 0 to 4 match exactly and field 7 of the current
            // string is a lower version than the server's, compared part by part, so "1.0.9" is
            // before "1.0.10". Shorter strings or any mismatch lead to the "already latest" dialog.
            if (currents.length >= 8 && arr.length >= 8) {
                // Fields 5 and 6 are never compared, and an equal or higher current version falls
                // through to the dialog below.
                String currentVersionNo = currents[7];
                String serverVersionNo = arr[7];
                StringBuilder strA = new StringBuilder();
                StringBuilder strB = new StringBuilder();
                for (int i = 0; i < 5; i++) {
                    strA.append(currents[i]);
                    strB.append(arr[i]);
                }
                if (strA.toString().equals(strB.toString())) {
                    if(compareVersion(currentVersionNo, serverVersionNo)<0){
                        showDownloadFirmwareDialog(data);
                        return;
                    }
                }
            }
            new SingleBtnDialog(DeviceUpgradeActivity.this)
                    .setMessage(R.string.firmware_latest_already)
                    .show();
        });
    }

    /**
     * Compares versions such as "1.0.10" by their dot-separated parts: numbers by value, other
     * parts as text; a missing part counts as "0".
     */
    private static int compareVersion(String a, String b) {
        // For example, "2.1" against "2.1.0" pads the missing part with "0" and returns 0, and
        // "3.x" against "3.y" compares "x" and "y" as text. BigInteger lets digit strings of any
        // length compare by value without overflow. A digit part against a text part, such as "10"
        // against "9a", is compared as text and gives a negative result.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+")
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    FirmwareProgressDialog firmwareProgressDialog;
    NoticeDialog noticeDialog;
    SingleBtnDialog singleBtnDialog;
    private int mProgress = 0;

    private void showDownloadFirmwareDialog(final CameraVersionBean.CameraVersionData data) {
        // Index 7 exists because this is reached only after both version strings had at least
        // eight fields.
        String[] arr = data.cam_version.split(";");
        new NoticeDialog(this)
                .setMessage(String.format(getString(R.string.firmware_latest), arr[7]))
                .setNegativeClickListener(getString(R.string.cancel), null)
                .setPositiveClickListener(getString(R.string.ok), () -> downloadFirmware(data))
                .show();
    }

    /**
     * The download is skipped when a local file already matches cam_md5. Either way the next step
     * is the upload, after reconnecting to the camera if needed; a failed download stops there.
     */
    private void downloadFirmware(final CameraVersionBean.CameraVersionData data) {
        CameraUpdateUtil cameraUpdateUtil = new CameraUpdateUtil(this);

        // The progress dialog is kept in a field because uploadFile shows it again for the upload.
        firmwareProgressDialog = new FirmwareProgressDialog(this);
        firmwareProgressDialog.show();
        firmwareProgressDialog.setProgressText(getString(R.string.downloading_firmware,0));
        // This callback chooses the step after a download; the file check below can skip the
        // download and go straight to the same choice.
        cameraUpdateUtil.setDownloadComplete(new CameraUpdateUtil.DownloadComplete() {
            @Override
            public void onDownloadComplete(String path, boolean success) {
                firmwareProgressDialog.dismiss();
                if (!success) {
                    ToastUtil.showShortToast(DeviceUpgradeActivity.this, R.string.download_fail);
                    return;
                }
                if (DeviceConnectManager.getInstance().isConnected) {
                    uploadFile();
                } else {
                    DialogManager.showLoading(R.string.reconnecting_dev);
                    connectDevice();
                }
            }

            @Override
            public void onDownloading(int progress) {
                firmwareProgressDialog.setProgress(progress);
                firmwareProgressDialog.setProgressText(getString(R.string.downloading_firmware,progress));
            }
        });
        // checkFile is given the server's MD5; a false result starts a download from cam_url.
        if (!CameraUpdateUtil.checkFile(data.cam_md5)) {
            cameraUpdateUtil.downloadFile(data.cam_url, data.cam_md5);
        } else {
            firmwareProgressDialog.dismiss();
            if (DeviceConnectManager.getInstance().isConnected) {
                uploadFile();
            } else {
                DialogManager.showLoading(R.string.reconnecting_dev);
                connectDevice();
            }
        }
    }

    private void connectDevice() {
        // Each state report is run on the main thread executor before any dialog changes.
        DeviceConnectManager.getInstance().setConnectDeviceCallBack(state -> {
            ArchTaskExecutor.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        // State -2: after WifiUtil.setDefaultNetwork(false), any earlier dialog of
                        // this kind is closed and a new one is shown. Its button also hides the
                        // loading dialog.
                        case -2:
                            WifiUtil.setDefaultNetwork(false);
                            if (singleBtnDialog != null && singleBtnDialog.isShowing()) {
                                singleBtnDialog.dismiss();
                            }
                            singleBtnDialog = new SingleBtnDialog(DeviceUpgradeActivity.this)
                                    .setMessage(R.string.connection_3);
                            singleBtnDialog.setPositiveClickListener(getString(R.string.ok), () -> {
                                singleBtnDialog.dismiss();
                                DialogManager.hideDialog();
                            });
                            singleBtnDialog.show();
                            break;
                        case 2:
                            // device verification failed
                            WifiUtil.setDefaultNetwork(false);
                            // The loading dialog is hidden and the screen closes, so the upgrade
                            // stops here.
                            DialogManager.hideDialog();
                            ToastUtil.showShortToast(DeviceUpgradeActivity.this,R.string.device_verify_fail);
                            finish();
                            break;
                        case 0:
                        // States 0 and 1 both start the upload; any state not listed here is
                        // ignored.
                        case 1:
                            // connected
                            DialogManager.hideDialog();
                            uploadFile();
                            break;
                        case -1:
                            // device wifi not available
                            WifiUtil.setDefaultNetwork(false);
                            DialogManager.hideDialog();
                            // An earlier notice is dismissed so repeated failures show a single
                            // dialog. Choosing OK opens Wi-Fi settings and sets isConnectDevice so
                            // onRestart reconnects on return.
                            if (noticeDialog != null && noticeDialog.isShowing()) {
                                noticeDialog.dismiss();
                            }
                            noticeDialog = new NoticeDialog(DeviceUpgradeActivity.this)
                                    .setMessage(R.string.connect_dev_wifi)
                                    .setPositiveClickListener(getString(R.string.ok), () -> {
                                        WifiUtil.getInstance().gotoWifiSetting(DeviceUpgradeActivity.this);
                                        isConnectDevice = true;
                                    })
                                    .setNegativeClickListener(getString(R.string.cancel), null);
                            noticeDialog.show();
                            break;
                    }
                }
            });
        });
        DeviceConnectManager.getInstance().connect();
    }

    final void uploadFile() {
        // Created only if no earlier step made one; otherwise the download's dialog is shown again
        // for the upload.
        if (firmwareProgressDialog == null) {
            firmwareProgressDialog = new FirmwareProgressDialog(this);
        }
        firmwareProgressDialog.show();
        firmwareProgressDialog.setProgressText(getString(R.string.uploading_firmware,0));
        // Reset so the progress filter below starts from zero for this upload.
        mProgress = 0;
        String localPath = CameraUpdateUtil.getLocalPath();
        //上传之前先删除升级文件
        String fileParam = localPath.substring(localPath.lastIndexOf("/") + 1);
        final String url =  "http://" + CGI.BASE_IP + "/" + fileParam + "?del=1";
        HttpUtil.getInstance().requestGet(url, null, BasePageBean.class, null);
        // The calling thread pauses one second between the delete request and the upload; an
        // interrupt is printed and the upload goes ahead.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        CameraUtils.uploadFile(new File(localPath), new CameraUtils.CmdCallback() {
            @Override
            public void success(int code, String message, NormalResponse response) {
                // The reboot command is sent without waiting for a reply. Pressing OK on the
                // success dialog tears down the device connection and opens MainActivity.
                CameraUtils.sendCmd(CGI.URL_DEVICE_REBOOT, null);
                firmwareProgressDialog.dismiss();

                new SingleBtnDialog(DeviceUpgradeActivity.this)
                        .setMessage(R.string.upgrading_suc)
                        .setPositiveClickListener(getString(R.string.ok), () -> {
                            DeviceConnectManager.getInstance().deInit();
                            startActivity(new Intent(DeviceUpgradeActivity.this, MainActivity.class));
                        })
                        .show();
            }

            @Override
            public void failed(int code, String reason, String errorMsg) {
                // Failure only shows a toast and closes the progress dialog, with no retry from
                // here.
                ToastUtil.showShortToast(AppGlobals.getApplication(),getString(R.string.upgrade_fail));
                firmwareProgressDialog.dismiss();

            }
        }, (total, remaining, isEnd) -> {
            // The percentage sent so far: with total 2000 and remaining 500 the value is
            // 100*1500/2000 = 75.
            int progress = (int)(100*(total-remaining)/total);
            // Only increases are shown. mProgress keeps the highest value seen in this upload.
            if(progress>mProgress){
                Timber.e("onUploading="+progress);
                firmwareProgressDialog.setProgressText(getString(R.string.uploading_firmware,progress));
                firmwareProgressDialog.setProgress(progress);
                mProgress = progress;
            }
        });
    }

}
