/*
 * A single shared instance runs as a Runnable. All work sits in one try block, so any Throwable
 * from preferences, TextureUtils or Crashlytics is printed and swallowed. The steps after the
 * failing one are then skipped.
 */
package com.jalralin.collagemaker;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.Logger2;
import unnamed.TextureUtils;

/**
 * Stores the device's maximum texture size once and enables crash reporting.
 */
final class StartupTask implements Runnable {
    public static final StartupTask INSTANCE = new StartupTask();

    StartupTask() {
    }

    @Override
    public final void run() {
        try {
            Context context = MyApplication.getAppContext();
            SharedPreferences sharedPreferences;
            if (context == null) {
                sharedPreferences = MyApplication.getAppContext().getSharedPreferences("story", Context.MODE_PRIVATE);
            } else {
                sharedPreferences = context.getSharedPreferences("story", Context.MODE_PRIVATE);
            }
            // The default of -1 marks a value never stored; once a positive size is saved, this
            // branch is skipped on later runs.
            if (sharedPreferences.getInt("MaxTextureSize", -1) < 0) {
                int maxTextureSize = TextureUtils.getMaxTextureSize();
                // A zero or negative result is not saved, so the query runs again on the next
                // start; a result of 0, for example, leaves the key absent.
                if (maxTextureSize > 0) {
                    Context appContext = MyApplication.getAppContext();
                    SharedPreferences preferences;
                    if (appContext == null) {
                        preferences = MyApplication.getAppContext().getSharedPreferences("story", Context.MODE_PRIVATE);
                    } else {
                        preferences = appContext.getSharedPreferences("story", Context.MODE_PRIVATE);
                    }
                    // apply writes asynchronously, so this call returns before the value reaches
                    // disk.
                    preferences.edit().putInt("MaxTextureSize", maxTextureSize).apply();
                }
            }
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            Logger2.setEnabled(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
