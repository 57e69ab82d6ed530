/*
 * Decides whether to show the rating prompt and launches it. shouldShowRate first checks a remote
 * flag, then applies one of two counting rules chosen by isRateSdkEnabled, reading counters from
 * the "story" preferences. showRateDialog attaches RateCallback, so a rating ends future prompts.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import dev.drojian.rate.c
import org.json.JSONObject

/**
 * Helper class to encapsulate Rate dialog logic/conditions.
 */
object RateHelper {
    fun shouldShowRate(context: Context, countAction: Boolean): Boolean {
        if (!NetworkUtils.getBoolean(context, "enable_popup_rate", false)) {
            return false
        }

        return if (isRateSdkEnabled(context)) {
            val currentCount = context.getSharedPreferences("story", Context.MODE_PRIVATE).getInt("SavedCount", 0) + (if (countAction) 1 else 0)
            val isRated = context.getSharedPreferences("story", Context.MODE_PRIVATE).getBoolean("isRated", false)
            
            // Shows only at these exact counts; e.g. SavedCount 2 with countAction true gives 3
            // and matches, while 4 does not.
            val targetCounts = setOf(1, 3, 6, 9)
            !isRated && currentCount in targetCounts
        } else {
            val rateCount = context.getSharedPreferences("story", Context.MODE_PRIVATE).getInt("getRateCount", 0)
            val isRated = context.getSharedPreferences("story", Context.MODE_PRIVATE).getBoolean("isRated", false)
            val savedCount = context.getSharedPreferences("story", Context.MODE_PRIVATE).getInt("SavedCount", 0)
            
            // At most two earlier prompts; countAction lowers the threshold from 3 to 2 rather
            // than adding to the count.
            !isRated && rateCount < 2 && savedCount >= (if (countAction) 2 else 3)
        }
    }

    /**
     * A non-empty stored value wins; otherwise rateControl in the remote config decides, and
     * absent or unparseable data yields true.
     */
    fun isRateSdkEnabled(context: Context): Boolean {
        val pref = NetworkUtils.getString(context, "enabledUseRateSDK", null)
        if (!pref.isNullOrEmpty()) {
            return pref.toBoolean()
        }

        val data = NetworkUtils.getRemoteConfig(context)
        if (!data.isNullOrEmpty()) {
            try {
                val json = JSONObject(data)
                if (json.has("rateControl")) {
                    return json.optJSONObject("rateControl").optBoolean("enabledUseRateSDK", true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return true
    }

    fun showRateDialog(activity: AppCompatActivity) {
        val param = c(activity, false, false)
        if (NetworkUtils.getBoolean(activity, "Rate-allowIndonesia", false)) {
            param.a(true)
        }
        if (NetworkUtils.getBoolean(activity, "Rate-CancelOnTouchOutside", false)) {
            param.c(true)
        }
        param.d(activity, RateCallback(activity))
    }
}
