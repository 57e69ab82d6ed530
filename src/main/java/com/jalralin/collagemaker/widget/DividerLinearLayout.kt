/*
 * Lays out children in a line with a drawable divider in front of each child that has a non-GONE
 * child before it, reading the drawable, show mode and padding from the platform divider
 * attributes. Measuring reserves room by overwriting the child's leading margin with the divider's
 * size. Drawing paints the divider into that margin, so both passes depend on shouldDrawDivider
 * giving the same answer. setDividerDrawable stores the drawable's intrinsic size and turns
 * drawing on only while a drawable is set.
 */
package com.jalralin.collagemaker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout

class DividerLinearLayout(context: Context, defStyle: Int) : LinearLayout(context) {

    private var divider: Drawable? = null

    private var dividerWidth = 0

    private var dividerHeight = 0

    private val dividerPadding: Int

    private val showDividers: Int

    init {
        // Indices 0, 1 and 2 below follow the order of ATTRS (divider, showDividers,
        // dividerPadding); no AttributeSet is passed, so values come only from the defStyle
        // attribute and the theme.
        val a = context.obtainStyledAttributes(null, ATTRS, defStyle, 0)
        this.setDividerDrawable(a.getDrawable(0))
        this.dividerPadding = a.getDimensionPixelSize(2, 0)
        this.showDividers = a.getInteger(1, 0)
        a.recycle()
    }

    /**
     * Spans the width inside the padding, shrunk by dividerPadding on both sides, and is
     * dividerHeight tall starting at top.
     */
    private fun drawHorizontalDivider(canvas: Canvas, top: Int) {
        divider?.setBounds(paddingLeft + dividerPadding, top, width - paddingRight - dividerPadding,
                dividerHeight + top)
        divider?.draw(canvas)
    }

    private fun drawVerticalDivider(canvas: Canvas, left: Int) {
        divider?.setBounds(left, paddingTop + dividerPadding, left + dividerWidth,
                height - paddingBottom - dividerPadding)
        divider?.draw(canvas)
    }

    /**
     * True only when index is neither 0 nor childCount, the middle flag is set, and some earlier
     * child is not GONE; e.g. with A visible, B GONE, C visible, indices 1 and 2 both find A, so B
     * and C each get a divider slot.
     */
    private fun shouldDrawDivider(index: Int): Boolean {
        var previous: Int
        var child: View?
        if (index != 0 && index != childCount && showDividers and SHOW_DIVIDER_MIDDLE != 0) {
            previous = index - 1
            while (previous >= 0) {
                child = getChildAt(previous)
                if (child!!.visibility != View.GONE) {
                    return true
                }
                previous--
            }
        }
        return false
    }

    /**
     * The margin is written before the superclass measures, so LinearLayout counts the divider as
     * part of the child's margins and leaves a gap for it; any margin set on that side in XML is
     * replaced.
     */
    override fun measureChildWithMargins(child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        val index = indexOfChild(child)
        val orientation = orientation
        val params = child.layoutParams as LinearLayout.LayoutParams
        if (shouldDrawDivider(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight
            } else {
                params.leftMargin = dividerWidth
            }
        }
        val count = childCount
        if (index == count - 1 && shouldDrawDivider(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight
            } else {
                params.rightMargin = dividerWidth
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
    }

    /**
     * Dividers are painted before super.onDraw, and a ViewGroup draws its children after onDraw,
     * so children paint over them.
     */
    override fun onDraw(canvas: Canvas) {
        var index: Int
        var count: Int
        var child: View?
        var params:LinearLayout.LayoutParams
        var dividerLeft: Int
        if (divider != null) {
            index = 0
            if (orientation == VERTICAL) {
                count = childCount
                while (index < count) {
                    child = getChildAt(index)
                    if (child != null && child.visibility != View.GONE && shouldDrawDivider(index)) {
                        // Draws into the gap that measureChildWithMargins reserved as topMargin
                        // just above the child.
                        drawHorizontalDivider(canvas, child.top - (child.layoutParams as LinearLayout.LayoutParams).topMargin)
                    }
                    index++
                }
                if (shouldDrawDivider(count)) {
                    child = getChildAt(count - 1)
                    drawHorizontalDivider(canvas, if (child != null) child.bottom else height - paddingBottom - dividerHeight)
                }
            } else {
                count = childCount
                while (index < count) {
                    child = getChildAt(index)
                    if (child != null && child.visibility != View.GONE && shouldDrawDivider(index)) {
                        params = child.layoutParams as LinearLayout.LayoutParams
                        drawVerticalDivider(canvas, child.left - params.leftMargin)
                    }
                    index++
                }
                if (shouldDrawDivider(count)) {
                    child = getChildAt(count - 1)
                    if (child != null) {
                        dividerLeft = child.right
                    } else {
                        dividerLeft = width - paddingRight - dividerWidth
                    }
                    drawVerticalDivider(canvas, dividerLeft)
                }
            }
        }
        super.onDraw(canvas)
    }

    /**
     * The identity check skips the re-layout when the same drawable is set again.
     */
    override fun setDividerDrawable(drawable: Drawable?) {
        if (drawable !== divider) {
            divider = drawable
            if (drawable != null) {
                dividerWidth = drawable.intrinsicWidth
                dividerHeight = drawable.intrinsicHeight
            } else {
                dividerWidth = 0
                dividerHeight = 0
            }
            // A ViewGroup skips onDraw while willNotDraw is set, so drawing is enabled only when
            // there is a divider.
            setWillNotDraw(drawable == null)
            requestLayout()
        }
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding)
    }
}
