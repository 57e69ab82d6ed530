/*
 * Lets a view holder react when its item is selected and when that clears.
 */
package com.jalralin.baseutils.dragrecyclerView;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
