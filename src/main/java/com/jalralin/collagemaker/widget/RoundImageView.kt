package com.jalralin.collagemaker.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose picture is cut to rounded corners once setRoundEnabled(true) is called.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val radius = 8f * context.resources.displayMetrics.density

    fun setRoundEnabled(enabled: Boolean) {
        outlineProvider = if (enabled) object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        } else ViewOutlineProvider.BACKGROUND
        clipToOutline = enabled
    }
}
