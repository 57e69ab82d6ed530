/*
 * A magnifier-style overlay that lets the user pick a color by touching a bitmap and applies that
 * color live to a text, background or sticker item. bindItem must run first. It stores the bitmap
 * and item, saves the item's matrix, sizes the view to fit the screen at the bitmap's aspect
 * ratio, and samples the center point. Each touch moves the sample point and resamples it. On
 * release, commitPick notifies the listener, restores the saved matrix and redraws the editor, and
 * the parent view is hidden. onDraw renders the content and draws a ring marker filled with the
 * current color.
 */
package com.jalralin.collagemaker.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import kotlin.math.roundToInt
import unnamed.ViewUtils

class ColorSelectionView @JvmOverloads constructor( context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    View( context, attrs, defStyleAttr) {
    private val paint = Paint()
    private lateinit var bitmap: Bitmap
    private lateinit var editLayoutView: EditLayoutView
    private val touchPoint = PointF()
    /**
     * This is the factor from bitmap pixels to view pixels. It is set in bindItem, and sampling
     * divides by it.
     */
    private var scale = 1.0f
    /**
     * This is a copy of the item's matrix taken in bindItem, before any display scaling.
     * commitPick writes it back.
     */
    private val itemMatrix = Matrix()
    private lateinit var item: GraphicsItem
    private var listener: ColorPickedListener? = null
    private var isNewItem = false
    /**
     * This keeps its initial value until a touch falls inside the bitmap.
     */
    private var selectedColor = -20
    private val strokeWidth = ViewUtils.dp2px(context, 2.0f).toFloat()
    private val rectHalfSize = ViewUtils.dp2px(context, 3.0f).toFloat()
    private val ringStrokeWidth = ViewUtils.dp2px(context, 7.0f).toFloat()
    private val ovalRadius = ViewUtils.dp2px(context, 50.0f).toFloat()
    private val bitmapMatrix = Matrix()
    private val rect = RectF()

    init {
        paint.color = -0x1
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
    }

    /**
     * View coordinates are mapped to bitmap pixels by dividing by scale and rounding. For example,
     * with scale 2.0, a touch at (301, 100) reads pixel (151, 50). Points that are on or outside
     * the bounds checked below leave the color unchanged.
     */
    private fun sampleColorAtTouch() {
        val x = (touchPoint.x / scale).roundToInt()
        val y = (touchPoint.y / scale).roundToInt()
        if (x <= 0 || x >= bitmap.width || y <= 0 || y >= bitmap.height) {
            return
        }
        val color = bitmap.getPixel(x, y)
        selectedColor = color
        val graphicsItem = item
        if (graphicsItem is TextItem) {
            // For text items only, a pixel value of 0 is ignored, and the item keeps its color.
            if (color == 0) {
                return
            }
            // A new text item takes the picked color as its background color. An existing text
            // item takes it as its text color.
            if (isNewItem) {
                graphicsItem.isBgColorCustom = true
                graphicsItem.setBgColor(color)
            } else {
                graphicsItem.setCustomTextColor(true)
                graphicsItem.setTextColor(color)
                graphicsItem.setColorType("PickColor")
            }
            return
        }
        if (graphicsItem is BackgroundItem) {
            graphicsItem.setBgColorCustom(true)
            graphicsItem.bgColor = color
            return
        }
        if (graphicsItem is StickerItem) {
            graphicsItem.setCustomColor(true)
            graphicsItem.setColorAlt(color)
        }
    }

    /**
     * The saved matrix is restored here, which undoes the postScale that bindItem applied for
     * display. A background item invalidates with 2, and every other item with 1.
     */
    fun commitPick() {
        listener?.onColorPicked(selectedColor)
        item.matrix.set(itemMatrix)
        editLayoutView.invalidateViews(
            if (item is BackgroundItem) 2 else 1
        )
    }

    /**
     * This needs existing layoutParams. Worked example: a 1000x500 bitmap has an aspect ratio of
     * 2.0. On a 1080x1920 screen the screen ratio of 0.5625 is not above 2.0, so width-fitting is
     * used: scale = 1.08, the view is 1080 wide and 540 tall.
     */
    fun bindItem(
        bitmap: Bitmap,
        item: GraphicsItem,
        isNewItem: Boolean,
        editLayoutView: EditLayoutView,
        listener: ColorPickedListener?
    ) {
        this.listener = listener
        this.editLayoutView = editLayoutView
        this@ColorSelectionView.item = item
        this@ColorSelectionView.bitmap = bitmap
        this.isNewItem = isNewItem
        itemMatrix.set(item.matrix)
        val width = bitmap.width
        val height = bitmap.height
        val aspectRatio = width.toFloat() / height
        val screenWidth = ViewUtils.getScreenWidth(context)
        val screenHeight = ViewUtils.getScreenHeight(context)
        val layoutParams = layoutParams
        if ((screenWidth.toFloat() / screenHeight) > aspectRatio) {
            scale = screenHeight.toFloat() / height
            layoutParams.height = screenHeight
            layoutParams.width = (screenHeight * aspectRatio).roundToInt()
        } else {
            scale = screenWidth.toFloat() / width
            layoutParams.width = screenWidth
            layoutParams.height = (screenWidth / aspectRatio).roundToInt()
        }
        bitmapMatrix.reset()
        bitmapMatrix.postScale(scale, scale)
        // Text and sticker items draw themselves in onDraw over the scaled bitmap, so their
        // matrices are scaled to match. commitPick reverts this.
        if (item is TextItem || item is StickerItem) {
            item.matrix.postScale(scale, scale)
        }
        // Starting at the view's center gives a sampled color and a visible marker before the
        // first touch.
        touchPoint[layoutParams.width / 2.0f] = layoutParams.height / 2.0f
        sampleColorAtTouch()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        val graphicsItem = item
        // A background item is shown by redrawing the container's background and contents at
        // scale. Any other item is shown through its bitmap.
        if (graphicsItem is BackgroundItem) {
            canvas.save()
            canvas.scale(scale, scale)
            val containerItem = editLayoutView.containerItem
            containerItem.backgroundItem.draw(canvas)
            containerItem.draw(canvas)
            canvas.restore()
        } else {
            canvas.drawBitmap(bitmap, bitmapMatrix, null)
        }
        // The marker is skipped while the touch point's x is exactly 0.
        if (touchPoint.x != 0.0f) {
            if (graphicsItem is TextItem || graphicsItem is StickerItem) {
                graphicsItem.draw(canvas)
            }
            // This draws a small white square centered on the touch point.
            rect[touchPoint.x - this.rectHalfSize, touchPoint.y - this.rectHalfSize, touchPoint.x + this.rectHalfSize] =
                touchPoint.y + this.rectHalfSize
            paint.color = -0x1
            paint.strokeWidth = this.strokeWidth
            canvas.drawRect(rect, paint)
            // A thick ring of radius ovalRadius shows the picked color. A thin dark ring
            // 2*strokeWidth outside it frames the colored ring.
            paint.color = selectedColor
            paint.strokeWidth = this.ringStrokeWidth
            canvas.drawOval(
                touchPoint.x - this.ovalRadius,
                touchPoint.y - this.ovalRadius,
                touchPoint.x + this.ovalRadius,
                touchPoint.y + this.ovalRadius,
                paint
            )
            paint.color = Color.parseColor("#262223")
            paint.strokeWidth = this.strokeWidth
            canvas.drawOval(
                (touchPoint.x - this.ovalRadius) - (2.0f * this.strokeWidth),
                (touchPoint.y - this.ovalRadius) - (2.0f * this.strokeWidth),
                (touchPoint.x + this.ovalRadius) + (2.0f * this.strokeWidth),
                (touchPoint.y + this.ovalRadius) + (2.0f * this.strokeWidth),
                paint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        // Action 1 is ACTION_UP. Releasing the touch commits the pick and hides the parent, which
        // must be a View. Every other action moves the sample point.
        if (event.action == 1) {
            commitPick()
            (parent as View).visibility = GONE
        } else {
            touchPoint[event.x] = event.y
            sampleColorAtTouch()
        }
        invalidate()
        return true
    }

    /**
     * This receives the final color once, when the touch is released.
     */
    fun interface ColorPickedListener {
        fun onColorPicked(color: Int)
    }
}
