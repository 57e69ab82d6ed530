/*
 * Binds eight clickable views in ImageResultActivity's layout. The constructor looks each one up
 * by id under source, stores it, and installs a debouncing listener that calls target.onClick with
 * the clicked view, so one handler serves all eight buttons. unbind reverses this: it removes
 * every listener, clears every stored view, and throws IllegalStateException if bindings were
 * already cleared.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import instagramstory.instastory.storymaker.R;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewUtils;

public final class ImageResultActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null value means unbind has already run.
     */
    private ImageResultActivity target;

    /**
     * These eight fields exist only so that unbind can reach the views again, in the same order as
     * the lookups from db to t4.
     */
    private View boundView1;

    private View boundView2;

    private View boundView3;

    private View boundView4;

    private View boundView5;

    private View boundView6;

    private View boundView7;

    private View boundView8;

    @UiThread
    public ImageResultActivity_ViewBinding(final ImageResultActivity target,
                                           View source) {
        this.target = target;

        View view;
        // A required lookup: the id must be present in the inflated layout, and the description
        // text identifies this binding if the lookup fails.
        view = ViewUtils.findRequiredView(source, R.id.db, "method 'onClick'");
        boundView1 = view;
        // The debouncing listener filters out rapid repeat clicks before they reach onClick. The
        // view passed through lets the activity branch on which button was pressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.dl, "method 'onClick'");
        boundView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ej, "method 'onClick'");
        boundView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ei, "method 'onClick'");
        boundView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.em, "method 'onClick'");
        boundView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.el, "method 'onClick'");
        boundView6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = ViewUtils.findRequiredView(source, R.id.ek, "method 'onClick'");
        boundView7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The last view, t4, becomes boundView8. Adding another button means adding a field here
        // as well as a matching clear step in unbind.
        view = ViewUtils.findRequiredView(source, R.id.t4, "method 'onClick'");
        boundView8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy is taken before the field is nulled, so the null check reflects whether
        // this is the first call.
        final ImageResultActivity target = this.target;
        if (target != null) {
            this.target = null;
            // Setting each listener to null releases the activity captured by the anonymous
            // listener; the view field is then cleared as well.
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
            this.boundView8.setOnClickListener(null);
            this.boundView8 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
