/*
 * Reports a page position only when scrolling comes to rest, and only for linear layout managers;
 * with any other manager nothing is reported.
 */
package com.jalralin.baseutils.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of a paged list: once the scroll settles it tells the position of the page in
 * view.
 */
public abstract class OnPageScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onPageScrolled(int position);

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The first item wholly on screen counts as the page; when no item is fully visible
            // the position is NO_POSITION and no call is made.
            int position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                onPageScrolled(position);
            }
        }
    }
}
