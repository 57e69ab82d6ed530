/*
 * A LinearLayoutManager tied to a SubscribeRecyclerView, whose smoothScrollToPosition runs a
 * LinearSmoothScroller at a fixed speed set by screen density.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Preconditions;

public final class SubscribeRecyclerView$init$1 extends LinearLayoutManager {
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // The scroller takes its context from the stored view, not from the recyclerView
        // parameter.
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(this.recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                Preconditions.checkParameterIsNotNull(displayMetrics,
                        "displayMetrics");
                // calculateSpeedPerPixel returns milliseconds per pixel, so 40 / density means 40
                // ms per dp; at density 2 that is 20 ms per pixel, or 2 s for 100 px.
                return 40.0F / displayMetrics.density;
            }
        };
        scroller.setTargetPosition(position);
        this.startSmoothScroll(scroller);
    }

    final SubscribeRecyclerView recyclerView;

    SubscribeRecyclerView$init$1(SubscribeRecyclerView view, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.recyclerView = view;
    }
}
