/*
 * Keeps one shared instance, created on first getInstance call, that hands out the application
 * Context through a registered callback. getContext returns null until setCallback has been given
 * a non-null callback.
 */
package com.jalralin.baseutils;

import android.content.Context;

public class BaseUtilsConfig {

    public interface BaseUtilsConfigCallback {
        public Context getApplicationContext();
    }

    private BaseUtilsConfigCallback callback;
    private static BaseUtilsConfig sInstance;

    private BaseUtilsConfig() { }

    public static BaseUtilsConfig getInstance() {
        if (sInstance == null) {
            sInstance = new BaseUtilsConfig();
        }
        return sInstance;
    }

    public void setCallback(BaseUtilsConfigCallback callback) {
        this.callback = callback;
    }

    public Context getContext() {
        if (callback == null) {
            return null;
        }
        return callback.getApplicationContext();
    }
}
