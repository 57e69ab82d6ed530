/*
 * Hides a guide overlay on click and clears the activity's reference to it.
 */
package com.jalralin.collagemaker.activity

import android.content.Context
import android.view.View

internal class GuideDismissClickListener(private val view: View, private val activity: ImageEditActivity) : View.OnClickListener {

    override fun onClick(clicked: View) {
        view.visibility = View.GONE
        activity.setGuideView(null)
        val preferences = activity.getSharedPreferences("story", Context.MODE_PRIVATE)
        // Then shows the page guide if EnableGuide1, which defaults to true, is still set.
        if (preferences.getBoolean("EnableGuide1", true)) {
            activity.showPageGuide()
        }
    }
}
