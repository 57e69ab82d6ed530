/*
 * Wires three views of StorePreviewFragment's layout, R.id.jx, R.id.f1 and R.id.k1, to the
 * fragment's onClick through a g subclass that forwards the clicked view. Each view is kept in a
 * field so unbind can remove its listener. unbind clears target first and throws
 * IllegalStateException if called again.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.g;
import unnamed.h;

public final class StorePreviewFragment_ViewBinding implements Unbinder {
    private View viewJx;
    private View viewF1;
    /**
     * Non-null from construction until the first unbind, which sets it to null.
     */
    private StorePreviewFragment target;
    private View viewK1;

    @UiThread
    public StorePreviewFragment_ViewBinding(StorePreviewFragment storePreviewFragment, View view) {
        this.target = storePreviewFragment;
        View viewJx = h.a(view, R.id.jx, "method 'onClick'");
        this.viewJx = viewJx;
        viewJx.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                storePreviewFragment.onClick(view);
            }
        });
        View viewF1 = h.a(view, R.id.f1, "method 'onClick'");
        this.viewF1 = viewF1;
        viewF1.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                storePreviewFragment.onClick(view);
            }
        });
        View viewK1 = h.a(view, R.id.k1, "method 'onClick'");
        this.viewK1 = viewK1;
        viewK1.setOnClickListener(new g() {
            @Override
            public void a(View view) {
                storePreviewFragment.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran. The repeat call then goes to the exception
        // instead of calling setOnClickListener on the nulled view fields.
        if (this.target != null) {
            this.target = null;
            this.viewJx.setOnClickListener(null);
            this.viewJx = null;
            this.viewF1.setOnClickListener(null);
            this.viewF1 = null;
            this.viewK1.setOnClickListener(null);
            this.viewK1 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
