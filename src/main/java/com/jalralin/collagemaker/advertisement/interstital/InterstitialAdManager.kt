package com.jalralin.collagemaker.advertisement.interstital

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.jalralin.baseutils.utils.Logger
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.advertisement.AdRequestHelper
import com.jalralin.collagemaker.appdata.ActivityHolder
import com.jalralin.collagemaker.store.billing.BillingManager2
import com.obrobex.baseadlib.ads.listener.ADInterstitialListener
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation
import com.obrobex.baseadlib.data.b
import unnamed.AdError
import unnamed.AdLoadRequest
import unnamed.AppHolder
import unnamed.InterstitialAdHolder

object InterstitialAdManager {
    private val adCache = HashMap<Int, InterstitialAdHolder>()
    private val refreshInterval = b.c(AppHolder.getContext(), "interstitialFailRefreshInterval", 10000)
    private var adListener: OnAdListener? = null
    private val handler = InterstitialHandler(Looper.getMainLooper())
    private var paused = false

    private fun buildAd(type: Int): InterstitialAdHolder {
        val adLoadListener = AdLoadListener(type)
        return InterstitialAdHolder(
            ActivityHolder.getCurrentActivity(),
            AdLoadRequest(adLoadListener).also {
                AdRequestHelper.setupInterstitial(MyApplication.getContext(), it, type)
            }
        )
    }

    fun preloadAd(context: Context, type: Int) {
        if (!BillingManager2.isAdEnabled(MyApplication.getContext())) return
        if (type == 1 && !InterstitialAdPolicy.needLoadAfterSave(context)) {
            Logger.log("InterstitialAdManager", "Does not need to load ad for AD_TYPE_PHOTO_AFTER_SAVE")
            return
        }
        // Nothing is built without a current activity.
        ActivityHolder.getCurrentActivity() ?: return
        // At most one ad per type; an entry that is still loading is kept rather than replaced.
        if (!adCache.containsKey(type)) {
            adCache[type] = buildAd(type)
        }
    }

    fun setOnAdListener(listener: OnAdListener?) {
        adListener = listener
    }

    fun pause() {
        paused = true
        handler.removeCallbacksAndMessages(null)
    }

    fun showAd(type: Int, context: Context?): Boolean {
        if (!BillingManager2.isAdEnabled(MyApplication.getContext()) || context == null) {
            return false
        }
        if (adCache.containsKey(type)) {
            val item = adCache[type]
            if (item != null && item.isLoaded()) {
                item.show(context, AdShowListener(type))
                // A shown ad leaves the cache, so each ad is shown at most once and the next
                // preload builds a fresh one.
                adCache.remove(type)
                return true
            }
        }
        return false
    }

    fun resume(type: Int) {
        paused = false
        // A reload is queued only when no ad for this type is cached.
        if (!adCache.containsKey(type)) {
            handler.sendEmptyMessage(type)
        }
    }

    fun release() {
        paused = true
        adListener = null
        handler.removeCallbacksAndMessages(null)
        //destroy所有未展示的广告
        for (item in adCache.values) {
            item.destroy(ActivityHolder.getCurrentActivity())
        }
        adCache.clear()
    }

    interface OnAdListener {
        fun onAdLoaded(type: Int)
        fun onAdLoadFailed(type: Int)
        fun onAdClosed(type: Int)
    }

    // Reloads the type 1 ad once an activity is available
    private class InterstitialHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            ActivityHolder.getCurrentActivity() ?: return
            adCache[1] = buildAd(1)
        }
    }

    private class AdLoadListener(val type: Int) : ADInterstitialListener {

        override fun onAdLoad(context: Context) {
            adListener?.onAdLoaded(type)
            // A successful load cancels any retry still queued for this type.
            handler.removeMessages(type)
        }

        override fun onAdLoadFailed(context: Context, adError: AdError) {
            adListener?.onAdLoadFailed(type)
            // Dropping the failed entry lets a later preloadAd build a new ad for this type.
            adCache.remove(type)
            // A retry is scheduled only for type 1 and only while not paused, after
            // refreshInterval milliseconds; pause and release cancel any pending retry.
            val fail = !(paused || type != 1)
            if (fail) {
                handler.sendEmptyMessageDelayed(
                    type,
                    refreshInterval.toLong()
                )
            }
        }

        override fun onAdClick(context: Context) {
        }

        override fun onAdClosed(context: Context) {
            adListener?.onAdClosed(type)
        }
    }

    private class AdShowListener(val type: Int) : InterstitialMediation.OnAdShowListener {
        override fun onShow(success: Boolean) {
            // A failed show is reported as a close, so listeners resume the same way as after a
            // dismissal.
            if (!success) {
                adListener?.onAdClosed(type)
            }
        }
    }
}
