/*
 * Handles rating-prompt events for one activity. Rating or asking for feedback sets "isRated" in
 * the "story" preferences, which RateHelper checks to stop further prompts. A feedback request
 * also opens the editable feedback dialog, and generic events go to analytics.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dev.drojian.rate.RateListener

/**
 * Callback implementation for Rate SDK events.
 */
class RateCallback(private val activity: AppCompatActivity) : RateListener {
    override fun onShow() {}

    override fun onDismiss() {}

    override fun onFailure(e: Throwable) {}

    override fun onRated() {
        activity.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putBoolean("isRated", true).apply()
    }

    override fun onFeedbackRequested() {
        activity.getSharedPreferences("story", Context.MODE_PRIVATE).edit().putBoolean("isRated", true).apply()
        val args = Bundle().apply { 
            putString("error report description", "") 
        }
        // The created fragment is cast to BaseDialogFragment, so EditableFeedbackFragment must
        // extend it or this throws ClassCastException.
        Fragment.instantiate(activity, EditableFeedbackFragment::class.java.name, args).apply {
            (this as BaseDialogFragment).show(this@RateCallback.activity.supportFragmentManager)
        }
    }

    override fun onEvent(category: String, action: String, label: String) {
        FbAnalyticsUtils.logSelectContent(activity, category, "$action-$label")
    }
}
