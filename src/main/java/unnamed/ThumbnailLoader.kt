/*
 * Wraps an ImageWorker set up with a disk cache and a memory cache, and exposes one call that
 * loads a file into an ImageView at a requested size. All setup runs in init, so the worker is
 * fully configured before loadThumbnail can be called.
 */
package unnamed

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import com.jalralin.baseutils.cache.ImageCache
import com.jalralin.baseutils.cache.ImageWorker

import instagramstory.instastory.storymaker.R

class ThumbnailLoader(context: Context) {
    private val imageLoader: ImageWorker
    init {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).getDefaultDisplay().getMetrics(displayMetrics)
        if (displayMetrics.widthPixels <= 480) {
        }
        val cacheParams: ImageCache.CacheParams = ImageCache.CacheParams(context, "diskCache")
        cacheParams.diskCacheEnabled = true
        // Memory cache size in KB, a quarter of the max heap
        cacheParams.memCacheSize = Math.round(Runtime.getRuntime().maxMemory() * 0.25f / 1024.0f)
        this.imageLoader = ThumbnailWorker(context)
        this.imageLoader.setFadeInEnabled(false)
        this.imageLoader.setLoadingBackgroundColor(R.color.gx)
        this.imageLoader.initCache(context, cacheParams)
    }

    fun loadThumbnail(filePath: String, imageView: ImageView, width: Int, height: Int) {
        // Width and height pass straight through; FoldersAdapter passes the same value for both.
        this.imageLoader.loadImage(filePath, imageView, width, height, null)
    }
}
