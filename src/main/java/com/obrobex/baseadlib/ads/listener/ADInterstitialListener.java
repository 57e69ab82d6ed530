/*
 * Interstitial callbacks that add load and close events to ADListener's failure and click events.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

public interface ADInterstitialListener extends ADListener {
   void onAdClosed(Context context);
   void onAdLoad(Context context);
}
