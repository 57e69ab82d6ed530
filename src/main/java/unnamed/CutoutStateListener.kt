/*
 * Mirrors the cutout view's undo and redo availability onto the fragment's buttons, and shows the
 * size panel only while an undo step exists, changing its visibility only when it differs.
 */
package unnamed

import android.net.Uri
import android.view.View
import com.jalralin.collagemaker.cutout.CutoutEditorView

class CutoutStateListener(uri: Uri?, val fragment: ImageCutoutFragment) : CutoutEditorView.UndoRedoListener {

	override fun onStateChanged(canUndo: Boolean, canRedo: Boolean) {
		fragment.binding!!.btnUndo.isEnabled = canUndo
		fragment.binding!!.btnRedo.isEnabled = canRedo

		val sizePanel = fragment.binding!!.sizePanel
		if (sizePanel != null) {
			val visibility = if (canUndo) View.VISIBLE else View.GONE
			if (sizePanel.visibility != visibility) sizePanel.visibility = visibility
		}
	}
}
