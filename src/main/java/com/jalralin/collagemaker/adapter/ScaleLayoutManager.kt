package com.jalralin.collagemaker.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

/**
 * A horizontal list whose items shrink as they move away from the centre slot. The centre slot
 * starts centerOffset pixels from the list's start and is scaleDistance pixels wide (one item with
 * its margins). An item one slot or more away is scaled by 1 - scaleFactor and moved
 * translationRatio pixels towards the centre, closing the gap its shrinking leaves.
 */
class ScaleLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    var scaleFactor = 0f
    var translationRatio = 0f
    var centerOffset = 0
    var scaleDistance = 0f

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    /** The adapter position of the item nearest the centre slot, or NO_POSITION with no items. */
    fun findCenterPosition(): Int {
        var position = RecyclerView.NO_POSITION
        var nearest = Float.MAX_VALUE
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val distance = abs(distanceToCenter(child))
            if (distance < nearest) {
                nearest = distance
                position = getPosition(child)
            }
        }
        return position
    }

    /** How far the item's middle is from the middle of the centre slot (counted from the right in a right-to-left list). */
    private fun distanceToCenter(child: View): Float {
        val slotMiddle = centerOffset + scaleDistance / 2f
        val center = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) width - slotMiddle else slotMiddle
        return (child.left + child.right) / 2f - center
    }

    private fun scaleChildren() {
        if (scaleDistance <= 0f) return
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val distance = distanceToCenter(child)
            val fraction = min(1f, abs(distance) / scaleDistance)
            val scale = 1f - scaleFactor * fraction
            child.scaleX = scale
            child.scaleY = scale
            child.translationX = -sign(distance) * translationRatio * fraction
        }
    }
}
