/*
 * Sends analytics events to Firebase Analytics through static calls, and each method returns early
 * on a null context. Most methods put their text under a "Content" bundle key. The three user-flow
 * methods read a per-flow stage ordinal from the "story" shared preferences and log a stage only
 * when its ordinal is above the stored one, then save the new ordinal through AppPrefs, so each
 * flow records forward progress. logEntryPro and logPageView also send a select_content copy
 * through logContentSelected. That path and logEvent both end in sendEvent, the only place where
 * the listener can stop a send.
 */
package com.jalralin.collagemaker.event

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.jalralin.baseutils.utils.Logger
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.AppPrefs
import com.jalralin.collagemaker.appdata.FlowStage
import com.google.firebase.analytics.FirebaseAnalytics
import unnamed.AppHolder

class FbAnalyticsUtils {
    /**
     * Checked by sendEvent before each send; when isCanCollectData is false, events routed through
     * sendEvent are dropped.
     */
    interface IsCollectDataListener {
        val isCanCollectData: Boolean
    }

    companion object {
        /**
         * Shared by every caller; while it is null, sendEvent never blocks a send.
         */
        var listener: IsCollectDataListener? = null

        /**
         * Logs an "EntryPro" event, then repeats it as select_content with content_type
         * "EntryPro". An empty event skips both sends, but the debug log line is still written.
         */
        fun logEntryPro(context: Context?, event: String) {
            if (context == null) {
                return
            }
            Logger.d("FbAnalyticsUtils", "EntryPro/$event")
            if (!TextUtils.isEmpty(event)) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val bundle = Bundle()
                bundle.putString("Content", event)
                mFirebaseAnalytics.logEvent("EntryPro", bundle)
                logContentSelected(context, "EntryPro", event)
            }
        }

