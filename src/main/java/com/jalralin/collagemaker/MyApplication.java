/*
 * onCreate stores the instance and application context in statics for the static getters,
 * registers itself as the base-utils config callback, may install a crash handler, and starts the
 * start work. WorkManager gets a default configuration.
 */
package com.jalralin.collagemaker;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.jalralin.baseutils.BaseUtilsConfig;

import unnamed.CrashHandler;

/**
 * The application: holds the process-wide context and runs the start work once.
 */
public class MyApplication extends Application
        implements BaseUtilsConfig.BaseUtilsConfigCallback, Configuration.Provider {

    /**
     * Null until onCreate runs; getAppContext and d both return it, while getContext goes through
     * AppContextProvider instead.
     */
    public static Context appContext;

    private static MyApplication instance;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return AppContextProvider.INSTANCE.getContext();
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context d() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        BaseUtilsConfig.getInstance().setCallback(this);
        // CrashHandler delegates to the handler in place, so it is installed only over one.
        if (Thread.getDefaultUncaughtExceptionHandler() != null) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        // The start work runs on a plain new thread, so onCreate returns without waiting for it.
        new Thread(StartupTask.INSTANCE, "StartupTask").start();
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
