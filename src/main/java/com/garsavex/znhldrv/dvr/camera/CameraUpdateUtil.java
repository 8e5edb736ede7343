/*
 * Downloads a firmware file over HTTP with OkhttpProvider's client into a ".temp" file beside
 * getLocalPath(), hashes it with MD5 and renames it into place only when the hash matches.
 * Progress and the single final result are posted to a main-looper Handler and handed to whatever
 * DownloadComplete is set when each post runs. checkFile hashes the file already on disk, so
 * callers can skip a download that would change nothing.
 */
package com.garsavex.znhldrv.dvr.camera;

import android.content.Context;
import android.os.Handler;

import com.garsavex.znhldrv.dvr.DvrModule;
import com.garsavex.znhldrv.dvr.net.httputils.OkhttpProvider;
import com.garsavex.znhldrv.dvr.net.httputils.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the camera firmware into the OTA folder. The file is kept under getLocalPath() only
 * when its md5 matches the server's.
 */
public class CameraUpdateUtil {

    /**
     * onDownloading gets whole percents that only rise. onDownloadComplete receives getLocalPath()
     * even on failure, so only the flag says whether a usable file is there.
     */
    public interface DownloadComplete {
        void onDownloadComplete(String path, boolean success);

        void onDownloading(int progress);
    }

    private static final String FIRMWARE_NAME = "firmware.bin";

    /**
     * Built on the given context's main looper; every callback goes through it, so listeners never
     * run on OkHttp's threads.
     */
    private final Handler mHandler;

    /**
     * May be null; each posted task reads it when it runs, so events posted with no listener set
     * are dropped.
     */
    private DownloadComplete mDownloadComplete;

    public CameraUpdateUtil(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    public void setDownloadComplete(DownloadComplete downloadComplete) {
        this.mDownloadComplete = downloadComplete;
    }

    /**
     * Both checkFile and downloadFile derive their files from this path, so changing it moves the
     * final file and the ".temp" file together.
     */
    public static String getLocalPath() {
        return new File(DvrModule.getOtaPath(), FIRMWARE_NAME).getAbsolutePath();
    }

    /**
     * @return true when the firmware file is already there with this md5
     */
    public static boolean checkFile(String md5) {
        File file = new File(getLocalPath());
        if (md5 == null || !file.isFile()) {
            return false;
        }
        try {
            // equalsIgnoreCase is needed because md5Of gives lowercase hex and the expected value
            // may be uppercase.
            return md5.equalsIgnoreCase(md5Of(file));
        } catch (IOException e) {
            // An unreadable file counts as a mismatch rather than an error.
            return false;
        }
    }

    /**
     * Asynchronous. Progress (0-100) and the result arrive on the main thread; the result is
     * success only when the downloaded file's md5 equals md5.
     */
    public void downloadFile(String url, final String md5) {
        final File localFile = new File(getLocalPath());
        final File tempFile = new File(localFile.getPath() + ".temp");
        // The old firmware goes first, so after any failed download nothing is left at
        // getLocalPath() and checkFile returns false.
        localFile.delete();
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // A null or unparseable url fails at once, still through the Handler, without a request.
        if (httpUrl == null) {
            complete(false);
            return;
        }
        Request request = new Request.Builder().url(httpUrl).get().build();
        OkhttpProvider.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        // contentLength is -1 when the server sends no length; the listener then
                        // reports no progress, but the copy and the check still run.
                        final long total = body.contentLength();
                        // An array so the lambda can update it; it keeps the last posted percent,
                        // so each percent is posted once.
                        final int[] lastProgress = {0};
                        ProgressListener listener = num -> {
                            if (total <= 0) {
                                return;
                            }
                            // Example: num 49152 of total 1,000,000 gives 4915200 / 1000000 = 4.
                            final int progress = (int) (num * 100 / total);
                            if (progress > lastProgress[0]) {
                                lastProgress[0] = progress;
                                mHandler.post(() -> {
                                    if (mDownloadComplete != null) {
                                        mDownloadComplete.onDownloading(progress);
                                    }
                                });
                            }
                        };
                        try (InputStream is = body.byteStream();
                             OutputStream os = new FileOutputStream(tempFile)) {
                            copy(is, os, listener);
                        }
                        // Short-circuit order: a null md5 fails before hashing, and the rename
                        // happens only after a match; a failed rename also gives false.
                        success = md5 != null && md5.equalsIgnoreCase(md5Of(tempFile)) && tempFile.renameTo(localFile);
                    }
                } catch (IOException e) {
                    success = false;
                } finally {
                    // Runs on every path; after a successful rename the temp file is gone and this
                    // delete does nothing.
                    tempFile.delete();
                }
                // Posted after all progress posts, and the Handler runs posts in order, so the
                // result comes after the last percent.
                complete(success);
            }
        });
    }

    private void complete(final boolean success) {
        mHandler.post(() -> {
            if (mDownloadComplete != null) {
                mDownloadComplete.onDownloadComplete(getLocalPath(), success);
            }
        });
    }

    private static void copy(InputStream is, OutputStream os, ProgressListener listener) throws IOException {
        // A 16 KiB buffer; the listener gets the running total after each write.
        byte[] buffer = new byte[16 * 1024];
        long transferred = 0;
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
            transferred += len;
            listener.transferred(transferred);
        }
    }

    private static String md5Of(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers deal with one exception type.
            throw new IOException(e);
        }
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // For a byte, %02x gives its unsigned two-digit form (0x0a → "0a", -1 → "ff"), so the
            // digest becomes 32 lowercase hex characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

}
