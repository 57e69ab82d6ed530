/*
 * Sets up the result carousel each time the recycler's bottom edge moves. It derives an item size
 * from the recycler's height and centres the first item on screen with a start-spacing decoration.
 * It then tunes the ScaleLayoutManager, scrolls to the start and shows the list.
 */
package com.jalralin.collagemaker.activity

import android.view.View
import com.jalralin.collagemaker.adapter.EdgeSpacingDecoration
import com.jalralin.collagemaker.adapter.ScaleLayoutManager
import unnamed.StoryUtils
import unnamed.ViewUtils
import kotlin.math.roundToInt

class ResultRecyclerLayoutListener(
    private val activity: ImageResultActivity,
    private val isCentered: Boolean
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Skips layout passes that leave the bottom unchanged or that run before the recycler has
        // a height.
        if (bottom != oldBottom && activity.vb.recyclerView.height > 0) {
            // Posting delays the changes until the current layout pass has finished.
            activity.vb.recyclerView.post {
                // Drops the decoration added by an earlier run, so the start spacing does not pile
                // up.
                if (activity.vb.recyclerView.itemDecorationCount > 0) {
                    activity.vb.recyclerView.removeItemDecorationAt(0)
                }
                val scaleLayoutManager =
                    activity.vb.recyclerView.layoutManager as ScaleLayoutManager

                val itemW = ViewUtils.dp2px(activity, 2.0f)
                val itemH = activity.vb.recyclerView.height - itemW * 2
                // Example: if dp2px gives 6 and the height is 812, then itemH is 800 and
                // itemHeight is 800*9/16 + 72 = 522; on a 1080-wide screen, startOffset is (1080 -
                // 522) / 2 = 279.
                val itemHeight = itemH * 9 / 16 + itemW * 12

                val startOffset =
                    ((StoryUtils.getScreenWidth() - itemHeight) / 2f).roundToInt()

                scaleLayoutManager.scaleFactor = 0.15f
                // Centred mode shifts items by a tenth of the item size; otherwise there is no
                // shift.
                scaleLayoutManager.translationRatio = if (isCentered) itemHeight * 0.1f else 0f
                scaleLayoutManager.centerOffset = startOffset
                scaleLayoutManager.scaleDistance = itemHeight
                activity.vb.recyclerView.addItemDecoration(
                    EdgeSpacingDecoration(
                        startOffset,
                        0,
                        ViewUtils.isRtl(StoryUtils.appContext)
                    )
                )
                activity.vb.recyclerView.scrollToPosition(0)
                if (activity.vb.recyclerView != null && activity.vb.recyclerView.visibility != View.VISIBLE) {
                    activity.vb.recyclerView.visibility = View.VISIBLE
                }
            }
        }
    }
}
