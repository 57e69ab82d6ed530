/*
 * Banner callback; onAdLoad delivers the loaded ad as a View.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

public interface ADBannerListener extends ADListener {
   void onAdLoad(Context context, View view);
}
