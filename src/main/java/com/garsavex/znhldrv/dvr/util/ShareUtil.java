/*
 * Turns phone paths into content URIs under the app's FileProvider authority and hands them to a
 * system chooser as one send intent. The public methods differ only in the paths and the MIME type
 * they pass to share.
 */
package com.garsavex.znhldrv.dvr.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Offers phone files to other apps through the app's FileProvider.
 */
public class ShareUtil {
    /**
     * Must equal the authority the FileProvider is declared with. getUriForFile throws
     * IllegalArgumentException for an unknown authority or for a file outside the provider's
     * configured roots.
     */
    private static final String AUTHORITY = "com.garsavex.znhldrv.dvr.fileprovider";

    public static void shareVideo(Activity activity, String path) {
        share(activity, new String[]{path}, "video/*");
    }

    public static void shareVideo(Activity activity, String[] paths) {
        share(activity, paths, "video/*");
    }

    public static void sharePhoto(Activity activity, String[] paths) {
        share(activity, paths, "image/*");
    }

    private static void share(Activity activity, String[] paths, String mimeType) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(activity, AUTHORITY, new File(path)));
        }
        Intent intent;
        // One path goes out as ACTION_SEND with a single stream. Three videos, for example, go out
        // as ACTION_SEND_MULTIPLE with a list of three URIs. An empty array also lands in the else
        // branch, with an empty list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        // Without this grant, the app chosen in the chooser could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
