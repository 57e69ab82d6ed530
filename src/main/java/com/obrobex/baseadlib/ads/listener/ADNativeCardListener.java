/*
 * Native card callback; onAdLoad hands over the ad as a View.
 */
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

public interface ADNativeCardListener extends ADListener {
   void onAdLoad(Context context, View view);
}
