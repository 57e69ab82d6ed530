/*
 * Binds seven clickable views in ImageEditActivity's layout. Each gets a debouncing listener that
 * forwards to the same target.onClick, so the activity must tell the buttons apart by the view it
 * receives. The constructor keeps each view in a field only so that unbind can later remove its
 * listener. unbind clears the listeners and references and may run once; a second call throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewUtils;

public final class ImageEditActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Its null state is what marks the bindings as
     * cleared.
     */
    private ImageEditActivity target;

    /**
     * The boundView fields follow the order of the lookups in the constructor, so boundView1 is
     * the view with id f0.
     */
    private View boundView1;

    private View boundView2;

    private View boundView3;

    private View boundView4;

    private View boundView5;

    private View boundView6;

    private View boundView7;

    @UiThread
    public ImageEditActivity_ViewBinding(final ImageEditActivity target,
            View source) {
        this.target = target;

        View view;
        // The description string names this binding in the lookup's failure message. Every id here
        // must exist under source, because each lookup is a required one.
        view = ViewUtils.findRequiredView(source, R.id.f0, "method 'onClick'");
        boundView1 = view;
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so a fast
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ea, "method 'onClick'");
        boundView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ed, "method 'onClick'");
        boundView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.db, "method 'onClick'");
        boundView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ee, "method 'onClick'");
        boundView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ef, "method 'onClick'");
        boundView6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.k_, "method 'onClick'");
        boundView7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The target field is nulled first, so a repeated call takes the exception path instead of
        // touching view fields that are already null.
        final ImageEditActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Removing each listener drops the anonymous listener's captured reference to the
            // activity, which would otherwise stay reachable through the view.
            this.boundView1.setOnClickListener(null);
            this.boundView1 = null;
            this.boundView2.setOnClickListener(null);
            this.boundView2 = null;
            this.boundView3.setOnClickListener(null);
            this.boundView3 = null;
            this.boundView4.setOnClickListener(null);
            this.boundView4 = null;
            this.boundView5.setOnClickListener(null);
            this.boundView5 = null;
            this.boundView6.setOnClickListener(null);
            this.boundView6 = null;
            this.boundView7.setOnClickListener(null);
            this.boundView7 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
