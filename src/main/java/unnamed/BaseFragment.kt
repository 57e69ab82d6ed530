/*
 * Base fragment that inflates its view by reflection from the ViewBinding class given as the
 * subclass's type argument. onAttach stores the host activity, onCreateView creates and keeps the
 * binding, and onViewCreated reports pageName as a screen to analytics, while the other callbacks
 * only log. Both fields are lateinit, so calling requireAppActivity before attach, or reading
 * binding before onCreateView, throws.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.jalralin.collagemaker.MyApplication
import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
abstract class BaseFragment<T : ViewBinding> : Fragment() {
    protected val appContext: Context = MyApplication.getAppContext()
    // set in onAttach
    protected lateinit var appActivity: AppCompatActivity
    protected lateinit var vb: T
    val binding: T get() = vb
    protected abstract val pageName: String

    fun requireAppActivity(): AppCompatActivity = appActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        appActivity = activity as AppCompatActivity
        Logger2.log(pageName, "attach to activity")
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Only the direct superclass is read, so a subclass must extend BaseFragment<SomeBinding>
        // directly.
        val superClass = javaClass.genericSuperclass
        if (superClass is ParameterizedType) {
            for (actualArgument in superClass.actualTypeArguments) {
                val argument = actualArgument as Class<*>
                if (ViewBinding::class.java.isAssignableFrom(argument) && argument != ViewBinding::class.java) {
                    // Generated bindings declare a static inflate(LayoutInflater, ViewGroup,
                    // boolean), and Boolean::class.java is the primitive boolean this signature
                    // needs.
                    val inflateMethod = argument.getDeclaredMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java
                    )
                    // The receiver is null because inflate is static, and false leaves attaching
                    // the root to the fragment manager.
                    vb = inflateMethod.invoke(null, layoutInflater, viewGroup, false) as T
                    // a clickable root keeps clicks from passing through to views underneath
                    vb.root.isClickable = true
                    return vb.root
                }
            }
        }
        // Reached when no type argument is a ViewBinding subtype.
        throw IllegalArgumentException("initViewBinding error")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log(pageName, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.log(pageName, "onDestroyView")
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        FbAnalyticsUtils.logSelectContent(requireContext(), "Screen", pageName)
    }
}
