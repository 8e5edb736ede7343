package com.garsavex.libcommon.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A pool of four background threads for disk and network work, and the main thread.
 */
public class ArchTaskExecutor {
    private static volatile ArchTaskExecutor sInstance;

    private static final Executor sMainThreadExecutor = command -> getInstance().postToMainThread(command);

    private static final Executor sIOThreadExecutor = command -> getInstance().executeOnDiskIO(command);

    private final ExecutorService mDiskIO = Executors.newFixedThreadPool(4);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ArchTaskExecutor() {
    }

    public static ArchTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (ArchTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new ArchTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    /**
     * Always posts, so the runnable runs later even when called on the main thread.
     */
    public void postToMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public static Executor getMainThreadExecutor() {
        return sMainThreadExecutor;
    }

    public static Executor getIOThreadExecutor() {
        return sIOThreadExecutor;
    }
}
