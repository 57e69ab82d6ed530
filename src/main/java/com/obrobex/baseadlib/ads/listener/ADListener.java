/*
 * Base callback set shared by the banner, interstitial, native card and video listeners.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

import unnamed.AdError;

public interface ADListener {
   void onAdLoadFailed(Context context, AdError adError);
   void onAdClick(Context context);
}
