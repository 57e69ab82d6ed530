/*
 * Hosts the collage editing surface: a binding holds the item view that draws the collage items,
 * the background view, the swap overlap view and floating toolbars for the selected photo, text or
 * sticker. bindContainerItem must run first, since it sets the GridContainerItem that onClick,
 * prepareForSwap and the update methods read. The update methods place a toolbar next to the given
 * item using that item's geometry. onClick turns a toolbar button into an edit on the container's
 * selected item, redraws, records an ApplyStoryTask with ActionManager and refreshes the
 * activity's undo and redo buttons; some buttons instead open a fragment in the activity.
 */
package com.jalralin.collagemaker.widget

import android.content.Context
import android.graphics.Outline
import android.graphics.PointF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.jalralin.collagemaker.activity.ImageEditActivity
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import instagramstory.instastory.storymaker.R
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.min
import unnamed.ApplyStoryTask
import unnamed.ActionManager
import unnamed.EditLayoutViewBinding
import unnamed.EditPageListener
import unnamed.FbAnalyticsUtils
import unnamed.ImageFilterFragment
import unnamed.ImageGalleryFragment
import unnamed.ImageTextFragment
import unnamed.MathUtil
import unnamed.ImageUtils
import unnamed.StoryUtils
import unnamed.ViewUtils

/**
 * Registers itself as the click listener for every toolbar button, so onClick tells the buttons
 * apart by identity against the binding's views.
 */
class EditLayoutView : FrameLayout, View.OnClickListener {
    /**
     * Property initializers run after the FrameLayout constructor, so context is usable here.
     * margin is 5dp in pixels, and the placement code works in multiples of it: margin * 20 is
     * 100dp, margin * 12 is 60dp and margin * 6 is 30dp.
     */
    private val margin = ViewUtils.dpToPx(context, 5f)
    /**
     * 160dp in pixels: the image toolbar's rotation pivot and the smallest x its right edge is
     * aligned to.
     */
    private val maxWidth = ViewUtils.dpToPx(context, 160f)
    /**
     * Read once when the view is built; when true, updateImageSelection mirrors where the flip and
     * rotate buttons go.
     */
    private val isRtl = ViewUtils.isRtl(context)

    lateinit var itemView: ItemView
        private set
    private lateinit var backgroundView: BackgroundView
    lateinit var swapOverlapView: SwapOverlapView
        private set
    private lateinit var previewLayout: FrameLayout
    private lateinit var layoutTextSelection: LinearLayout
    private lateinit var layoutStickerSelection: LinearLayout
    private lateinit var layoutImageSelection: View

    private lateinit var arrowView: AppCompatImageView
    private lateinit var arrowParams: LinearLayout.LayoutParams
    /**
     * Assigned only by bindContainerItem; reading it before that throws
     * UninitializedPropertyAccessException, which affects onClick and prepareForSwap.
     */
    lateinit var containerItem: GridContainerItem
        private set
    private lateinit var vb: EditLayoutViewBinding

