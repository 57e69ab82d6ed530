package com.jalralin.collagemaker.viewmodel;

import androidx.lifecycle.MutableLiveData;

import unnamed.bg0;
import unnamed.te0;

/**
 * Each invoke returns a new, empty MutableLiveData; BaseViewModel uses it for its event stream.
 */
final class LiveDataFactory extends bg0 implements te0<MutableLiveData<BaseViewModel.ViewEvent>> {
    public static final LiveDataFactory INSTANCE = new LiveDataFactory();

    LiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<BaseViewModel.ViewEvent> invoke() {
        return new MutableLiveData<>();
    }
}
