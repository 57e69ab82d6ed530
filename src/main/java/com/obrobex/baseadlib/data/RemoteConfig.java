/*
 * A lazily created singleton that fetches Firebase Remote Config and reads string values from it.
 * Only the constructor calls fetchConfig, so the callback given to the first getInstance call is
 * the only one ever used. The static lastFetchTime and the fetching flag decide whether a fetch
 * starts. The fetching flag is cleared by whichever async listener fires, or by the catch block.
 */
package com.obrobex.baseadlib.data;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.obrobex.baseadlib.BaseAdConfig;

public class RemoteConfig {
    public interface FetchCallback {
        void onCallback(boolean success);
    }

    private FirebaseRemoteConfig remoteConfig;
    private boolean fetching = false;
    private static long lastFetchTime = -1;

    private RemoteConfig(final FetchCallback callback) {
        fetchConfig(callback);
    }


    private synchronized void fetchConfig(final FetchCallback callback) {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // lastFetchTime starts at -1, so the first check passes. After a success at time T,
            // calls before T + 43,200,000 ms report false without fetching.
            if (System.currentTimeMillis() - lastFetchTime > 12 * 3600 * 1000) {
                //12小时内拉去一次
                lastFetchTime = -1;
            } else {
                if (callback != null) {
                    callback.onCallback(false);
                }
                return;
            }

            // If a fetch is already in flight, this call reports false instead of starting a
            // second one.
            if (fetching) {
                if (callback != null) {
                    callback.onCallback(false);
                }
                return;
            }
            fetching = true;

            OnSuccessListener onSuccess = new OnSuccessListener() {
                @Override
                public void onSuccess(Object o) {
                    Log.e("ad_log", o + "  x ");
                    // Only a success records the time, so a failed fetch leaves lastFetchTime
                    // unchanged and the time gate still open.
                    lastFetchTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                    fetching = false;
                }
            };
            OnFailureListener onFailure = new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                    fetching = false;
                }
            };
            FirebaseRemoteConfigSettings configSetting;
            // Debug builds pass 0 to b and turn on developer mode; release builds pass 3600. Both
            // pass 60 to a.
            if (BaseAdConfig.debug) {
                configSetting = new FirebaseRemoteConfigSettings.Builder().b(0).a(60).setDeveloperModeEnabled(true).build();
            } else {
                configSetting = new FirebaseRemoteConfigSettings.Builder().b(3600).a(60).build();
            }
            remoteConfig.a(configSetting);
            Task<Boolean> task = remoteConfig.c();
            task.addOnSuccessListener(onSuccess);
            task.addOnFailureListener(onFailure);
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onCallback(false);
            }
            fetching = false;
        }
    }

    /**
     * Returns the remote value's string when getValue gives a non-null value. Otherwise it returns
     * defaultValue unchanged; an empty key or any thrown error skips straight to the default.
     */
    public String getString(String key, String defaultValue) {
        try {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }
            if (!TextUtils.isEmpty(key)) {
                FirebaseRemoteConfigValue firebaseRemoteConfigValue = remoteConfig.getValue(key);
                if (firebaseRemoteConfigValue != null) {
                    defaultValue = firebaseRemoteConfigValue.asString();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static RemoteConfig instance;

    /**
     * Being synchronized stops two first calls from each building an instance and starting two
     * fetches.
     */
    public static synchronized RemoteConfig getInstance(FetchCallback callback) {
        if (instance == null) {
            instance = new RemoteConfig(callback);
        }
        return instance;
    }
}
