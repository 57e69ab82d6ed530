package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports when the soft keyboard opens, closes or changes height, measured from the part of the
 * window the keyboard leaves visible.
 */
class SoftKeyboardWatcher {

    interface OnKeyboardChangeListener {
        fun onSoftKeyboardChanged(softKeyboardHeight: Int, visible: Boolean)
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun register(activity: Activity, listener: OnKeyboardChangeListener) {
        unregister(activity)
        val rootView = activity.window.decorView
        val frame = Rect()
        var lastHeight = 0
        var lastVisible = false
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            rootView.getWindowVisibleDisplayFrame(frame)
            val keyboardHeight = rootView.height - frame.bottom
            // Anything smaller than a quarter of the screen is taken for the navigation bar.
            val visible = keyboardHeight > rootView.height / 4
            // Only changes are reported, so the closed state at the start is not.
            if (visible != lastVisible || (visible && keyboardHeight != lastHeight)) {
                lastVisible = visible
                lastHeight = keyboardHeight
                listener.onSoftKeyboardChanged(if (visible) keyboardHeight else 0, visible)
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        layoutListener = globalLayoutListener
    }

    fun unregister(activity: Activity) {
        val listener = layoutListener ?: return
        val rootView: View = activity.window.decorView
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        layoutListener = null
    }
}
