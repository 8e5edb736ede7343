/*
 * Keeps a TCP connection to the camera at CGI.BASE_IP, port 3333, on a background thread, parses
 * each chunk of received bytes as XML into a NormalResponse, and turns cmd 3020 status codes into
 * Event callbacks. CameraSocket holds one SocketThread at a time: start creates it, close asks it
 * to stop, and setOnEventListener sets the listener read by both the thread and processMessage.
 * When the thread ends for any reason, it closes the socket, reports DISCONNECT and clears
 * DeviceConnectManager's connected flag. Status events also update the shared
 * CameraUtils.isRecording flag.
 */
package com.garsavex.znhldrv.dvr.camera.novatek;

import com.garsavex.libcommon.executor.ArchTaskExecutor;
import com.garsavex.znhldrv.dvr.camera.DeviceConnectManager;
import com.garsavex.znhldrv.dvr.camera.DomParseUtils;
import com.garsavex.znhldrv.dvr.camera.novatek.entity.NormalResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * a socket to receive msg from dvr
 */
public class CameraSocket {

    /**
     * Starts the reader thread; later calls return while that thread is alive, and start a new one
     * after it was closed or its connection ended.
     */
    public void start() {
        if (mSocketThread != null && mSocketThread.alive) {
            return;
        }
        mSocketThread = new SocketThread();
        mSocketThread.start();
    }

    /**
     * process the normal response received from cmd 3020 of socket
     *
     * @param response the response data from cmd 3020
     */
    private void processMessage(NormalResponse response) {
        // The whole check runs on the main thread, so listener calls and isRecording updates from
        // socket messages all happen there.
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> { // run on main thread
            if (response != null && "3020".equals(response.getCmd())) {
                Timber.e("socket event = %s", response.getStatus());
                if ("1".equals(response.getStatus())) {
                    // Status 1 counts as a recording start only when CameraUtils.CURRENT_MODE is
                    // 1; otherwise it is ignored, while status 2 clears isRecording in any mode.
                    if (CameraUtils.CURRENT_MODE == 1) {
                        CameraUtils.isRecording = true;
                        if (mEventListener != null) {
                            mEventListener.onEvent(Event.START_RECORD);
                        }
                    }
                } else if ("2".equals(response.getStatus())) {
                    CameraUtils.isRecording = false;
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.STOP_RECORD);
                    }
                } else if ("4".equals(response.getStatus())) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.START_MIC);
                    }
                } else if ("5".equals(response.getStatus())) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.STOP_MIC);
                    }
                } else if ("6".equals(response.getStatus()) || "7".equals(response.getStatus())) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.DISCONNECT);
                        DeviceConnectManager.getInstance().showDisConnectDialog();
                    }
                } else if ("12".equals(response.getStatus())) {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.CHANGE_TO_MOVIE_MODE);
                    }
                }
            }
        });
    }

    public class SocketThread extends Thread {
        private final String IP = CGI.BASE_IP;
        private final static int PORT = 3333;
        /**
         * Used both as the connect timeout and as the socket read timeout, in milliseconds.
         */
        private final static int TIMEOUT = 5000;

        Socket socket;

        /**
         * this thread will exit if no alive
         */
        public volatile boolean alive = true;

        public SocketThread() {
            socket = new Socket();
            try {
                socket.setSoTimeout(TIMEOUT);
            } catch (SocketException e) {
                alive = false;
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Thread.run does nothing when no Runnable was given, so this call has no effect.
            super.run();
            try {
                // Blocks up to 5000 ms; a failure throws IOException and goes straight to the
                // finally block, so the listener gets DISCONNECT without ever getting CONNECTED.
                socket.connect(new InetSocketAddress(IP, PORT), CameraSocket.SocketThread.TIMEOUT);

                InputStream inputStream = socket.getInputStream();
                if (inputStream == null) {
                    alive = false;
                    return;
                }

                // tell observer we are connected
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
                    if (mEventListener != null) {
                        mEventListener.onEvent(Event.CONNECTED);
                    }
                });

                // close() clears alive and interrupts the thread, so the loop ends at its next
                // check; interrupted() also clears the interrupt flag.
                while (alive && !interrupted() && !socket.isClosed()) {
                    DataInputStream din = new DataInputStream(inputStream);
                    // available() gives the bytes readable without blocking; when it is 0 the loop
                    // checks its conditions again without reading or waiting.
                    int length = din.available();
                    byte[] buffer = new byte[length];

                    if (length == 0) {
                        continue;
                    }

                    // Each chunk is parsed on its own, so a message arriving over two reads makes
                    // the parser fail; the exception is caught, response stays null and the chunk
                    // is dropped.
                    int read = din.read(buffer);
                    if (read >= 0) {
                        // Bytes are decoded as GBK, then re-encoded as UTF-8 for the XML parser.
                        String msg = new String(buffer, "GBK");
                        Timber.e("msg1 = " + msg);
                        ByteArrayInputStream in = new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8));
                        DomParseUtils dom = new DomParseUtils();
                        NormalResponse response = null;
                        try {
                            response = dom.getParserXml(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response != null) {
                            Timber.e("movieRecord.status:" + response.getStatus() + "  ,movieRecord.getCmd:" + response.getCmd());
                            processMessage(response);
                        }

                    } else {
                        // A negative count means the camera closed the stream, which ends the
                        // loop.
                        alive = false;
                    }
                }
            } catch (IOException e) {
                alive = false;
                e.printStackTrace();
            } finally {
                if (socket != null) { // close socket
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Clearing the field keeps finalize from closing the socket a second time.
                    socket = null;
                }

                // Unlike CONNECTED and the 3020 events, this DISCONNECT is delivered on the socket
                // thread, not posted to the main thread.
                if (mEventListener != null) { // tell receiver that disconnect
                    mEventListener.onEvent(Event.DISCONNECT);
                }

                // force the connection state update to be false, and show disconnect dialog
                if (DeviceConnectManager.getInstance().isConnected) {
                    DeviceConnectManager.getInstance().isConnected = false;
                    DeviceConnectManager.getInstance().showDisConnectDialog();
                }
            }
        }

        /**
         * Does not close the socket itself; the thread notices at its next loop check and closes
         * it in run's finally block.
         */
        public void close() {
            alive = false;
            interrupt();
        }

        @Override
        public void finalize() throws Throwable {
            alive = false;
            if (socket != null) {
                socket.close();
            }
            socket = null;
        }
    }

    /**
     * start replaces this only when the previous thread is no longer alive.
     */
    private CameraSocket.SocketThread mSocketThread;

    /**
     * Values match the 3020 status codes they are mapped from, apart from CONNECTED; source
     * retention means the annotation serves only for checking at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        int CONNECTED = 0;
        int START_RECORD = 1;
        int STOP_RECORD = 2;
        int START_MIC = 4;
        int STOP_MIC = 5;
        int DISCONNECT = 6;
        int CHANGE_TO_MOVIE_MODE = 12;
    }

    public interface EventListener {
        void onEvent(@Event int event);
    }

    private EventListener mEventListener;

    /**
     * Does nothing before start; because alive is cleared at once, a following start creates a new
     * thread.
     */
    public void close() {
        if (mSocketThread != null) {
            mSocketThread.close();
        }
    }

    public void setOnEventListener(EventListener listener) {
        mEventListener = listener;
    }
}
