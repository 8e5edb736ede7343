/*
 * Sends GET requests through the shared OkHttp client and delivers either a parsed object or an
 * exception on the main thread. requestGet builds the url with the query parameters and enqueues
 * the call. In OkHttp's callback it reads and closes the body, then posts one onSuccess or
 * onFailed to a main-looper Handler. A single lazily created instance is shared, and it holds no
 * state of its own.
 */
package com.garsavex.znhldrv.dvr.net.httputils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests whose JSON reply is parsed with fastjson. Callbacks run on the main
 * thread; the callback may be null.
 */
public class HttpUtil {

    public interface HttpCallback<T> {
        void onSuccess(T result);

        void onFailed(Exception e);
    }

    private static HttpUtil INSTANCE;

    private HttpUtil() {

    }

    /**
     * This is synchronized so that two threads calling first cannot create two instances.
     */
    public static synchronized HttpUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HttpUtil();
        }
        return INSTANCE;
    }

    /**
     * @param params added to the url as query parameters, may be null
     */
    public <T> void requestGet(String url, Map<String, String> params, final Class<T> clazz, final HttpCallback<T> callback) {
        // The Handler is created before any branch, so the bad-url path and OkHttp's thread both
        // post to the main looper. Even when requestGet is called on the main thread, the callback
        // runs later and never inside this call.
        final Handler handler = new Handler(Looper.getMainLooper());
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it cannot read or for a scheme other than http or
        // https. In that case no request is sent.
        if (httpUrl == null) {
            if (callback != null) {
                handler.post(() -> callback.onFailed(new IllegalArgumentException("bad url " + url)));
            }
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Parameters are appended after any query already in url, so a key present in both
                // is sent twice.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        OkhttpProvider.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    handler.post(() -> callback.onFailed(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    // With no callback, the response is only closed so that its connection is
                    // released.
                    response.close();
                    return;
                }
                T result = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        // A status outside 2xx becomes an IOException carrying the code, for
                        // example "HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    result = JSON.parseObject(response.body().string(), clazz);
                    // An empty body or a literal null parses to null and is reported as a failure,
                    // so onSuccess never gets null.
                    if (result == null) {
                        throw new IOException("empty reply");
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    // The response is closed before posting, so the main thread never touches it.
                    response.close();
                }
                // The lambda below needs effectively final copies of result and error.
                final T finalResult = result;
                final Exception finalError = error;
                handler.post(() -> {
                    if (finalError != null) {
                        callback.onFailed(finalError);
                    } else {
                        callback.onSuccess(finalResult);
                    }
                });
            }
        });
    }

}
