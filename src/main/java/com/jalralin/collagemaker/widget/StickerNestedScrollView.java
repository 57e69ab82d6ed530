/*
 * A NestedScrollView that takes downward-going nested scroll (dy > 0) from its child until it has
 * scrolled peekHeight pixels itself, and only then passes the rest to the standard handling. For
 * flings from a RecyclerView with a LinearLayoutManager, it also stops the list once the list
 * reaches its last item going forward, or its first item going back while this view is at the top.
 */
package com.jalralin.collagemaker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import instagramstory.instastory.storymaker.R;

import unnamed.Preconditions;
import unnamed.StoryUtils;

public final class StickerNestedScrollView extends NestedScrollView {

    private final int peekHeight = StoryUtils.INSTANCE
                    .getDimensionPixelSize2(R.dimen.of);

    public StickerNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StickerNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Preconditions.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void onNestedPreScroll(View target,int dx, int dy, int[] consumed, int type) {
        Preconditions.checkParameterIsNotNull(target,"target");
        Preconditions.checkParameterIsNotNull(consumed,"consumed");
        // TYPE_NON_TOUCH marks fling-driven scrolls. The fling is stopped once the last item is
        // fully visible with dy > 0, or once this view is at the top and the first item is fully
        // visible with dy < 0.
        if (type == ViewCompat.TYPE_NON_TOUCH && target instanceof RecyclerView) {
            RecyclerView targetView = (RecyclerView) target;
            LinearLayoutManager layoutManager = !(targetView.getLayoutManager() instanceof LinearLayoutManager) ? null : (LinearLayoutManager)targetView.getLayoutManager();
            if (layoutManager != null && (dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 || dy < 0 && getScrollY() == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
                targetView.stopScroll();
            }
        }

        if (dy > 0) {
            int scrollY = getScrollY();
            if (scrollY < peekHeight) {

                // Takes only what is left up to peekHeight. Example: peekHeight 100, scrollY 30
                // and dy 90 give 70 here, and the other 20 goes on to super.
                int unconsumed = Math.min(dy, peekHeight - getScrollY());

                scrollBy(0, unconsumed);

                consumed[0] = 0;
                consumed[1] = unconsumed;

                // The remainder is offered to the standard handling, and whatever it consumes is
                // added to this view's share.
                int[] parentConsumed = new int[2];
                super.onNestedPreScroll(target, dx, dy - unconsumed, parentConsumed, type);
                consumed[0] += parentConsumed[0];
                consumed[1] += parentConsumed[1];
                return;
            }
        }

        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
