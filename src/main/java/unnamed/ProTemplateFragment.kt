package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import instagramstory.instastory.storymaker.R

/**
 * Tells that the Pro templates come with Pro, and opens the Pro subscription page, which hears
 * where it was opened from (argument "EXTRA_KEY_FROM").
 */
class ProTemplateFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.pro_template, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.pro_template_go).setOnClickListener {
            val fragment = Fragment.instantiate(requireContext(), SubscribeProFragment::class.java.name)
            fragment.arguments = BundleBuilder().putString("PRO_FROM", arguments?.getString("EXTRA_KEY_FROM")).build()
            parentFragmentManager.beginTransaction()
                .replace(R.id.ip, fragment, SubscribeProFragment::class.java.name)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }
}
