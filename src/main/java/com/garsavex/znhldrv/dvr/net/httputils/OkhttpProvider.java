/*
 * Provides two shared OkHttp clients. The default client is built once with a 5 s connect timeout,
 * a 5 s write timeout and a 10 s read timeout, using socket and hostname settings from
 * SSLSocketClient. The second client starts as that same instance, and setOkHttp4G replaces it
 * with a copy bound to one Android Network.
 */
package com.garsavex.znhldrv.dvr.net.httputils;

import android.net.Network;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkhttpProvider {

    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Until setOkHttp4G runs, getOkHttp4g returns the default client itself; each later call
     * replaces the field again.
     */
    private static OkHttpClient OK_HTTP_4G = OK_HTTP_CLIENT;

    public static OkHttpClient getOkHttpClient() {
        return OK_HTTP_CLIENT;
    }

    public static OkHttpClient getOkHttp4g() {
        return OK_HTTP_4G;
    }

    public static void setOkHttp4G(Network network) {
        // newBuilder keeps the base timeouts, while the Network's socket factory and getAllByName
        // route both connections and DNS lookups over that network.
        OK_HTTP_4G = OK_HTTP_CLIENT.newBuilder()
                .socketFactory(network.getSocketFactory())
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .dns(s -> Arrays.asList(network.getAllByName(s)))
                .build();
    }

}
