/*
 * A no-argument Kotlin function object that each BaseViewModel's Lazy calls once to create its
 * event MutableLiveData. The one shared INSTANCE keeps no state, and every invoke returns a new
 * MutableLiveData.
 */
package com.jalralin.collagemaker.viewmodel;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LiveDataFactory extends Lambda<MutableLiveData<BaseViewModel.ViewEvent>> implements Function0<MutableLiveData<BaseViewModel.ViewEvent>> {
    public static final LiveDataFactory INSTANCE = new LiveDataFactory();

    LiveDataFactory() {
        super(0);
    }

    @Override
    public final MutableLiveData<BaseViewModel.ViewEvent> invoke() {
        return new MutableLiveData<>();
    }
}