        /**
         * Same shape as logEntryPro under the event name "PV", but with no debug log line.
         */
        fun logPageView(context: Context?, event: String) {
            if (context == null) {
                return
            }
            if (!TextUtils.isEmpty(event)) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val bundle = Bundle()
                bundle.putString("Content", event)
                mFirebaseAnalytics.logEvent("PV", bundle)
                logContentSelected(context, "PV", event)
            }
        }

        /**
         * Sends only the "UserEvent" event; unlike logEntryPro, no select_content copy follows.
         */
        fun logUserEvent(context: Context?, event: String) {
            if (context == null) {
                return
            }

            Logger.d("FbAnalyticsUtils", "UserEvent/$event")
            if (!TextUtils.isEmpty(event)) {
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                val bundle = Bundle()
                bundle.putString("Content", event)
                mFirebaseAnalytics.logEvent("UserEvent", bundle)
            }
        }

        fun logUserFlowHome(context: Context?, event: FlowStage) {
            if (context == null) {
                return
            }
            val itemPref =
                if (context == null) MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                else context.getSharedPreferences("story", Context.MODE_PRIVATE)
            // A missing key reads as -1, so a stage with ordinal 0 still passes. Example: with 2
            // stored, a stage of ordinal 1 logs nothing; ordinal 3 is logged and then saved.
            val preState = itemPref.getInt("UserFlowHomeState", -1)
            if (preState < event.ordinal) {
                Logger.d("FbAnalyticsUtils", "UserFlow_Home/$event")
                if (!TextUtils.isEmpty(event.name)) {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    val bundle = Bundle()
                    bundle.putString("Content", event.name)
                    mFirebaseAnalytics.logEvent("UserFlow_Home", bundle)
                    val itemPref1 =
                        if (context == null) MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                        else context.getSharedPreferences("story", Context.MODE_PRIVATE)
                    // Sends an extra NewUserFlow_Home event with the same bundle, but only when
                    // OpenTime in the same preferences is exactly 1 and AppHolder.isNewUser
                    // agrees.
                    if (itemPref1.getInt("OpenTime", 0) == 1 && AppHolder.isNewUser(context)) {
                        mFirebaseAnalytics.logEvent("NewUserFlow_Home", bundle)
                    }
                    // Saved only after the sends, so a stage that passed the ordinal check is
                    // recorded as reached.
                    AppPrefs.setUserFlowHomeState(context, event.ordinal)
                }
            }
        }

        /**
         * Follows logUserFlowHome but uses the UserFlowEditState key and the UserFlow_Edit and
         * NewUserFlow_Edit events, so edit progress is tracked apart from the home and store
         * flows.
         */
        fun logUserFlowEdit(context: Context?, event: FlowStage) {
            if (context == null) {
                return
            }
            val itemPref =
                if (context == null) MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                else context.getSharedPreferences("story", Context.MODE_PRIVATE)
            val preState = itemPref.getInt("UserFlowEditState", -1)
            if (preState < event.ordinal) {
                Logger.d("FbAnalyticsUtils", "UserFlow_Edit/$event")
                if (!TextUtils.isEmpty(event.name)) {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    val bundle = Bundle()
                    bundle.putString("Content", event.name)
                    mFirebaseAnalytics.logEvent("UserFlow_Edit", bundle)
                    val itemPref1 =
                        if (context == null) MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                        else context.getSharedPreferences("story", Context.MODE_PRIVATE)
                    if (itemPref1.getInt("OpenTime", 0) == 1 && AppHolder.isNewUser(context)) {
                        mFirebaseAnalytics.logEvent("NewUserFlow_Edit", bundle)
                    }
                    AppPrefs.setUserFlowEditState(context, event.ordinal)
                }
            }
        }

        /**
         * Follows logUserFlowHome but uses the UserFlowStoreState key and the UserFlow_Store and
         * NewUserFlow_Store events, with its own stored progress.
         */
        fun logUserFlowStore(context: Context?, event: FlowStage) {
            if (context == null) {
                return
            }
            val itemPref =
                if (context == null) MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                else context.getSharedPreferences("story", Context.MODE_PRIVATE)
            val preState = itemPref.getInt("UserFlowStoreState", -1)
            if (preState < event.ordinal) {
                Logger.d("FbAnalyticsUtils", "UserFlow_Store/$event")
                if (!TextUtils.isEmpty(event.name)) {
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    val bundle = Bundle()
                    bundle.putString("Content", event.name)
                    mFirebaseAnalytics.logEvent("UserFlow_Store", bundle)
                    val itemPref1 =
                        if (context == null) MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                        else context.getSharedPreferences("story", Context.MODE_PRIVATE)
                    if (itemPref1.getInt("OpenTime", 0) == 1 && AppHolder.isNewUser(context)) {
                        mFirebaseAnalytics.logEvent("NewUserFlow_Store", bundle)
                    }
                    AppPrefs.setUserFlowStoreState(context, event.ordinal)
                }
            }
        }

        /**
         * Uses the enum constant's name as the event name and sends no parameters; the listener
         * can still block it.
         */
        fun logEvent(context: Context?, eventName: EventName) {
            Logger.d("FbAnalyticsUtils", eventName.name)
            sendEvent(context, eventName.name, null, null)
        }

        /**
         * Builds a select_content event in which ITEM_ID and ITEM_NAME both carry content.
         * Example: ("PV", "gallery") gives content_type=PV, item_id=gallery and item_name=gallery.
         * A null argument returns without logging anything.
         */
        fun logContentSelected(context: Context?, contentType: String?, content: Any?) {
            if (context == null || contentType == null || content == null) {
                return
            }
            Logger.d("FbAnalyticsUtils", "$contentType/$content")
            if (TextUtils.isEmpty(contentType)) {
                return
            }
            // Keys and values are paired by index, so both arrays must keep the same length and
            // order.
            sendEvent(
                context, "select_content", arrayOf(
                    "content_type",
                    FirebaseAnalytics.Param.ITEM_ID,
                    FirebaseAnalytics.Param.ITEM_NAME
                ), arrayOf(contentType, content, content)
            )
        }

        private fun sendEvent(
            context: Context?, event: String,
            keys: Array<String>?, values: Array<Any?>?
        ) {
            if (context == null) {
                return
            }
            // Nothing is sent when the listener disallows data collection
            if (listener != null) {
                listener?.let {
                    if (!it.isCanCollectData) {
                        return
                    }
                }
            }
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            // Only String, Long and Int values are added; a value of any other type leaves its key
            // out. An index past the end of values throws, the exception is caught, and keys added
            // before it stay in the bundle.
            if (keys != null && values != null) {
                try {
                    for (i in keys.indices) {
                        if (values[i] is String) {
                            bundle.putString(keys[i], values[i] as String)
                        } else if (values[i] is Long) {
                            bundle.putLong(keys[i], (values[i] as Long))
                        } else if (values[i] is Int) {
                            bundle.putInt(keys[i], (values[i] as Int))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Logged even with an empty bundle, which is what logEvent relies on.
            mFirebaseAnalytics.logEvent(event, bundle)
        }
    }

}
