/*
 * Unified-ad media view whose height is fixed from its measured width and a width/height ratio,
 * keeping the media's shape.
 */
package com.obrobex.admob;

import android.content.Context;

import com.google.android.gms.ads.nativead.MediaView;

class NativeAspectMediaView extends MediaView {
    private final float aspectRatio;

    NativeAspectMediaView(NativeCardAd nativeCardAd, Context context, float aspectRatio) {
        super(context);
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.aspectRatio != 0.0f) {
            // Example: width 1080 and ratio 2.0 give an exact height of 540; a ratio of 0 keeps
            // the parent's height spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(widthMeasureSpec)) / this.aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
