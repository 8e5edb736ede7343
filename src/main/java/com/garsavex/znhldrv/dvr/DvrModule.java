/*
 * Keeps app-wide activity state once init registers it with the Application: a weak reference to
 * the latest activity, a count of started activities that drives onFront and onBack, and a count
 * of created activities that drives onEnd. Listeners sit in a copy-on-write list, so one can
 * register or unregister while a notification loop runs. Static getters build folder paths under
 * the external files dir.
 */
package com.garsavex.znhldrv.dvr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garsavex.libcommon.global.AppGlobals;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's activities (current one, foreground/background) and names the app's folders.
 * The folders live in the app's external files dir, which Android creates on first request.
 */
public class DvrModule implements Application.ActivityLifecycleCallbacks {

    public interface OnAppStatusListener {
        /** The first activity became visible. */
        void onFront();

        /** The last visible activity was stopped. */
        void onBack();

        /** The last activity was destroyed. */
        void onEnd();
    }

    private static final DvrModule INSTANCE = new DvrModule();

    /**
     * Weak, so a finished activity held here can still be collected; static, so getCurrentActivity
     * needs no instance.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    private final List<OnAppStatusListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Number of activities between onStart and onStop; 0 means none is visible.
     */
    private int mStartedCount;

    private int mCreatedCount;

    private DvrModule() {
    }

    public static DvrModule getInstance() {
        return INSTANCE;
    }

    /**
     * Resets the counts, listeners and current activity before registering, so state from an
     * earlier init does not carry over.
     */
    public void init(Application application) {
        mStartedCount = 0;
        mCreatedCount = 0;
        mListeners.clear();
        sCurrentActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerOnAppStatusListener(OnAppStatusListener listener) {
        // A listener already in the list is not added again, so it is notified once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterOnAppStatusListener(OnAppStatusListener listener) {
        mListeners.remove(listener);
    }

    /**
     * @return the activity created, started or resumed last, or null once it is destroyed
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    public static String getVideoPath() {
        return getDir("Video");
    }

    public static String getPhotoPath() {
        return getDir("Photo");
    }

    public static String getCache() {
        return getDir("Cache");
    }

    public static String getTempPath() {
        return getDir("Temp");
    }

    public static String getOtaPath() {
        return getDir("Ota");
    }

    public static String getLogPath() {
        return getDir("Log");
    }

    public static String getCutPath() {
        return getDir("Cut");
    }

    private static String getDir(String name) {
        // Example: getVideoPath gives the absolute path of the "Video" folder inside the app's
        // external files dir.
        return AppGlobals.getApplication().getExternalFilesDir(name).getAbsolutePath();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCreatedCount++;
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
        // The post-increment tests the old value, so only the step from 0 to 1 started activities
        // fires onFront.
        if (mStartedCount++ == 0) {
            for (OnAppStatusListener listener : mListeners) {
                listener.onFront();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A rotation stops and restarts the activity; that is not going to the background.
        if (--mStartedCount == 0 && !activity.isChangingConfigurations()) {
            for (OnAppStatusListener listener : mListeners) {
                listener.onBack();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one; destroying another activity
        // leaves the reference alone.
        if (sCurrentActivity.get() == activity) {
            sCurrentActivity = new WeakReference<>(null);
        }
        // Reaching 0 created activities fires onEnd, unless the activity is being re-created for a
        // configuration change.
        if (--mCreatedCount == 0 && !activity.isChangingConfigurations()) {
            for (OnAppStatusListener listener : mListeners) {
                listener.onEnd();
            }
        }
    }
}
