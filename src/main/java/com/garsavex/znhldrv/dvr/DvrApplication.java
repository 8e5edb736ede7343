package com.garsavex.znhldrv.dvr;

import android.app.Application;

import timber.log.Timber;

public class DvrApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // One tree per process, even when the Application is created again in the same process.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        DvrModule.getInstance().init(this);
    }
}
