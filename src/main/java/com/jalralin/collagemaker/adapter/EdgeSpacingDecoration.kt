package com.jalralin.collagemaker.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a horizontal list: edge pixels before the first item and after the last one, so
 * that both can scroll to the same place as the others, and spacing pixels between the items.
 * In a right-to-left list the sides are swapped.
 */
class EdgeSpacingDecoration(private val edge: Int, private val spacing: Int, private val isRtl: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val before = if (position == 0) edge else spacing
        val after = if (position == state.itemCount - 1) edge else 0
        if (isRtl) {
            outRect.set(after, 0, before, 0)
        } else {
            outRect.set(before, 0, after, 0)
        }
    }
}
