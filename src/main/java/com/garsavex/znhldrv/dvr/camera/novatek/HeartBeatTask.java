package com.garsavex.znhldrv.dvr.camera.novatek;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import timber.log.Timber;

/**
 * send heart beat(3016) periodically
 */
public class HeartBeatTask {

    /**
     * Each instance starts its own looper thread, so heartbeats block that thread, not the caller.
     */
    private HandlerThread handlerThread = new HandlerThread("send heart beat");
    private HeartBeatHandler heartBeatHandler;

    public HeartBeatTask() {
        handlerThread.start();
        heartBeatHandler = new HeartBeatHandler(handlerThread.getLooper());
    }

    public void start() {
        heartBeatHandler.startHeart();
    }

    public void stop() {
        heartBeatHandler.stopHeart();
    }

    static class HeartBeatHandler extends Handler {

        private static final int INTERVAL = 3 * 1000; // interval, send heart beat every 3s
        private static final int MSG_HEART = 1;

        private int errorCount = 0;
        private volatile boolean stopped;

        public HeartBeatHandler(Looper looper) {
            super(looper);
        }

        /**
         * Sends one blocking 3016, then, unless stopped meanwhile, schedules the next so sends start
         * about INTERVAL apart. A send taking 800 ms schedules the next after 2200 ms. One taking
         * over 3000 ms sends the next at once.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            long start = System.currentTimeMillis();
            try {
                CameraUtils.sendCmdSync(3016, "");
                Timber.e("HeartBeatHandler=3016");
                errorCount = 0;
            } catch (IOException e) { // 如果连续2次发生异常则停止发送消息
                errorCount++;
                if (errorCount == 2) {
                    return;
                }

                e.printStackTrace();
            }
            if (stopped) {
                return;
            }
            long elapsed = System.currentTimeMillis() - start;
            // 估算消息发送所需要的时间,以及是否要延时发送的下一次的消息
            if (elapsed > INTERVAL) {
                sendEmptyMessage(MSG_HEART);
            } else {
                sendEmptyMessageDelayed(MSG_HEART, INTERVAL - elapsed);
            }
        }

        public void startHeart() {
            stopped = false;
            sendEmptyMessage(MSG_HEART);
        }

        /**
         * Removes queued beats; a beat already running does not schedule the next one.
         */
        public void stopHeart() {
            stopped = true;
            removeMessages(MSG_HEART);
        }
    }
}
