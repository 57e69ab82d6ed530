/*
 * Sends Firebase Analytics events that carry their text under a "Content" key, and drops calls
 * that have a null context or empty text. The user-flow methods act as a one-way funnel for each
 * flow. Each one stores the highest UsageEvent ordinal already sent and sends only events with a
 * larger ordinal. Each also sends a NewUser variant when OpenTime is exactly 1 and StoryUtils
 * reports a new user. logEntryProEvent and logPageView also route through logSelectContent, which
 * builds the select_content event.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.UsageEvent
import com.google.firebase.analytics.FirebaseAnalytics

object FbAnalyticsUtils {
    @JvmStatic
    fun logAbTestEvent(context: Context?, param: String) {
        context ?: return
        // This is logged before the empty check, so an empty param still reaches Logger2 but sends
        // no Firebase event.
        Logger2.log("FbAnalyticsUtils", "ABTest/$param")
        if (param.isNotEmpty()) {
            FirebaseAnalytics.getInstance(context).logEvent("ABTest", Bundle().apply {
                putString("Content", param)
            })
        }
    }

    @JvmStatic
    fun logEntryProEvent(context: Context?, param: String) {
        context ?: return
        if (param.isNotEmpty()) {
            FirebaseAnalytics.getInstance(context).logEvent("EntryPro", Bundle().apply {
                putString("Content", param)
            }).also {
                // This runs after logEvent, so each call also sends select_content with
                // content_type EntryPro and the param as both item id and item name.
                logSelectContent(context, "EntryPro", param)
            }
        }
    }

    @JvmStatic
    fun logPageView(context: Context?, param: String) {
        context ?: return
        if (param.isNotEmpty()) {
            FirebaseAnalytics.getInstance(context).logEvent("PV", Bundle().apply {
                putString("Content", param)
            }).also {
                // This works the same way as logEntryProEvent: a PV event, then select_content
                // with content_type PV.
                logSelectContent(context, "PV", param)
            }
        }
    }

    @JvmStatic
    fun logUserFlowStore(context: Context?, param: UsageEvent) {
        context ?: return
        // The stored state defaults to -1, so ordinal 0 passes on first use. With 2 stored,
        // ordinal 1 is skipped while ordinal 3 is sent and stored, so each event fires at most
        // once and never after a later one.
        if (context.getSharedPreferences("story", Context.MODE_PRIVATE)
                .getInt("UserFlowStoreState", -1) < param.ordinal
        ) {
            Logger2.log("FbAnalyticsUtils", "UserFlow_Store/$param")
            if (param.name.isNotEmpty()) {
                FirebaseAnalytics.getInstance(context).also { firebaseAnalytics ->
                    Bundle().apply {
                        putString("Content", param.name)
                    }.also {
                        firebaseAnalytics.logEvent("UserFlow_Store", it)
                        // The NewUserFlow_Store event reuses the same bundle and fires only when
                        // OpenTime equals 1.
                        if (context.getSharedPreferences("story", Context.MODE_PRIVATE)
                                .getInt("OpenTime", 0) == 1
                        ) {
                            val isNewUser = StoryUtils.isNewUser(context)
                            if (isNewUser) {
                                firebaseAnalytics.logEvent("NewUserFlow_Store", it)
                            }
                        }
                    }
                }
                // The state is saved only after sending. apply() updates the in-memory value at
                // once, so the next call already sees the new ordinal.
                context.getSharedPreferences("story", Context.MODE_PRIVATE).edit()
                    .putInt("UserFlowStoreState", param.ordinal).apply()
            }
        }
    }

    @JvmStatic
    fun logUserFlowStoreMore(context: Context?, param: UsageEvent) {
        context ?: return
        // This method keeps its own UserFlowStoreMoreState key, read through AppPreferences, but
        // sends under the UserFlow_Store event name and log tag.
        if (AppPreferences.getPreferences(context).getInt("UserFlowStoreMoreState", -1) < param.ordinal) {
            Logger2.log("FbAnalyticsUtils", "UserFlow_Store/$param")
            if (param.name.isNotEmpty()) {
                FirebaseAnalytics.getInstance(context).also { firebaseAnalytics ->
                    Bundle().apply {
                        putString("Content", param.name)
                    }.also {
                        firebaseAnalytics.logEvent("UserFlow_Store", it)
                        if (AppPreferences.getPreferences(context).getInt("OpenTime", 0) == 1) {
                            val isNewUser = StoryUtils.isNewUser(context)
                            if (isNewUser) {
                                firebaseAnalytics.logEvent("NewUserFlow_Store", it)
                            }
                        }
                    }
                }
                // This stores the new highest ordinal, which the read above compares against.
                AppPreferences.setUserFlowStoreMoreState(context, param.ordinal)
            }
        }
    }

    @JvmStatic
    fun logUserFlowHome(context: Context?, param: UsageEvent) {
        context ?: return
        // This uses the same ordinal gate as logUserFlowStore, kept under UserFlowHomeState, with
        // NewUserFlow_Home for new users on their first open.
        if (AppPreferences.getPreferences(context).getInt("UserFlowHomeState", -1) < param.ordinal) {
            Logger2.log("FbAnalyticsUtils", "UserFlow_Home/$param")
            if (param.name.isNotEmpty()) {
                FirebaseAnalytics.getInstance(context).also { firebaseAnalytics ->
                    Bundle().apply {
                        putString("Content", param.name)
                    }.also {
                        firebaseAnalytics.logEvent("UserFlow_Home", it)
                        if (AppPreferences.getPreferences(context).getInt("OpenTime", 0) == 1) {
                            val isNewUser = StoryUtils.isNewUser(context)
                            if (isNewUser) {
                                firebaseAnalytics.logEvent("NewUserFlow_Home", it)
                            }
                        }
                    }
                }
                AppPreferences.setUserFlowHomeState(context, param.ordinal)
            }
        }
    }

    @JvmStatic
    fun logUserFlowEdit(context: Context?, param: UsageEvent) {
        context ?: return
        // This is the same gate for the edit flow, reading the "story" preferences file directly
        // as logUserFlowStore does.
        if (context.getSharedPreferences("story", Context.MODE_PRIVATE)
                .getInt("UserFlowEditState", -1) < param.ordinal
        ) {
            Logger2.log("FbAnalyticsUtils", "UserFlow_Edit/$param")
            if (param.name.isNotEmpty()) {
                FirebaseAnalytics.getInstance(context).also { firebaseAnalytics ->
                    Bundle().apply {
                        putString("Content", param.name)
                    }.also {
                        firebaseAnalytics.logEvent("UserFlow_Edit", it)
                        if (context.getSharedPreferences("story", Context.MODE_PRIVATE)
                                .getInt("OpenTime", 0) == 1
                        ) {
                            val isNewUser = StoryUtils.isNewUser(context)
                            if (isNewUser) {
                                firebaseAnalytics.logEvent("NewUserFlow_Edit", it)
                            }
                        }
                    }
                }
                context.getSharedPreferences("story", Context.MODE_PRIVATE).edit()
                    .putInt("UserFlowEditState", param.ordinal).apply()
            }
        }
    }

    @JvmStatic
    fun logSelectContent(context: Context?, type: String?, value: Any?) {
        // Any null argument ends the call before anything is logged.
        if (context == null || type == null || value == null) {
            return
        }
        Logger2.log("FbAnalyticsUtils", "$type/$value")
        // An empty type is still written to Logger2 above but sends nothing.
        if (type.isEmpty()) {
            return
        }
        // values and keys are parallel arrays, and value fills both item_id and item_name. For
        // example, "PV" and "home" give content_type PV, item_id home and item_name home.
        val values: Array<Any> = arrayOf(type, value, value)
        val keys: Array<String> = arrayOf("content_type", "item_id", "item_name")
        FirebaseAnalytics.getInstance(context).also { firebaseAnalytics ->
            Bundle().also { bundle ->
                try {
                    for (i in values.indices) {
                        // Only String, Long and Int values are written. Any other type is skipped,
                        // which leaves the bundle with only content_type.
                        when (values[i]) {
                            is String -> {
                                bundle.putString(keys[i], values[i] as String)
                            }
                            is Long -> {
                                bundle.putLong(keys[i], values[i] as Long)
                            }
                            is Int -> {
                                bundle.putInt(keys[i], values[i] as Int)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure while filling the bundle is printed, and the event is still sent
                    // with whatever keys were added.
                    e.printStackTrace()
                }
                firebaseAnalytics.logEvent("select_content", bundle)
            }
        }
    }

    @JvmStatic
    fun logUserEvent(context: Context?, param: String) {
        context ?: return
        Logger2.log("FbAnalyticsUtils", "UserEvent/$param")
        // As in logAbTestEvent, an empty param is logged locally but not sent.
        if (param.isNotEmpty()) {
            FirebaseAnalytics.getInstance(context).logEvent("UserEvent", Bundle().apply {
                putString("Content", param)
            })
        }
    }
}
