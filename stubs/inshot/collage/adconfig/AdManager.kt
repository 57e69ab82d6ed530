// Stand-in for inshot.collage.adconfig.AdManager (the in-house ad library, served by no registry): a full-screen ad loads,
// and when shown it closes at once.
package inshot.collage.adconfig

import android.app.Activity
import android.util.Log

object AdManager {
    fun canShow(activity: Activity?, placement: AdPlacement): Boolean {
        if (activity == null || activity.isFinishing) {
            return false
        }
        AdLoader.load(activity, placement)
        return AdHolder.loaded.contains(placement)
    }

    /** The shown ad has closed: it is used up. */
    fun onShown(placement: AdPlacement) {
        AdHolder.loaded.remove(placement)
        Log.i("AdManager", "full-screen ad shown and closed: $placement")
    }

    fun showFullScreenAd(activity: Activity?, placement: AdPlacement): Boolean {
        if (!canShow(activity, placement)) {
            return false
        }
        onShown(placement)
        return true
    }

    fun destroy() {
        AdHolder.destroy()
    }
}
