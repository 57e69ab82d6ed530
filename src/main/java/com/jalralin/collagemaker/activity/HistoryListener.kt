/*
 * Passes the cutout editor's undo and redo state to the activity's bindings: m follows canUndo, j
 * follows canRedo, and w, if present, is shown only while undo is possible.
 */
package com.jalralin.collagemaker.activity

import android.view.View
import com.jalralin.collagemaker.cutout.CutoutEditorView

class HistoryListener(private val activity: ImageCutoutActivity) : CutoutEditorView.UndoRedoListener {
    override fun onStateChanged(canUndo: Boolean, canRedo: Boolean) {
        activity.binding.m.isEnabled = canUndo
        activity.binding.j.isEnabled = canRedo

        activity.binding.w?.let {
            val visibility = if (canUndo) View.VISIBLE else View.GONE
            if (it.visibility != visibility) {
                it.visibility = visibility
            }
        }
    }
}
