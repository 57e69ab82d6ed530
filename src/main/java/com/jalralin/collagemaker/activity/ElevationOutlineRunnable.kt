/*
 * Gives a view a 3 dp elevation and a rectangular outline, so its shadow covers the whole view.
 */
package com.jalralin.collagemaker.activity

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import unnamed.ViewUtils

internal class ElevationOutlineRunnable(private val view: View) : Runnable {
    override fun run() {
        val view = this.view
        view.elevation = ViewUtils.dpToPx(this.view.context, 3.0f).toFloat()
        view.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(target: View?, outline: Outline?) {
                // Uses the captured view's width and height at the time the outline is requested.
                outline?.setRect(0, 0, view.width, view.height)
            }
        })
    }
}
