/*
 * Posted to the CutoutEditorView from ImageCutoutActivity.onCreate. It checks the view's width
 * every 20 ms until it is positive, then loads the Uri on Main, passing the selected item's hFlip
 * flag, which is null if the item or selection is absent.
 */
package com.jalralin.collagemaker.activity

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.cutout.CutoutEditorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadImageTask(
    private val view: CutoutEditorView,
    private val uri: Uri,
    private val activity: ImageCutoutActivity
) : Runnable {

    override fun run() {
        // lifecycleScope cancels this polling loop if the activity is destroyed first.
        activity.lifecycleScope.launch {
            // Wait until the view has been laid out
            while (view.width <= 0) {
                delay(20)
            }
            withContext(Dispatchers.Main) {
                view.loadImage(
                    uri,
                    EditorState.getGraphicsItem()?.selectedItem?.isHFlip()
                )
            }
        }
    }

}
