package com.garsavex.libcommon.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    public interface ScanCallback {
        /**
         * Called on a background thread.
         *
         * @param success whether the media store now holds the file
         */
        void onScanCompleted(boolean success);
    }

    /**
     * Asks the media scanner to add the file, so it shows in the phone's gallery.
     */
    public static void scanFile(Context context, File file, ScanCallback callback) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null,
                (path, uri) -> callback.onScanCompleted(uri != null));
    }

    /**
     * @param size bytes
     * @return e.g. "1.50KB", "2.00GB" or "512B"
     */
    public static String getFormatSize(double size) {
        return StringConvert.convertStorage((long) size).trim();
    }
}