    /**
     * Both constructors build the view the same way; XML inflation uses the (Context,
     * AttributeSet) one.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // attachToRoot is true, so the binding's views become children of this FrameLayout.
        vb = EditLayoutViewBinding.inflate(android.view.LayoutInflater.from(context), this, true)

        // Init fields
        itemView = vb.itemView
        backgroundView = vb.backgroundView
        swapOverlapView = vb.swapOverlapView
        previewLayout = vb.previewLayout
        layoutTextSelection = vb.layoutTextSelection
        layoutStickerSelection = vb.layoutStickerSelection
        layoutImageSelection = vb.layoutImageSelection

        // The arrow is created in code; updateTextSelection removes it and inserts it again at
        // index 0 or 1 of the text toolbar on every call.
        arrowView = AppCompatImageView(context)
        // -2 is WRAP_CONTENT for both sizes; the 10dp left margin sets the arrow in from the
        // toolbar's left edge.
        arrowParams = LinearLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.TOP or Gravity.LEFT // 51 equivalent
            leftMargin = ViewUtils.dpToPx(context, 10f).toInt()
        }

        // Click Listeners
        arrayOf(
            vb.btnTextTop, vb.btnTextBottom, vb.btnTextCopy, vb.btnTextEdit, vb.btnTextDelete, vb.btnStickerTop, vb.btnStickerBottom,
            vb.btnStickerCopy, vb.btnStickerFlip, vb.btnImageDelete, vb.btnImageFilter, vb.btnImageReplace, vb.btnFlip, vb.btnRotate
        ).forEach { view -> view?.setOnClickListener(this) }

        // Elevation with a rectangular outline, applied once the view is attached
        post {
            // 3dp of elevation; the outline provider below supplies the shape the shadow is cast
            // from.
            elevation = ViewUtils.dpToPx(context, 3f)
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline?) {
                    // width and height belong to this EditLayoutView and are read when the outline
                    // is computed, not captured when the block is posted.
                    outline?.setRect(0, 0, width, height)
                }
            }
        }
    }

    // --- Logic Methods ---

    fun hideImageSelection() {
        // Hides the photo toolbar and the separate flip and rotate buttons; a view is only written
        // when it is not already GONE.
        layoutImageSelection.apply { if (visibility != GONE) visibility = GONE }
        vb.btnFlip.apply { if (visibility != GONE) visibility = GONE }
        vb.btnRotate.apply { if (visibility != GONE) visibility = GONE }
    }

    fun hideStickerSelection() {
        layoutStickerSelection.apply { if (visibility != GONE) visibility = GONE }
    }

    fun hideTextSelection() {
        layoutTextSelection.apply { if (visibility != GONE) visibility = GONE }
    }

    // The view the lifted copy of a long-pressed photo is drawn and animated in.
    val layoutView: View
        get() = swapOverlapView

    // Called when a long press lifts a photo for swapping: the toolbars go away and the overlap
    // view draws the lifted copy.
    fun prepareForSwap() {
        hideImageSelection()
        hideTextSelection()
        hideStickerSelection()
        // Needs containerItem to be bound already, or this line throws.
        swapOverlapView.setContainerItem(containerItem)
    }

    // Flag bits: 1 = item view, 2 = background view, 8 = swap overlap view
    fun invalidateViews(flags: Int = 15) {
        // Each bit is tested on its own, so flags 3 redraws the item and background views but not
        // the overlap view; the default 15 sets all three tested bits.
        if (flags and 1 == 1) itemView.invalidate()
        if (flags and 2 == 2) backgroundView.invalidate()
        if (flags and 8 == 8) swapOverlapView.invalidate()
    }

    /**
     * Connects a container to this view: the container gets a back reference, the item view draws
     * it and the background view takes its background item. Call it before any toolbar click or
     * update.
     */
    fun bindContainerItem(item: GridContainerItem) {
        containerItem = item.apply {
            setEditLayoutView(this@EditLayoutView)
            // The view is registered with EditorState only when this container is the one EditorState
            // currently holds.
            if (EditorState.getGraphicsItem() === this) EditorState.setEditLayoutView(this@EditLayoutView)
        }
        itemView.setEditLayoutView(this)
        itemView.attachContainer(item)
        backgroundView.setBackgroundProperty(item.backgroundItem)
    }

    /**
     * Both listeners go straight to itemView; this view keeps no reference to them.
     */
    fun setListeners(attachStatusListener: EditPageListener, actionChangedListener: ItemView.Listener) {
        itemView.setAttachStatusListener(attachStatusListener)
        itemView.setListener(actionChangedListener)
    }

    // --- Selection UI Updates ---

