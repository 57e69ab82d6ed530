/*
 * Drives the store screen's collapsing banner from its scroll position. If the banner is null, or
 * its top is more than 10% of maxTop above the parent's top, the top bar gets a white background
 * and the title text is shown. Between that point and maxTop, the top bar background is cleared,
 * the title is hidden, and the banner is scaled and faded. A banner whose top is below maxTop is
 * left as it is.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;
import android.view.View;

import instagramstory.instastory.storymaker.R;

import unnamed.StoryUtils;
import unnamed.ViewUtils;

public final class ImageStoreViewModel extends BaseViewModel {
    private final int layoutMode;
    private final float maxTop;

    public ImageStoreViewModel(Application app) {
        super(app);
        this.layoutMode = 1;
        // maxTop is 45dp in pixels, the scroll distance over which the banner shrinks and fades.
        this.maxTop = ViewUtils.dpToPx(StoryUtils.instance.getAppContext(), 45.0f);
    }

    public final int getLayoutMode() {
        return this.layoutMode;
    }

    // Shrinks and fades the banner as it scrolls under the top bar; shows the title bar once it is gone.
    public final void updateStoreBanner(View layoutTop, View storeText, View storeBanner, boolean pivotRight) {
        if (storeBanner == null) {
            if (layoutTop.getBackground() == null) {
                // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
                layoutTop.setBackgroundColor(-1);
            }
            if (storeText.getVisibility() != View.VISIBLE) {
                storeText.setVisibility(View.VISIBLE);
            }
        } else if (((float) storeBanner.getTop()) <= this.maxTop) {
            if (((float) storeBanner.getTop()) < -this.maxTop * 0.1) {
                if (layoutTop.getBackground() == null) {
                    layoutTop.setBackgroundColor(-1);
                }
                if (storeText.getVisibility() != View.VISIBLE) {
                    storeText.setVisibility(View.VISIBLE);
                }
            } else {
                layoutTop.setBackground(null);
                if (storeText.getVisibility() != View.GONE) {
                    storeText.setVisibility(View.GONE);
                }
                // With pivotRight the banner shrinks toward its right edge, otherwise toward its
                // left; vertically it shrinks toward its centre.
                storeBanner.setPivotX(pivotRight ? storeBanner.getWidth() : 0.0f);
                storeBanner.setPivotY(storeBanner.getHeight() / 2.0f);
                // Scale is linear in top: 1.0 at maxTop and 0.65 at 0. For example, with maxTop
                // 135px and top 67.5px the scale is 0.5*0.35+0.65 = 0.825, and at the -10% limit
                // it is 0.615.
                storeBanner.setScaleX(storeBanner.getTop() / this.maxTop * 0.35f + 0.65f);
                storeBanner.setScaleY(storeBanner.getTop() / this.maxTop * 0.35f + 0.65f);
                // Alpha is top/maxTop, clamped at 0 so that slightly negative tops make the
                // children transparent instead of giving a negative alpha.
                float childAlpha = Math.max(storeBanner.getTop() / this.maxTop, 0.0f);
                storeBanner.findViewById(R.id.top).setAlpha(childAlpha);
                storeBanner.findViewById(instagramstory.instastory.storymaker.R.id.sq).setAlpha(childAlpha);
                storeBanner.findViewById(instagramstory.instastory.storymaker.R.id.nu).setAlpha(childAlpha);
                storeBanner.findViewById(instagramstory.instastory.storymaker.R.id.ny).setAlpha(childAlpha);
            }
        }
    }
}
