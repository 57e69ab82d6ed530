/*
 * Runs a long-press-then-drag swap of grid images inside an ItemView's collage. startLongPress
 * schedules longPressRunnable after the system long-press timeout, and that runnable puts the
 * selected or held grid item into swap mode with an edit state. updateTargetItem then moves that
 * edit state with each touch move and records the grid item under the finger as the target.
 * onTouchUp either swaps the two items or posts a preview, and in both cases leaves swap mode. The
 * longPressed, selectedItem and targetItem fields carry state between these calls, and
 * onPointerDown, reset and cancelPress stop or undo a long press that is still pending.
 */
package com.jalralin.collagemaker.photoproc.itemhelpers

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.jalralin.baseutils.utils.Logger
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemEditState
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView

class ItemAdjustSwapHelper ( context: Context,
                             private val itemView: ItemView,
                             private val callback: Callback ) {

    /**
     * Taken once at construction, so it stays tied to whatever host view the gesture controller
     * returned at that time.
     */
    private val hostView: View = itemView.getGestureController().getHostView()
    /**
     * Set only when the long-press runnable actually runs; it is cleared again by startLongPress
     * and reset.
     */
    private var longPressed: Boolean = false
    private var selectedItem: GridImageItem? = null
    /**
     * Refreshed on every move in swap mode, and read and cleared by onTouchUp.
     */
    private var targetItem: GridImageItem? = null

    interface Callback {
        fun onLongPressedSwapItem(item: GraphicsItem)
        fun onSwapItemStarted(item: GridImageItem)
        fun onSwapItemFinished(selected: GridImageItem, target: GridImageItem)
        fun showProgressDialog()
        fun requestRender(renderMode: Int)
    }

    /**
     * Fires only if no touch-up, second pointer or reset removes it before the timeout.
     */
    private val longPressRunnable = Runnable {
        try {
            longPressed = true
            val collageItem = itemView.getCollageItem()

            // current selected item may be null
            if(collageItem.getSelectedItem() == null) {
                // use the held item as current selected item
                val heldItem = itemView.getHeldItem()
                // A held item is promoted to the selection only when it is a grid image.
                if(heldItem != null && heldItem is GridImageItem) {
                    collageItem.setSelectedItem(heldItem)
                }
            }
            // check if current selected item is grid
            if(!collageItem.isEditLocked() && collageItem.getSelectedItem() is GridImageItem) {
                val selectedItem = collageItem.getSelectedItem() as GridImageItem
                // swap mode starts
                if(!selectedItem.isLocked()) {
                    // end scroll operation
                    itemView.getGestureController().endScroll()
                    val item = collageItem.getSelectedItem() as GridImageItem

                    // start swap mode
                    collageItem.setSwapMode(true)
                    item.setDragging(true)
                    item.setHighlighted(true)
                    this.selectedItem = item
                    // The edit state built from the dragged item is what updateTargetItem later
                    // moves to each touch point.
                    collageItem.setEditState( ItemEditState.from(item) )
                    callback.onLongPressedSwapItem(collageItem)
                    notifySwapStarted()
                }
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            Logger.error("ItemAdjustSwapHelper", "LongPressedRunnable occur exception", error)
        }
    }

    fun onTouchUp(event: MotionEvent?): Boolean {
        event ?: return false
        // remove planned long press runnable
        itemView.removeCallbacks(longPressRunnable)
        var swapped = false
        val collageItem = itemView.getCollageItem()
        val selected = selectedItem
        val target = targetItem
        // Cleared before the swap so that a later touch-up cannot reuse a stale target.
        targetItem = null
        if(collageItem.isSwapMode() && selected != null) {
            if (target != null) {
                Logger.info("ItemAdjustSwapHelper", "start swap grid")
                target.prepareForSwap()
                // show dialog when ratio is too different
                val selectedRatio = selected.getGridFrame()
                val targetRatio = target.getGridFrame()
                // For example, a selected frame with aspect 2.0 and a target with 0.4 gives a
                // ratio of 5, which exceeds 4, so the progress dialog is shown and needShow is
                // passed on to swapItems.
                val ratio = selectedRatio.getAspectRatio()/targetRatio.getAspectRatio()
                val needShow = ratio > 4 || ratio < 0.25f
                // show progress dialog
                if(needShow) {
                    callback.showProgressDialog()
                }
                // do swap
                collageItem.swapItems(selected, target, needShow)
                target.setHighlighted(false)
                callback.onSwapItemFinished(selected, target)

                callback.requestRender(2)
                Logger.info("ItemAdjustSwapHelper", "finished swap grid")
                swapped = true
            }
            // The dragged item is un-highlighted and flagged for refresh whether or not a swap
            // happened.
            selected.setDragging(false)
            selected.setHighlighted(false)
            selected.setNeedsRefresh(true)
            // reset
            collageItem.setSwapMode(false)
            collageItem.refreshItems()
        }
        if(swapped) {
            collageItem.setEditState(null)
        } else {
            // With no swap, a preview is posted only if the long press had created an edit state.
            val container = hostView;
            val curItem = itemView.getCollageItem().getEditState()
            val grid = selectedItem
            // holdByGesture may null
            if(curItem != null && grid != null) {
                container.post(PreviewRunnable(container, itemView, grid, curItem))
            }
        }
        refreshViews()

        // A true result marks the gesture as consumed whenever a swap happened or the long press
        // fired.
        return swapped || longPressed
    }

    fun startLongPress(event: MotionEvent?): Boolean {
        event ?: return false
        if (longPressed) {
            // Clearing the flag first means the next gesture does not inherit the previous long
            // press.
            longPressed = false
        }
        // Removing the runnable before posting it again keeps at most one long press pending.
        itemView.removeCallbacks(longPressRunnable)
        itemView.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())

        return true;
    }

    fun updateTargetItem(ev: MotionEvent, normalizedX: Float, normalizedY: Float): Boolean {
        var swapped = false
        var newTargetItem: GridImageItem? = null

        val collageItem = itemView.getCollageItem()
        // swap selected grid mode
        if(collageItem.isSwapMode()) {
            val holdByGesture = collageItem.getEditState()
            // move item
            if ( holdByGesture != null ) {
                // move view
                holdByGesture.moveTo(normalizedX, normalizedY)

                val curItem = selectedItem
                if (curItem != null) {
                    // This holds whether the dragged item itself contains the touch point.
                    val outSide = curItem.containsPoint(ev.x, ev.y)

                    targetItem = null

                    //find newTargetItem
                    for (item in collageItem.getGridItems().reversed()) {
                        if (item != curItem) {
                            if (newTargetItem == null && item.containsPoint(ev.x, ev.y)) {
                                // switch selected grid image
                                if (item.matches(curItem as GraphicsItem) && outSide){
                                    item.setHighlighted(false)
                                } else {
                                    item.setHighlighted(true)
                                    newTargetItem = item
                                    swapped = true
                                    targetItem = item
                                }
                            } else {
                                item.setHighlighted(false)
                            }
                        }
                    }
                    refreshViews()
                    // update view
                    hostView.invalidate()

                    // Returns true only when some target was found under the point.
                    return swapped
                }
            }
        }
        return false
    }

    fun cancelPress() {
        val collageItem = itemView.getCollageItem()
        // check press operation is done, confirm it
        if (!longPressed) {
            collageItem.setSwapMode(false)
        }
    }

    fun onPointerDown(event: MotionEvent?): Boolean {
        event ?: return false
        // A second finger cancels the pending long press, and only that action reports true.
        if(event.actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            // stop planed long press task
            itemView.removeCallbacks(longPressRunnable)
            // update view
            refreshViews()
            return true
        }
        return false
    }

    /**
     * Clears the long-press flag and drops the pending runnable, but leaves swap mode and the
     * stored items unchanged.
     */
    fun reset() {
        longPressed = false
        // stop planed long press task
        itemView.removeCallbacks(longPressRunnable)
    }

    private fun refreshViews() {
        hostView.invalidate()
        itemView.invalidate()
    }

    private fun notifySwapStarted() {
        val container = hostView;
        val holdByGesture = itemView.getCollageItem().getEditState()
        val grid = selectedItem
        // holdByGesture may null
        if(holdByGesture != null && grid != null) {
            container.post(SwapStartRunnable(container, itemView, grid, holdByGesture))
            callback.onSwapItemStarted(grid)
        }
    }

    companion object Factory {

        fun create(context: Context, itemView: ItemView, callback: Callback): ItemAdjustSwapHelper {
            return ItemAdjustSwapHelper(context, itemView, callback)
        }

    }

}
