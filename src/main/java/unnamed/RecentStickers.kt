/*
 * Restores recently used sticker URIs from the "story" preferences when the object is first
 * accessed, and builds a bitmap cache sized from the device memory class. The stored string is
 * decoded into a list whose String entries become Uri values.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import com.jalralin.collagemaker.MyApplication

object RecentStickers {
    private val memoryCache = createCache(ScreenInfo.instance.getAppContext())
    private val recentStickers = ArrayList<Uri>()

    init {
        arrayListOf<Any>()
        arrayListOf<Any>()
        createCache(MyApplication.d())

        val context = MyApplication.d()
        val list = arrayListOf<Uri>()
        // Falls back to the application-wide preferences when no context is available
        val preferences: SharedPreferences = context?.getSharedPreferences("story", Context.MODE_PRIVATE)
            ?: PreferenceHelper.getPreferences("story", Context.MODE_PRIVATE, "MyApplication.appContext\u2026y\", Context.MODE_PRIVATE)")

        // A missing key yields an empty string, so decoding is skipped.
        val data = preferences.getString("RecentSticker", "")
        try {
            if (!TextUtils.isEmpty(data)) {
                val decodeAny = decodeAny(data) as ArrayList<*>
                for (item in decodeAny) {
                    if (item is String) {
                        list.add(Uri.parse(item))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Entries parsed before an exception are still kept, because the catch does not clear the
        // list.
        recentStickers.addAll(list)
    }

    private fun createCache(context: Context): BitmapCache {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // For example, a 128 MB memory class gives 5, and anything under 24 gives 0, which is
        // raised to 1 below.
        val memoryClass = activityManager.memoryClass / 24
        var maxMemory = memoryClass
        if (memoryClass <= 0) {
            maxMemory = 1
        }
        return BitmapCache(maxMemory)
    }
}
