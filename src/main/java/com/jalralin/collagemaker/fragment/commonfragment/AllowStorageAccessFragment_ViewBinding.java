/*
 * Looks up the OK and Close views of AllowStorageAccessFragment and stores them in that fragment's
 * public fields. unbind nulls those fields, and a second call throws IllegalStateException.
 */
package com.jalralin.collagemaker.fragment.commonfragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.ViewUtils;

public final class AllowStorageAccessFragment_ViewBinding implements Unbinder {
    private AllowStorageAccessFragment target;

    @UiThread
    public AllowStorageAccessFragment_ViewBinding(AllowStorageAccessFragment target,
            View source) {
        this.target = target;

        target.mBtnOK = ViewUtils.findRequiredView(source, R.id.d_, "field 'mBtnOK'");
        // This lookup also casts the view, so the view with id dh must be an AppCompatImageView.
        target.mBtnClose = ViewUtils.findRequiredViewAsType(source, R.id.dh, "field 'mBtnClose'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        final AllowStorageAccessFragment target = this.target;
        if (target != null) {
            // Clearing target first is what makes the later call detectable.
            this.target = null;
            target.mBtnOK = null;
            target.mBtnClose = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
