/*
 * Video ad callbacks that add load, close and reward events to ADListener's failure and click
 * events.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

public interface ADVideoListener extends ADListener {
   void onAdLoad(Context context);
   void onAdClosed(Context context);
   void onRewarded(Context context);
}
