/*
 * Shows sticker packs as ViewPager pages with a tab strip and hides an activity view (found by id)
 * while open, restoring it when the view is destroyed. onCreate takes the item to edit from
 * EditorState.graphicsItem. If there is none, or the fragment is being recreated from saved state,
 * it sets popped and removes itself through the activity's FragmentManager. onDestroyView reads
 * popped to skip restoring views that were never set up. EditorState.title carries the last
 * selected tab title between openings. setupDrag turns secondImage into a drop target that runs a
 * caller-supplied block.
 */
package unnamed

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.adapter.StickerPagerAdapter
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.viewmodel.NoViewModel
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import instagramstory.instastory.storymaker.R
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StickerPanelFragment : BaseEditFragment<StickerPanelBinding, NoViewModel>() {

    /**
     * Read once when the fragment is constructed, from the "story" preferences with a default of
     * false, and handed to the pager adapter.
     */
    private val historyEnabled = (StoryUtils.instance.getAppContext() ?: MyApplication.appContext)
        .getSharedPreferences("story", Context.MODE_PRIVATE).getBoolean("EnableStickerHistory", false)

    /**
     * Assigned only in onCreate, and only when EditorState.graphicsItem is non-null and no saved
     * state exists. onViewCreated checks isInitialized before building any UI.
     */
    lateinit var containerItem: GridContainerItem

    /**
     * Set only on the normal path of onViewCreated. onDestroyView reads it only when popped is
     * false, and every early return in onViewCreated sets popped first, so it is never read
     * uninitialized.
     */
    private lateinit var layoutTop: View
    /**
     * True once the fragment has started removing itself; onDestroyView then skips view cleanup.
     */
    private var popped = false

    override fun getPageName() = tag

    private val tag: String = "ImageStickerFragment"

    /**
     * Both views share one offset, their combined height, so they stay together. For example, a
     * 120 px tab strip plus a 2 px line moves 122 px down when hiding. Showing animates both back
     * to 0 over the same 150 ms.
     */
    private fun slideBars(show: Boolean) {
        val height = vb.tabLayout.height + vb.line2.height
        if(show) {
            val anim = ObjectAnimator.ofFloat(vb.line2, "translationY", 0f)
            anim.duration = 150
            anim.start()

            val anim2 = ObjectAnimator.ofFloat(vb.tabLayout, "translationY", 0f)
            anim2.duration = 150
            anim2.start()
        } else {
            val animation = ObjectAnimator.ofFloat(vb.line2, "translationY", height.toFloat())
            animation.duration = 150
            animation.start()

            val animation2 =
                ObjectAnimator.ofFloat(vb.tabLayout, "translationY", height.toFloat())
            animation2.duration = 150
            animation2.start()
        }
    }

    /**
     * Scrolls scrollView back toward the top in 15 steps spaced 20 ms apart, about 300 ms in all.
     * The step is round(scrollY / 15) + 1, so the 15 steps always cover at least scrollY. For
     * example, scrollY 7 gives round(0.47) + 1 = 1, and 15 steps of 1 cover 7.
     */
    fun changeHeight(recyclerView: RecyclerView) {
        try {
            val stepCount = 15
            val stepHeight = (vb.scrollView.scrollY / stepCount.toFloat()).roundToInt() + 1

            if(stepHeight > 0) {
                // GlobalScope is not tied to the fragment's lifecycle, so the isAdded check below
                // is the only thing that stops the loop after the fragment is detached.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        for (i in 0 until stepCount) {
                            if (isAdded) {
                                vb.scrollView.scrollBy(0, -stepHeight)
                            } else {
                                break
                            }
                            delay(20)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            StoryUtils.instance.reportException(e)
        }
    }

    /**
     * Call this when a drag starts. It hides firstImage, slides the bars out and shows secondImage
     * and thirdImage. secondImage then reacts to the drag: entering highlights it and vibrates,
     * exiting removes the highlight, and a drop runs block. When the drag ends, the bars and
     * images go back to their resting state and view is made visible again. Each call replaces the
     * previous listener.
     */
    fun setupDrag(view: View, block: () -> Unit) {
        val first = vb.firstImage
        if (first != null && first.visibility != View.INVISIBLE) {
            first.visibility = View.INVISIBLE
        }

        slideBars(false)

        val second = vb.secondImage
        if (second != null && second.visibility != View.VISIBLE) {
            second.visibility = View.VISIBLE
        }
        val third = vb.thirdImage
        if (third != null && third.visibility != View.VISIBLE) {
            third.visibility = View.VISIBLE
        }

        // Reset to the non-hover background so a drag never starts with the hover background left
        // from an earlier drag.
        vb.secondImage.setBackgroundResource(R.drawable.d_)

        vb.secondImage.setOnDragListener(object : View.OnDragListener {
            override fun onDrag(v: View?, event: DragEvent): Boolean {
                // The listener returns true for every action, including the start of the drag,
                // which is what keeps this view receiving the later drag events.
                when (event.action) {
                    DragEvent.ACTION_DRAG_ENTERED -> {
                        vb.secondImage.setBackgroundResource(R.drawable.dj)

                        //Use vibrate effect
                        val vibrator =
                            appActivity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // On API 26 and up this is a 100 ms one-shot vibration at amplitude 80.
                        // Older versions fall back to view haptic feedback that ignores the global
                        // haptic setting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val effect =
                                VibrationEffect.createOneShot(100, 80)
                            vibrator.vibrate(effect)
                        } else {
                            vb.secondImage.performHapticFeedback(
                                HapticFeedbackConstants.LONG_PRESS,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                            )
                        }
                    }
                    // Ending happens whether or not a drop occurred, so the bars, images and the
                    // dragged view are restored on every drag.
                    DragEvent.ACTION_DRAG_ENDED -> {
                        slideBars(true)

                        val firstImage = vb.firstImage
                        if (firstImage != null && firstImage.visibility != View.VISIBLE) {
                            firstImage.visibility = View.VISIBLE
                        }

                        val secondImage = vb.secondImage
                        if (secondImage != null && secondImage.visibility != View.GONE) {
                            secondImage.visibility = View.GONE
                        }
                        val thirdImage = vb.thirdImage
                        if (thirdImage != null && thirdImage.visibility != View.GONE) {
                            thirdImage.visibility = View.GONE
                        }
                        if (view.visibility != View.VISIBLE) {
                            view.visibility = View.VISIBLE
                        }
                    }
                    DragEvent.ACTION_DRAG_EXITED ->
                        vb.secondImage.setBackgroundResource(R.drawable.d_)
                    DragEvent.ACTION_DROP -> block()
                }
                return true
            }
        })
    }

    /**
     * The else branch covers both a missing item and recreation from saved state. The `?: return`
     * inside let returns from onCreate itself, so popped stays true even when no matching fragment
     * is found and nothing is committed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containerItem = if (EditorState.graphicsItem != null && savedInstanceState == null) {
            EditorState.graphicsItem!!
        } else {
            popped = true
            appActivity?.let {
                val fragmentManager = it.supportFragmentManager
                // The lookup relies on this fragment having been added with its class name as the
                // tag.
                val target = fragmentManager.findFragmentByTag(StickerPanelFragment::class.java.name) ?: return
                // popBackStack can throw IllegalStateException once state is saved. The finally
                // block still commits the removal, allowing state loss.
                fragmentManager.beginTransaction().apply {
                    remove(target)
                    try {
                        fragmentManager.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        commitAllowingStateLoss()
                    }
                }
            }
            return
        }
    }

    /**
     * Registered only when no sticker packs were available at view creation; always unregistered
     * in onDestroyView.
     */
    private var storeListener: PurchaseManager.StoreListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the popped check, so the store listener is removed on every path.
        storeListener?.let { PurchaseManager.getInstance().removeStoreListener(it) }
        if (popped) {
            return
        }

        // Clears the drag listener so the drag handler that reads vb stops running once the view
        // is destroyed.
        vb.secondImage.setOnDragListener(null)
        if (layoutTop.visibility != View.VISIBLE) {
            layoutTop.visibility = View.VISIBLE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!this::containerItem.isInitialized) {
            popped = true
            appActivity?.let {
                val fragmentManager = it.supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag(StickerPanelFragment::class.java.name) ?: return
                fragmentManager.beginTransaction().apply {
                    remove(fragment)
                    try {
                        fragmentManager.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        commitAllowingStateLoss()
                    }
                }
            }
            return
        }

        // Reached only when containerItem is already initialized. Because the property is public,
        // that can happen through a direct assignment even on recreation, and this branch still
        // removes the panel.
        if (savedInstanceState != null) {
            popped = true
            appActivity?.let {
                val fragmentManager = it.supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag(StickerPanelFragment::class.java.name) ?: return
                fragmentManager.beginTransaction().apply {
                    remove(fragment)
                    try {
                        fragmentManager.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        commitAllowingStateLoss()
                    }
                }
            }
            return
        }
        FbAnalyticsUtils.logPageView(appContext, "PV_EditStickerPage")

        layoutTop = appActivity.findViewById<View>(R.id.l1)

        val handlingLayout: RecyclerView = appActivity.findViewById(R.id.om)

        // Hidden for as long as the panel is shown; onDestroyView makes it visible again.
        if (layoutTop.visibility != View.INVISIBLE) {
            layoutTop.visibility = View.INVISIBLE
        }

        // A mutable local list, so the store callback can fill it in place and then notify the
        // adapter.
        val stickerPackages = arrayListOf<PackageItem>()
        stickerPackages.addAll(PurchaseManager.getInstance().getStickerPackages())
        val adapter = StickerPagerAdapter(this, stickerPackages, historyEnabled)
        vb.viewPager.adapter = adapter
        // Before the store is loaded, its sticker packs get their tabs once it is.
        if (stickerPackages.isEmpty()) {
            storeListener = object : PurchaseManager.StoreListener {
                override fun onStoreDataLoaded() {
                    // Checked again so that repeated load callbacks do not append the packs twice.
                    if (stickerPackages.isEmpty()) {
                        stickerPackages.addAll(PurchaseManager.getInstance().getStickerPackages())
                        adapter.notifyDataSetChanged()
                    }
                }
            }.also { PurchaseManager.getInstance().addStoreListener(it) }
            PurchaseManager.getInstance().loadStoreData()
        }
        vb.tabLayout.clipToPadding = false

        // autoRefresh is true, so when the adapter reports a data change the mediator rebuilds the
        // tabs and runs this configurator again. smoothScroll is false.
        TabLayoutMediator(vb.tabLayout, vb.viewPager, true, false,
            { tab, position ->

                tab.setCustomView(R.layout.ew)

                val title = adapter.getTitle(position)
                val customView = tab.customView

                customView?.let {
                    // with(this) ties the icon load to this fragment's lifecycle.
                    Glide.with(this)
                        .load(adapter.getIcon(position))
                        .into(ImageTarget(it.findViewById(androidx.work.R.id.icon),
                        it.findViewById(R.id.o1),
                        it.findViewById(R.id.ot)
                        ))

                    /** Show "New" label */
                    if (TextUtils.equals(title, "DIY")) {
                        // A DIY tab flagged as new stays new only within 7 days (604800 s) of
                        // CustomStickerNewTime. An update 3 days ago gives 259200 < 604800, so the
                        // tab stays new. After 8 days, 691200 turns it false and stores false. A
                        // missing time of 0 always yields false.
                        var newSticker = PrefsHelper.isNew(appContext, title)
                        if (newSticker) {
                            //Show only recent week custom sticker logo
                            val currentTime = System.currentTimeMillis()
                            val updateTime = (appContext ?: MyApplication.appContext).getSharedPreferences("story",
                                Context.MODE_PRIVATE).getLong("CustomStickerNewTime", 0)

                            newSticker = (currentTime / 1000 - updateTime / 1000) < 7 * 24 * 60 * 60
                            PrefsHelper.setNew(appContext, title, newSticker)
                        }

                        val newSticker2 = it.findViewById<View>(R.id.n3)
                        if (newSticker2 != null) {
                            val visibility = if (newSticker) View.VISIBLE else View.GONE
                            if (newSticker2.visibility != visibility) {
                                newSticker2.visibility = visibility
                            }
                        }
                    } else {
                        // Other tabs read "NewSticker_<title>" from the "iab" preferences; a null
                        // title never shows the label.
                        val newSticker = it.findViewById<View>(R.id.n3)
                        val isNewSticker = if (title == null) {
                            false
                        } else {
                            (context ?: MyApplication.appContext).getSharedPreferences("iab",
                                Context.MODE_PRIVATE).getBoolean("NewSticker_$title", false)
                        }
                        if (newSticker != null) {
                            val visibility = if (isNewSticker) View.VISIBLE else View.GONE
                            if (newSticker.visibility != visibility) {
                                newSticker.visibility = visibility
                            }
                        }
                    }
                }

                // Set after the custom view is inflated; the tab-restore matching and
                // onTabSelected read this text.
                tab.text = title

            }).attach()

        // Posted so the code runs after the mediator has created the tabs. A saved title selects
        // its matching tab, or index 1 if none matches. For example, with tabs Recent, DIY, X and
        // a saved "X", it selects 2. Without a saved title, it selects 0 when the first tab is
        // "Recent" and 1 otherwise.
        vb.tabLayout.post {
            if (isAdded && vb.tabLayout != null) {
                val selectTab: Int = EditorState.title?.let {
                    //Select the tab whose title was selected last
                    var tabIndex = 1
                    for (index in 0 until vb.tabLayout.tabCount) {
                        val tab = vb.tabLayout.getTabAt(index)

                        if (TextUtils.equals(tab?.text, EditorState.title)) {
                            tabIndex = index
                            break
                        }
                    }
                    tabIndex
                } ?: kotlin.run {
                    if (TextUtils.equals(
                            vb.tabLayout.getTabAt(0)?.text,
                            "Recent"
                        )
                    ) {
                        0
                    } else {
                        1
                    }
                }
                vb.viewPager.setCurrentItem(selectTab, false)
            }
        }

        vb.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                FbAnalyticsUtils.logPageView(appContext, "PV_EditStickerPage_" + tab.text)
                // Remembered so that the next opening restores this tab.
                EditorState.title = tab.text

                tab.customView?.apply {
                    this.findViewById<View>(R.id.n3)?.apply {
                        tab.text?.toString()?.let { title ->
                            if (this.isShown) {
                                // The label is cleared and its flag persisted only when it is
                                // actually on screen.
                                if (this.visibility != View.GONE) {
                                    this.visibility = View.GONE
                                }
                                PrefsHelper.setNew(appContext, title, false)
                            }
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Removes the panel the same way as onCreate. javaClass.name matches the class-name tag
        // unless the class is subclassed.
        vb.firstImage.setOnClickListener {
            val fragmentManager = (appActivity ?: return@setOnClickListener).supportFragmentManager
            val target = fragmentManager.findFragmentByTag(javaClass.name) ?: return@setOnClickListener
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(target)

            try {
                fragmentManager.popBackStack()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                transaction.commitAllowingStateLoss()
            }
        }

        //Touching the spacer closes the sticker panel
        vb.spacer.setOnTouchListener(object : View.OnTouchListener {
            // Acts on any touch event, including the first down event, so a single touch removes
            // the panel.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                val fragmentManager = (appActivity ?: return false).supportFragmentManager
                val target = fragmentManager.findFragmentByTag(this@StickerPanelFragment.javaClass.name) ?: return false
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(target)

                try {
                    fragmentManager.popBackStack()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } finally {
                    transaction.commitAllowingStateLoss()
                }

                // Returning false leaves the touch unconsumed, so the event can still be handled
                // elsewhere.
                return false
            }

        })
    }

}
