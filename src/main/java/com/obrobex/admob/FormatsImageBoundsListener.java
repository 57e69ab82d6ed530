/*
 * Hierarchy listener for the app-install media view that turns on adjustViewBounds for each
 * ImageView added, so its bounds keep the drawable's aspect ratio.
 */
package com.obrobex.admob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class FormatsImageBoundsListener implements ViewGroup.OnHierarchyChangeListener {
    FormatsImageBoundsListener(NativeCardAd nativeCardAd) {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
