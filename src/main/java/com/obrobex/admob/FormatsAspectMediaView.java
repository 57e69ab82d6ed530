/*
 * Media view for the app-install card that derives its height from the measured width and a fixed
 * width/height ratio.
 */
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.formats.MediaView;

class FormatsAspectMediaView extends MediaView {
    private final float aspectRatio;

    FormatsAspectMediaView(NativeCardAd nativeCardAd, Context context, float aspectRatio) {
        super(context);
        this.aspectRatio = aspectRatio;
    }

    @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio != 0.0f) {
            // Example: width 1080 with ratio 2.0 gives a height spec of size 540; a ratio of 0
            // leaves the parent's height spec as passed.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(widthMeasureSpec)) / this.aspectRatio), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
