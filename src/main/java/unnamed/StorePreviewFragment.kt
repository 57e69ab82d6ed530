/*
 * Presents a template pack as a paged, auto-advancing story preview that leads to editing,
 * downloading or buying. onViewCreated wires a horizontal RecyclerView with snapping, a segmented
 * progress bar, a one-time guide overlay and the action views; initData must run before the view
 * is created or the fragment closes itself. Paging comes from swipes, taps, item clicks and a
 * handler-driven tick loop, which all share currentPosition, autoScrollTicks and a progress value
 * of 600 per page. Download callbacks from PurchaseManager and a SharedPreferences listener update
 * the screen for the template pending here, and the many close gestures all go through
 * popBackFragment.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.jalralin.baseutils.widget.OnPageScrollListener
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.activity.MainActivity
import com.jalralin.collagemaker.adapter.TemplatePreviewAdapter
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.UsageEvent
import com.jalralin.collagemaker.viewmodel.NoViewModel
import com.jalralin.collagemaker.widget.LoadingView

import instagramstory.instastory.storymaker.R

import kotlin.math.abs

class StorePreviewFragment : BaseFragment2<StorePreviewBinding, NoViewModel>(), GestureDetector.OnGestureListener, SharedPreferences.OnSharedPreferenceChangeListener, PurchaseManager.DownloadCallback, View.OnClickListener {
    override fun getPageName(): String{
        return "StorePreviewFragment"
    }
    /**
     * Template pack being previewed; its pageCount bounds every page index, and its items supply
     * the template that is opened or downloaded.
     */
    private lateinit var storeBean: TemplateInfo
    /**
     * Index of the page on screen; initData sets it, and swipes, taps, item clicks and auto-scroll
     * move it, each writing the progress bar as currentPosition * 600.
     */
    private var currentPosition = 0
    private var loadingView: LoadingView? = null
    /**
     * Inflated guide overlay; non-null while it may still be showing, and cleared through
     * clearGuideView.
     */
    private var guideView: View? = null
    /**
     * Held at true, so onViewCreated always takes the outer else branch, which shows the use
     * button and hides both purchase cards.
     */
    private val isPreviewFree = true
    /**
     * Read once at construction; when true, onFling mirrors its edge-of-list checks.
     */
    private val isRtl = ViewUtils.isRtl(appContext)
    /**
     * Template whose download was started from the use button; it is non-null only until its
     * finish or fail callback, and the download callbacks match sku values against it.
     */
    private var pendingItem: Template? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // storeBean is set only by initData, so a fragment recreated from saved state, or shown
        // without initData, has no data and closes at once.
        if (context == null || savedInstanceState != null || !::storeBean.isInitialized) {
            popBackFragment()
            return
        }
        val appIns = StoryUtils
        // A stored flow state of 10 logs More_Preview_N; any other state is overwritten with 100.
        if (AppPreferences.getUserFlowStoreMoreState(appContext) == 10) {
            FbAnalyticsUtils.logUserFlowStoreMore(appContext, UsageEvent.More_Preview_N)
        } else {
            AppPreferences.setUserFlowStoreMoreState(appContext, 100)
        }

        FbAnalyticsUtils.logPageView(appContext, "PV_StorePreviewPage")
        viewBinding!!.run {
            // One progress segment per page; with the 600-per-page values written below, the bar
            // runs from 0 to pageCount * 600.
            progressBar.setSegmentCount(storeBean.pageCount())
            PurchaseManager.getInstance().addDownloadCallback(this@StorePreviewFragment)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = TemplatePreviewAdapter(this@StorePreviewFragment, requireContext(), storeBean)
            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener, so any existing one is cleared first.
            recyclerView.onFlingListener = null
            PagerSnapHelper().attachToRecyclerView(recyclerView)
            // Swipes arrive here once the snap settles: moving from page 0 to page 2 sets progress
            // to 1200 and restarts the tick count for that page.
            recyclerView.addOnScrollListener(object : OnPageScrollListener() {
                override fun onPageScrolled(position: Int) {
                    if (position != currentPosition) {
                        currentPosition = position
                        progressBar.progress = currentPosition * 600
                        autoScrollTicks = 0
                        scheduleAutoScroll()
                    }
                }
            })
            ItemClickHelper.attach(recyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView, itemView: RecyclerView.ViewHolder, position: Int, v: View) {
                    // A tap on an item advances one page, or closes the preview when the last page
                    // is already showing.
                    if (currentPosition < storeBean.pageCount() - 1) {
                        currentPosition++
                        recyclerView.smoothScrollToPosition(currentPosition)
                        progressBar.progress = currentPosition * 600
                        autoScrollTicks = 0
                        scheduleAutoScroll()
                    } else {
                        popBackFragment()
                    }
                }

            })
            recyclerView.setGestureListener(this@StorePreviewFragment)
            // Opens on the page passed to initData rather than on page 0.
            recyclerView.scrollToPosition(currentPosition)
            progressBar.progress = currentPosition * 600
            // The guide overlay appears only for a new user whose EnableGuide3 flag is still true,
            // its default; the flag is written false as soon as the overlay is inflated, so it
            // shows once.
            if (appIns.isNewUser(appContext) && AppPreferences.getPreferences(appContext).getBoolean("EnableGuide3", true)) {
                val stub = stub
                if (stub != null) {
                    val guideView = stub.inflate()
                    if (guideView != null) {
                        this@StorePreviewFragment.guideView = guideView
                        AppPreferences.getPreferences(appContext).edit()
                            .putBoolean("EnableGuide3", false).apply()
                        guideView.setOnClickListener(GuideClickListener(guideView, this@StorePreviewFragment))
                    }
                }
            }
            if (!storeBean.isFree() && !isPreviewFree) {
                if (PrefsHelper.isLocked(context, storeBean.packageName)) {
                    FbAnalyticsUtils.logPageView(appContext, "PV_PreviewProButton")
                    if (container != null && container.visibility != View.GONE) {
                        container.visibility = View.GONE
                    }
                    if (secondCard != null && secondCard.visibility != View.VISIBLE) {
                        secondCard.visibility = View.VISIBLE
                    }
                    if (firstCard != null && firstCard.visibility != View.VISIBLE) {
                        firstCard.visibility = View.VISIBLE
                    }
                    titleView.text = StoryAlbumNames.getPriceText(storeBean)
                    // Shows the free-trial text when a trial is available; otherwise the other
                    // string without its "UniStory " prefix.
                    subtitleView.text = if (PrefsHelper.canFreeTrial(appIns.appContext)) getText(R.string.fi) else getString(R.string.fq).replace("UniStory ", "")
                } else {
                    if (container != null && container.visibility != View.VISIBLE) {
                        container.visibility = View.VISIBLE
                    }
                    if (secondCard != null && secondCard.visibility != View.GONE) {
                        secondCard.visibility = View.GONE
                    }
                    if (firstCard != null && firstCard.visibility != View.GONE) {
                        firstCard.visibility = View.GONE
                    }
                }
            } else {
                if (container != null && container.visibility != View.VISIBLE) {
                    container.visibility = View.VISIBLE
                }
                if (secondCard != null && secondCard.visibility != View.GONE) {
                    secondCard.visibility = View.GONE
                }
                if (firstCard != null && firstCard.visibility != View.GONE) {
                    firstCard.visibility = View.GONE
                }
            }
            // Sized to the notch height stored in AppPreferences.
            spacer.layoutParams.height = AppPreferences.getNotchHeight(appContext)
            // All three action views route to onClick, which tells them apart by identity; null
            // views are skipped.
            val clickViews = arrayOf(firstCard, container, secondCard)
            for (clickView in clickViews) {
                clickView?.setOnClickListener(this@StorePreviewFragment)
            }
            PurchaseManager.getInstance().addDownloadCallback(this@StorePreviewFragment)
        }
    }


    private fun scheduleAutoScroll() {
        // Dropping pending messages first keeps a single tick chain alive, so repeated page
        // changes do not stack timers; the next message 4096 follows 100 ms later.
        autoScrollHandler.removeCallbacksAndMessages(null)
        autoScrollHandler.sendEmptyMessageDelayed(4096, 100L)
    }

    /**
     * Ticks spent on the current page; every page change resets it to 0.
     */
    private var autoScrollTicks = 0
    private val autoScrollHandler = FragmentHandler(this)

    override fun onResume() {
        super.onResume()
        // While a download is pending, auto-scroll stays stopped so currentPosition keeps
        // pointing at the pending template.
        if (pendingItem == null) {
            scheduleAutoScroll()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the tick chain while the fragment is paused; onResume restarts it unless a
        // download is pending.
        autoScrollHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        autoScrollHandler.removeCallbacksAndMessages(null)
        // Unregisters the listener that onClick adds when the first card is tapped, and removes
        // this fragment from PurchaseManager's download callbacks.
        val context = MyApplication.appContext
        val sp: SharedPreferences = if (context == null) MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE) else context.getSharedPreferences("iab", Context.MODE_PRIVATE)
        sp.unregisterOnSharedPreferenceChangeListener(this)
        PurchaseManager.getInstance().removeDownloadCallback(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Only two changes matter: the key equal to this pack's packageName, whatever its new
        // value, or SubscribePro turning true; both fall through to show the use button and hide
        // both purchase cards, and any other key returns.
        if (TextUtils.equals(key, storeBean.packageName)) {
        } else if (TextUtils.equals(key, "SubscribePro")) {
            val context = context
            val sp: SharedPreferences = if (context == null) MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE) else context.getSharedPreferences("iab", Context.MODE_PRIVATE)
            val open = sp.getBoolean("SubscribePro", false)
            if (!open) {
                return
            }
        } else return
        viewBinding!!.run {
            if (container != null && container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }
            if (secondCard != null && secondCard.visibility != View.GONE) {
                secondCard.visibility = View.GONE
            }
            if (firstCard != null && firstCard.visibility != View.GONE) {
                firstCard.visibility = View.GONE
            }
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (e == null) return false
        viewBinding!!.run {
            // Taps on the right half move forward and taps on the left half move back; stepping
            // past either end closes the preview, e.g. a left-half tap on page 0 gives pos -1.
            val flag = if (e.x > recyclerView.width / 2f) 1 else -1
            val pos = currentPosition + flag
            if (pos > storeBean.pageCount() - 1 || pos < 0) {
                popBackFragment()
                return false
            }
            // currentPosition is left as it is here; the scroll listener updates it once the snap
            // settles on the new page.
            recyclerView.smoothScrollToPosition(pos)
            progressBar.progress = currentPosition * 600
            autoScrollTicks = 0
            scheduleAutoScroll()
            return false
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    /**
     * Distance and speed limit for flings, computed from 80f with ViewUtils.dpToPx; flings at the
     * list edges need only half of it.
     */
    private val flingThreshold = ViewUtils.dpToPx(StoryUtils.appContext, 80f)
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 != null && e2 != null) {
            val verticalDist = e2.y - e1.y
            // A vertical fling closes the preview on any page; with a threshold of 240 it needs
            // more than 240 px of vertical travel and more than 120 of vertical speed.
            if (abs(verticalDist) > flingThreshold && abs(velocityY) > flingThreshold / 2f) {
                // Fast vertical fling
                popBackFragment()
                return true
            }
            // Horizontal flings close only when dragging outward past an end: in left-to-right
            // layouts, a rightward drag on the first page or a leftward drag on the last page; in
            // RTL the same edges are mirrored.
            if (isRtl) {
                if (currentPosition == storeBean.pageCount() - 1) {
                    val diff = e2.x - e1.x
                    if (diff > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                        // Fast fling right RTL
                        popBackFragment()
                        return true
                    }
                }
                if (currentPosition == 0) {
                    val diff = e1.x - e2.x
                    if (diff > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                        // Fast fling left RTL
                        popBackFragment()
                        return true
                    }
                }
            } else {
                if (currentPosition == 0) {
                    val diff = e2.x - e1.x
                    if (diff > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                        // Fast fling right
                        popBackFragment()
                        return true
                    }
                }
                if (currentPosition == storeBean.pageCount() - 1) {
                    val diff = e1.x - e2.x
                    if (diff > flingThreshold / 2 && abs(velocityX) > flingThreshold / 2) {
                        // Fast fling left
                        popBackFragment()
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onLongPress(e: MotionEvent) {}
    private fun popBackFragment() {
        // Does nothing when there is no activity or when no fragment holds this class-name tag.
        val activity = appActivity ?: return
        val fragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(StorePreviewFragment::class.java.name) ?: return
        val transaction = fragmentManager.beginTransaction().remove(fragment)
        try {
            // The remove transaction is committed in finally, so the fragment is still removed
            // when popBackStack throws IllegalStateException.
            fragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } finally {
            transaction.commitAllowingStateLoss()
        }
    }

    // Each page lasts 600 ticks of 25 ms; paused while the guide is shown
    fun onAutoScrollTick() {
        // While the guide is visible, the tick count and progress freeze, and this method polls
        // again every 25 ms.
        if (guideView != null && guideView?.isShown == true) {
            autoScrollHandler.sendEmptyMessageDelayed(4096, 25L)
            return
        }
        viewBinding!!.run {
            // Tick 601 on a page advances it: from index 1 of 3 it moves to index 2 and progress
            // jumps to 1200; stepping past the last page closes the preview.
            if (++autoScrollTicks > 600) {
                currentPosition++
                if (currentPosition >= storeBean.pageCount()) {
                    popBackFragment()
                } else {
                    recyclerView.smoothScrollToPosition(currentPosition)
                    progressBar.progress = currentPosition * 600
                    autoScrollTicks = 0
                    scheduleAutoScroll()
                }
            } else {
                // Each tick moves the bar one unit, so a page fills its 600-unit segment before
                // the next page starts.
                progressBar.progress = progressBar.progress + 1
                autoScrollHandler.sendEmptyMessageDelayed(4096, 25L)
            }
        }
    }

    internal fun clearGuideView(guideView: View?) {
        this.guideView = null
    }

    /**
     * Hides the guide if one is held, otherwise closes the preview, so each call removes one
     * layer.
     */
    fun dismissGuide() {
        if (guideView != null) {
            guideView!!.visibility = View.GONE
            clearGuideView(guideView)
        } else {
            popBackFragment()
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated closes the fragment when
     * storeBean is unset.
     */
    fun initData(storeBean: TemplateInfo, from: String, position: Int) {
        this.storeBean = storeBean
        currentPosition = position
    }

    override fun onClick(v: View) {
        if (v === viewBinding!!.container) {
            // Open the current template, or download it first
            FbAnalyticsUtils.logSelectContent(appContext, "PreviewUseClick", "PreviewUseClick_" + storeBean.name + '_' + (currentPosition + 1))
            if (appActivity is MainActivity) {
                // A downloaded template opens in the editor at once; otherwise its download starts
                // and auto-scroll stops until a callback for it arrives.
                val template = storeBean.items[currentPosition] as Template
                if (template.isDownloaded()) {
                    (appActivity as MainActivity).openImageEdit(storeBean, currentPosition, true)
                } else {
                    pendingItem = template
                    PurchaseManager.getInstance().download(template)
                    autoScrollHandler.removeCallbacksAndMessages(null)
                }
            }
        } else if (v === viewBinding!!.firstCard) {
            val context = MyApplication.appContext
            val sp: SharedPreferences = if (context == null) MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE) else context.getSharedPreferences("iab", Context.MODE_PRIVATE)
            // Listening on the iab preferences lets onSharedPreferenceChanged swap the cards for
            // the use button once this pack's key or SubscribePro changes there.
            sp.registerOnSharedPreferenceChangeListener(this)
            PurchaseManager.getInstance().purchase(appActivity, storeBean.packageId)
        } else if (v === viewBinding!!.secondCard) {
            // Opens the subscription screen in R.id.ip on the back stack, tagged by class name and
            // marked as coming from StorePreview; a commit error is only printed.
            val data = Bundle()
            data.putString("PRO_FROM", "StorePreview")
            val activity = appActivity!!
            val fragment = Fragment.instantiate(activity, SubscribeProFragment::class.java.name)
            fragment.arguments = data
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.ip, fragment, SubscribeProFragment::class.java.name)
            transaction.addToBackStack(null)
            try {
                transaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun onDownloadStarted(sku: String?) {
        // Download callbacks use sku "packageName_index", for example "template_summer_0". Only the
        // template pending from this screen is handled.
        if (pendingItem != null && TextUtils.equals(pendingItem!!.packageName + "_" + pendingItem!!.index, sku)) {
            // The loading view is kept so that onDownloadProgress can pass progress values to it.
            loadingView = (appActivity as MainActivity).showLoadingView()
        }
    }

    override fun onDownloadProgress(sku: String?, progress: Int) {
        if (pendingItem != null && TextUtils.equals(pendingItem!!.packageName + "_" + pendingItem!!.index, sku)) {
            loadingView?.setProgress(progress)
        }
    }

    override fun onDownloadFinished(sku: String?) {
        // A matching finish hides the loader, opens the editor on the current page and clears
        // pendingItem, so later callbacks are ignored and onResume may schedule auto-scroll again.
        if (pendingItem != null && TextUtils.equals(pendingItem!!.packageName + "_" + pendingItem!!.index, sku)) {
            (appActivity as MainActivity).hideLoadingView()
            (appActivity as MainActivity).openImageEdit(storeBean, currentPosition, true)
            pendingItem = null
        }
    }

    override fun onDownloadFailed(sku: String?) {
        if (pendingItem != null && TextUtils.equals(pendingItem!!.packageName + "_" + pendingItem!!.index, sku)) {
            (appActivity as MainActivity).hideLoadingView()
            // The download failed, so auto-scroll restarts and the pending template is
            // dropped.
            scheduleAutoScroll()
            pendingItem = null
            loadingView = null
        }
    }

    init {
        val appIns = StoryUtils
        val sp: SharedPreferences = if (appIns.appContext == null) MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE) else appIns.appContext!!.getSharedPreferences("iab", Context.MODE_PRIVATE)
        sp.getBoolean("SubscribePro", false)
    }
}

// The preview's names for the views of its binding.
private val StorePreviewBinding.titleView get() = firstTextView
private val StorePreviewBinding.subtitleView get() = secondTextView
private val StorePreviewBinding.container get() = frameLayout
private val StorePreviewBinding.stub get() = viewStub
private val StorePreviewBinding.firstCard get() = firstCardView
private val StorePreviewBinding.secondCard get() = secondCardView
private val StorePreviewBinding.spacer get() = space
