/*
 * Gives each list item an offset before and after it, split so that two neighbours together leave
 * exactly spacing pixels between them. The axis and side of the offsets follow the layout
 * manager's orientation and the list's direction.
 */
package com.jalralin.collagemaker.adapter

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacing pixels between the items of a linear list. With includeEdge the same space also
 * goes before the first and after the last item.
 */
class ListSpacingDecoration(private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = state.itemCount
        // With spacing 9 and includeEdge false, a middle item gets before 4 and after 5, so each
        // gap is 5 + 4 = 9 even for odd spacing, and the first item gets 0 before.
        val before = if (position == 0) (if (includeEdge) spacing else 0) else spacing / 2
        val after = if (position == count - 1) (if (includeEdge) spacing else 0) else spacing - spacing / 2
        val layoutManager = parent.layoutManager
        // Only a vertical LinearLayoutManager, or a subclass of it, puts the offsets above and
        // below; every other layout manager gets them at the sides.
        if (layoutManager is LinearLayoutManager && layoutManager.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after)
        } else if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // In a right-to-left list the first item sits at the right, so before goes on the
            // right side.
            outRect.set(after, 0, before, 0)
        } else {
            outRect.set(before, 0, after, 0)
        }
    }
}
