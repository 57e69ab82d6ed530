/*
 * Models a text sticker: it holds the text and its style, lays it out into three StaticLayouts
 * that share one wrap width (fill, outline and shadow), and draws them stacked through the item's
 * matrix. Style setters update all three paints and then call updateLayouts. updateLayouts
 * rebuilds the layouts and the local corner rectangle in originalPoints, then maps those corners
 * through matrix into points, which contains and getBounds read. updateLayouts does nothing until
 * textLayout has first been built by createTextLayout (from loadBitmaps, copy or restoreState) or
 * by changeWidth. State leaves the item through writeState/restoreState on a Bundle and through
 * toJson2, which covers only the @JsonExported fields.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation
import android.os.Bundle
import android.text.Layout
import android.text.Layout.Alignment
import android.text.StaticLayout
import android.text.TextPaint
import instagramstory.instastory.storymaker.R
import java.util.Arrays
import java.util.Locale
import kotlin.math.roundToInt
import com.google.gson.GsonBuilder as JsonBuilder
import com.google.gson.annotations.Expose as JsonExported
import com.google.gson.annotations.SerializedName as JsonName
import unnamed.Logger2
import unnamed.MatrixTypeAdapter
import com.jalralin.collagemaker.MyApplication
import unnamed.PatternManager
import unnamed.TypefaceLoader
import unnamed.ViewUtils as Utils

class TextItem : TimedItem() {

    /**
     * drawContent draws an item with this flag set only in the pass whose drawBack is true, and an
     * item without it only in the other pass.
     */
    @JsonExported
    @JsonName("isBack")
    private var back: Boolean = false
    @JsonExported
    @JsonName("isBgColorCustom")
    private var bgColorCustom: Boolean = false
    @JsonExported
    @JsonName("isTextColorCustom")
    private var customTextColor: Boolean = false
    @JsonExported
    @JsonName("defaultText")
    private var defaultText: String = ""
    /**
     * Text as entered. text holds the displayed form, which setAllCaps derives from orgText, so
     * turning caps off restores the original casing.
     */
    @JsonExported
    @JsonName("orgText")
    private var orgText: String = ""
    @JsonExported
    @JsonName("text")
    private var text: String = ""
    /**
     * Passed as the spacing multiplier to every StaticLayout; 1 keeps the font's normal line
     * height.
     */
    @JsonExported
    @JsonName("lineSpace")
    private var lineSpacing: Float = 1f
    @JsonExported
    @JsonName("letterSpace")
    private var letterSpacing = 0f
    /**
     * Current size in pixels. baseTextSize stays at 20dp and is the reference for the limits in
     * scaleAround.
     */
    @JsonExported
    @JsonName("textSize")
    private var textSize: Float
    private val baseTextSize: Float
    @JsonExported
    @JsonName("textColor")
    private var textColor: Int = 0
    @JsonExported
    @JsonName("orgTextColor")
    private var orgTextColor = 0
    @JsonExported
    @JsonName("bgColor")
    private var bgColor = 0
    /**
     * Index passed to PatternManager.getGradientModel; setBgColor resets it to -1.
     */
    @JsonExported
    @JsonName("gradientPosition")
    private var gradientPosition = -1
    /**
     * Transparency percentage from 0 to 100; textAlpha is the 0–255 paint alpha derived from it.
     */
    @JsonExported
    @JsonName("textAlphaProgress")
    private var textAlphaProgress = 0
    private var textAlpha = 0
    private var bgAlpha = 0
    @JsonExported
    @JsonName("backgroundAlphaProgress")
    private var backgroundAlphaProgress = 0
    @JsonExported
    @JsonName("colorType")
    private var colorType: String
    @JsonExported
    @JsonName("alignment")
    private var textAlignment: Alignment
    @JsonExported
    @JsonName("orgFontPath")
    private var orgFontPath: String
    @JsonExported
    @JsonName("fontPath")
    private var fontPath: String
    @JsonExported
    @JsonName("enableShadow")
    private var enableShadow: Boolean = false
    @JsonExported
    @JsonName("enableOutline")
    private var enableOutline: Boolean = false
    @JsonExported
    @JsonName("enableBold")
    private var enableBold: Boolean = false
    @JsonExported
    @JsonName("enableItalic")
    private var enableItalic: Boolean = false
    @JsonExported
    @JsonName("enableAllCaps")
    private var enableAllCaps: Boolean = false
    /**
     * Wrap width in pixels for all three layouts. It stays 0 until loadBitmaps chooses a default,
     * unless frame is set.
     */
    @JsonExported
    @JsonName("textWidth")
    private var textWidth: Int = 0
    /**
     * Snapshot taken by saveWidth; isMatrixChanged reports a change once textWidth differs from a
     * non-zero snapshot.
     */
    private var savedWidth: Int = 0
    @JsonExported
    @JsonName("hasChangedWidth")
    private var hasChangedWidth: Boolean = false
    /**
     * When set, loadBitmaps leaves textWidth and the matrix alone and calls updateVertices without
     * keeping the bottom edge.
     */
    @JsonExported
    @JsonName("isFrame")
    private var frame: Boolean = false
    /**
     * The three layouts use the same text, width, alignment and spacing, so their glyphs line up
     * when drawn on top of each other: fill over outline (bgTextLayout) over shadow.
     */
    lateinit var textLayout: StaticLayout
        private set
    private lateinit var bgTextLayout: StaticLayout
    private lateinit var shadowTextLayout: StaticLayout
    private val bgPaint: Paint
    private var textPaint: TextPaint
    private var outlinePaint: TextPaint
    private var shadowPaint: TextPaint
    private var bgDrawable: Drawable? = null
    private var typeface: Typeface? = null
    private var isFlipped: Boolean = false
    private var isLocked: Boolean = false
    /**
     * Becomes true only at the end of init; scaleAround ignores calls while it is false.
     */
    private var isInitialized: Boolean = false

    init {
        textPaint = TextPaint()

        textSize = Utils.dpToPx(context, 20f)
        baseTextSize = Utils.dpToPx(context, 20f)
        Utils.dpToPx(context, 35f)

        colorType = "DefaultColor"
        textAlignment = Alignment.ALIGN_CENTER
        orgFontPath = "Roboto-Regular.ttf"
        fontPath = "Roboto-Regular.ttf"
        // -0x1000000 is 0xFF000000, opaque black. -0x14 equals -20, the bgColor value that
        // drawBackground treats as no per-line background.
        textColor = -0x1000000
        orgTextColor = -0x1000000
        bgColor = -0x14

        bgPaint = Paint(1)
        outlinePaint = TextPaint()
        shadowPaint = TextPaint()

        textAlpha = 255
        bgAlpha = 255

        boundPadding = Utils.dpToPx(context, 0f).toInt()

        // Defaults come from the "story" preferences, read through the item's context or, when
        // that is null, the application context.
        val sharedPreferences: SharedPreferences
        val context: Context? = context
        if (context == null) {
            sharedPreferences = MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            sharedPreferences = context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        this.textAlphaProgress = sharedPreferences.getInt("TextOpacityProgress", 0)
        // alpha = (100 - progress) / 100 * 255, so progress 0 gives 255 and progress 40 gives 153.
        val alpha = ((100 - this.textAlphaProgress) / 100.0f * 255.0f).toInt()
        if (alpha in 0..255) {
            this.textAlpha = alpha
        }
        this.textAlpha = ((100 - this.textAlphaProgress) / 100.0f * 255.0f).toInt()
        val shadowPreferences = if (context == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        this.enableShadow = shadowPreferences.getBoolean("EnableTextShadow", false)
        val outlinePreferences = if (context == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        this.enableOutline = outlinePreferences.getBoolean("EnableTextOutline", false)
        this.isInitialized = true
    }

    /**
     * Produces a relaid-out twin with the same style and transform, shifted vertically so that it
     * does not cover this item.
     */
    fun copy(): TextItem {
        val textItem = TextItem()
        textItem.layer = 0
        textItem.layoutWidth = layoutWidth
        textItem.layoutHeight = layoutHeight
        textItem.back = this.back
        textItem.bgColorCustom = this.bgColorCustom
        textItem.customTextColor = this.customTextColor
        textItem.orgText = this.orgText
        textItem.text = this.text
        textItem.matrix = Matrix(matrix)
        textItem.textWidth = this.textWidth
        textItem.orgTextColor = this.orgTextColor
        // Setters are used so the paints follow. No layout exists yet, so the updateLayouts calls
        // inside them return early.
        textItem.setTextColor(this.textColor)
        textItem.colorType = this.colorType
        textItem.orgFontPath = this.orgFontPath
        textItem.setFontPath(this.fontPath)
        textItem.textSize = this.textSize
        textItem.textAlpha = this.textAlpha
        textItem.setAlignment(this.textAlignment)
        textItem.backgroundAlphaProgress = this.backgroundAlphaProgress
        // Same formula as the text opacity. A result outside 0–255 leaves bgAlpha at its default
        // of 255.
        val alpha = ((100 - textItem.backgroundAlphaProgress) / 100.0f * 255).toInt()
        if (alpha in 0..255) {
            textItem.bgAlpha = alpha
        }
        // setBgColor clears the drawable and sets the gradient position to -1, so applyGradient
        // has to come after it to restore this item's gradient.
        textItem.setBgColor(this.bgColor)
        textItem.applyGradient(this.gradientPosition)
        textItem.enableOutline = this.enableOutline
        textItem.enableShadow = this.enableShadow
        textItem.frame = this.frame
        textItem.letterSpacing = this.letterSpacing
        textItem.lineSpacing = this.lineSpacing
        textItem.setAllCaps(this.enableAllCaps)
        textItem.setItalic(this.enableItalic)
        // Only the default Roboto font carries bold as fake bold; for other fonts, bold is already
        // part of the copied font path.
        if (this.fontPath.contentEquals("Roboto-Regular.ttf")) {
            textItem.setBold(this.isBold())
        }
        // Builds the layouts only after every style field has been copied, then maps the new
        // corners through the copied matrix.
        textItem.createTextLayout()
        textItem.createOutlineLayout()
        textItem.createShadowLayout()
        textItem.updateVertices(true)
        // Example: a text height of 90 gives an offset of 60. If the copy's centerY is 40, then 40
        // - 60 <= 0, so it moves down by 60; otherwise it moves up by 60.
        val offset = getTextHeight() * 2 / 3.0f

        if (textItem.centerY - offset <= 0) {
            textItem.translate(0.0f, offset)
        } else {
            textItem.translate(0.0f, -offset)
        }
        return textItem
    }

    /**
     * Each call draws the item in exactly one of the two passes, chosen by back.
     */
    fun drawContent(canvas: Canvas, drawBack: Boolean) {
        if (this.back) {
            if (drawBack) {
                draw(canvas)
            }
        } else if (!drawBack) {
            draw(canvas)
        }
    }

    /**
     * Maps the local corners through the current matrix, then tests the point against the four
     * edges in the order top-left, top-right, bottom-right, bottom-left. The point counts as
     * inside only when all four isLeftOf results are true.
     */
    override fun contains(x: Float, y: Float): Boolean {
        val copyOf = originalPoints.copyOf()
        matrix.mapPoints(copyOf, originalPoints)
        // If any mapped coordinate is NaN, the item reports a hit without testing the edges.
        if (hasNaN(copyOf)) {
            return true
        }
        setPoints(copyOf)
        val topLeft = PointF(points[0], points[1])
        val topRight = PointF(points[2], points[3])
        val bottomRight = PointF(points[4], points[5])
        val bottomLeft = PointF(points[6], points[7])
        val point = PointF(x, y)
        val isLeftOf = isLeftOf(topLeft, topRight, point)
        val isLeftOf2 = isLeftOf(topRight, bottomRight, point)
        val isLeftOf3 = isLeftOf(bottomRight, bottomLeft, point)
        val isLeftOf4 = isLeftOf(bottomLeft, topLeft, point)
        return isLeftOf && isLeftOf2 && isLeftOf3 && isLeftOf4
    }

    /**
     * A width change made since saveWidth counts as a change even when the matrix itself is
     * unchanged.
     */
    override fun isMatrixChanged(): Boolean {
        if (!super.isMatrixChanged()) {
            if (this.savedWidth != 0 && this.savedWidth != this.textWidth) {
                return true
            }
            return false
        }
        return true
    }

    fun getFontPath(): String {
        return this.fontPath
    }

    /**
     * Axis-aligned box centred on the item centre, sized from the top edge's x extent and the
     * right edge's y extent. Example: centre (500,300), points[0]=400, points[2]=600,
     * points[3]=250, points[5]=350 gives (400,250)-(600,350).
     */
    override fun getBounds(): RectF {
            val x = centerX
            val y = centerY
            val boxWidth = Math.abs(points[2] - points[0])
            val boxHeight = Math.abs(points[5] - points[3])
            val halfW = (boxWidth / 2.0f)
            val halfH = (boxHeight / 2.0f)
            return RectF(
                    x - halfW,
                    y - halfH,
                    x + halfW,
                    y + halfH
            )
        }

    fun saveWidth() {
        this.savedWidth = this.textWidth
    }

    /**
     * All three paints get the value so the outline and shadow layouts keep the same glyph
     * positions as the fill layout.
     */
    fun setLetterSpacing(spacing: Float) {
        this.letterSpacing = spacing
        textPaint.letterSpacing = spacing
        outlinePaint.letterSpacing = spacing
        shadowPaint.letterSpacing = spacing
        updateLayouts()
    }

    /**
     * Neither relays out nor applies all caps; the layouts keep the old text until something
     * rebuilds them.
     */
    fun setText(text: String) {
        this.text = text
        this.orgText = text
    }

    /**
     * Records the centre first, because updateLayouts keeps the bottom edge fixed. The translate
     * afterwards moves the resized text back so its centre stays where it was.
     */
    fun setTextSize(size: Float) {
        val oldCenterX = centerX
        val oldCenterY = centerY
        this.textSize = size

        textPaint.textSize = size
        outlinePaint.textSize = size
        shadowPaint.textSize = size
        updateLayouts()

        this.translate(oldCenterX - centerX, oldCenterY - centerY)
    }

    fun getText(): String {
        return this.text
    }

    fun getOrgText(): String {
        return this.orgText
    }

    fun getTextPaint(): TextPaint {
        return this.textPaint
    }

    override fun drawInto(bitmap: Bitmap) {
        drawToCanvas(Canvas(bitmap))
    }

    /**
     * Scales the on-screen matrix up to the target size. Example: layout width 1080 and canvas
     * width 2160 give a ratio of 2, so every mapped coordinate doubles.
     */
    fun drawToCanvas(canvas: Canvas) {
        Logger2.log("TextItem", "Save")
        val saveMatrix = Matrix(matrix)
        val ratio = canvas.width.toFloat() / getLayoutWidth()
        saveMatrix.postScale(ratio, ratio, 0.0f, 0.0f)
        canvas.save()
        // setMatrix replaces the canvas matrix instead of concatenating, so the scaled item matrix
        // is the whole transform.
        canvas.setMatrix(saveMatrix)
        canvas.drawFilter = drawFilter
        // Passing true makes drawText take the export path for shadows.
        drawText(canvas, true)
        canvas.restore()
    }

    /**
     * Builds bgDrawable from the gradient model; a model without colours (or, outside the
     * R.drawable.qh case, without an orientation) leaves bgDrawable null. When a model exists,
     * bgColor becomes -20 so the per-line background rectangles are switched off.
     */
    private fun applyGradient(gradientPosition: Int) {
        this.gradientPosition = gradientPosition
        val gradientModel = PatternManager.getGradientModel(gradientPosition)
        if (gradientModel != null) {
            var gradientDrawable: Drawable? = null
            // For this resource the orientation is fixed to left-to-right instead of the model's
            // own.
            if (gradientModel.drawableRes == R.drawable.qh) {
                val orientation = Orientation.LEFT_RIGHT
                val gradientColors = gradientModel.colors
                if (orientation != null && gradientColors != null && gradientColors.isNotEmpty()) {
                    gradientDrawable = GradientDrawable(orientation, gradientColors)
                }
                this.bgDrawable = gradientDrawable
            } else {
                val gradientOrientation = gradientModel.orientation
                val gradientColors = gradientModel.colors
                if (gradientOrientation != null && gradientColors != null && gradientColors.isNotEmpty()) {
                    gradientDrawable = GradientDrawable(gradientOrientation, gradientColors)
                }
                this.bgDrawable = gradientDrawable
            }
            this.bgColor = -20
        }
    }

    var isBgColorCustom: Boolean
        get() = this.bgColorCustom
        set(value) {
            this.bgColorCustom = value
        }

    fun getTextSize(): Float {
        return this.textSize
    }

    /**
     * Draws in local coordinates by concatenating matrix. A selection frame is added only when the
     * item is selected, enabled and not isReady.
     */
    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        canvas.drawFilter = drawFilter

        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val scale = scale.toFloat()
        if (!isSelected || !isEnabled || isReady) {
            drawText(canvas, false)
        } else {
            // Stroke width and corner radius are divided by scale, which keeps the matrix scale
            // from enlarging them.
            paint.strokeWidth = (boundWidth / scale)

            drawText(canvas, false)
            paint.color = context!!.resources.getColor(R.color.k3)
            paint.style = Paint.Style.STROKE
            // The frame surrounds the local text box, pushed out 4 units sideways and 8 units
            // vertically.
            canvas.drawRoundRect(
                    RectF(
                            originalPoints[0] - 4f,
                            originalPoints[1] - 8f,
                            originalPoints[4] + 4f,
                            originalPoints[5] + 8f
                    ),
                    boundRoundCornerWidth / scale,
                    boundRoundCornerWidth / scale,
                    paint
            )
        }
        canvas.restore()
    }

    /**
     * Draws in this order: per-line background rectangles, gradient drawable, shadow, outline,
     * then fill text.
     */
    private fun drawText(canvas: Canvas, forExport: Boolean) {
        canvas.save()
        val layout = this.textLayout
        drawBackground(canvas, layout)
        val bgDrawable = this.bgDrawable
        if (bgDrawable != null) {
            // Example: padding plus bound width of 10, a widest line of 400 and a layout width of
            // 600 give bgWidth 420. Centre alignment then puts bgLeft at 90, and the bounds become
            // x 80..500 and y -10..height+10.
            val boundWidth = getBoundPadding() + getBoundWidth()
            val measureTextWidth = measureTextWidth(this.textPaint)
            val bgWidth = boundWidth + measureTextWidth + boundWidth
            val bgHeight = this.textLayout.height + boundWidth + boundWidth
            val bgLeft = when (textAlignment) {
                Alignment.ALIGN_CENTER -> (textLayout.width - bgWidth) / 2
                Alignment.ALIGN_OPPOSITE -> textLayout.width - bgWidth
                else -> 0
            }

            bgDrawable.setBounds(bgLeft - boundWidth, -boundWidth, bgWidth - boundWidth + bgLeft, bgHeight - boundWidth)
            bgDrawable.alpha = this.bgAlpha
            bgDrawable.draw(canvas)
        }

        // The combined shadow is drawn only on screen (not forExport): the shadow text goes into an
        // offscreen bitmap padded by pad on every side so blur at the edges is not clipped, then is
        // drawn back shifted by -pad to line up. If all three allocations fail, the shadow is left
        // out for this frame.
        if (this.enableShadow && this.enableOutline && !forExport) {
            var hasError = true
            var bitmap: Bitmap? = null
            val pad = boundPadding + boundWidth
            val width = this.textLayout.width + pad + pad
            val height = this.textLayout.height + pad + pad
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                hasError = false
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            // Retry twice after asking for garbage collection if the bitmap could not be allocated
            if (bitmap == null || hasError) {
                System.gc()
                System.gc()
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    hasError = false
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            if (bitmap == null || hasError) {
                System.gc()
                System.gc()
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            bitmap?.let { bm ->
                canvas.save()
                val shadowCanvas = Canvas(bm)
                shadowCanvas.save()
                // Only the shadow layer carries colour here, because createShadowLayout leaves the
                // glyph colour and alpha at zero.
                shadowPaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0))
                shadowCanvas.translate(pad.toFloat(), pad.toFloat())
                shadowTextLayout.draw(shadowCanvas)
                shadowCanvas.restore()
                canvas.translate((-pad).toFloat(), (-pad).toFloat())
                canvas.drawBitmap(bm, 0.0f, 0.0f, null as Paint?)
                // The bitmap is recycled straight after drawing; a new one is allocated for each
                // frame.
                bm.recycle()
                canvas.restore()
            }
        }
        if (this.enableOutline) {
            // The outline contrasts with the fill: black around white text and white around any
            // other colour, with the text's alpha.
            this.outlinePaint.color = if (this.textColor == Color.WHITE) Color.BLACK else Color.WHITE
            this.outlinePaint.alpha = this.textAlpha
            // On export (forExport) the shadow is carried by the outline paint instead of the
            // offscreen bitmap.
            if (forExport && this.enableShadow) {
                this.outlinePaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0))
            } else {
                // A radius of 0 removes the shadow layer left on the paint by an earlier export
                // draw.
                this.outlinePaint.setShadowLayer(0.0f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0))
            }
            this.bgTextLayout.draw(canvas)
        }
        this.textPaint.alpha = this.textAlpha
        // A shadow is carried by the fill text only when there is no outline; with an outline, the
        // shadow comes from the offscreen bitmap on screen or from the outline paint on export.
        if (this.enableShadow && !this.enableOutline) {
            this.textPaint.setShadowLayer(2.5f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0))
        } else {
            this.textPaint.setShadowLayer(0.0f, 3.0f, 3.0f, Color.argb(128, 0, 0, 0))
        }
        this.textLayout.draw(canvas)
        canvas.restore()
    }

    fun setOrgTextColor(color: Int) {
        this.orgTextColor = color
    }

    /**
     * Splits on the system line separator (falling back to "\n") and returns the widest line in
     * pixels, truncated. An empty text gives 0.
     */
    private fun measureTextWidth(textPaint: TextPaint): Int {
        var max = 0f
        for (line in text.split(System.getProperty("line.separator", "\n") ?: "\n").toTypedArray()) {
            val measureText = textPaint.measureText(line)
            if (measureText > max) {
                max = measureText
            }
        }
        return max.toInt()
    }

    /**
     * "Roboto-Bold.ttf" is stored as the regular font plus fake bold, so isBold and setBold only
     * ever see Roboto-Regular for the default family.
     */
    fun setFontPath(path: String) {
        if (path.contentEquals("Roboto-Bold.ttf")) {
            this.fontPath = "Roboto-Regular.ttf"
            setTypeface(TypefaceLoader.loadTypeface(context, this.fontPath))
            setBold(true)
        } else {
            this.fontPath = path
            setTypeface(TypefaceLoader.loadTypeface(context, path))
        }
    }

    /**
     * Draws one rectangle behind each laid-out line unless bgColor is -20. The rectangle's height
     * is textSize plus the padding twice, placed 76% above the baseline and 24% below it. Example:
     * padding 10 and textSize 60 give a height of 80, so the rectangle spans from baseline-60.8 to
     * baseline+19.2.
     */
    fun drawBackground(canvas: Canvas, layout: Layout) {
        if (bgColor != -20) {
            bgPaint.color = bgColor
            bgPaint.alpha = bgAlpha
            // The direction of the first paragraph decides the side for every line.
            val isRtl = layout.getParagraphDirection(0) == Layout.DIR_RIGHT_TO_LEFT
            val pad = (boundPadding + boundWidth).toFloat()
            val rectHeight = ((boundPadding + boundWidth) * 2).toFloat() + textSize * 1.0f

            for (i in 0 until layout.lineCount) {
                val lineWidth = ((boundPadding + boundWidth) * 2).toFloat() + layout.getLineWidth(i)
                // Each rectangle is as wide as its line plus the padding twice. Its start follows
                // the alignment, with normal and opposite alignment swapped for right-to-left
                // text.
                val lineStart = when (textAlignment) {
                    Alignment.ALIGN_CENTER -> (layout.width.toFloat() - lineWidth) / 2.0f
                    Alignment.ALIGN_OPPOSITE -> if (!isRtl) layout.width.toFloat() - lineWidth else 0f
                    else -> if (isRtl) layout.width.toFloat() - lineWidth else 0f
                }

                canvas.drawRect(
                        lineStart - pad,
                        layout.getLineBaseline(i).toFloat() + 0.24f * rectHeight - rectHeight,
                        lineWidth + lineStart - pad,
                        layout.getLineBaseline(i).toFloat() + 0.24f * rectHeight,
                        bgPaint
                )
            }
        }
    }

    /**
     * For Roboto-Regular, bold is fake bold on all three paints. For other fonts, fake bold is
     * cleared and "Regular" and "Bold" are swapped in the path, which setFontPath then loads.
     */
    fun setBold(enableBold: Boolean) {
        this.enableBold = enableBold
        if (this.fontPath.contentEquals("Roboto-Regular.ttf")) {
            this.textPaint.isFakeBoldText = enableBold
            this.outlinePaint.isFakeBoldText = enableBold
            this.shadowPaint.isFakeBoldText = enableBold
            return
        }
        this.textPaint.isFakeBoldText = false
        this.outlinePaint.isFakeBoldText = false
        this.shadowPaint.isFakeBoldText = false
        setFontPath(
                if (!enableBold) this.fontPath.replace("Bold", "Regular") else this.fontPath.replace(
                        "Regular",
                        "Bold"
                )
        )
    }

    /**
     * Answers from the same place setBold wrote to: the fake-bold flag for Roboto-Regular,
     * otherwise the word "Bold" in the path.
     */
    fun isBold(): Boolean {
        return if (this.fontPath.contentEquals("Roboto-Regular.ttf")) {
            this.textPaint.isFakeBoldText
        } else {
            this.fontPath.contains("Bold")
        }
    }

    /**
     * The lower limit is the smaller of the widest line and getMinWidth; the upper limit is 95% of
     * the layout width. Example: a widest line of 300 and a getMinWidth of 150 give a minimum of
     * 150, and a layout width of 1080 gives a maximum of 1026.
     */
    fun changeWidth(widthDelta: Float, keepPosition: Boolean) {
        val minWidth = measureTextWidth(this.textPaint).coerceAtMost(getMinWidth().toInt())
        val maxWidth = (getLayoutWidth() * 0.95f).roundToInt()
        // Skips the call when shrinking while already at the minimum, or growing while already at
        // the maximum.
        if (this.textWidth != minWidth || widthDelta >= 0.0f) {
            if (this.textWidth != maxWidth || widthDelta <= 0.0f) {
                this.textWidth += widthDelta.roundToInt()
                if (keepPosition) {
                    // Moves the item left by the same amount it grew, so with keepPosition the
                    // left-hand handle follows the drag.
                    this.translate(-widthDelta.roundToInt().toFloat(), 0.0f)
                }
                if (this.textWidth < minWidth) {
                    this.textWidth = minWidth
                }
                if (this.textWidth > maxWidth) {
                    this.textWidth = maxWidth
                }
                this.hasChangedWidth = true
                // All three layouts are rebuilt with the clamped width before updateVertices reads
                // textLayout's size.
                this.textLayout = StaticLayout(this.text, this.textPaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
                this.bgTextLayout = StaticLayout(this.text, this.outlinePaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
                this.shadowTextLayout =
                        StaticLayout(this.text, this.shadowPaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
                updateVertices(true)
                // Pulls the centre back inside the layout area whenever it has left it on either
                // axis.
                if (this.centerX < 0.0f) {
                    this.translate(-this.centerX, 0.0f)
                } else if (this.centerX > getLayoutWidth()) {
                    this.translate(getLayoutWidth() - this.centerX, 0.0f)
                }
                if (this.centerY < 0.0f) {
                    this.translate(0.0f, -this.centerY)
                } else if (this.centerY > getLayoutHeight()) {
                    this.translate(0.0f, getLayoutHeight() - this.centerY)
                }
            }
        }
    }

    /**
     * Styled like the outline, as thickened glyphs with a 4dp FILL_AND_STROKE, so the shadow
     * surrounds the outline as well.
     */
    private fun createShadowLayout() {
        this.shadowPaint.isAntiAlias = true
        this.shadowPaint.typeface = this.typeface
        this.shadowPaint.textSize = textSize
        this.shadowPaint.strokeWidth = Utils.dpToPxInt(context, 4).toFloat()
        this.shadowPaint.style = Paint.Style.FILL_AND_STROKE
        this.shadowPaint.color = 0
        this.shadowPaint.alpha = 0
        this.shadowPaint.letterSpacing = letterSpacing

        this.shadowTextLayout = StaticLayout(this.text, this.shadowPaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
    }

    /**
     * The 4dp stroke is centred on each glyph edge, so about half of it shows outside the fill
     * text drawn on top.
     */
    private fun createOutlineLayout() {
        this.outlinePaint.isAntiAlias = true
        this.outlinePaint.typeface = this.typeface
        this.outlinePaint.textSize = textSize
        this.outlinePaint.strokeWidth = Utils.dpToPxInt(context, 4).toFloat()
        this.outlinePaint.style = Paint.Style.FILL_AND_STROKE
        this.outlinePaint.letterSpacing = letterSpacing

        this.bgTextLayout = StaticLayout(this.text, this.outlinePaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
    }

    /**
     * Sets the paint colour and size from the fields, so the values stored by restoreState and
     * copy take effect here.
     */
    private fun createTextLayout() {
        this.textPaint.isAntiAlias = true
        this.textPaint.color = textColor
        this.textPaint.typeface = this.typeface
        this.textPaint.textSize = textSize
        this.textPaint.style = Paint.Style.FILL_AND_STROKE
        this.textPaint.letterSpacing = letterSpacing

        textLayout = StaticLayout(this.text, this.textPaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
    }

    /**
     * Bold is written through isBold(), so it is recorded correctly whether it lives in the
     * fake-bold flag or in the font path.
     */
    override fun writeState(bundle: Bundle, pushed: Int) {
        super.writeState(bundle, pushed)
        bundle.putBoolean("isTextColorCustom", this.customTextColor)
        bundle.putBoolean("isBgColorCustom", this.bgColorCustom)
        bundle.putInt("KEY_TEXT_COLOR", textColor)
        bundle.putString("colorType", this.colorType)
        // Written as the enum name, which restoreState turns back with Alignment.valueOf.
        bundle.putString("KEY_TEXT_ALIGNMENT", this.textAlignment.toString())
        bundle.putString("KEY_TEXT_FONT", this.fontPath)
        bundle.putString("orgText", this.orgText)
        bundle.putString("text", this.text)
        bundle.putBoolean("enableItalic", this.enableItalic)
        bundle.putBoolean("enableBold", isBold())
        bundle.putBoolean("enableAllCaps", this.enableAllCaps)
        bundle.putBoolean("enableShadow", this.enableShadow)
        bundle.putBoolean("enableOutline", this.enableOutline)
        bundle.putFloat("lineSpace", this.lineSpacing)
        bundle.putFloat("letterSpace", this.letterSpacing)
        bundle.putFloat("textSize", textSize)
        bundle.putInt("textWidth", this.textWidth)
        bundle.putInt("bgColor", bgColor)
    }

    /**
     * The order matters: the font is set before bold, because setBold reads fontPath, and the
     * layouts are built only after every field is in place.
     */
    override fun restoreState(bundle: Bundle, pushed: Int) {
        super.restoreState(bundle, pushed)
        this.customTextColor = bundle.getBoolean("isTextColorCustom")
        this.bgColorCustom = bundle.getBoolean("isBgColorCustom")
        setTextColor(bundle.getInt("KEY_TEXT_COLOR", Color.WHITE))
        val restoredColorType = bundle.getString("colorType", "DefaultColor")
        this.colorType = restoredColorType ?: "DefaultColor"
        val alignment = bundle.getString("KEY_TEXT_ALIGNMENT", Alignment.ALIGN_CENTER.name)
        setAlignment(Alignment.valueOf(alignment ?: Alignment.ALIGN_CENTER.name))

        setFontPath(bundle.getString("KEY_TEXT_FONT") ?: "Roboto-Regular.ttf")
        if (this.fontPath.contentEquals("Roboto-Regular.ttf")) {
            setBold(bundle.getBoolean("enableBold"))
        }
        val restoredOrgText = bundle.getString("orgText", "")
        this.orgText = restoredOrgText ?: ""
        val restoredText = bundle.getString("text", "")
        this.text = restoredText ?: ""
        // setAllCaps recomputes text from the restored orgText, so the text value read above is
        // replaced by orgText or its upper-case form.
        setItalic(bundle.getBoolean("enableItalic"))
        setAllCaps(bundle.getBoolean("enableAllCaps"))
        this.enableShadow = bundle.getBoolean("enableShadow")
        this.enableOutline = bundle.getBoolean("enableOutline")
        this.lineSpacing = bundle.getFloat("lineSpace", 1.0f)
        this.letterSpacing = bundle.getFloat("letterSpace", 0.0f)

        // The defaults are 20dp for the size and 80% of the layout width for the wrap width.
        this.textSize = bundle.getFloat("textSize", Utils.dpToPxInt(context, 20).toFloat())
        this.textWidth = bundle.getInt("textWidth", (getLayoutWidth() * 0.8f).toInt())
        setBgColor(bundle.getInt("bgColor", -20))
        // Clears the corners so that updateVertices(false) builds a fresh rectangle. The matrix
        // string from the bundle then replaces matrix.
        Arrays.fill(originalPoints, 0.0f)
        Arrays.fill(points, 0.0f)
        createTextLayout()
        createOutlineLayout()
        createShadowLayout()
        updateVertices(false)
        val strMatrix = bundle.getString("matrix")
        setMatrixValues(Utils.stringToFloats(strMatrix))
    }

    fun setDefaultText(text: String) {
        this.defaultText = text
    }

    fun getAlignment(): Alignment {
        return this.textAlignment
    }

    fun getLineSpacing(): Float {
        return this.lineSpacing
    }

    fun getLetterSpacing(): Float {
        return this.letterSpacing
    }

    fun isItalic(): Boolean {
        return this.enableItalic
    }

    fun isAllCaps(): Boolean {
        return this.enableAllCaps
    }

    fun isBack(): Boolean {
        return this.back
    }

    fun setBack(back: Boolean) {
        this.back = back
    }

    fun isCustomTextColor(): Boolean {
        return this.customTextColor
    }

    fun setCustomTextColor(custom: Boolean) {
        this.customTextColor = custom
    }

    fun setLineSpacing(spacing: Float) {
        this.lineSpacing = spacing
        updateLayouts()
    }

    override fun release() {
    }

    /**
     * Relays out only when the typeface actually changes, because glyph widths depend on it.
     */
    fun setTypeface(typeface: Typeface?) {
        if (this.typeface != typeface) {
            this.typeface = typeface
            this.textPaint.typeface = typeface
            this.outlinePaint.typeface = typeface
            this.shadowPaint.typeface = typeface
            updateLayouts()
        }
    }

    fun setColorType(type: String) {
        this.colorType = type
    }

    fun getColorType(): String {
        return this.colorType
    }

    /**
     * Reads textLayout, so calling it before any layout has been built throws
     * UninitializedPropertyAccessException.
     */
    fun getTextHeight(): Float {
        return this.textLayout.height.toFloat()
    }

    fun isLockedState(): Boolean {
        return this.isLocked
    }

    fun setLocked(locked: Boolean) {
        this.isLocked = locked
    }

    fun isFlippedState(): Boolean {
        return this.isFlipped
    }

    fun setFlipped(flipped: Boolean) {
        this.isFlipped = flipped
    }

    /**
     * Prepares the item for display: it picks a default wrap width of 80% of the layout width (864
     * for 1080), builds the layouts, and centres an untransformed item.
     */
    override fun loadBitmaps(): Boolean {
        if (!this.frame && this.textWidth == 0) {
            this.textWidth = (getLayoutWidth() * 0.8f).roundToInt()
        }
        setTypeface(TypefaceLoader.loadTypeface(context, this.fontPath))
        createTextLayout()
        createOutlineLayout()
        createShadowLayout()
        // Example: a 1080x1920 layout with 864x200 text gives a translation of (108, 860).
        if (matrix.isIdentity && !this.frame) {
            this.matrix.postTranslate(
                    (getLayoutWidth() - this.textLayout.width) / 2.0f,
                    (getLayoutHeight() - this.textLayout.height) / 2.0f
            )
        }
        updateVertices(!this.frame)
        return true
    }

    /**
     * Rebuilds the local corners as 0..width by 0..height, with the centre at indices 8 and 9.
     * With keepBottom and a non-zero previous size, it pre-translates by the change in height so
     * the bottom edge stays put. Example: a height change from 100 to 140 pre-translates by -40,
     * so the text grows upward.
     */
    private fun updateVertices(keepBottom: Boolean) {
        val original = originalPoints
        val oldWidth = original[2] - original[0]
        val oldHeight = original[5] - original[1]
        val width = textLayout.width
        val height = textLayout.height
        original[0] = 0.0f
        original[1] = 0.0f
        original[2] = original[0] + width.toFloat()
        original[3] = 0.0f
        original[4] = original[0] + width.toFloat()
        original[5] = original[1] + height.toFloat()
        original[6] = 0.0f
        original[7] = original[1] + height.toFloat()
        original[8] = original[0] + width.toFloat() / 2.0f
        original[9] = original[1] + height.toFloat() / 2.0f

        if (keepBottom && oldWidth != 0.0f && oldHeight != 0.0f) {
            matrix.preTranslate(0.0f, (oldHeight - height.toFloat()))
        }

        matrix.mapPoints(points, originalPoints)
    }

    fun isColorUnchanged(): Boolean = this.orgTextColor == this.textColor

    fun isFontUnchanged(): Boolean = this.orgFontPath == this.fontPath

    /**
     * Clears the drawable and then calls applyGradient(-1); if PatternManager returns a model for
     * -1, that gradient takes the place of the colour.
     */
    fun setBgColor(color: Int) {
        bgColor = color
        bgDrawable = null
        applyGradient(-1)
    }

    fun getBgColor() = bgColor

    fun getTextColor(): Int = textColor

    /**
     * Colour does not affect the layout, so only textPaint is updated and nothing is rebuilt.
     */
    fun setTextColor(color: Int) {
        if (textColor != color) {
            textColor = color
            textPaint.color = color
        }
    }

    /**
     * Does not relay out; the new width takes effect on the next layout rebuild.
     */
    fun setTextWidth(width: Int) {
        this.textWidth = width
    }

    fun isDefaultText(): Boolean {
        return this.text.contentEquals(this.defaultText)
    }

    fun setAlignment(alignment: Alignment) {
        if (this.textAlignment != alignment) {
            this.textAlignment = alignment
            updateLayouts()
        }
    }

    /**
     * A skew of -0.25 slants the glyphs on all three paints. The layouts are not rebuilt here.
     */
    fun setItalic(enabled: Boolean) {
        enableItalic = enabled
        val skew = if (enabled) -0.25f else 0.0f
        textPaint.textSkewX = skew
        outlinePaint.textSkewX = skew
        shadowPaint.textSkewX = skew
    }

    /**
     * Uses Locale.ROOT for upper-casing, so the result does not depend on the device language.
     */
    fun setAllCaps(enabled: Boolean) {
        enableAllCaps = enabled
        text = if (enabled) orgText.toUpperCase(Locale.ROOT) else orgText
        updateLayouts()
    }

    /**
     * 50dp plus the padding on both sides. For example, at a density of 3 with no padding or bound
     * width, this is 150 pixels.
     */
    fun getMinWidth(): Float {
        return Utils.dpToPx(context, 50f) + (boundPadding + boundWidth) * 2f
    }

    /**
     * Returns until textLayout has been built once, so setters called during setup do not lay out
     * a half-configured item.
     */
    fun updateLayouts() {
        if (!this::textLayout.isInitialized) {
            return
        }
        this.textLayout = StaticLayout(this.text, this.textPaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
        this.bgTextLayout = StaticLayout(this.text, this.outlinePaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
        this.shadowTextLayout = StaticLayout(this.text, this.shadowPaint, this.textWidth, this.textAlignment, this.lineSpacing, 0.0f, true)
        updateVertices(true)
    }

    /**
     * Ignores the pivot and turns the scale into a new text size, clamped to between 0.3 and 3
     * times baseTextSize. Example: with a base of 60, a size of 100 scaled by 1.5 becomes 150, and
     * scaled by 2 it is capped at 180.
     */
    override fun scaleAround(scale: Float, pivotX: Float, pivotY: Float) {
        if (isInitialized) {
            var newSize = scale * textSize
            if (newSize < baseTextSize * 0.3f) {
                newSize = baseTextSize * 0.3f
            } else if (newSize > baseTextSize * 3.0f) {
                newSize = baseTextSize * 3.0f
            }
            setTextSize(newSize)
        }
    }

    fun setInitialized(isInitialized: Boolean) {
        this.isInitialized = isInitialized
    }

    /**
     * Converts instance of [TextItem] object into json string
     */
    fun toJson2(): String {
        val builder = JsonBuilder()
        // Only @Expose fields are written, so paints, layouts and transient flags are left out of
        // the JSON.
        builder.excludeFieldsWithoutExposeAnnotation()
        // Registers MatrixTypeAdapter under the Type captured by MatrixTypeToken, so values of
        // type Matrix are written through that adapter.
        builder.registerTypeAdapter(MatrixTypeToken().type, MatrixTypeAdapter())
        return builder.create().toJson(this)
    }

    fun setOrgFontPath(path: String) {
        this.orgFontPath = path
    }

    fun setFrame(frame: Boolean) {
        this.frame = frame
    }
}
