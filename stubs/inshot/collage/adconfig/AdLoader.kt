// Stand-in for inshot.collage.adconfig.AdLoader (the in-house ad library, served by no registry): a load here completes at once.
package inshot.collage.adconfig

import android.app.Activity
import android.app.ActivityThread
import android.app.Application

object AdLoader {
    /** The application the loader serves; a destroyed loader loads nothing more for it. */
    private var application: Application? = null
    private var destroyed = false

    internal fun load(activity: Activity, placement: AdPlacement) {
        if (application !== activity.application) {
            application = activity.application
            destroyed = false
        }
        if (!destroyed) {
            AdHolder.loaded.add(placement)
        }
    }

    fun destroy() {
        destroyed = true
        // Even before any load: it stays destroyed for the application that runs now.
        application = ActivityThread.currentApplication()
    }
}
