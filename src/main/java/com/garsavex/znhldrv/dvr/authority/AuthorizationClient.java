/*
 * Keeps a per-camera license status in a local table keyed by SSID: 0 not yet authorized, 1 valid,
 * 2 expired. authorizeBg re-checks the entries from getUnAuthenication on a disk-IO thread when
 * the network answers. The two authorize overloads look up one SSID and ask the license server
 * only when its status is 0 or 2. Reply code "101" is written back as 1, and "102" is written as 2
 * only when the entry was 0. Any other reply leaves the row unchanged.
 */
package com.garsavex.znhldrv.dvr.authority;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.znhldrv.dvr.camera.novatek.CameraUtils;
import com.garsavex.znhldrv.dvr.data.bean.AuthenticationBean;
import com.garsavex.znhldrv.dvr.data.bean.LicenseBean;
import com.garsavex.znhldrv.dvr.data.db.AuthenticationDao;
import com.garsavex.znhldrv.dvr.net.NetWorkClient4G;
import com.garsavex.znhldrv.dvr.net.RequestMethods;
import com.garsavex.znhldrv.dvr.util.WifiUtil;

import java.util.List;

public final class AuthorizationClient {

    /**
     * Receives 0, 1 or 2, with the same meaning as the return value of authorize(String).
     */
    public interface AuthorizationCallback {
        void callback(int status);
    }

    /**
     * Reads the pending list on the calling thread and returns at once when it is null or empty.
     * The network requests run on the disk-IO executor and are skipped entirely when pingNet
     * reports no connection.
     */
    public static void authorizeBg() {
        AuthenticationDao dao = new AuthenticationDao();
        List<AuthenticationBean> unAuthenications = dao.getUnAuthenication();
        if (unAuthenications == null || unAuthenications.size() == 0) {
            return;
        }
        ArchTaskExecutor.getInstance().executeOnDiskIO(()->{

            if(WifiUtil.pingNet()){
                for (AuthenticationBean bean : unAuthenications) {
                    // Entries with no reply, or no data in the reply, are skipped and stay pending
                    // for a later call.
                    LicenseBean licenseBean = RequestMethods.getLicenseSync(bean.SSID, bean.BSSID);
                    if(licenseBean == null || licenseBean.data == null){
                        continue;
                    }
                    if("102".equals(licenseBean.data.statusCode)){
                        //过期
                        dao.insertAuthentication(new AuthenticationBean(bean.SSID, bean.BSSID, 2));

                    }else if("101".equals(licenseBean.data.statusCode)){
                        //未过期
                        dao.insertAuthentication(new AuthenticationBean(bean.SSID, bean.BSSID, 1));

                    }
                }
            }

        });
    }

