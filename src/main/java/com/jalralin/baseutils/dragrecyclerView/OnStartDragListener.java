/*
 * Listener asked to start dragging a view holder and told final positions and selection changes.
 */
package com.jalralin.baseutils.dragrecyclerView;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onItemDragFinished(int formPosition, int toPosition);

    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState, int dragFlags);
}
