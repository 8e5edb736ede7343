/*
 * Base ViewModel that gets its repository from TUtil.getNewInstance(this, 0) at construction. When
 * the ViewModel is cleared, it calls unDisposable on that repository.
 */
package com.garsavex.znhldrv.dvr.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.garsavex.libcommon.utils.TUtil;

public abstract class BaseVM<T extends BaseRepository> extends AndroidViewModel {

    protected T mRepository;

    public BaseVM(@NonNull Application application) {
        super(application);
        mRepository = TUtil.getNewInstance(this, 0);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check lets clearing go ahead when no repository was obtained.
        if (mRepository != null) {
            mRepository.unDisposable();
        }
    }

}
