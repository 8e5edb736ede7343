package com.garsavex.znhldrv.dvr.camera.novatek;

import android.text.TextUtils;
import android.util.Xml;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.libcommon.utils.FileTypeUtils;
import com.garsavex.znhldrv.dvr.camera.DomParseUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.StreamUrlBean;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.net.httputils.OkhttpProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Commands to the camera over its CGI and the camera state they leave here. The Sync calls block:
 * call them off the main thread. Replies are the camera's XML; status "0" is success.
 */
public class CameraUtils {

    /**
     * The camera families the app knows; currentProduct is the one this build serves.
     */
    public enum PRODUCT {
        WAN_HUI, MEI_TONG
    }

    public static PRODUCT currentProduct = PRODUCT.WAN_HUI;

    /**
     * Set from the state reply, the record command and the camera's 3020 events.
     */
    public static volatile boolean isRecording;

    /**
     * 0 photo, 1 movie (record), 2 playback. The camera starts in 1.
     */
    public static volatile int CURRENT_MODE = 1;

    /**
     * From the card status (3024); true until the camera says otherwise.
     */
    public static volatile boolean hasSDCard = true;

    public interface CmdCallback {
        void success(int code, String message, NormalResponse response);

        /**
         * @param code the HTTP code, or -1 when the camera did not answer
         */
        void failed(int code, String reason, String errorMsg);
    }

    public interface UploadListener {
        /**
         * @param remaining the bytes still to send
         */
        void onProgress(long total, long remaining, boolean isEnd);
    }

    /**
     * Sends command cmd, with "&par=" + par unless par is empty.
     *
     * @return the reply's body
     */
    public static String sendCmdSync(int cmd, String par) throws IOException {
        return sendSync(CGI.CMD + cmd + (TextUtils.isEmpty(par) ? "" : "&par=" + par), null);
    }

    /**
     * GET of url, with params (may be null) added as query parameters.
     *
     * @return the reply's body
     * @throws IOException when the camera does not answer or answers with an HTTP error
     */
    public static String sendSync(String url, Map<String, String> params) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        if (params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
        }
        Request request = new Request.Builder().url(httpUrl).build();
        try (Response response = OkhttpProvider.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }

    /**
     * Sends url in the background. The callback (may be null) runs on the main thread: success
     * on status "0", else failed.
     */
    public static void sendCmd(String url, CmdCallback callback) {
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            try {
                String reply = sendSync(url, null);
                answer(callback, 200, reply);
            } catch (IOException e) {
                answer(callback, -1, e.getMessage());
            }
        });
    }

    /**
     * @return the reply's body, or null when the camera did not answer
     */
    public static String sendCmdUrlSync(String url) {
        try {
            return sendSync(url, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the reply as a NormalResponse, or null when it is empty or not one
     */
    public static NormalResponse formatNormalResponse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            return new DomParseUtils().getParserXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the camera's date (3005) and time (3006) to the phone's.
     */
    public static void syncTime() {
        Date now = new Date();
        sendCmdUrlSync(CGI.CMD + "3005&str=" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        sendCmdUrlSync(CGI.CMD + "3006&str=" + new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
    }

    /**
     * Reads the card status (3024) into hasSDCard: value 0 is no card. Left unchanged without an
     * answer.
     */
    public static void getSdState() {
        NormalResponse response = cmd(3024, null);
        if (response != null) {
            hasSDCard = !"0".equals(response.getValue());
        }
    }

    /**
     * Switches the camera to mode (3001): 0 photo, 1 movie, 2 playback.
     *
     * @return true when the camera accepted it; CURRENT_MODE follows
     */
    public static boolean changeMode(int mode) {
        if (cmd(3001, String.valueOf(mode)) == null) {
            return false;
        }
        CURRENT_MODE = mode;
        return true;
    }

    /**
     * Starts (1) or stops (0) recording (2001).
     *
     * @return true when the camera accepted it; isRecording follows
     */
    public static boolean switchRecordState(int value) {
        if (cmd(2001, String.valueOf(value)) == null) {
            return false;
        }
        isRecording = value == 1;
        return true;
    }

    /**
     * @return the live stream links (2019), or null without a good answer
     */
    public static StreamUrlBean getStreamUrl() {
        String reply = sendCmdUrlSync(CGI.CMD + 2019);
        if (TextUtils.isEmpty(reply)) {
            return null;
        }
        try {
            List<Map<String, String>> function = records(reply, "Function");
            if (function.isEmpty() || !"0".equals(function.get(0).get("Status"))) {
                return null;
            }
            StreamUrlBean bean = new StreamUrlBean();
            bean.MovieLiveViewLink = function.get(0).get("MovieLiveViewLink");
            bean.PhotoLiveViewLink = function.get(0).get("PhotoLiveViewLink");
            return bean;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The camera's files (3015): <LIST><ALLFile><File><NAME/><FPATH/><SIZE/><TIMECODE/><TIME/>
     * <ATTR/></File>..</ALLFile></LIST>. Each gets the camera URL of its thumbnail (4001 for a
     * video, the photo itself for a photo).
     *
     * @throws Exception without an answer or with a malformed list
     */
    public static List<FileDomain> getFileList() throws Exception {
        String reply = sendCmdSync(3015, null);
        List<FileDomain> files = new ArrayList<>();
        for (Map<String, String> file : records(reply, "File")) {
            FileDomain domain = new FileDomain();
            domain.name = file.get("NAME");
            domain.fpath = file.get("FPATH");
            domain.size = Long.parseLong(file.get("SIZE"));
            domain.timeCode = Long.parseLong(file.get("TIMECODE"));
            domain.time = file.get("TIME");
            domain.attr = Integer.parseInt(file.get("ATTR"));
            if (domain.name == null || domain.fpath == null || domain.time == null) {
                throw new IOException("incomplete file entry");
            }
            domain.isPicture = FileTypeUtils.getFileType(domain.name) == Constant.FileType.PHOTO;
            domain.setThumbnailUrl(domain.isPicture ? domain.getDownloadPath()
                    : domain.getDownloadPath() + "?custom=1&cmd=4001");
            files.add(domain);
        }
        return files;
    }

    /**
     * Posts the file to http://<camera>/<file name> in the background. The callback and the
     * listener run on the main thread; the listener is told each new whole percent.
     */
    public static void uploadFile(File file, CmdCallback callback, UploadListener listener) {
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            long total = file.length();
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.get("application/octet-stream");
                }

                @Override
                public long contentLength() {
                    return total;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long sent = 0;
                        long shown = -1;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            sink.write(buffer, 0, read);
                            sent += read;
                            long left = total - sent;
                            if (listener != null && 100 * sent / total != shown) {
                                shown = 100 * sent / total;
                                ArchTaskExecutor.getMainThreadExecutor()
                                        .execute(() -> listener.onProgress(total, left, left == 0));
                            }
                        }
                    }
                }
            };
            Request request = new Request.Builder().url("http://" + CGI.BASE_IP + "/" + file.getName()).post(body).build();
            try (Response response = OkhttpProvider.getOkHttpClient().newCall(request).execute()) {
                answer(callback, response.code(), response.body().string());
            } catch (IOException e) {
                answer(callback, -1, e.getMessage());
            }
        });
    }

    private static NormalResponse cmd(int cmd, String par) {
        try {
            NormalResponse response = formatNormalResponse(sendCmdSync(cmd, par));
            return response != null && "0".equals(response.getStatus()) ? response : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls back on the main thread: success for an answer (code > 0) with status "0".
     */
    private static void answer(CmdCallback callback, int code, String reply) {
        if (callback == null) {
            return;
        }
        NormalResponse response = code > 0 ? formatNormalResponse(reply) : null;
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
            if (response != null && "0".equals(response.getStatus())) {
                callback.success(code, reply, response);
            } else {
                callback.failed(code, code > 0 ? "refused" : "no answer", reply);
            }
        });
    }

    /**
     * For each element named record, the text of the leaf elements inside it, by name.
     */
    private static List<Map<String, String>> records(String xml, String record) throws IOException {
        List<Map<String, String>> records = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            Map<String, String> current = null;
            String open = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    open = parser.getName();
                    text.setLength(0);
                    if (open.equals(record)) {
                        current = new HashMap<>();
                        records.add(current);
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (current != null && parser.getName().equals(open)) {
                        current.put(open, text.toString().trim());
                    }
                    if (parser.getName().equals(record)) {
                        current = null;
                    }
                    open = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return records;
    }
}