    /**
     * @return 1-未过期 2-过期 0-未授权
     */
    public static int authorize(String ssid){
        // getLicenseSync returns its reply directly, so in states 0 and 2 this call waits for the
        // server.
        AuthenticationDao dao = new AuthenticationDao();
        AuthenticationBean authenticationBean = dao.getAuthentication(ssid);
        if(authenticationBean == null){
            return 0;
        }
        // Example: a stored 0 with reply "102" is written as 2 and returns 2, and with "101" it is
        // written as 1 and returns 1. Any other code returns 0 and leaves the row at 0.
        if(authenticationBean.STATUS == 0){
            // The package id sent depends on the product. MEI_TONG sends "com.garsavex.aznhldvrmt",
            // and every other product sends "com.garsavex.aznhldvr".
            LicenseBean licenseBean = NetWorkClient4G.getLicenseSync(
                    authenticationBean.SSID,
                    authenticationBean.BSSID,
                    (CameraUtils.currentProduct == CameraUtils.PRODUCT.MEI_TONG) ? "com.garsavex.aznhldvrmt" : "com.garsavex.aznhldvr");
            if(licenseBean.data != null){
                if("102".equals(licenseBean.data.statusCode)){
                    //过期
                    dao.insertAuthentication(new AuthenticationBean(authenticationBean.SSID, authenticationBean.BSSID, 2));
                    return 2;
                }else if("101".equals(licenseBean.data.statusCode)){
                    //未过期
                    dao.insertAuthentication(new AuthenticationBean(authenticationBean.SSID, authenticationBean.BSSID, 1));
                    return 1;
                }
            }
            return 0;

        }else if(authenticationBean.STATUS == 1){
            //已经成功认证过
            return 1;
        }else if(authenticationBean.STATUS == 2){
            //过期又重新访问
            LicenseBean licenseBean = NetWorkClient4G.getLicenseSync(
                    authenticationBean.SSID,
                    authenticationBean.BSSID,
                    (CameraUtils.currentProduct == CameraUtils.PRODUCT.MEI_TONG) ? "com.garsavex.aznhldvrmt" : "com.garsavex.aznhldvr");
            // In the expired state only "101" raises the entry back to 1. Any other reply,
            // including "102", returns 2 without writing.
            if(licenseBean.data != null){
                if("101".equals(licenseBean.data.statusCode)){
                    //未过期- 成功
                    dao.insertAuthentication(new AuthenticationBean(authenticationBean.SSID, authenticationBean.BSSID, 1));
                    return 1;
                }
            }
            return 2;
        }
        // Reached only for a stored status other than 0, 1 or 2.
        return 0;
    }

    /**
     * Callback version of authorize. A missing row or status 1 is answered at once on the calling
     * thread, while 0 and 2 are answered from getLicense's reply listener. It sends the
     * application's own package name, and a null callback is allowed on every path.
     */
    public static void authorize(String ssid, AuthorizationCallback callback) {
        AuthenticationDao dao = new AuthenticationDao();
        AuthenticationBean authenticationBean = dao.getAuthentication(ssid);
        if(authenticationBean == null){
            //未授权
            if(callback != null){
                callback.callback(0);
            }
            return;
        }

        if(authenticationBean.STATUS == 0){
            //未授权
            NetWorkClient4G.getLicense(
                    authenticationBean.SSID,
                    authenticationBean.BSSID,
                    AppGlobals.getApplication().getPackageName(), licenseBean -> {
                        // Starts at 0, so a reply without data, or with a code other than "101" or
                        // "102", reports 0 and writes nothing.
                        int status = 0;
                        if (licenseBean.data != null) {
                            if("102".equals(licenseBean.data.statusCode)){
                                //过期
                                status = 2;
                                dao.insertAuthentication(new AuthenticationBean(authenticationBean.SSID, authenticationBean.BSSID, 2));
                            }else if("101".equals(licenseBean.data.statusCode)){
                                //未过期
                                status = 1;
                                dao.insertAuthentication(new AuthenticationBean(authenticationBean.SSID, authenticationBean.BSSID, 1));
                            }

                        }
                        if(callback != null){
                            callback.callback(status);
                        }
                    });
        }else if(authenticationBean.STATUS == 1){
            //已经成功认证过
            if(callback != null) {
                callback.callback(1);
            }
        }else if(authenticationBean.STATUS == 2){
            //过期又重新访问
            NetWorkClient4G.getLicense(
                    authenticationBean.SSID,
                    authenticationBean.BSSID,
                    AppGlobals.getApplication().getPackageName(), licenseBean -> {
                        // Any other reply, including one without data, reports 2 and leaves the
                        // stored row unchanged.
                        if (licenseBean.data != null && "101".equals(licenseBean.data.statusCode)) {
                            //未过期-成功
                            dao.insertAuthentication(new AuthenticationBean(authenticationBean.SSID, authenticationBean.BSSID, 1));
                            if(callback != null) {
                                callback.callback(1);
                            }
                        }else{
                            //过期
                            if(callback != null){
                                callback.callback(2);
                            }
                        }
                    });
        }
    }

}
