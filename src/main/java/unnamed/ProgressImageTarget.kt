package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Shows the progress view while Glide loads the image and hides it once the load ends; the
 * callbacks hear of a failed or a finished load.
 */
class ProgressImageTarget(
    view: ImageView,
    private val progress: View,
    private val onFail: ((Drawable?) -> Unit)? = null,
    private val onResourceReady: ((Drawable?, GlideException?, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)? = null
) : DrawableImageViewTarget(view) {

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        progress.visibility = View.VISIBLE
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        super.onResourceReady(resource, transition)
        progress.visibility = View.GONE
        onResourceReady?.invoke(resource, null, null, this, null, false)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        progress.visibility = View.GONE
        onFail?.invoke(errorDrawable)
    }
}