    fun updateImageSelection(item: GridImageItem) {
        // Places the photo toolbar along the photo's top edge and the flip and rotate buttons at
        // its bottom corners, each rotated by the photo's angle. Resource images and swap mode get
        // none of them.
        if (item.isResourceImage() || itemView.isSwapMode()) {
            hideImageSelection()
            return
        }

        // --- Top Layout Logic ---
        val rotation = item.getAngle()
        // The crop viewport is used when set, otherwise the plain viewport. The polygon is built
        // from the view size and the angle, then shifted 10dp (margin * 2) to the right.
        val clipRect = item.getCropViewPort() ?: item.getViewPort()
        val containerPath = clipRect.createPolygon(width, height, rotation)
        containerPath.offset(margin * 2, 0f, false)

        // The corners run top-left, top-right, bottom-right, bottom-left, so widthSelection is
        // measured from point 0 to point 1 and heightSelection from point 0 to point 3.
        val points = containerPath.getPoints() as ArrayList<PointF>
        val widthSelection = ViewUtils.distance(points[0], points[1])
        val heightSelection = ViewUtils.distance(points[0], points[3])

        // The top-right corner, with its x capped at the view width, goes through
        // ViewUtils.rotatePoint with the photo angle; its y sets the toolbar's top.
        val rightRotatePoint1 = ViewUtils.rotatePoint(points[1], min(width.toFloat(), points[1].x), rotation)

        // Image selection toolbar above the photo
        val topLayoutParams = layoutImageSelection.layoutParams as LayoutParams
        // 40dp, measured with the app context; corners within this distance of the top or bottom
        // edge keep their controls at the corner instead of offset.
        val rLimit = ViewUtils.dpToPx(StoryUtils.instance.getAppContext(), 40f)

        // Photos wider than 100dp, and corners within 40dp of the top, keep the toolbar at the
        // corner's y; otherwise it sits 50dp higher. Example at 3x density: a photo 80dp wide
        // whose corner is at y 400px gets topMargin 400 - 150 = 250.
        if (widthSelection > margin * 20 || rightRotatePoint1.y < rLimit) {
            topLayoutParams.topMargin = MathUtil.round(rightRotatePoint1.y)
        } else {
            topLayoutParams.topMargin = MathUtil.round(rightRotatePoint1.y - margin * 8 - margin * 2)
        }

        // Right-aligns the toolbar to the top-right corner, clamped into [160dp, width], plus 5dp.
        // Example at 3x: width 1080px, corner x 300px, so rightMargin = 1080 - max(300, 480) + 15
        // = 615.
        topLayoutParams.rightMargin = MathUtil.round((width.toFloat() - max(min(points[1].x, width.toFloat()), maxWidth)) + margin)
        // The toolbar turns with the photo about the point 160dp from its left edge.
        layoutImageSelection.pivotX = maxWidth
        layoutImageSelection.rotation = rotation
        layoutImageSelection.layoutParams = topLayoutParams
        layoutImageSelection.visibility = VISIBLE

        // --- Flip Button Logic ---
        val offsetX = max((margin * 6) - heightSelection, 0f) / 2
        // Bottom-right and bottom-left corners, with x capped to the view width and to at least 0
        // respectively, rotated with the photo angle.
        var rightRotatePoint2 = ViewUtils.rotatePoint(points[2], min(width.toFloat(), points[2].x), rotation)
        var leftRotatePoint3 = ViewUtils.rotatePoint(points[3], max(0f, points[3].x), rotation)

        // The flip button takes the bottom-left corner in LTR and the bottom-right one in RTL; the
        // rotate button takes the other corner.
        val bottomLeftParams = vb.btnFlip.layoutParams as LayoutParams

        if (isRtl) {
            // Mirror of the LTR branch, using rightMargin measured from the view's right edge and
            // the bottom-right corner.
            bottomLeftParams.rightMargin = MathUtil.round(if (heightSelection > margin * 12) width - rightRotatePoint2.x else width - rightRotatePoint2.x - margin * 3 - offsetX)
            val boundary = widthSelection > margin * 20 || rightRotatePoint2.y > height - rLimit
            bottomLeftParams.bottomMargin = MathUtil.round(if (boundary) height - rightRotatePoint2.y else height - rightRotatePoint2.y - margin * 6 - margin * 2)
            // Pivot x is 30dp in RTL and 0 in LTR; pivot y is 30dp in both.
            vb.btnFlip.pivotX = margin * 6
            vb.btnFlip.pivotY = margin * 6
        } else {
            // Photos taller than 60dp put the button right at the corner; shorter ones shift it
            // left by 15dp plus offsetX.
            bottomLeftParams.leftMargin = MathUtil.round(if (heightSelection > margin * 12) leftRotatePoint3.x else leftRotatePoint3.x - margin * 3 - offsetX)
            val boundary = widthSelection > margin * 20 || leftRotatePoint3.y > height - rLimit
            // bottomMargin measures the corner from the bottom. Unless the photo is wider than
            // 100dp or the corner is within 40dp of the bottom, the button drops 50dp lower.
            bottomLeftParams.bottomMargin = MathUtil.round(if (boundary) height - leftRotatePoint3.y else height - leftRotatePoint3.y - margin * 6 - margin * 2)
            vb.btnFlip.pivotX = 0f
            vb.btnFlip.pivotY = margin * 6
        }

        vb.btnFlip.also {
            it.layoutParams = bottomLeftParams
            it.rotation = rotation
            it.visibility = VISIBLE
        }

        // --- Rotate Button Logic ---
        val bottomRightParams = vb.btnRotate.layoutParams as LayoutParams
        if (isRtl) {
            val boundary = widthSelection > margin * 20 || leftRotatePoint3.y > height - rLimit
            // In RTL the rotate button takes the bottom-left corner. Tall photos place it 30dp
            // nearer the right edge than the corner; short ones place it 15dp nearer, less
            // offsetX.
            bottomRightParams.rightMargin = MathUtil.round(if (heightSelection > margin * 12) width - leftRotatePoint3.x - margin * 6 else width - leftRotatePoint3.x - margin * 3 + offsetX)
            bottomRightParams.bottomMargin = MathUtil.round(if (boundary) height - leftRotatePoint3.y else height - leftRotatePoint3.y - margin * 6 - margin * 2)
            vb.btnRotate.pivotY = margin * 6
        } else {
            val boundary = widthSelection > margin * 20 || rightRotatePoint2.y > height - rLimit
            // Tall photos put the button's left edge 30dp left of the bottom-right corner. Short
            // ones put it 15dp left, then offsetX back to the right.
            bottomRightParams.leftMargin = MathUtil.round(if (heightSelection > margin * 12) rightRotatePoint2.x - margin * 6 else rightRotatePoint2.x - margin * 3 + offsetX)
            bottomRightParams.bottomMargin = MathUtil.round(if (boundary) height - rightRotatePoint2.y else height - rightRotatePoint2.y - margin * 6 - margin * 2)
            vb.btnRotate.pivotX = margin * 6
            vb.btnRotate.pivotY = margin * 6
        }

        vb.btnRotate.also {
            it.layoutParams = bottomRightParams
            it.rotation = rotation
            it.visibility = VISIBLE
        }
    }

