package com.garsavex.znhldrv.dvr.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds a repository's running Rx work so it can be stopped in one call.
 */
public class BaseRepository {
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Disposes everything added so far; later additions still work.
     */
    public void unDisposable() {
        mCompositeDisposable.clear();
    }
}
