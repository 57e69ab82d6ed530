/*
 * Once posted, waits in the fragment's lifecycle scope until the cutout view has a positive width,
 * polling every 20 ms, then loads the Uri mirrored to match the selected EditorState item's
 * horizontal flip.
 */
package unnamed

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.cutout.CutoutEditorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CutoutImageLoader(private val view: CutoutEditorView, private val uri: Uri?, private val fragment: ImageCutoutFragment) : Runnable {
	override fun run() {
		fragment.lifecycleScope.launch {
			// wait until the view has been laid out
			while (view.width <= 0) delay(20)
			
			withContext(Dispatchers.Main) {
				val flipX = EditorState.graphicsItem!!.selectedItem!!.isHFlip
				view.loadImage(uri, flipX)
			}
		}
	}
}
