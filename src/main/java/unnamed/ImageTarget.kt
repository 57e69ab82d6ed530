package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads an icon into its image view with a progress view shown while loading and a reload mark
 * shown when the load failed.
 */
class ImageTarget(view: ImageView, private val progressView: View?, private val reloadView: View?) :
    DrawableImageViewTarget(view) {

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        progressView?.visibility = View.VISIBLE
        reloadView?.visibility = View.GONE
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        progressView?.visibility = View.GONE
        reloadView?.visibility = View.GONE
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        progressView?.visibility = View.GONE
        reloadView?.visibility = View.VISIBLE
    }
}
