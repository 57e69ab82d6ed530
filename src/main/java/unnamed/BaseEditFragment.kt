/*
 * Base for edit fragments hosted by ImageEditActivity. On view creation it caches the host
 * activity and turns its scrolling off, and on view destruction turns scrolling back on. Every
 * other method forwards to that cached activity or to the layout view held by EditorState, so each
 * must run after onViewCreated has assigned editActivity, or the lateinit access throws.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.jalralin.collagemaker.activity.ImageEditActivity
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.viewmodel.BaseViewModel

abstract class BaseEditFragment<VB : ViewBinding, VM : BaseViewModel> : BaseFragment2<VB, VM>() {
    protected lateinit var editActivity: ImageEditActivity

    fun resetEditor() {
        editActivity.updateUndoRedoButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editActivity.setScrollEnabled(true)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The cast throws if the fragment is hosted by any other activity.
        editActivity = requireAppActivity() as ImageEditActivity
        editActivity.setScrollEnabled(false)
    }

    fun finishEditing(code: Int) {
        editActivity.showErrorToast()
    }

    fun applyEditState() {
        editActivity.hideLoading()
    }

    fun refreshEditState() {
        editActivity.hideMaskView()
    }

    fun hideLayoutHighlight() {
        // Fails if the edit activity has not been attached yet
        editActivity
        val editLayoutView = EditorState.getEditLayoutView()
        // Passes the fixed flag 1, where showLayoutHighlight passes the caller's flags; nothing
        // happens when EditorState holds no layout view.
        editLayoutView?.invalidateViews(1)
    }

    fun showLayoutHighlight(flags: Int) {
        // Fails if the edit activity has not been attached yet
        editActivity
        val editLayoutView = EditorState.getEditLayoutView()
        editLayoutView?.invalidateViews(flags)
    }
}
