/*
 * Shows an endless, two-row horizontal strip of template icons that scrolls itself slowly and
 * keeps touches away from its items. setItemData derives the item size from the screen width and
 * installs an adapter that reports Int.MAX_VALUE items and cycles through the template items.
 * Whenever the view becomes shown, scrollToLast starts a smooth scroll toward the end. The custom
 * layout manager runs that scroll at a reduced speed.
 */
package com.jalralin.collagemaker.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import instagramstory.instastory.storymaker.R
import unnamed.MathUtil
import unnamed.ProgressImageTarget
import unnamed.TemplateInfo
import unnamed.ViewUtils

class ScrollRecyclerView : RecyclerView {

    private var itemWidth = LayoutParams.WRAP_CONTENT
    private var itemHeight = LayoutParams.WRAP_CONTENT
    /**
     * Property initializers run before the constructor bodies, so rtl is already set when
     * ReverseStaggeredLayoutManager's init reads it.
     */
    private var rtl = ViewUtils.isRtl(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = ReverseStaggeredLayoutManager()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutManager = ReverseStaggeredLayoutManager()
    }

    /**
     * E.g. screenWidth 1080 gives itemWidth 540 and itemHeight round(9 * 540 / 16f) =
     * round(303.75) = 304.
     */
    fun setItemData(screenWidth: Int, templateData: TemplateInfo) {
        itemWidth = MathUtil.round(screenWidth / 2f)
        itemHeight = MathUtil.round(9 * itemWidth / 16f)
        adapter = ImageAdapter(templateData)
    }

    fun scrollToLast() {
        adapter?.let {
            // isShown also requires every ancestor to be visible, and the adapter check covers
            // calls made before setItemData.
            if (isShown) {
                smoothScrollToPosition(it.itemCount)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Fires for this view and for its ancestors, restarting the scroll each time the strip
        // comes back on screen.
        scrollToLast()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Claiming every touch routes all events to this view's own onTouchEvent, so item views
        // never receive them.
        return true
    }

    private inner class ReverseStaggeredLayoutManager : StaggeredGridLayoutManager(2, HORIZONTAL) {

        init {
            // GAP_HANDLING_NONE stops the layout manager from re-laying items to close gaps.
            gapStrategy = GAP_HANDLING_NONE
            reverseLayout = rtl
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: State?, position: Int) {
            val smoothScroller = SlowSmoothScroller(recyclerView)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        private inner class SlowSmoothScroller(recyclerView: RecyclerView) : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel; at density 3 this is about 13.3 ms, so 1000 px take
                // about 13 s.
                return 40f / displayMetrics.density
            }
        }
    }

    private inner class ImageAdapter(private val data: TemplateInfo) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val itemMargin = ViewUtils.dpToPxInt(context, 7.5f)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.cg, parent, false)
            return ImageViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ImageViewHolder

            // Shifting the second item offsets the whole second row by half an item
            (holder.imageView.layoutParams as MarginLayoutParams).leftMargin = if (position == 1) {
                // E.g. itemHeight 304 adds 152 px on top of the 7.5 dp margin.
                itemMargin + MathUtil.round(itemHeight / 2f)
            } else {
                // Holders are recycled and may come from position 1, so the margin is reset here
                // rather than left as it was.
                itemMargin
            }

            // Needs a non-empty items list: position % items.size cycles the data, e.g. 3 items
            // put position 7 on item 1, and a size of 0 throws.
            val items = data.items
            ViewUtils.imageLoader(context)
                    .load(items[position % items.size].iconUrl)
                    .override(Int.MIN_VALUE, Int.MIN_VALUE)
                    .into(ProgressImageTarget(holder.imageView, holder.progressView))
        }

        override fun getItemCount(): Int {
            // The huge count leaves the strip with no practical end, and scrollToLast aims at this
            // value.
            return Int.MAX_VALUE
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView = itemView.findViewById(R.id.jl)
        val progressView: View = itemView.findViewById(R.id.o1)
    }
}
