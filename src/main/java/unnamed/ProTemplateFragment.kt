package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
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
            FragmentFactory.addFragment(requireActivity() as AppCompatActivity, SubscribeProFragment::class.java,
                BundleBuilder().putString("PRO_FROM", arguments?.getString("EXTRA_KEY_FROM")).build(), R.id.ip, true, false)
        }
    }
}
