package com.garsavex.medialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Live view: reads the camera's MJPEG stream (multipart/x-mixed-replace over HTTP) on a background
 * thread, decodes each JPEG with BitmapFactory and hands it as I420 to VideoRenderOpenGlYuv.
 */
public class PanoCamViewOnline extends GLSurfaceView {
    private final VideoRenderOpenGlYuv renderer = new VideoRenderOpenGlYuv();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile StreamReader reader;
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        /** Called on the main thread once the first frame has reached the renderer. */
        void onLoadComplete();

        /** Called on the main thread when the stream cannot be read. */
        void onError(String e);
    }

    public PanoCamViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public void startPlay(String url) {
        stopPlay();
        reader = new StreamReader(url);
        reader.start();
    }

    public void stopPlay() {
        StreamReader current = reader;
        reader = null;
        if (current != null) {
            current.quit();
        }
        renderer.stopPlay();
    }

    public boolean isPlaying() {
        return reader != null;
    }

    /** Stops the stream and frees the renderer's buffers on the GL thread. */
    public void release() {
        stopPlay();
        queueEvent(renderer::release);
    }

    /**
     * Packs ARGB pixels into I420: the full Y plane, then U and V at half width and half height,
     * each chroma sample from the average of its 2x2 block. Width and height must be even. The
     * coefficients invert the renderer's shader (Y = 0.299R + 0.587G + 0.114B, U = 0.492(B - Y),
     * V = 0.877(R - Y), chroma offset by 128 and clamped to 0..255).
     */
    static byte[] argbToI420(int[] argb, int width, int height) {
        int frameSize = width * height;
        byte[] yuv = new byte[frameSize * 3 / 2];
        for (int i = 0; i < frameSize; i++) {
            int c = argb[i];
            yuv[i] = (byte) ((77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff) + 128) >> 8);
        }
        int u = frameSize;
        int v = frameSize + frameSize / 4;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 4; k++) {
                    int c = argb[(y + k / 2) * width + x + k % 2];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Sums of four pixels with coefficients times 256: shifting by 10 divides by 1024.
                yuv[u++] = clamp(((-38 * r - 74 * g + 112 * b + 512) >> 10) + 128);
                yuv[v++] = clamp(((157 * r - 132 * g - 25 * b + 512) >> 10) + 128);
            }
        }
        return yuv;
    }

    private static byte clamp(int value) {
        return (byte) (value < 0 ? 0 : Math.min(value, 255));
    }

    private void onFrame(StreamReader source, Bitmap bitmap, boolean first) {
        // Width a multiple of 8 keeps each chroma row a multiple of 4 bytes, the GL default
        // unpack alignment; height even for the 2x2 chroma blocks.
        int width = bitmap.getWidth() & ~7;
        int height = bitmap.getHeight() & ~1;
        if (width == 0 || height == 0) {
            return;
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // A new size needs new renderer buffers; camera id 0 is a plain (not fisheye) camera.
        if (first || width != source.width || height != source.height) {
            renderer.initVertexData(0, 0, width, height);
            source.width = width;
            source.height = height;
        }
        renderer.setYuv420pData(argbToI420(argb, width, height), width, height);
        requestRender();
        if (first) {
            mainHandler.post(() -> {
                if (reader == source && onChangeListener != null) {
                    onChangeListener.onLoadComplete();
                }
            });
        }
    }

    private class StreamReader extends Thread {
        private final String url;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;
        int width;
        int height;

        StreamReader(String url) {
            super("PanoCamViewOnline");
            this.url = url;
        }

        void quit() {
            stopped = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                boolean first = true;
                while (!stopped) {
                    byte[] jpeg = new byte[readPartHeaders(in)];
                    in.readFully(jpeg);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                    if (bitmap != null && !stopped) {
                        onFrame(this, bitmap, first);
                        bitmap.recycle();
                        first = false;
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!stopped) {
                    mainHandler.post(() -> {
                        if (reader == this) {
                            reader = null;
                            if (onChangeListener != null) {
                                onChangeListener.onError(e.toString());
                            }
                        }
                    });
                }
            } finally {
                HttpURLConnection c = connection;
                if (c != null) {
                    c.disconnect();
                }
            }
        }
    }

    /**
     * Skips the boundary line and reads one part's headers up to the blank line after them;
     * answers the part's Content-Length.
     */
    private static int readPartHeaders(InputStream in) throws IOException {
        int length = -1;
        while (true) {
            String line = readLine(in);
            if (line.isEmpty()) {
                if (length >= 0) {
                    return length;
                }
            } else if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring("content-length:".length()).trim());
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                throw new EOFException("stream ended");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
