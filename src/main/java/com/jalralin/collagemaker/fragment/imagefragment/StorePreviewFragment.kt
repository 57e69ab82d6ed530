/*
 * Shows a store item set as a full-screen, horizontally paged preview that advances on its own and
 * offers use, buy or free-trial actions. It closes itself when the user swipes or taps past either
 * end. setup must run before the view is created, because onViewCreated reads the lateinit bean
 * and removes the fragment when bean is missing. A PagerSnapHelper-driven RecyclerView reports
 * page changes to onPageSelected, which resets pageTicks and the progress bar and restarts the
 * handler's one-second tick chain that onAutoScroll continues. Purchase, subscription and download
 * callbacks switch the action buttons, or open the store once the pending item's download
 * succeeds.
 */
package com.jalralin.collagemaker.fragment.imagefragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.jalralin.baseutils.widget.PageScrollListener
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.activity.MainActivity
import com.jalralin.collagemaker.adapter.StorePreviewAdapter
import com.jalralin.collagemaker.appdata.PreviewMode
import com.jalralin.collagemaker.appdata.StoreSettings
import com.jalralin.collagemaker.widget.LoadingView
import com.jalralin.collagemaker.widget.PreviewRecyclerView
import com.jalralin.collagemaker.widget.StoreProgressBar
import instagramstory.instastory.storymaker.R
import kotlin.math.abs
import unnamed.BaseMvpFragment
import unnamed.DimensionUtils
import unnamed.Analytics
import unnamed.AppSettings
import unnamed.SubscribeManager
import unnamed.PriceFormatter
import unnamed.PurchaseManager
import unnamed.StoreBean
import unnamed.StoreItem
import unnamed.StorePreviewPresenter
import unnamed.StorePreviewView
import unnamed.ViewFinder

/**
 * The fragment is its own gesture, preference-change and download listener, so every callback
 * reads the same currentPosition, bean and pendingItem fields.
 */