    /**
     * Toggles the sticker toolbar: a showing toolbar is hidden and nothing else happens; otherwise
     * the toolbar is placed near the sticker, using the first two values of getPoints() as x and
     * y.
     */
    fun updateStickerSelection(item: StickerItem) {
        if (layoutStickerSelection.isShown) return hideStickerSelection()

        val rPadding = ViewUtils.dpToPx(context, 30f)
        val rWidth = ViewUtils.dpToPx(context, 170f)
        val params = layoutStickerSelection.layoutParams as LayoutParams

        // Left edge 12dp left of the point, clamped to [0, width - 170dp]; a point at x 5dp gives
        // -7dp, clamped to 0.
        params.leftMargin = min(max(item.getPoints()[0] - ViewUtils.dpToPx(context, 12f), 0f), (width - rWidth)).toInt()

        // First try 30dp + 24dp above the point; if that is above the view, go 24dp below it.
        // Example: point y 40dp gives -14dp, so top becomes 64dp.
        var top = item.getPoints()[1] - rPadding - ViewUtils.dpToPx(context, 24f)
        if (top < 0) top = item.getPoints()[1] + ViewUtils.dpToPx(context, 24f)

        // A toolbar that would start within 30dp of the bottom is hidden instead of placed.
        if (top > height - rPadding) {
            layoutStickerSelection.visibility = GONE
        } else {
            params.topMargin = top.toInt()
            layoutStickerSelection.layoutParams = params
            layoutStickerSelection.visibility = VISIBLE
        }
    }

