/*
 * Lets the user long-press a grid image and drag it onto another to swap the two. onTouchDown
 * posts longPressRunnable after the system long-press timeout, and a second pointer, touch up or
 * cancelLongPress removes it. When it runs, the runnable selects and locks the touched image,
 * builds an overlay copy and starts a lift animation. onTouchMove then moves the overlay and picks
 * a swapTarget under the finger. onTouchUp swaps the images, or shrinks the overlay back when no
 * target is set. The helper and its callers share the container's isLocked, selectedItem and
 * overlayItem; the expected order is down, then moves, then up.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem2
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView

class ItemSwapHelper(
    context: Context,
    private val itemView: ItemView,
    private val callback: SwapCallback
) {
    private val view: View = itemView.editLayoutView.layoutView
    /**
     * A copy of the down event, since the framework may recycle the event after dispatch; the
     * runnable replays it to the scale detector.
     */
    private var downEvent: MotionEvent? = null
    private var longPressed: Boolean = false
    private var selectedItem: GridImageItem? = null
    private var swapTarget: GridImageItem? = null

    /**
     * On a lift, onItemAdjusted and then onItemSelected are called. On a swap, onSwapPrepare is
     * called only when the area ratio is out of range, followed by onItemsSwapped and
     * onSwapFinished(2).
     */
    interface SwapCallback {
        fun onSwapPrepare()
        fun onItemsSwapped(fromItem: GridImageItem, toItem: GridImageItem)
        fun onSwapFinished(type: Int)
        fun onItemAdjusted(item: GraphicsItem)
        fun onItemSelected(item: GridImageItem)
    }

    // A long press lifts the touched grid image so it can be dragged onto another one
    private val longPressRunnable = Runnable {
        // Any throwable is caught and logged, so a failure never escapes the runnable posted to
        // the view.
        var exception: Throwable? = null
        try {
            this.longPressed = true
            val container = itemView.containerItem
            // Swapping needs at least two grid images; otherwise only longPressed is set.
            if (container.gridImageCount >= 2) {
                // With nothing selected, selects the grid image under the last touch, returning
                // early for a resource image, then passes the saved down event to the scale
                // detector.
                if (container.selectedItem == null) {
                    val item = itemView.itemAtLastTouch
                    if (item != null && item is GridImageItem) {
                        if (item.isResourceImage) return@Runnable
                        container.setSelectedItem(item)
                    }
                    downEvent?.let {
                        itemView.dispatchToScaleDetector(it, false)
                    }
                }
                // Lifts only a non-resource GridImageItem: it locks the container, highlights the
                // item, stores it as selectedItem and sets a GridImageItem2 copy as the drag
                // overlay.
                if (!container.isSingleItem && container.selectedItem is GridImageItem) {
                    val selected = container.selectedItem as GridImageItem
                    if (!selected.isResourceImage) {
                        itemView.editLayoutView.prepareForSwap()
                        val selected = container.selectedItem as GridImageItem
                        container.isLocked = true
                        selected.isSelected = true
                        selected.setHighlighted(true)
                        selectedItem = selected
                        container.overlayItem = GridImageItem2.copyOf(selected)
                        callback.onItemAdjusted(container)
                        postSwapAnimation()
                    }
                }
            }
        } catch (throwable: Throwable) {
            exception = throwable
        }
        if (exception != null) {
            exception.printStackTrace()
            Logger2.error("ItemAdjustSwapHelper", "LongPressedRunnable occur exception", exception)
        }
    }

    /**
     * Posting to the layout view runs the lift animation on a later UI loop pass; nothing happens
     * unless both overlay and selection exist.
     */
    private fun postSwapAnimation() {
        val layout = view
        val overlayItem = itemView.containerItem.overlayItem
        val selectedItem = selectedItem

        if (overlayItem != null && selectedItem != null) {
            layout.post(SwapLongTouchAnimationRunnable(layout, itemView, selectedItem, overlayItem))
            callback.onItemSelected(selectedItem)
        }
    }

    private fun invalidateViews() {
        this.view.invalidate()
        itemView.invalidate()
    }

    /**
     * Unlocks the container only when no long press has happened, so an active drag keeps its
     * lock.
     */
    fun resetAdjust() {
        val container = itemView.containerItem
        if (!this.longPressed) {
            container.isLocked = false
        }
    }

    fun onPointerDown(event: MotionEvent): Boolean {
        // Masked action 5 is ACTION_POINTER_DOWN: a second finger cancels the pending long press.
        if (event.actionMasked == 5) {
            itemView.removeCallbacks(longPressRunnable)
            invalidateViews()
            return true
        }
        return false
    }

    fun onTouchDown(event: MotionEvent): Boolean {
        if (this.longPressed) {
            this.longPressed = false
        }
        this.downEvent = MotionEvent.obtain(event)
        // Removes any pending runnable before posting, so at most one long-press check is queued.
        itemView.removeCallbacks(longPressRunnable)
        itemView.postDelayed(this.longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
        return true
    }
    /**
     * Returns true only while the finger is over a swap target; it returns false when the
     * container is unlocked, that is, before a lift.
     */
    fun onTouchMove(ev: MotionEvent, dx: Float, dy: Float): Boolean {
        var thisRef = itemView
        val itemView = thisRef.containerItem

        if (!itemView.isLocked) {
            return false
        }

        val askedOverlayItem = itemView.overlayItem
        if (askedOverlayItem != null) {
            askedOverlayItem.translate(dx, dy)

            val selectedItem = this.selectedItem
            if (selectedItem != null) {
                // Whether the finger is still inside the lifted image's own cell.
                var containsSelected = selectedItem.contains(ev.x, ev.y)
                swapTarget = null

                val gridImageItems = itemView.gridImageItems
                // With two or more items the list is reversed, so items later in gridImageItems
                // are tested first and the first hit wins. For example, with [A,B,C], A lifted and
                // the finger over both B and C, C becomes the target and B is unhighlighted.
                val itemsList = if (gridImageItems.size <= 1) {
                    gridImageItems.toList()
                } else {
                    gridImageItems.toMutableList().apply { this.reverse() }
                }

                var targetFound = false
                var index = 0
                while (index < itemsList.size) {
                    val item = itemsList[index]
                    if (item !== selectedItem) {
                        if (!targetFound && item.contains(ev.x, ev.y)) {
                            // An item that contains the lifted image is skipped while the finger
                            // is still inside that image, and the search continues past it.
                            if (item.containsItem(selectedItem) && containsSelected) {
                                item.setHighlighted(false)
                            } else {
                                item.setHighlighted(true)
                                swapTarget = item
                                targetFound = true
                            }
                        } else {
                            item.setHighlighted(false)
                        }
                    }
                    index++
                }
                invalidateViews()
                this.view.invalidate()
                return targetFound
            }
        }
        return false
    }

    fun onTouchUp(event: MotionEvent): Boolean {
        itemView.removeCallbacks(this.longPressRunnable)
        val container = itemView.containerItem
        val selected = selectedItem
        val target = swapTarget
        var swapped = false

        if (container.isLocked && selected != null) {
            if (target != null) {
                Logger2.info("ItemAdjustSwapHelper", "start swap grid")
                target.ensureInitialState()

                val areaSize = selected.getViewPort().getArea()
                val tSize = target.getViewPort().getArea()
                // Example: areas 500 and 100 give 5 > 4, so shouldScale is true and onSwapPrepare
                // runs first; areas 200 and 100 give 2, so it is false.
                val areaDiff = areaSize / tSize

                val shouldScale = areaDiff > 4.0f || areaDiff < 0.25f
                if (shouldScale) {
                    callback.onSwapPrepare()
                }
                container.swapItems(selected, target, shouldScale)
                target.setHighlighted(false)
                callback.onItemsSwapped(selected, target)
                callback.onSwapFinished(2)
                Logger2.info("ItemAdjustSwapHelper", "finished swap grid")
                swapTarget = null
                swapped = true
            }
            // Runs whether or not a swap happened: it deselects the lifted image, shows its
            // border, unlocks and clears the container selection.
            selected.setSelected(false)
            selected.setHighlighted(false)
            selected.setShowBorder(true)
            container.isLocked = false
            container.clearSelection()
        }

        // After a swap the overlay is dropped at once; otherwise it is animated shrinking back
        // over the lifted image.
        if (swapped) {
            container.overlayItem = null
        } else {
            val overlayItem = itemView.containerItem.overlayItem
            val selectedItem = selectedItem

            if (overlayItem != null && selectedItem != null) {
                view.post(SwapShrinkAnimationRunnable(view, itemView, selectedItem, overlayItem))
            }
        }
        invalidateViews()
        // True after a swap or a long press, so the caller can consume the up event.
        return swapped || longPressed
    }

    /**
     * Clears the long-press flag and removes the pending runnable, so no lift can start from the
     * current gesture.
     */
    fun cancelLongPress() {
        this.longPressed = false
        itemView.removeCallbacks(this.longPressRunnable)
    }
}