class StorePreviewFragment : BaseMvpFragment<StorePreviewView, StorePreviewPresenter>(), StorePreviewView,
    GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener, PurchaseManager.Listener {

    companion object {
        /**
         * Message code posted to handler for auto-scroll ticks; 1 shl 12 is 4096.
         */
        private const val MSG_AUTO_SCROLL = 1 shl 12
        /**
         * Delay between ticks in milliseconds, so a page lasts about 16 seconds: fifteen progress
         * ticks plus one more that scrolls.
         */
        private const val TICK_AUTO_SCROLL = 1000L
    }

    private val recyclerView: PreviewRecyclerView by ViewFinder.find(this, R.id.o2)
    private val btnUse: View by ViewFinder.find(this, R.id.f1)
    private val btnBuy: TextView by ViewFinder.find(this, R.id.de)
    private val layoutFreeTrial: View by ViewFinder.find(this, R.id.k1)
    private val layoutBuy: View by ViewFinder.find(this, R.id.jx)
    private val storeProgressBar: StoreProgressBar by ViewFinder.find(this, R.id.ng)

    private lateinit var bean: StoreBean
    /**
     * Read once when the fragment is constructed; a subscription made later reaches the buttons
     * only through onSharedPreferenceChanged.
     */
    private val hasSubscribed = SubscribeManager.isSubscribed(AppSettings.appContext)
    private val handler = StoreHandler(this)
    /**
     * 80 dp in pixels; onFling compares both swipe distances and velocities against this value or
     * its half.
     */
    private val flingThreshold = DimensionUtils.dpToPx(AppSettings.appContext, 80f)
    /**
     * Chooses which horizontal fling direction closes the preview at the first and at the last
     * page.
     */
    private val isLayoutRtl = DimensionUtils.isLayoutRtl(getHostContext())
    /**
     * Index of the visible page, seeded by setup and updated by onPageSelected; it also picks the
     * item that the use button acts on.
     */
    private var currentPosition: Int = 0
    private var guideView: View? = null
    /**
     * Ticks counted on the current page; onAutoScroll advances after 15 of them and onPageSelected
     * resets the count to zero.
     */
    private var pageTicks = 0

    /**
     * Item whose download the use button started; while it is non-null, onResume does not restart
     * auto-scroll and the download callbacks react only to its name_id path.
     */
    private var pendingItem: StoreItem? = null
    private var loadingView: LoadingView? = null

    override fun getPageName(): String {
        return "StorePreviewFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.bx
    }

    override fun createPresenter(): StorePreviewPresenter {
        return StorePreviewPresenter()
    }

    /**
     * Must be called before onViewCreated, which otherwise finds bean uninitialized and removes
     * the fragment.
     */
    fun setup(bean: StoreBean, from: String, currentPosition: Int) {
        this.bean = bean
        this.currentPosition = currentPosition
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null || e2 == null) {
            return false
        }

        // A vertical swipe closes the preview from any page when it travels more than
        // flingThreshold and its vertical velocity exceeds half of it.
        if (abs(e2.y - e1.y) > flingThreshold && abs(velocityY) > flingThreshold / 2) {
            destroy()
            return true
        }

        // Swiping past the first or last page closes the preview; the direction depends on the layout direction
        if (!isLayoutRtl) {
            // Example: if dpToPx gives 240 px, a left-to-right fling on page 0 closes the preview
            // once it moves more than 120 px at more than 120 px/s.
            if (currentPosition == 0 && e2.x - e1.x > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                destroy()
                return true
            }

            if (currentPosition == bean.count - 1 && e1.x - e2.x > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                destroy()
                return true
            }
        } else {
            if (currentPosition == bean.count - 1 && e2.x - e1.x > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                destroy()
                return true
            }

            if (currentPosition == 0 && e1.x - e2.x > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                destroy()
                return true
            }
        }

        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        if (e == null) {
            return false
        }

        // Taps split the view at its horizontal midpoint: the right half goes forward and the left
        // half goes back, whatever the layout direction.
        var gotoPosition = if (e.x > recyclerView.width / 2f) {
            currentPosition + 1
        } else {
            currentPosition - 1
        }

        // Stepping outside 0..count-1 closes the preview; with 5 pages, a right-half tap on page 4
        // yields 5 and calls destroy.
        if (gotoPosition > bean.count - 1 || gotoPosition < 0) {
            destroy()
        } else {
            recyclerView.smoothScrollToPosition(gotoPosition)
        }

        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored instance, or one whose setup never ran, has no bean, so it removes itself by
        // tag and pops the back stack instead of binding views.
        if (context == null || (savedInstanceState != null) || !this::bean.isInitialized) {
            getHostActivity()?.supportFragmentManager?.let { fragmentManager ->
                fragmentManager.findFragmentByTag(StorePreviewFragment::class.java.name)?.let { fragment ->
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    try {
                        // commitAllowingStateLoss sits in finally so the removal is committed even
                        // when popBackStack throws.
                        fragmentManager.popBackStack()
                    } catch (ex: IllegalStateException) {
                        ex.printStackTrace()
                    } finally {
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
            return
        }
        // In More_N guide mode only an analytics event is logged; in any other mode the preview
        // count is set to 100.
        if (StoreSettings.getGuideMode(getHostContext()) == PreviewMode.More_N.ordinal) {
            Analytics.logPreviewMode(getHostContext(), PreviewMode.More_Preview_N)
        }else {
            StoreSettings.setPreviewCount(getHostContext(), 100)
        }
        Analytics.logPageView(getHostContext(), "PV_StorePreviewPage")
        storeProgressBar.setCount(bean.count)
        SubscribeManager.addListener(this)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = StorePreviewAdapter(this, requireContext(), bean)
        // The fling listener is cleared before PagerSnapHelper attaches, because
        // attachToRecyclerView throws when one is already set.
        recyclerView.onFlingListener = null
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : PageScrollListener() {
            override fun onPageSelected(newState: Int) {
                if (newState != currentPosition) {
                    currentPosition = newState
                    // Each page owns 15 progress units, so selecting page 2 sets progress to 30,
                    // and its ticks carry it up to 45.
                    storeProgressBar.progress = currentPosition * 15
                    pageTicks = 0
                    resetAutoScroll()
                }
            }
        })
        recyclerView.setGestureListener(this)
        // Jumps without animation to the page passed to setup, and the progress bar is seeded to
        // match before any page-change callback fires.
        recyclerView.scrollToPosition(currentPosition)
        storeProgressBar.progress = currentPosition * 15

        if (AppSettings.isGuideShowing(getHostContext())) {
            val guideContext = getHostContext()
            val guidePreferences = if (guideContext == null) {
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            } else {
                guideContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            }
            // EnableGuide3 defaults to true, so the guide shows once; the flag is written false as
            // soon as the stub is inflated, before the user dismisses the guide.
            val guideShowing = guidePreferences.getBoolean("EnableGuide3", true)
            if (guideShowing) {
                view.findViewById<ViewStub>(R.id.ip)?.let { viewStub ->
                    viewStub.inflate()?.let { inflatedView ->
                        guideView = inflatedView
                        val editContext = getHostContext()
                        val editPreferences = if (editContext == null) {
                            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                        } else {
                            editContext.getSharedPreferences("story", Context.MODE_PRIVATE)
                        }
                        editPreferences.edit().putBoolean("EnableGuide3", false).apply()
                        // While guideView is non-null, onAutoScroll holds its count and
                        // dismissOrDestroy hides the guide instead of closing.
                        inflatedView.setOnClickListener(GuideDismissListener(inflatedView, this))
                    }
                }
            }
        }

        // A paid, locked set without a subscription shows the buy and free-trial layouts and hides
        // the use button; every other case shows only the use button.
        if (!bean.isFree && !hasSubscribed && SubscribeManager.isLocked(context, bean.key)) {
            Analytics.logPageView(getHostContext(), "PV_PreviewProButton")
            btnUse?.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }

            layoutFreeTrial?.apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }

            layoutBuy?.apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }

            btnBuy.text = PriceFormatter.format(bean)

            val freeTryContext = AppSettings.appContext
            val freeTryPreferences = if (freeTryContext == null) {
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            } else {
                freeTryContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            }
            // The label text depends on EnableFreeTryPro, which defaults to true and then selects
            // the first string resource.
            requireView().findViewById<TextView>(R.id.dr)!!.text = if(freeTryPreferences.getBoolean("EnableFreeTryPro",true)) resources.getText(R.string.f7)
            else getString(R.string.fe).replace("inStory ","")
        } else {
            btnUse?.apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }

            layoutFreeTrial?.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }

            layoutBuy?.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        }

        requireView().findViewById<Space>(R.id.px).layoutParams.height = StoreSettings.getSpaceHeight(getHostContext())
        // Registered here and removed in onDestroyView, so download callbacks reach the fragment
        // only while its view exists.
        PurchaseManager.instance.addListener(this)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.f1 -> {
                Analytics.logEvent(getHostContext(), "PreviewUseClick", "PreviewUseClick_" + bean.name + "_" + (currentPosition + 1));
                if (getHostActivity() is MainActivity) {
                    // The item comes from the visible page, so the action follows whichever page
                    // auto-scroll or a swipe last selected.
                    val item = bean.items[currentPosition]
                    if (item.isPro()) {
                        (getHostActivity() as MainActivity).openStore(bean, currentPosition, true)
                    } else {
                        pendingItem = item
                        PurchaseManager.instance.startDownload(item)
                        // Clearing the handler halts the tick chain, so the visible page does not
                        // advance under the running download.
                        handler.removeCallbacksAndMessages(null)
                    }
                }
            }
            R.id.jx -> {
                SubscribeManager.addListener(this)
                // The subscription listener is added again before the purchase flow starts;
                // onSharedPreferenceChanged switches the buttons once the set's key or
                // SubscribePro changes.
                PurchaseManager.instance.purchase(getHostActivity(), bean.productId)
            }
            R.id.k1 -> {
                val bundle = Bundle()
                bundle.putString("PRO_FROM", "StorePreview")
                val fragmentManager = getHostActivity()!!.supportFragmentManager
                // Opens the subscription page in the host's container with PRO_FROM set to
                // StorePreview and adds it to the back stack, so going back returns to this
                // preview.
                val subscribeProFragment = Fragment.instantiate(getHostActivity()!!, SubscribeProFragment::class.java.name)
                subscribeProFragment.arguments = bundle
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.ia, subscribeProFragment, SubscribeProFragment::class.java.name)
                transaction.addToBackStack(null)
                try {
                    transaction.commitAllowingStateLoss()
                } catch (ex: IllegalStateException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Drops pending ticks and both listener registrations, so no callback touches the destroyed
     * views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
        SubscribeManager.removeListener(this)
        PurchaseManager.instance.removeListener(this)
    }


    /**
     * A change to this set's key, or to SubscribePro while subscribed, switches the buttons to the
     * unlocked state; any other key is ignored.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (TextUtils.equals(key, bean.key) || (TextUtils.equals(key, "SubscribePro")
                && SubscribeManager.isSubscribed(context))
        ) {
            btnUse?.apply {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }

            layoutBuy?.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }

            layoutFreeTrial?.apply {
                if (visibility != View.GONE) {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * While the guide is showing, a call only hides it; with no guide showing, the call closes the
     * preview.
     */
    fun dismissOrDestroy() {
        if (guideView != null) {
            guideView!!.visibility = View.GONE
            guideView = null
        } else {
            destroy()
        }
    }

    /**
     * Finds this fragment by its class-name tag and removes it while popping the back stack; the
     * transaction commits in finally even if popBackStack throws IllegalStateException. Nothing
     * happens when there is no host activity or no tagged fragment.
     */
    private fun destroy() {
        getHostActivity()?.supportFragmentManager?.let { fragmentManager ->
            fragmentManager.findFragmentByTag(StorePreviewFragment::class.java.name)?.let { fragment ->
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)
                try {
                    fragmentManager.popBackStack()
                } catch (ex: IllegalStateException) {
                    ex.printStackTrace()
                } finally {
                    transaction.commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Removing all messages first keeps a single tick chain alive; without it each page change
     * would start another chain and speed up the progress.
     */
    private fun resetAutoScroll() {
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, TICK_AUTO_SCROLL)
    }

    override fun onResume() {
        super.onResume()
        // A pending download keeps auto-scroll stopped; onDownloadFinished restarts it.
        if (pendingItem == null) {
            resetAutoScroll()
        }
    }

    /**
     * Stops the tick chain while paused; onResume restarts it unless a download is pending, and
     * pageTicks keeps its count across the pause.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * While the guide is visible the tick is rescheduled without counting, so the page waits until
     * the guide is dismissed.
     */
    fun onAutoScroll() {
        if (guideView != null && guideView!!.isShown) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, TICK_AUTO_SCROLL)
            return
        }
        // Ticks 1 to 15 each add one progress unit and reschedule; tick 16 sends no new tick but
        // scrolls to the next page, whose onPageSelected restarts the chain, or closes the preview
        // after the last page.
        pageTicks++
        if (pageTicks > 15) {
            val next = currentPosition + 1
            if (next >= bean.count) {
                destroy()
            } else {
                recyclerView.smoothScrollToPosition(next)
            }
        } else {
            storeProgressBar.progress = storeProgressBar.progress + 1
            handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, TICK_AUTO_SCROLL)
        }
    }

    /**
     * Clears the fragment's guideView as well as hiding the view, so auto-scroll counting and
     * dismissOrDestroy treat the guide as gone.
     */
    private class GuideDismissListener(private val guideView: View, private val fragment: StorePreviewFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.guideView = null
            guideView.visibility = View.GONE
        }
    }

    /**
     * Download callbacks match the path against pendingItem's name_id; an item named Retro with id
     * 7 matches only Retro_7. This callback keeps the host's loading view for later progress
     * updates.
     */
    override fun onDownloadStart(filePath: String?) {
        if (
                pendingItem != null
                &&filePath != null
                &&TextUtils.equals(pendingItem!!.name + "_" + pendingItem!!.id, filePath)
        ) {
            loadingView = (getHostActivity() as MainActivity).loadingView
        }
    }

    /**
     * Ends the pending download: hides loading, restarts auto-scroll, and clears pendingItem and
     * loadingView so that later callbacks are ignored.
     */
    override fun onDownloadFinished(filePath: String?) {
        if (
                pendingItem != null
                &&filePath != null
                &&TextUtils.equals(pendingItem!!.name + "_" + pendingItem!!.id, filePath)
        ) {
            (getHostActivity() as MainActivity).hideLoading()
            resetAutoScroll()
            pendingItem = null
            loadingView = null
        }
    }

    /**
     * On success the host opens the store at the current page; pendingItem stays set until
     * onDownloadFinished clears it.
     */
    override fun onDownloadSuccess(filePath: String?) {
        if (
                pendingItem != null
                &&filePath != null
                &&TextUtils.equals(pendingItem!!.name + "_" + pendingItem!!.id, filePath)
        ) {
            val mainActivity = getHostActivity() as MainActivity
            mainActivity.hideLoading()
            mainActivity.openStore(bean, currentPosition, true)
        }
    }

    /**
     * Progress is forwarded only after onDownloadStart has captured the loading view.
     */
    override fun onDownloadProgress(filePath: String?, progress: Int) {
        if (
                pendingItem != null
                &&filePath != null
                &&TextUtils.equals(pendingItem!!.name + "_" + pendingItem!!.id, filePath)
                &&loadingView != null
        ) {
            loadingView!!.setProgress(progress)
        }
    }
}
