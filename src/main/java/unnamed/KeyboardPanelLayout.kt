package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.Window
import android.widget.FrameLayout

/**
 * The area under the text input that the soft keyboard covers. It takes the keyboard's height,
 * and remembers on pause whether the keyboard was open, so it can be opened again when the
 * window gets focus back.
 */
class KeyboardPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var isKeyboardShowing = false
        private set

    private var restoreFocusView: View? = null

    fun refreshHeight(height: Int) {
        val params = layoutParams ?: return
        if (params.height != height) {
            params.height = height
            layoutParams = params
        }
    }

    fun onKeyboardShowing(showing: Boolean) {
        isKeyboardShowing = showing
    }

    /**
     * Records the focused view of the window if the keyboard is open now.
     */
    fun recordKeyboardStatus(window: Window) {
        restoreFocusView = if (isKeyboardShowing) window.currentFocus else null
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        val focusView = restoreFocusView
        if (hasWindowFocus && focusView != null) {
            restoreFocusView = null
            KeyboardUtils.showKeyboard(focusView)
        }
    }
}
