/*
 * Runs an unlock dialog for a store item (sticker, theme, filter, frame or pro package), which the
 * user can unlock by watching a rewarded video or, failing that, through an interstitial, or
 * bypass by opening the subscription screen. Clicks and ad callbacks mostly change the screen by
 * posting numbered messages to UnlockMessageHandler, which switches the views between prompt (1),
 * waiting (2), failed (3), no-ad unlock (4) and ad-showing (5) states, and handles the video
 * timeout (6). The flags interstitialUnlocked and videoUnlocked record which ad path succeeded.
 * onResume reads them when the user comes back, starts the download through CloudStoreManager and
 * removes the fragment. onSaveInstanceState and onViewCreated carry the item and the watch flags
 * across recreation, and the restore runs before message 1 builds the prompt.
 */
package com.jalralin.collagemaker.fragment.commonfragment

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.jalralin.baseutils.utils.LogUtils
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.advertisement.VideoAdManager
import com.jalralin.collagemaker.advertisement.interstital.InterstitialAdManager
import com.jalralin.collagemaker.appdata.AdConfigs
import com.jalralin.collagemaker.appdata.AppUrls
import com.jalralin.collagemaker.event.FbAnalyticsUtils
import com.jalralin.collagemaker.fragment.imagefragment.SubscribeProFragment
import com.jalralin.collagemaker.store.CloudStoreManager
import com.jalralin.collagemaker.store.RetryDrawableImageViewTarget
import com.jalralin.collagemaker.widget.CircularProgressView

import instagramstory.instastory.storymaker.R

import java.lang.ref.WeakReference

import unnamed.BaseFragment
import unnamed.FilterStoreBean
import unnamed.FrameStoreBean
import unnamed.ImageOptions
import unnamed.ProStoreBean
import unnamed.StickerStoreBean
import unnamed.StoreBean
import unnamed.ThemeStoreBean
import unnamed.FontUtils
import unnamed.ToastUtils

/**
 * The same remove-and-pop sequence appears five times: it looks up this fragment by its class-name
 * tag, so it has an effect only when the fragment was added under that tag.
 */
class UnLockStickerFragment : BaseFragment() {

