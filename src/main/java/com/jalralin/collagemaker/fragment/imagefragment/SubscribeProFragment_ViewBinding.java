/*
 * Connects the db, de and gg views of the subscription layout to SubscribeProFragment.onClick and
 * detaches them again in unbind. The constructor finds each view in source, keeps it in a field
 * and sets a listener that forwards the tapped view to onClick.
 */
package com.jalralin.collagemaker.fragment.imagefragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import unnamed.g;
import unnamed.h;

public final class SubscribeProFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; its null state is how a second unbind is detected.
     */
    private SubscribeProFragment target;

    private View closeView;

    private View buyButton;

    private View tipCloseButton;

    @UiThread
    public SubscribeProFragment_ViewBinding(final SubscribeProFragment target, View source) {
        this.target = target;

        View view;
        // The close button; the next two lookups are the buy button de and the terms close button
        // gg.
        view = h.a(source, R.id.db, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new g() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        view = h.a(source, R.id.de, "method 'onClick'");
        buyButton = view;
        view.setOnClickListener(new g() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
        view = h.a(source, R.id.gg, "method 'onClick'");
        tipCloseButton = view;
        view.setOnClickListener(new g() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind may run only once; the next call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners keeps the views from calling back into the fragment after
        // unbinding.
        closeView.setOnClickListener((View.OnClickListener) null);
        closeView = null;
        buyButton.setOnClickListener((View.OnClickListener) null);
        buyButton = null;
        tipCloseButton.setOnClickListener((View.OnClickListener) null);
        tipCloseButton = null;
    }
}