    /**
     * Shows the text toolbar above the text's bounds, or below them when there is no room. The
     * arrow goes first in the toolbar when the toolbar is below the text, and at index 1 when it
     * is above.
     */
    fun updateTextSelection(item: TextItem) {
        val rPadding = ViewUtils.dpToPx(context, 50f)
        val rWidth = ViewUtils.dpToPx(context, 260f)

        // Re-insert the arrow above or below the text toolbar
        layoutTextSelection.removeView(arrowView)

        val params = layoutTextSelection.layoutParams as LayoutParams
        // Left edge at the text's minX, kept at least 10dp (rPadding / 5) and at most width -
        // 260dp.
        params.leftMargin = min(max(item.getMinX(), rPadding / 5), (width - rWidth)).toInt()

        // Toolbar top is 50dp above the text; if negative, it moves to the text's maxY.
        var top = item.getMinY() - rPadding
        if (top < 0) {
            top = item.getMaxY()
            arrowView.setImageResource(R.drawable.oh)
            // The earlier removeView is needed here: addView throws IllegalStateException for a
            // view that already has a parent.
            layoutTextSelection.addView(arrowView, 0, arrowParams)
        } else {
            arrowView.setImageResource(R.drawable.og)
            layoutTextSelection.addView(arrowView, 1, arrowParams)
        }

        // A toolbar that would start within 50dp of the bottom is hidden.
        if (top > height - rPadding) {
            layoutTextSelection.visibility = GONE
        } else {
            params.topMargin = top.toInt()
            layoutTextSelection.layoutParams = params
            layoutTextSelection.visibility = VISIBLE
        }
    }

    // --- Click Handler ---

