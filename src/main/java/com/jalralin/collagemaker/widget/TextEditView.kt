/*
 * Edits a TextItem in place. bindTextItem copies the item's paint, spacing, alignment, text, color
 * and rotation onto this EditText and places it over the item's center in a FrameLayout. A
 * TextWatcher then writes every edit back into the item, has it rebuild its layouts, and resizes
 * and re-centers the view to match. onDraw lets the item paint its background, draws the text, and
 * outlines the view while the item is selected. Hiding the view drops the listener and the watcher
 * until the next bind.
 */
package com.jalralin.collagemaker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.Editable
import android.text.Layout
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import instagramstory.instastory.storymaker.R
import unnamed.ViewUtils

class TextEditView : AppCompatEditText {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val borderWidth = ViewUtils.dpToPx(context, 1f)

    /**
     * onDraw checks isInitialized because drawing can happen before bindTextItem sets this.
     */
    private lateinit var textItem: TextItem

    private val textWatcher: TextWatcher

    private var listener: TextChangeListener? = null

    /**
     * Reused by every onDraw to read the canvas matrix without allocating.
     */
    private val matrixValues = FloatArray(9)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        borderPaint.strokeWidth = borderWidth
        borderPaint.color = context.resources.getColor(R.color.k3)
        borderPaint.style = Paint.Style.STROKE

        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    // Returning here skips the listener and the re-layout when the text already
                    // matches the item.
                    if (s.toString().contentEquals(textItem.getText())) {
                        return
                    }
                    textItem.setText(s.toString())
                } else {
                    // Null or empty text clears the item and still notifies the listener.
                    textItem.setText("")
                }

                // Called before updateLayouts, with the item already holding the new text.
                listener?.onTextEdited(s)

                textItem.updateLayouts()

                val params = layoutParams as? FrameLayout.LayoutParams
                if (params != null) {
                    val oldHeight = params.height
                    val oldWidth = params.width
                    val oldTopMargin = params.topMargin
                    val oldLeftMargin = params.leftMargin
                    params.gravity = Gravity.TOP or Gravity.LEFT
                    params.width = textItem.textLayout.width
                    params.height = textItem.getTextHeight().toInt()
                    // The margins put the view's center on the item's center; e.g. centerX 300
                    // with width 200 gives leftMargin 200.
                    params.topMargin = (textItem.centerY - params.height / 2f).toInt()
                    params.leftMargin = (textItem.centerX - params.width / 2f).toInt()
                    // Layout is requested only when the size or the position changes.
                    if (oldHeight != params.height || oldWidth != params.width ||
                            oldTopMargin != params.topMargin || oldLeftMargin != params.leftMargin) {
                        requestLayout()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    /**
     * Leaves bottomMargin unchanged; the 36 dp height is converted to pixels and truncated.
     */
    fun applyFullSizeLayout() {
        val params = layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            params.gravity = Gravity.CENTER
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            params.height = ViewUtils.dpToPx(context, 36f).toInt()
            params.topMargin = 0
            params.rightMargin = 0
            params.leftMargin = 0
            requestLayout()
        }
    }

    fun setTextChangeListener(listener: TextChangeListener) {
        this.listener = listener
    }

    fun bindTextItem(item: TextItem) {
        textItem = item
        // Unlike the watcher's safe cast, this cast throws if the view is not inside a
        // FrameLayout.
        val params = layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.width = item.textLayout.width
        params.height = item.getTextHeight().toInt()
        params.topMargin = (item.centerY - params.height / 2f).toInt()
        params.leftMargin = (item.centerX - params.width / 2f).toInt()
        paint.set(textItem.getTextPaint())
        setLineSpacing(0f, item.getLineSpacing())
        val gravity = when (item.getAlignment()) {
            Layout.Alignment.ALIGN_NORMAL -> Gravity.START
            Layout.Alignment.ALIGN_OPPOSITE -> Gravity.END
            else -> Gravity.CENTER
        }
        setGravity(gravity)
        setText(item.getText())
        setTextColor(item.getTextColor())
        rotation = -ViewUtils.matrixRotation(item.matrix)
        // Pivoting at the center matches the center-based margins, so the rotated view stays over
        // the item.
        pivotX = params.width / 2f
        pivotY = params.height / 2f
        if (item.isDefaultText()) {
            // Posted to run later; selecting everything lets the first keystroke replace the
            // default text, overriding the end-of-text cursor set below.
            post {
                performLongClick()
                selectAll()
            }
        }
        val length = item.getText().length
        setSelection(length)
        // Removing first keeps the watcher registered only once across repeated binds, and adding
        // it after setText keeps binding from writing back into the item.
        removeTextChangedListener(textWatcher)
        addTextChangedListener(textWatcher)
        visibility = View.VISIBLE
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        if (!::textItem.isInitialized) {
            super.onDraw(canvas)
            return
        }
        // Drops the translation part of the canvas matrix before drawing the background and
        // border; rotation and scale in the matrix are left as they are.
        canvas.matrix.getValues(matrixValues)
        canvas.translate(-matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y])

        val layout = layout
        if (layout != null) {
            // Drawn before super.onDraw so the text paints over the item's background.
            textItem.drawBackground(canvas, layout)
        }
        super.onDraw(canvas)

        if (textItem.isSelected) {
            // Inset by half the stroke so the whole stroke stays inside the view; at density 3 a 1
            // dp border is 3 px, giving a 1.5 px inset and 6 px corners.
            canvas.drawRoundRect(borderWidth / 2, borderWidth / 2,
                    width - borderWidth / 2, height.toFloat() - borderWidth / 2,
                    borderWidth * 2, borderWidth * 2, borderPaint)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also fires when an ancestor is hidden; after this, edits no longer reach the item until
        // bindTextItem and setTextChangeListener are called again.
        if (visibility != View.VISIBLE) {
            listener = null
            removeTextChangedListener(textWatcher)
        }
    }

    interface TextChangeListener {
        fun onTextEdited(s: Editable?)
    }
}
