/*
 * Adapter side of drag and swipe on list items: moves while dragging, final positions, dismissal
 * of a position, and selection changes.
 */
package com.jalralin.baseutils.dragrecyclerView;

import androidx.recyclerview.widget.RecyclerView;

// Model:  the data
// View: viewholder
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);
    void onItemMoveFinished(int fromPosition, int toPosition);

    void onItemDismiss(int position);
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState, int dragFlags);
}
