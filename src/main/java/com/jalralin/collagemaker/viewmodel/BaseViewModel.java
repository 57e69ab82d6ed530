/*
 * Base class for the screen view models. Each instance lazily holds one MutableLiveData of
 * ViewEvent, through which a subclass posts an integer code and optional arguments for the UI to
 * observe. The live data is created on the first getEvents call through LiveDataFactory, and later
 * calls return that same object.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class BaseViewModel extends AndroidViewModel implements LifecycleObserver {
    private final Lazy events;

    public BaseViewModel(Application app) {
        super(app);
        this.events = LazyKt.lazy(LiveDataFactory.INSTANCE);
    }

    public final MutableLiveData<ViewEvent> getEvents() {
        return (MutableLiveData) this.events.getValue();
    }

    // Called when the view model is cleared; subclasses release what they hold.
    public void onCleared() {
    }

    public static final class ViewEvent {
        private final Object[] args;
        private final int code;

        /**
         * args is stored as passed, so a call with no extra arguments gives an empty array, not
         * null.
         */
        public ViewEvent(int code, Object... args) {
            this.code = code;
            this.args = args;
        }

        public final Object[] getArgs() {
            return this.args;
        }

        public final int getCode() {
            return this.code;
        }
    }
}
