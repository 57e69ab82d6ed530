package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the view-model screens: inflates the binding and creates the view model from the type
 * arguments, forwards the view model's events to onChanged and the event bus to onEvent.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseFragment2<VB : ViewBinding, VM : BaseViewModel> : Fragment(),
    Observer<BaseViewModel.ViewEvent> {
    protected val appContext: Context = MyApplication.getAppContext()
    protected lateinit var appActivity: AppCompatActivity
    protected lateinit var viewBinding: VB
    protected val vb: VB
        get() = viewBinding
    protected lateinit var viewModel: VM
    protected val hostActivity: FragmentActivity?
        get() = activity
    protected val hostContext: Context?
        get() = context

    protected abstract fun getPageName(): String

    fun requireAppActivity(): AppCompatActivity = requireActivity() as AppCompatActivity

    open fun onPageChanged(position: Int, scrollOut: Boolean) {}

    @Subscribe
    open fun onEvent(any: Any) {}

    override fun onChanged(t: BaseViewModel.ViewEvent?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appActivity = activity as AppCompatActivity
        Logger2.log(getPageName(), "attach to activity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtils.getInstance().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The type arguments are those of the nearest parameterized superclass, so a fragment may
        // also extend a subclass that fixes them (BaseStickerFragment).
        var superType = javaClass.genericSuperclass
        while (superType !is ParameterizedType) superType = (superType as Class<*>).genericSuperclass
        val types = superType.actualTypeArguments
        val bindingClass = types[0] as Class<*>
        viewBinding = bindingClass.getDeclaredMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        ).invoke(null, inflater, container, false) as VB
        viewModel = ViewModelProvider(this).get(types[1] as Class<BaseViewModel>) as VM
        // a clickable root keeps clicks from passing through to views underneath
        viewBinding.root.isClickable = true
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getEvents().observe(viewLifecycleOwner, this)
        FbAnalyticsUtils.logSelectContent(requireContext(), "Screen", getPageName())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.getInstance().unregister(this)
        Logger2.log(getPageName(), "onDestroy")
    }
}
