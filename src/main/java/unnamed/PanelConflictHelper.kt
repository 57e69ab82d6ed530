package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Lets a panel and the soft keyboard share the bottom area: touching the input hands the area back
 * to the keyboard, and an optional switch button toggles between panel and keyboard.
 */
object PanelConflictHelper {

    interface SwitchClickListener {
        /**
         * Called after the switch button was clicked; switchToPanel tells which side is shown now.
         */
        fun onClickSwitch(v: View, switchToPanel: Boolean) {}
    }

    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun attach(panelLayout: View, switchPanelKeyboardBtn: View?, focusView: View, switchClickListener: SwitchClickListener?) {
        switchPanelKeyboardBtn?.setOnClickListener { v ->
            val switchToPanel = panelLayout.visibility != View.VISIBLE
            if (switchToPanel) {
                KeyboardUtils.hideKeyboard(focusView)
                panelLayout.visibility = View.VISIBLE
            } else {
                panelLayout.visibility = View.INVISIBLE
                KeyboardUtils.showKeyboard(focusView)
            }
            switchClickListener?.onClickSwitch(v, switchToPanel)
        }
        // The panel keeps its space but hides, so the keyboard opened by the touch takes its place.
        focusView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && panelLayout.visibility == View.VISIBLE) {
                panelLayout.visibility = View.INVISIBLE
            }
            false
        }
    }
}
