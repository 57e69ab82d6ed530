package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialogs: inflates layoutId as the dialog's content and shows itself under its
 * class name.
 */
abstract class BaseDialogFragment : DialogFragment() {
    protected abstract val layoutId: Int

    open val fragmentName: String?
        get() = javaClass.simpleName

    open fun getScreenName(): String? = fragmentName

    fun getHostContext(): Context? = context

    fun getHostActivity(): FragmentActivity? = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    fun dismissSelf() {
        dismissAllowingStateLoss()
    }

    fun show(manager: FragmentManager) {
        showDialog(manager)
    }

    fun showDialog(manager: FragmentManager) {
        try {
            show(manager, javaClass.name)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
