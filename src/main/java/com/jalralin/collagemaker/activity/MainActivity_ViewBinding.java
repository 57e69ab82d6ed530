/*
 * Binds three clickable views in MainActivity's layout, with ids et, e2 and e1. Each gets a
 * debouncing listener that forwards to the activity's single onClick. unbind removes the three
 * listeners and clears the stored views, and it throws IllegalStateException when called a second
 * time.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewUtils;

public final class MainActivity_ViewBinding implements Unbinder {

    /**
     * Non-null until unbind runs; its null state guards against a repeated unbind.
     */
    private MainActivity target;

    private View boundView1;

    private View boundView2;

    private View boundView3;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup must find its id under source; the description labels the binding
        // if the lookup fails.
        view = ViewUtils.findRequiredView(source, R.id.et, "method 'onClick'");
        boundView1 = view;
        // Rapid repeat taps are suppressed by the debouncing listener before onClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.e2, "method 'onClick'");
        boundView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.e1, "method 'onClick'");
        boundView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        final MainActivity target = this.target;
        if (target != null) {
            // The target is cleared before the views, so any later call sees null and throws
            // instead of dereferencing the cleared view fields.
            this.target = null;
            this.boundView1.setOnClickListener(null);
            this.boundView1 = null;
            this.boundView2.setOnClickListener(null);
            this.boundView2 = null;
            this.boundView3.setOnClickListener(null);
            this.boundView3 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
