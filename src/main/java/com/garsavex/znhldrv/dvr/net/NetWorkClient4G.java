/*
 * Fetches a licence from the server's /license endpoint, with ssid, bssid and package name as
 * query parameters, either blocking or through an OkHttp callback. Both paths build the request
 * with licenseRequest and turn a reply into a LicenseBean with parse. Any failure is replaced by
 * the bean from noAnswer. The public blocking form uses the 4G client from OkhttpProvider, while
 * the package-private overload takes any client, which RequestMethods uses for the default
 * network.
 */
package com.garsavex.znhldrv.dvr.net;

import com.alibaba.fastjson.JSON;
import com.garsavex.znhldrv.dvr.data.bean.LicenseBean;
import com.garsavex.znhldrv.dvr.net.httputils.OkhttpProvider;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Licence requests over the 4G client. They never hand back null: without an answer the bean's
 * data carries NO_ANSWER, which AuthorizationClient treats like any unknown code (status kept).
 */
public class NetWorkClient4G {

    public interface LicenseCallback {
        void callback(LicenseBean licenseBean);
    }

    /**
     * Not a server code: no reply, an HTTP error or an unreadable body.
     */
    private static final String NO_ANSWER = "-1";

    public static LicenseBean getLicenseSync(String ssid, String bssid, String pkg) {
        return getLicenseSync(OkhttpProvider.getOkHttp4g(), ssid, bssid, pkg);
    }

    /**
     * The callback runs on OkHttp's worker thread.
     */
    public static void getLicense(String ssid, String bssid, String pkg, final LicenseCallback callback) {
        OkhttpProvider.getOkHttp4g().newCall(licenseRequest(ssid, bssid, pkg)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure or a cancelled call still answers the caller, with the
                // NO_ANSWER bean.
                callback.callback(noAnswer());
            }

            @Override
            public void onResponse(Call call, Response response) {
                LicenseBean licenseBean;
                try {
                    // parse can throw while reading the body or parsing the JSON, and the catch
                    // below turns that into NO_ANSWER.
                    licenseBean = parse(response);
                } catch (Exception e) {
                    licenseBean = noAnswer();
                } finally {
                    // The response is closed in finally, so it is released whether or not parsing
                    // worked, and the callback runs only after it is closed.
                    response.close();
                }
                callback.callback(licenseBean);
            }
        });
    }

    static LicenseBean getLicenseSync(OkHttpClient client, String ssid, String bssid, String pkg) {
        // try-with-resources closes the response. The catch also covers exceptions from building
        // the request and from execute, such as an IOException when there is no connection.
        try (Response response = client.newCall(licenseRequest(ssid, bssid, pkg)).execute()) {
            return parse(response);
        } catch (Exception e) {
            return noAnswer();
        }
    }

    private static Request licenseRequest(String ssid, String bssid, String pkg) {
        // HttpUrl.get throws IllegalArgumentException for a malformed base url. getLicenseSync
        // catches it into NO_ANSWER, while getLicense lets it reach its own caller before any
        // request is sent.
        HttpUrl url = HttpUrl.get(RequestMethods.serverUrl() + "/license").newBuilder()
                .addQueryParameter("ssid", ssid)
                .addQueryParameter("bssid", bssid)
                .addQueryParameter("pkg", pkg)
                .build();
        return new Request.Builder().url(url).get().build();
    }

    private static LicenseBean parse(Response response) throws IOException {
        // A status outside 2xx skips the body and falls through to NO_ANSWER.
        if (response.isSuccessful()) {
            LicenseBean licenseBean = JSON.parseObject(response.body().string(), LicenseBean.class);
            // parseObject can return null, for example for an empty body, and that case also ends
            // in NO_ANSWER.
            if (licenseBean != null) {
                return licenseBean;
            }
        }
        return noAnswer();
    }

    private static LicenseBean noAnswer() {
        LicenseBean licenseBean = new LicenseBean();
        // data is filled in so callers can read data.statusCode without checking for null.
        licenseBean.data = new LicenseBean.LicenseData();
        licenseBean.data.statusCode = NO_ANSWER;
        return licenseBean;
    }

}
