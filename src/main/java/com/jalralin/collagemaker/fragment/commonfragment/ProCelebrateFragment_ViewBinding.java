/*
 * Wires the view with id e4 in ProCelebrateFragment's layout to the fragment's onClick, which pops
 * the back stack, and removes that listener on unbind. A second unbind throws
 * IllegalStateException, because the target has already been cleared.
 */
package com.jalralin.collagemaker.fragment.commonfragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.DebouncingOnClickListener;
import unnamed.ViewUtils;

public final class ProCelebrateFragment_ViewBinding implements Unbinder {
    private ProCelebrateFragment target;

    private View boundView1;

    @UiThread
    public ProCelebrateFragment_ViewBinding(final ProCelebrateFragment target, View source) {
        this.target = target;

        View view;
        view = ViewUtils.findRequiredView(source, R.id.e4, "method 'onClick'");
        boundView1 = view;
        // The listener keeps the fragment through the final target parameter until unbind replaces
        // it with null.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        final ProCelebrateFragment target = this.target;
        if (target != null) {
            // Nulling target before touching the view makes the cleared state visible to any later
            // call.
            this.target = null;
            this.boundView1.setOnClickListener(null);
            this.boundView1 = null;
        } else {
            throw (new IllegalStateException("Bindings already cleared."));
        }
    }
}