    /**
     * It holds the fragment through a WeakReference, so a pending delayed message (4 or 6) does
     * not keep a discarded fragment alive. The no-argument Handler constructor binds it to the
     * looper of the thread that constructs the fragment.
     */
    private class UnlockMessageHandler(fragment: UnLockStickerFragment) : Handler() {
        private val mFragment: WeakReference<UnLockStickerFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            // If the fragment has already been collected, the message is dropped without touching
            // any view.
            val fragment = mFragment.get() ?: return
            when (msg.what) {
                // initial unlock prompt
                1 -> {
                    // Each view's visibility is written only when it differs from the target. This
                    // means re-sending a state message leaves views that are already correct
                    // untouched.
                    val view: View? = fragment.mBtnWatch
                    if (view != null && view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }
                    val view1: View? = fragment.mBtnJoinPro
                    if (view1 != null && view1.visibility != View.VISIBLE) {
                        view1.visibility = View.VISIBLE
                    }
                    val view2: TextView? = fragment.mBtnWatch
                    val string = fragment.getString(R.string.nf)
                    if (view2 != null && !TextUtils.isEmpty(string)) {
                        view2.text = string
                    }
                    val view3: TextView? = fragment.mTextTitle
                    val string1 = fragment.getString(R.string.nj)
                    if (view3 != null && !TextUtils.isEmpty(string1)) {
                        view3.text = string1
                    }
                    val view4: TextView? = fragment.mTextDesc
                    // The description is built as "A(B)" from two resources. The parentheses alone
                    // make it non-empty, so the isEmpty check below always passes here.
                    val desc = fragment.getString(R.string.np) + "(" + fragment.getString(R.string.nm) + ")"
                    if (view4 != null && !TextUtils.isEmpty(desc)) {
                        view4.text = desc
                    }
                    FontUtils.applyFont(fragment.mTextTitle, fragment.context)
                    val view5: View? = fragment.mIvIcon
                    // This stops the spin started by state 2, so that returning to the prompt
                    // shows a still icon.
                    view5?.clearAnimation()
                    if (fragment.mStoreBean != null) {
                        val iconUrl: String?
                        if (fragment.mStoreBean is StickerStoreBean) {
                            val packageName = fragment.mStoreBean!!.getPackageName()
                            iconUrl = AppUrls.getBaseUrl() + "collagemaker/stickerIcons/" + packageName + ".png"
                        } else {
                            iconUrl = fragment.mStoreBean!!.getDisplayIconURL()
                        }
                        // The request receives default ImageOptions and is delivered into a
                        // RetryDrawableImageViewTarget, which is given the icon, progress and
                        // retry views plus two null arguments.
                        val request = com.bumptech.glide.load.e.a(fragment).load(iconUrl)
                        val options = ImageOptions()
                        options.setDefaults()
                        request.apply(options)
                            .into(
                                RetryDrawableImageViewTarget(
                                    fragment.mIvIcon, fragment.mProgress, fragment.mIvRetry,
                                    null, null
                                )
                            )
                    }
                }
                // waiting for an ad
                2 -> {
                    // The waiting state hides both buttons, the progress view and the retry view,
                    // so no second tap can start another ad request while one is pending.
                    val view: View? = fragment.mBtnWatch
                    if (view != null && view.visibility != View.GONE) {
                        view.visibility = View.GONE
                    }
                    val view1: View? = fragment.mBtnJoinPro
                    if (view1 != null && view1.visibility != View.GONE) {
                        view1.visibility = View.GONE
                    }
                    val view2: View? = fragment.mProgress
                    if (view2 != null && view2.visibility != View.GONE) {
                        view2.visibility = View.GONE
                    }
                    val view3: View? = fragment.mIvRetry
                    if (view3 != null && view3.visibility != View.GONE) {
                        view3.visibility = View.GONE
                    }
                    val view4: TextView? = fragment.mTextTitle
                    val string = fragment.getString(R.string.gv)
                    if (view4 != null && !TextUtils.isEmpty(string)) {
                        view4.text = string
                    }
                    val view5: TextView? = fragment.mTextDesc
                    val string1 = fragment.getString(R.string.nr)
                    if (view5 != null && !TextUtils.isEmpty(string1)) {
                        view5.text = string1
                    }
                    FontUtils.applyFont(fragment.mTextTitle, fragment.context)
                    // Before the local drawable is set, clear is called on mIvIcon through the
                    // same request entry point that started the remote icon load.
                    com.bumptech.glide.load.e.a(fragment).clear(fragment.mIvIcon)
                    val view6: ImageView? = fragment.mIvIcon
                    view6?.setImageResource(R.drawable.od)
                    // The pivot at 0.5 of the view's own size spins the icon about its centre. The
                    // animation makes one full turn per 2000 ms and repeats indefinitely, and the
                    // linear interpolator keeps the speed constant.
                    val animation = RotateAnimation(
                        0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    )
                    animation.interpolator = LinearInterpolator()
                    animation.duration = 2000L
                    animation.repeatCount = Animation.INFINITE
                    animation.fillAfter = true
                    animation.startOffset = 10L
                    val view7: View? = fragment.mIvIcon
                    view7?.startAnimation(animation)
                }
                // unlock failed
                3 -> {
                    // Both ad listeners are detached first, so late ad callbacks cannot post
                    // further state changes over the failure screen.
                    VideoAdManager.getInstanceLazy().setListener(null)
                    InterstitialAdManager.setListener(null)
                    FbAnalyticsUtils.logEvent(fragment.activity, "Unlock_Result", "UnlockFailed")
                    val view: View? = fragment.mBtnWatch
                    if (view != null && view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }
                    val view1: View? = fragment.mBtnJoinPro
                    if (view1 != null && view1.visibility != View.VISIBLE) {
                        view1.visibility = View.VISIBLE
                    }
                    val view2: View? = fragment.mProgress
                    if (view2 != null && view2.visibility != View.GONE) {
                        view2.visibility = View.GONE
                    }
                    val view3: TextView? = fragment.mTextTitle
                    val string = fragment.getString(R.string.nh)
                    if (view3 != null && !TextUtils.isEmpty(string)) {
                        view3.text = string
                    }
                    val view4: TextView? = fragment.mTextDesc
                    val string1 = fragment.getString(R.string.ni)
                    if (view4 != null && !TextUtils.isEmpty(string1)) {
                        view4.text = string1
                    }
                    val view5: TextView? = fragment.mBtnWatch
                    // On failure the watch button gets a different label from the prompt's, while
                    // the same button keeps its onClick path, so tapping it runs the whole ad flow
                    // again.
                    val string2 = fragment.getString(R.string.k7)
                    if (view5 != null && !TextUtils.isEmpty(string2)) {
                        view5.text = string2
                    }
                    FontUtils.applyFont(fragment.mTextTitle, fragment.context)
                    val view6: View? = fragment.mIvIcon
                    view6?.clearAnimation()
                    val view7: ImageView? = fragment.mIvIcon
                    view7?.setImageResource(R.drawable.oc)
                }
                // no ad available: unlock anyway
                4 -> {
                    // Reached when the interstitial load fails or the interstitial timeout
                    // expires. The download starts even though no ad was shown.
                    VideoAdManager.getInstanceLazy().setListener(null)
                    InterstitialAdManager.setListener(null)
                    FbAnalyticsUtils.logEvent(fragment.activity, "Unlock_Result", "NoAd")
                    if (fragment.mStoreBean != null) {
                        // The null check matters because message 4 can be posted after a failed
                        // restore path or a user action where mStoreBean was never set.
                        CloudStoreManager.instance.startDownload(fragment.mStoreBean)
                    }
                    val view: View? = fragment.mBtnWatch
                    if (view != null && view.visibility != View.GONE) {
                        view.visibility = View.GONE
                    }
                    val view1: View? = fragment.mBtnJoinPro
                    if (view1 != null && view1.visibility != View.GONE) {
                        view1.visibility = View.GONE
                    }
                    val view2: View? = fragment.mProgress
                    if (view2 != null && view2.visibility != View.GONE) {
                        view2.visibility = View.GONE
                    }
                    val view3: TextView? = fragment.mTextTitle
                    val string = fragment.getString(R.string.hh)
                    if (view3 != null && !TextUtils.isEmpty(string)) {
                        view3.text = string
                    }
                    val view4: TextView? = fragment.mTextDesc
                    val string1 = fragment.getString(R.string.hg)
                    if (view4 != null && !TextUtils.isEmpty(string1)) {
                        view4.text = string1
                    }
                    val view5: View? = fragment.mIvIcon
                    view5?.clearAnimation()
                    val view6: ImageView? = fragment.mIvIcon
                    view6?.setImageResource(R.drawable.o2)
                }
                // ad is showing
                5 -> {
                    // Only the spin is stopped here. The buttons stay hidden from state 2, because
                    // an ad is now in front of the user.
                    val view: View? = fragment.mIvIcon
                    view?.clearAnimation()
                }
                // video timed out: fall back to an interstitial
                6 -> {
                    // This re-reads the weak reference, which yields the same object as fragment
                    // above.
                    val hostFragment = mFragment.get()
                    // If an interstitial of type 3 can already be shown, the item is marked
                    // unlocked and its download starts right away. The early return skips the load
                    // and timeout below.
                    if (InterstitialAdManager.canShow(3, hostFragment?.baseActivity)) {
                        VideoAdManager.getInstanceLazy().setListener(null)
                        fragment.interstitialUnlocked = true
                        CloudStoreManager.instance.startDownload(fragment.mStoreBean)
                        FbAnalyticsUtils.logEvent(MyApplication.appContext, "Unlock_Result", "InterstitialAd")
                        return
                    }
                    // Otherwise an interstitial load starts, and message 4 is scheduled after
                    // interstitialTimeout ms. If no interstitial arrives in time, the dialog
                    // therefore ends in the no-ad unlock state. context!! throws if the fragment
                    // is detached.
                    InterstitialAdManager.setListener(fragment.interstitialListener)
                    InterstitialAdManager.loadAd(fragment.context!!, 3)
                    sendEmptyMessageDelayed(4, fragment.interstitialTimeout.toLong())
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reading any of these lateinit views before assignment throws. onPause and onResume read
     * mIvIcon without a guard, so it must be bound by then.
     */
    lateinit var mBtnJoinPro: TextView

    lateinit var mBtnWatch: TextView

    lateinit var mIvIcon: AppCompatImageView

    lateinit var mIvRetry: ImageView

    lateinit var mProgress: CircularProgressView

    lateinit var mTextDesc: TextView

    lateinit var mTextTitle: TextView

    /**
     * This is the item being unlocked. When it is null, the watch button closes the dialog instead
     * of starting an ad. onViewCreated can rebuild it from saved state.
     */
    private var mStoreBean: StoreBean? = null
    /**
     * This is set when an interstitial or a completed rewarded view unlocked the item. onResume
     * checks it first and simply closes the dialog.
     */
    private var interstitialUnlocked = false
    /**
     * This is set once a video is ready to show. onResume then requires VideoAdManager's watch
     * state to equal 2 before it downloads; any other state posts the failure message 3.
     */
    private var videoUnlocked = false
    /**
     * This is the delay in ms before message 6 is posted while a video loads. It stays 0 until
     * onViewCreated reads it.
     */
    private var videoTimeout = 0
    /**
     * This is the delay in ms before message 4 falls back to the no-ad unlock while an
     * interstitial loads.
     */
    private var interstitialTimeout: Int = 0
    /**
     * Saved and restored so that, after recreation, onViewCreated reattaches the ad listeners for
     * a watch that is still in progress.
     */
    private var clickedWatch = false
    /**
     * Set by the close button, so onPause does not run its own removal for a dialog already being
     * dismissed.
     */
    private var closed = false

    override val TAG: String = "UnLockStickerFragment"
    private var mHandler: Handler = UnlockMessageHandler(this)
    /**
     * itemType and from appear only in analytics strings and the PRO_FROM argument.
     */
    private var itemType: String = "Sticker"
    private var from: String = ""

    /**
     * This listener reacts only to adType 3, the same type this fragment requests through loadAd
     * and canShow.
     */
    private val interstitialListener: InterstitialAdManager.OnAdListener =
        object : InterstitialAdManager.OnAdListener {
            override fun onAdLoadFailed(adType: Int) {
                if (adType == 3) {
                    InterstitialAdManager.setListener(null)
                    // Removing any pending 4 before sending it immediately ensures that a load
                    // failure ends the wait at once, in the no-ad state, and that the state is
                    // entered only once.
                    mHandler.removeMessages(4)
                    mHandler.sendEmptyMessage(4)
                }
            }

            override fun onAdLoaded(adType: Int) {
                if (adType == 3) {
                    LogUtils.d(TAG, "onFullAdLoaded")
                    // A pending message 4 means the interstitial timeout has not fired yet. If it
                    // has fired, the no-ad unlock already happened, and a late-loaded interstitial
                    // is ignored.
                    if (mHandler.hasMessages(4) && InterstitialAdManager.canShow(3, activity)) {
                        interstitialUnlocked = true
                        CloudStoreManager.instance.startDownload(mStoreBean)
                        VideoAdManager.getInstanceLazy().setListener(null)
                        FbAnalyticsUtils.logEvent(MyApplication.appContext, "Unlock_Result", "InterstitialAd")
                        // The pending timeout is cancelled so that message 4 cannot also start a
                        // second download, and state 5 then stops the spinner.
                        mHandler.removeMessages(4)
                        mHandler.sendEmptyMessage(5)
                    }
                }
            }

            override fun onAdClosed(adType: Int) {}
        }

    private val videoListener: VideoAdManager.OnAdListener = object : VideoAdManager.OnAdListener {
        override fun onAdLoadFailed() {
            VideoAdManager.getInstanceLazy().setListener(null)
            // A pending 4 means an interstitial fallback is already waiting, for example one
            // started by message 6, so a video failure then does nothing more.
            if (!mHandler.hasMessages(4)) {
                // This cancels the video timeout, so message 6 cannot start a second interstitial
                // attempt.
                mHandler.removeMessages(6)
                if (InterstitialAdManager.canShow(3, baseActivity)) {
                    interstitialUnlocked = true
                    CloudStoreManager.instance.startDownload(mStoreBean)
                    FbAnalyticsUtils.logEvent(MyApplication.appContext, "Unlock_Result", "InterstitialAd")
                } else {
                    InterstitialAdManager.setListener(interstitialListener)
                    InterstitialAdManager.loadAd(context!!, 3)
                    mHandler.removeMessages(4)
                    mHandler.sendEmptyMessageDelayed(4, interstitialTimeout.toLong())
                }
            }
        }

        override fun onAdLoaded() {
            LogUtils.d(TAG, "onVideoAdLoaded")
            // The load is confirmed with canShowVideoAd. If the ad cannot be shown after all, the
            // same fallback as a load failure runs.
            if (VideoAdManager.getInstanceLazy().canShowVideoAd()) {
                // Both timeouts are cancelled and the interstitial listener is dropped, so only
                // the video path can finish the unlock from here.
                mHandler.removeMessages(4)
                mHandler.removeMessages(6)
                InterstitialAdManager.setListener(null)
                FbAnalyticsUtils.logEvent(MyApplication.appContext, "Unlock_Result", "Video")
                videoUnlocked = true
                mHandler.sendEmptyMessage(5)
            } else {
                onAdLoadFailed()
            }
        }

        // A completed view sets interstitialUnlocked rather than videoUnlocked. onResume checks
        // that flag first, so it closes without consulting the watch state, even though
        // videoUnlocked was also set in onAdLoaded.
        override fun onRewarded(isCompletedView: Boolean) {
            LogUtils.d(TAG, "onRewarded isCompletedView = $isCompletedView")
            if (isCompletedView) {
                interstitialUnlocked = true
                LogUtils.d(TAG, "onRewarded begin DOWNLOAD")
                CloudStoreManager.instance.startDownload(mStoreBean)
            } else {
                // An incomplete view posts message 3, which shows the failure state and detaches
                // both ad listeners.
                mHandler.sendEmptyMessage(3)
            }
        }
    }

    /**
     * Dispatches on the clicked view's id to three actions: closing the dialog, opening the
     * subscription screen, or starting the ad flow.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.ib -> {
                // closed is set before the removal, so that onPause, which runs as the fragment is
                // removed, skips its own removal.
                closed = true
                VideoAdManager.getInstanceLazy().setListener(null)
                InterstitialAdManager.setListener(null)
                val hostActivity = activity as AppCompatActivity?
                if (hostActivity != null) {
                    val fragmentManager = hostActivity.supportFragmentManager
                    val fragment = fragmentManager.findFragmentByTag(UnLockStickerFragment::class.java.name)
                    if (fragment != null) {
                        val transaction = fragmentManager.beginTransaction()
                        transaction.remove(fragment)
                        // popBackStack is wrapped so that an IllegalStateException is only
                        // printed. The removal is still committed in the finally block, with state
                        // loss allowed.
                        try {
                            fragmentManager.popBackStack()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } finally {
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }
            }
            R.id.q5 -> {
                // A click event is logged with the item type and the source appended to a fixed
                // label.
                FbAnalyticsUtils.logClick(baseContext, "解锁弹窗点击订阅按钮：" + itemType + ",来源：" + from)
                val bundle = Bundle()
                // PRO_FROM carries the entry point, for example "Unlock_Sticker" followed by the
                // source label and the value of from.
                bundle.putString("PRO_FROM", "Unlock_" + itemType + ",来源：" + from)
                val hostActivity = activity as AppCompatActivity?
                val fragment = Fragment.instantiate(hostActivity!!, SubscribeProFragment::class.java.name)
                fragment.arguments = bundle
                val fragmentManager = hostActivity.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // The subscription fragment replaces the container's content with custom
                // animations. It is added to the back stack, so Back returns to the previous
                // content.
                transaction.setCustomAnimations(R.anim.ad, R.anim.ac)
                transaction.replace(R.id.ha, fragment, SubscribeProFragment::class.java.name)
                transaction.addToBackStack(null)
                try {
                    transaction.commitAllowingStateLoss()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            R.id.qm -> {
                FbAnalyticsUtils.logClick(baseContext, "解锁弹窗点击Unlock按钮：" + itemType + ",来源：" + from)
                FbAnalyticsUtils.logEvent(this.activity, "Click_UnlockFragment", "Watch")
                // Without an item there is nothing to unlock, so the dialog removes itself and
                // returns.
                if (this.mStoreBean == null) {
                    LogUtils.d(TAG, "mStoreBean is null !!!")
                    val hostActivity = activity as AppCompatActivity?
                    if (hostActivity != null) {
                        val fragmentManager = hostActivity.supportFragmentManager
                        val fragment = fragmentManager.findFragmentByTag(UnLockStickerFragment::class.java.name)
                        if (fragment != null) {
                            val transaction = fragmentManager.beginTransaction()
                            transaction.remove(fragment)
                            try {
                                fragmentManager.popBackStack()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } finally {
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }
                    return
                }
                // If this check fails, a toast is shown, "NoNetwork" is logged, and no ad request
                // starts.
                if (!com.bumptech.glide.load.e.h(MyApplication.appContext)) {
                    ToastUtils.showToast(getString(R.string.hb), 0)
                    FbAnalyticsUtils.logEvent(this.activity, "Unlock_Result", "NoNetwork")
                    return
                }
                // Only an activeType of 1 enters the ad flow. For any other value the click ends
                // after the analytics events, with no change on screen.
                if (this.mStoreBean!!.getActiveType() == 1) {
                    // The waiting state is shown and the video listener attached before the ad
                    // request, so callbacks arriving immediately find both in place.
                    this.mHandler.sendEmptyMessage(2)
                    this.clickedWatch = true
                    VideoAdManager.getInstanceLazy().setListener(this.videoListener)
                    // If a video is already available, it is marked unlocked with no timeout
                    // scheduled. Otherwise message 6 is scheduled after videoTimeout ms, and a
                    // load starts whose callbacks run in videoListener.
                    if (VideoAdManager.getInstanceLazy().canShowVideoAd()) {
                        FbAnalyticsUtils.logEvent(this.activity, "Unlock_Result", "Video")
                        this.videoUnlocked = true
                    } else {
                        this.mHandler.sendEmptyMessageDelayed(6, this.videoTimeout.toLong())
                        VideoAdManager.getInstanceLazy().loadVideoAd(AdConfigs.getVideoAdConfig())
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.d(TAG, "onDestroyView")
        // This resets the watch state and detaches both listeners, so ad callbacks arriving after
        // the view is gone reach nothing here.
        VideoAdManager.getInstanceLazy().resetWatchState()
        VideoAdManager.getInstanceLazy().setListener(null)
        InterstitialAdManager.setListener(null)
        // Passing null removes every pending message, including delayed 4 and 6, so no handler
        // state change runs after this call.
        this.mHandler.removeCallbacksAndMessages(null)
        if (getView() != null) {
            // The root view fades from opaque to transparent over 200 ms, and fillAfter keeps it
            // invisible at the end.
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.setDuration(200)
            alphaAnimation.setFillAfter(true)
            getView()!!.startAnimation(alphaAnimation)
        }
    }

    override fun onPause() {
        super.onPause()
        // The spin is cancelled while paused, and onResume restarts any animation still attached.
        if (this.mIvIcon.getAnimation() != null) {
            this.mIvIcon.getAnimation().cancel()
        }
        // If the screen pauses while no unlock path has succeeded and the dialog was not closed by
        // the user, the dialog removes itself. This includes a pause that happens while a video is
        // still loading.
        if (!this.interstitialUnlocked && !this.videoUnlocked && !this.closed) {
            val hostActivity = activity as AppCompatActivity?
            if (hostActivity != null) {
                val fragmentManager = hostActivity.supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag(UnLockStickerFragment::class.java.name)
                if (fragment != null) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    try {
                        fragmentManager.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (this.mIvIcon.getAnimation() != null) {
            this.mIvIcon.getAnimation().start()
        }
        // interstitialUnlocked wins over videoUnlocked. When it is set, the download has already
        // started elsewhere, and this branch only closes the dialog.
        if (this.interstitialUnlocked) {
            val hostActivity = activity as AppCompatActivity?
            if (hostActivity != null) {
                val fragmentManager = hostActivity.supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag(UnLockStickerFragment::class.java.name)
                if (fragment != null) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    try {
                        fragmentManager.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        } else if (this.videoUnlocked) {
            // For the video path, watch state 2 leads to the download and closing the dialog. Any
            // other state posts the failure message 3, and the dialog stays open to offer a retry.
            if (VideoAdManager.getInstanceLazy().getWatchState() == 2) {
                CloudStoreManager.instance.startDownload(this.mStoreBean)
                val hostActivity = activity as AppCompatActivity?
                if (hostActivity != null) {
                    val fragmentManager = hostActivity.supportFragmentManager
                    val fragment = fragmentManager.findFragmentByTag(UnLockStickerFragment::class.java.name)
                    if (fragment != null) {
                        val transaction = fragmentManager.beginTransaction()
                        transaction.remove(fragment)
                        try {
                            fragmentManager.popBackStack()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } finally {
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }
            } else {
                this.mHandler.sendEmptyMessage(3)
            }
        }
        // The watch state is reset on every resume, so each return from an ad is judged only once.
        VideoAdManager.getInstanceLazy().resetWatchState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this.mStoreBean != null) {
            var i: Int
            // The bean type is saved as a code: 1 theme, 2 filter, 3 frame, 4 pro, 0 anything
            // else. onViewCreated maps 0 and unknown codes back to StickerStoreBean.
            if (this.mStoreBean is ThemeStoreBean) {
                i = 1
            } else {
                i = if (this.mStoreBean is FilterStoreBean) 2 else if (this.mStoreBean is FrameStoreBean) 3 else if (this.mStoreBean is ProStoreBean) 4 else 0
            }
            outState.putInt("type", i)
            outState.putString("packageName", this.mStoreBean!!.getPackageName())
            outState.putInt("activeType", this.mStoreBean!!.getActiveType())
            // Only the package name, active type, icon URL and package URL are saved. A bean that
            // onViewCreated rebuilds carries only these four values.
            outState.putString("iconURL", this.mStoreBean!!.getIconURL())
            outState.putString("packageURL", this.mStoreBean!!.getPackageURL())
            // The key "mVideoShowing" stores videoUnlocked, and "mHasClickWatch" stores
            // clickedWatch. onViewCreated reads them back under the same keys.
            outState.putBoolean("mVideoShowing", this.videoUnlocked)
            outState.putBoolean("mHasClickWatch", this.clickedWatch)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A bean is rebuilt only when none is already held. If nothing was saved, the type
        // defaults to 0 and activeType to 1, giving a StickerStoreBean whose strings are null.
        if (savedInstanceState != null) {
            if (this.mStoreBean == null) {
                val type = savedInstanceState.getInt("type", 0)
                this.mStoreBean = when (type) {
                    1 -> ThemeStoreBean()
                    2 -> FilterStoreBean()
                    3 -> FrameStoreBean()
                    4 -> ProStoreBean()
                    else -> StickerStoreBean()
                }
                this.mStoreBean!!.setActiveType(savedInstanceState.getInt("activeType", 1))
                this.mStoreBean!!.setPackageName(savedInstanceState.getString("packageName"))
                this.mStoreBean!!.setIconURL(savedInstanceState.getString("iconURL"))
                this.mStoreBean!!.setPackageURL(savedInstanceState.getString("packageURL"))
            }
            this.videoUnlocked = savedInstanceState.getBoolean("mVideoShowing", false)
            this.clickedWatch = savedInstanceState.getBoolean("mHasClickWatch", false)
        }
        // Message 1 is posted after the restore, so the prompt it builds uses the restored bean.
        // It is handled on a later looper pass, after both timeouts below are read.
        this.mHandler.sendEmptyMessage(1)
        // Both timeouts are read under named keys, with 10000 and 4000 passed as the last
        // argument. They are used as millisecond delays for messages 6 and 4.
        this.videoTimeout =
            com.obrobex.baseadlib.data.b.c(context!!, "unlockVideoTimeout", 10000)
        this.interstitialTimeout =
            com.obrobex.baseadlib.data.b.c(context!!, "unlockInterstitialTimeout", 4000)
        // After recreation with a watch in progress, the video listener is reattached. The
        // interstitial listener is added only if no video had been marked ready.
        if (this.clickedWatch) {
            VideoAdManager.getInstanceLazy().setListener(this.videoListener)
            if (!this.videoUnlocked) {
                InterstitialAdManager.setListener(this.interstitialListener)
            }
        }
    }

    /**
     * Supplies the layout resource that BaseFragment inflates for this dialog.
     */
    override fun getLayoutId(): Int {
        return R.layout.bu
    }
}
