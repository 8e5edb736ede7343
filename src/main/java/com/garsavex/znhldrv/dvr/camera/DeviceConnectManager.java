package com.garsavex.znhldrv.dvr.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.libcommon.utils.SpUtils;
import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.MainActivity;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.authority.AuthorizationClient;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraSocket;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.HeartBeatTask;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.CameraVersionResponse;
import com.garsavex.znhldrv.dvr.net.httputils.OkhttpProvider;
import com.garsavex.znhldrv.dvr.ui.view.dialog.SingleBtnDialog;
import com.garsavex.znhldrv.dvr.util.WifiUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The link to the camera: reaching it, the licence check, and the session (the event socket and
 * the heartbeat) until deInit or until the link drops.
 */
public class DeviceConnectManager {

    public interface ConnectDeviceCallBack {
        /**
         * @param state -2 the camera answered but the session could not be set up, -1 the camera
         *              is not reachable (not on its Wi-Fi), else the device's licence status from
         *              AuthorizationClient: 0 or 1 connected, 2 refused (no session is started)
         */
        void onConnectState(int state);
    }

    private static final DeviceConnectManager INSTANCE = new DeviceConnectManager();

    /**
     * True while the session runs; CameraSocket clears it when the link drops.
     */
    public volatile boolean isConnected;

    /**
     * True while a mobile data network is available; OkhttpProvider's 4G client then goes over it.
     */
    public volatile boolean is4GConnected;

    private volatile CameraSocket mCameraSocket = new CameraSocket();
    private HeartBeatTask mHeartBeatTask;
    private volatile ConnectDeviceCallBack mConnectDeviceCallBack;
    private boolean mCellularRequested;
    private SingleBtnDialog mDisconnectDialog;

    private DeviceConnectManager() {
    }

    public static DeviceConnectManager getInstance() {
        return INSTANCE;
    }

    public void setConnectDeviceCallBack(ConnectDeviceCallBack callBack) {
        mConnectDeviceCallBack = callBack;
    }

    public CameraSocket getCameraSocket() {
        return mCameraSocket;
    }

    /**
     * In the background: binds the app to the Wi-Fi, asks the camera its version (3012) and stores
     * it with the access point's BSSID, checks the device's licence and, unless refused, starts the
     * session. The callback gets the outcome on the main thread.
     */
    public void connect() {
        requestCellular();
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            int state = connectSync();
            ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                ConnectDeviceCallBack callBack = mConnectDeviceCallBack;
                if (callBack != null) {
                    callBack.onConnectState(state);
                }
            });
        });
    }

    private int connectSync() {
        WifiUtil.setDefaultNetwork(true);
        String reply;
        try {
            reply = CameraUtils.sendCmdSync(3012, null);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        CameraVersionResponse version = new CameraVersionResponse();
        try {
            Map<String, String> tags = DomParseUtils.leaves(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
            version.cmd = tags.get("Cmd");
            version.status = tags.get("Status");
            version.string = tags.get("String");
            version.value = tags.get("Value");
            version.chip = tags.get("Chip");
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
        if (!"0".equals(version.status) || TextUtils.isEmpty(version.string)) {
            return -2;
        }
        // The version string has eight ';' fields; the eighth is the version number shown.
        SpUtils.putString("camera_version_current", version.string);
        String[] fields = version.string.split(";");
        SpUtils.putString("camera_firmware_version", fields.length >= 8 ? fields[7] : version.string);

        Context context = AppGlobals.getApplication();
        String bssid = WifiUtil.getInstance().getBSSID(context);
        SpUtils.putString("camera_bssid", bssid);
        int status = AuthorizationClient.authorize(TextUtils.isEmpty(bssid)
                ? WifiUtil.getInstance().currentSSid(context) : bssid);
        if (status == 2) {
            return 2;
        }
        startSession();
        return status;
    }

    /**
     * Starts the event socket and the heartbeat, unless a session already runs.
     */
    private synchronized void startSession() {
        if (isConnected) {
            return;
        }
        deInit();
        if (mHeartBeatTask == null) {
            mHeartBeatTask = new HeartBeatTask();
        }
        isConnected = true;
        mCameraSocket.start();
        mHeartBeatTask.start();
    }

    /**
     * Ends the session: the heartbeat stops and the event socket closes (without the disconnect
     * dialog). getCameraSocket then gives a new, unstarted socket.
     */
    public synchronized void deInit() {
        isConnected = false;
        if (mHeartBeatTask != null) {
            mHeartBeatTask.stop();
        }
        mCameraSocket.close();
        mCameraSocket = new CameraSocket();
    }

    /**
     * Tells the user on the current activity that the link is lost; OK ends the session and goes
     * back to the home screen. Callable from any thread; shown once at a time.
     */
    public void showDisConnectDialog() {
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
            Activity activity = DvrModule.getCurrentActivity();
            if (activity == null || activity.isFinishing()
                    || (mDisconnectDialog != null && mDisconnectDialog.isShowing())) {
                return;
            }
            mDisconnectDialog = new SingleBtnDialog(activity).setMessage(R.string.device_disconnected)
                    .setPositiveClickListener(activity.getString(R.string.ok), () -> {
                        deInit();
                        WifiUtil.setDefaultNetwork(false);
                        activity.startActivity(new Intent(activity, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    });
            mDisconnectDialog.show();
        });
    }

    /**
     * Asks once for the mobile data network, which the camera's Wi-Fi (without internet) would
     * otherwise hide; while it is there the 4G client uses it.
     */
    private synchronized void requestCellular() {
        if (mCellularRequested) {
            return;
        }
        mCellularRequested = true;
        ConnectivityManager cm = (ConnectivityManager) AppGlobals.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                OkhttpProvider.setOkHttp4G(network);
                is4GConnected = true;
            }

            @Override
            public void onLost(Network network) {
                is4GConnected = false;
            }
        });
    }
}
