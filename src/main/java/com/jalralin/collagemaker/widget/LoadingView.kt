package com.jalralin.collagemaker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A busy mask: a spinner over the screen, with the percent done once progress is reported.
 */
class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val progressText = TextView(context)

    init {
        isClickable = true
        setBackgroundColor(0x66000000)
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        progressText.setTextColor(0xFFFFFFFF.toInt())
        addView(progressText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setProgress(progress: Int) {
        progressText.text = "$progress%"
    }
}
