/*
 * A lazily created, process-wide singleton that holds at most one AppOpenAd and hands it out
 * through takeAppOpenAd.
 */
package com.obrobex.admob;

import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdmobSplash {

    public interface AdmobSplashListener {
        void onLoad();
        void onFailed();
    }

    private AppOpenAd appOpenAd = null;

    private AdmobSplash() {

    }

    /**
     * Take-once behaviour: the held ad is returned and the field is cleared, so a second call in a
     * row returns null.
     */
    public AppOpenAd takeAppOpenAd(){
        AppOpenAd appOpenAd = this.appOpenAd;
        this.appOpenAd = null;
        return appOpenAd;
    }

    private static AdmobSplash instance;

    /**
     * Being synchronized stops two concurrent first calls from creating two instances.
     */
    public static synchronized AdmobSplash getInstance() {
        if (instance == null) {
            instance = new AdmobSplash();
        }

        return instance;
    }

}
