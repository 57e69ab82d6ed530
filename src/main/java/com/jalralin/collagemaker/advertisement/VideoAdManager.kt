/*
 * Holds one shared rewarded-video ad, loads it on request and passes its load and reward callbacks
 * to a single registered listener. loadVideoAd destroys any earlier ad and builds a new request
 * whose callbacks read and update watchState. onRewarded sets watchState to 2, so the close
 * callback that follows does not also report a failed reward. Callers set the listener before
 * loading, check canShowVideoAd before showing, and call resetWatchState before each new attempt.
 */
package com.jalralin.collagemaker.advertisement

import android.app.Activity
import android.content.Context

import com.jalralin.baseutils.utils.LogUtils
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.store.billing.BillingHelper
import com.obrobex.baseadlib.ads.listener.ADVideoListener

import unnamed.AdErrorMessage
import unnamed.AdSession
import unnamed.VideoAd
import unnamed.VideoAdRequest

class VideoAdManager {
    interface OnAdListener {
        fun onAdLoaded()
        fun onAdLoadFailed()
        fun onRewarded(isReward: Boolean)
    }

    companion object {
        /**
         * Built on first access and shared afterwards; the synchronized lazy creates only one
         * instance even when threads reach it at once.
         */
        val instance: VideoAdManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoAdManager()
        }
    }

    /**
     * 观看视频广告的状态
     * 0: 未观察
     * 1: 取消观察
     * 2: 完成观察
     */
    private var watchState: Int = 0
    private var videoAd: VideoAd? = null
    private var listener: OnAdListener? = null

    /**
     * 重置观看状态为取消观察
     */
    fun resetWatchState() {
        // Without this reset, watchState would stay 2 after a past reward, so a later close
        // without a reward would not report false.
        watchState = 1
    }

    /**
     * Returns false until loadVideoAd has created an ad; otherwise it needs billing to allow video
     * ads, a loaded ad, and an ad that can show in the current session.
     */
    fun canShowVideoAd(): Boolean {
        return BillingHelper.isVideoAdAvailable(MyApplication.getContext()) &&
                videoAd != null &&
                videoAd!!.isLoaded() &&
                videoAd!!.canShow(AdSession.instance.current())
    }

    fun getWatchState(): Int = watchState

    fun setListener(listener: OnAdListener?) {
        this.listener = listener
    }

    fun loadVideoAd(activity: Activity?) {
        // A null activity leaves the current ad and state unchanged.
        if (activity == null) {
            return
        }
        try {
            videoAd?.destroy(activity)
            val adRequest = VideoAdRequest(object : ADVideoListener() {
                override fun onAdLoad(context: Context) {
                    if (videoAd!!.isLoaded()) {
                        listener?.onAdLoaded()
                    }
                }

                override fun onAdLoadFailed(context: Context, message: AdErrorMessage) {
                    listener?.onAdLoadFailed()
                }

                override fun onAdClosed(context: Context) {
                    LogUtils.d("VideoAdManager", "onAdClosed mWatchState = $watchState")
                    // A close after a reward (state 2) reports nothing more; in states 0 or 1 the
                    // listener gets onRewarded(false).
                    if (watchState != 2) {
                        listener?.onRewarded(false)
                    }
                }

                override fun onRewarded(context: Context) {
                    watchState = 2
                    listener?.onRewarded(true)
                }

                override fun onAdClick(context: Context) {
                }
            })
            AdRequestHelper.setupVideoRequest(activity, adRequest)
            videoAd = VideoAd(activity, adRequest)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
