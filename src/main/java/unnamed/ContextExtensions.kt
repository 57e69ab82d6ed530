package unnamed

import android.content.Context

/** The width of the screen, in pixels. */
fun Context.getScreenWidth(): Int = ViewUtils.getScreenWidth(this)
