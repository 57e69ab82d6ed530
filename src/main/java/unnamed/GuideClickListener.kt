/*
 * Closes the preview's guide overlay on click: the fragment drops its reference, then the view is
 * hidden.
 */
package unnamed

import android.view.View

internal class GuideClickListener(private val guideView: View, private val fragment: StorePreviewFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.clearGuideView(guideView)
        guideView.visibility = View.GONE
    }

}
