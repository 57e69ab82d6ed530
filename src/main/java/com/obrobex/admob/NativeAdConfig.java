/*
 * Singleton that reads the remote "native_ads_config" JSON string and reports whether native
 * banner and card ads are on. Each flag starts at -1, meaning unread, is cached after a successful
 * read, and counts as enabled only when it equals 1.
 */
package com.obrobex.admob;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkUtils;

public class NativeAdConfig {

    private int bannerConfig = -1;
    private int cardConfig = -1;
    private static NativeAdConfig instance;

    private NativeAdConfig() {
    }

    public static NativeAdConfig getInstance() {
        // Creation is locked on the class, so concurrent first calls share one instance.
        synchronized (NativeAdConfig.class) {
            if (instance == null) {
                instance = new NativeAdConfig();
            }
            return instance;
        }
    }

    public boolean isBannerEnabled(Context context) {
        if (bannerConfig == -1) {
            String nativeConfig = NetworkUtils.getConfigString("native_ads_config", "");
            if (!TextUtils.isEmpty(nativeConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(nativeConfig);
                    if (jsonObject.has("banner")) {
                        // Example: {"banner":1,"card":0} caches 1 here and returns true, and a
                        // non-numeric value falls back to 0. A missing key or bad JSON leaves -1,
                        // so the next call reads the config again.
                        bannerConfig = jsonObject.optInt("banner", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty config caches 0, so banners stay off for this instance without the
                // config being read again.
                bannerConfig = 0;
            }
        }
        return bannerConfig == 1;
    }

    public boolean isCardEnabled(Context context) {
        if (cardConfig == -1) {
            String nativeConfig = NetworkUtils.getConfigString("native_ads_config", "");
            if (!TextUtils.isEmpty(nativeConfig)) {
                try {
                    JSONObject jsonObject = new JSONObject(nativeConfig);
                    if (jsonObject.has("card")) {
                        // Follows the same rules as the banner flag, read from the "card" key.
                        cardConfig = jsonObject.optInt("card", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                cardConfig = 0;
            }
        }
        return cardConfig == 1;
    }
}
