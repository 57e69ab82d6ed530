/*
 * Waits three seconds on the caller's dispatcher, then switches to the main thread and removes the
 * tip view from its container through RemoveTipViewCoroutine.
 */
package com.jalralin.collagemaker.activity

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AutoModeTipCoroutine(
    val tipView: View, private val activity: ImageEditActivity,
    val container: ConstraintLayout, val graphicItem: GridImageItem
) {
    suspend fun run() {
        delay(3000L)
        // The view removal has to run on the main thread.
        withContext(Dispatchers.Main) {
            RemoveTipViewCoroutine(this@AutoModeTipCoroutine).run()
        }
    }
}
