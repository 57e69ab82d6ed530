/*
 * Styles a store list item once a task reports completion. The item view gets an elevation taken
 * from StoreRecyclerView.getItemHeight for the adapter's recycler view, and a rectangular outline
 * so its shadow matches its full bounds.
 */
package com.jalralin.collagemaker.widget;

import android.view.View;

import unnamed.Preconditions;
import unnamed.TaskCallbacks;

public final class ItemElevationCallback implements TaskCallbacks.Listener {

  final StoreRecyclerView.StoreAdapter adapter;

  final StoreRecyclerView.ItemViewHolder holder;

  ItemElevationCallback(StoreRecyclerView.StoreAdapter adapter, StoreRecyclerView.ItemViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onFinished() {
    View view = this.holder.itemView;
    Preconditions.checkNotNullExpressionValue(view, "holder.itemView");
    view.setElevation(StoreRecyclerView.getItemHeight(this.adapter.storeRecyclerView));
    View view2 = this.holder.itemView;
    Preconditions.checkNotNullExpressionValue(view2, "holder.itemView");
    view2.setOutlineProvider(new RectOutlineProvider());
  }
}