    override fun onClick(view: View?) {
        // Every button needs a selected item; with none, every click, photo replace included, does
        // nothing. Most branches then check the item's type, and the editing ones record an action
        // for undo.
        if (view == null) return
        val selectedItem = containerItem.selectedItem ?: return

        // 1. TOP / BOTTOM MOVEMENT (Text & Sticker)
        if (view === vb.btnTextTop || view === vb.btnStickerTop || view === vb.btnTextBottom || view === vb.btnStickerBottom) {
             val tag = if (view === vb.btnTextTop) "TextTop" else "StickerTop"
             // The first line yields only the two Top labels; this line overrides them for the
             // bottom buttons. btnStickerBottom gives tag StickerTop, then finalTag StickerBottom.
             val finalTag = if (view === vb.btnTextBottom) "TextBottom" else if (view === vb.btnStickerBottom) "StickerBottom" else tag

             FbAnalyticsUtils.logSelectContent(context, "EditClick", "EditClick_$finalTag")

             // Taken before the move so the action holds both orderings; ArrayList copies the list
             // of references, not the items.
             val oldItems = ArrayList(containerItem.allItems)

             // Top buttons move the item to the top and bottom buttons to the bottom, for text and
             // sticker alike; the item's type is not checked here.
             if (view === vb.btnTextTop || view === vb.btnStickerTop) containerItem.moveItemToTop(selectedItem)
             else containerItem.moveItemToBottom(selectedItem)

             ActionManager.getInstance().pushAction(ApplyStoryTask(11, containerItem, selectedItem).apply {
                 setItemsBefore(oldItems)
                 // The after list is read through the task's container() once the move is done.
                 setItemsAfter(ArrayList(container().allItems))
             })
             // Only the item view is redrawn (flag 1).
             invalidateViews(1)
             (context as? ImageEditActivity)?.updateUndoRedoButtons()
             return
        }

        // 2. TEXT COPY
        if (view === vb.btnTextCopy) {
            if (selectedItem !is TextItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_TextCopy")

            val oldItems = ArrayList(containerItem.allItems)
            // The copy is added, set up, selected and given a toolbar before the action is pushed,
            // so the after snapshot includes it.
            val newItem = (selectedItem as TextItem).copy()

            itemView.containerItem.addItem(newItem)
            newItem.ensureInitialState()
            containerItem.setSelectedItem(newItem)
            updateTextSelection(newItem)
            invalidateViews(1)

            ActionManager.getInstance().pushAction(ApplyStoryTask(6, containerItem, newItem).apply {
                setItemsBefore(oldItems)
                setItemsAfter(ArrayList(container().allItems))
            })
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }

        // 3. TEXT DELETE
        if (view === vb.btnTextDelete) {
            if (selectedItem !is TextItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_TextDelete")

            val activity = context as ImageEditActivity
            val fragmentManager = activity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(ImageTextFragment::class.java.name)
            if (fragment != null) {
                // An open text editor fragment is removed before the item goes away. popBackStack
                // may throw; the finally block still commits the removal.
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)
                try {
                    fragmentManager.popBackStack()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } finally {
                    transaction.commitAllowingStateLoss()
                }
            }
            hideTextSelection()

            // Snapshot taken before removal; the item is then removed, the selection cleared and
            // the item released.
            val oldItems = ArrayList(containerItem.allItems)
            itemView.containerItem.removeItem(selectedItem)
            itemView.containerItem.clearSelection()
            selectedItem.release()
            invalidateViews(1)

            ActionManager.getInstance().pushAction(ApplyStoryTask(5, containerItem, selectedItem).apply {
                setItemsBefore(oldItems)
                setItemsAfter(ArrayList(container().allItems))
            })
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }

        // 4. TEXT EDIT
        if (view === vb.btnTextEdit) {
            if (selectedItem !is TextItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_TextEdit")

            // Opens ImageTextFragment in the R.id.in container and adds it to the back stack, so
            // Back closes it.
            val activity = context as AppCompatActivity
            val fragment = Fragment.instantiate(activity, ImageTextFragment::class.java.name)
            fragment.arguments = null
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.an, R.anim.am)
            transaction.replace(R.id.`in`, fragment, ImageTextFragment::class.java.name)
            transaction.addToBackStack(null)
            try {
                // commitAllowingStateLoss lets the commit proceed after the activity has saved its
                // state; an IllegalStateException is only printed.
                transaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            return
        }

        // 5. STICKER COPY
        if (view === vb.btnStickerCopy) {
            if (selectedItem !is StickerItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_StickerCopy")
            val oldItems = ArrayList(containerItem.allItems)
            val newItem = selectedItem.copy()

            containerItem.addItem(newItem)
            newItem.ensureInitialState()
            containerItem.setSelectedItem(newItem)
            // Selecting the copy hid the sticker toolbar, so this call toggles it back on at the
            // copy.
            updateStickerSelection(newItem)
            invalidateViews(1)

            ActionManager.getInstance().pushAction(ApplyStoryTask(6, containerItem, newItem).apply {
                setItemsBefore(oldItems)
                setItemsAfter(ArrayList(container().allItems))
            })
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }

        // 6. STICKER FLIP
        if (view === vb.btnStickerFlip) {
            if (selectedItem !is StickerItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_StickerFlip")
            // Toggles only the sticker's horizontal flag, without the matrix change that photo
            // flip makes.
            selectedItem.setHFlip(!selectedItem.isHFlip())
            itemView.invalidate()

            ActionManager.getInstance().pushAction(ApplyStoryTask(1, containerItem, selectedItem))
            // The action is pushed before pushState, so it is built while the earlier saved state
            // is still in place.
            selectedItem.pushState()
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }

        // 7. IMAGE FILTER
        if (view === vb.btnImageFilter) {
            if (selectedItem !is GridImageItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_Filter")
            // The photo toolbar is hidden and the items redrawn before the filter fragment opens,
            // in the same way as the text editor.
            hideImageSelection()
            invalidateViews(1)

            val activity = context as AppCompatActivity
            val fragment = Fragment.instantiate(activity, ImageFilterFragment::class.java.name)
            fragment.arguments = null
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.an, R.anim.am)
            transaction.replace(R.id.`in`, fragment, ImageFilterFragment::class.java.name)
            transaction.addToBackStack(null)
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            return
        }

        // 8. IMAGE DELETE
        if (view === vb.btnImageDelete) {
            // The photo is not taken out of the grid: its slot is reset, its source swapped for a
            // drawable resource and the image reloaded.
            if (selectedItem !is GridImageItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_PhotoDelete")
            hideImageSelection()

            // A foreground item built from this photo is released first.
            itemView.containerItem.foregroundItem?.let {
                if (it.sourceItem === selectedItem) it.release()
            }

            // Rotation and both flips are cleared, then filters and matrix are reset, so the slot
            // starts from a neutral state.
            selectedItem.apply {
                setDegree(0)
                setVFlip(false)
                setHFlip(false)
            }

            val imgItem = selectedItem as GridImageItem
            imgItem.initFilters()
            imgItem.resetMatrix()
            imgItem.updateSrcUri(ImageUtils.toUri(ViewUtils.getResourcePath(StoryUtils.instance.getAppContext(), R.drawable.`is`)))
            selectedItem.reloadImage()

            itemView.containerItem.clearSelection()
            invalidateViews(1)
            // State is saved before the action is pushed; the action gets the photo in a
            // one-element list.
            selectedItem.pushState()

            ActionManager.getInstance().pushAction(ApplyStoryTask(3, containerItem, arrayListOf(imgItem)))
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }

        // 9. IMAGE CHANGE
        if (view === vb.btnImageReplace) {
            (context as? ImageEditActivity)?.let { host ->
                FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_PhotoChange")
                // Analytics is logged even when the activity is not editable. The gallery opens
                // only when the context is an ImageEditActivity that reports it is editable.
                if (!host.isEditable()) return
                val fragment = Fragment.instantiate(host, ImageGalleryFragment::class.java.name)
                fragment.arguments = null
                val transaction = host.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.an, R.anim.am)
                transaction.replace(R.id.`in`, fragment, ImageGalleryFragment::class.java.name)
                transaction.addToBackStack(null)
                try {
                    transaction.commitAllowingStateLoss()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            return
        }

        // 10. IMAGE FLIP
        if (view === vb.btnFlip) {
            if (selectedItem !is GridImageItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_PhotoFlip")

            // The flag to toggle depends on degree: 0 or 180 toggles the horizontal flag, 90 or
            // 270 the vertical one. Either way the matrix is then mirrored horizontally about the
            // item's center.
            if (selectedItem.getDegree() % 180 == 0) selectedItem.setHFlip(!selectedItem.isHFlip())
            else selectedItem.setVFlip(!selectedItem.isVFlip())

            selectedItem.postScale2(-1f, 1f, selectedItem.getCenterX(), selectedItem.getCenterY())
            itemView.invalidate()

            ActionManager.getInstance().pushAction(ApplyStoryTask(1, containerItem, selectedItem))
            selectedItem.pushState()
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }

        // 11. IMAGE ROTATE
        if (view === vb.btnRotate) {
            if (selectedItem !is GridImageItem) return
            FbAnalyticsUtils.logSelectContent(StoryUtils.instance.getAppContext(), "EditClick", "EditClick_PhotoRotate")

            // The matrix turns 90 degrees about the center, and degree goes up 90 and wraps: 270 +
            // 90 = 360 becomes 0.
            selectedItem.postRotate2(90f, selectedItem.getCenterX(), selectedItem.getCenterY())
            selectedItem.setDegree(selectedItem.getDegree() + 90)
            selectedItem.setDegree(selectedItem.getDegree() % 360)

            itemView.invalidate()

            // The action is pushed before pushState, in the same order as photo flip and sticker
            // flip.
            ActionManager.getInstance().pushAction(ApplyStoryTask(1, containerItem, selectedItem))
            selectedItem.pushState()
            (context as ImageEditActivity).updateUndoRedoButtons()
            return
        }
    }

    companion object {
        const val NONE = 0
    }
}
