/*
 * Lets the user pick a background color for the current container item from a horizontal palette
 * list, a color picker screen or a color sampled from the item's own bitmap. onCreate takes the
 * item from DataManager. onViewCreated backs up and resets its background, wires the list and its
 * click handling, and registers for palette preference changes. onDestroyView undoes those steps,
 * restoring the backed-up background unless onClick confirmed first. The palette list is reached
 * through findCachedView, whose cache is emptied when the view goes away.
 */
package com.jalralin.collagemaker.fragment.imagefragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ColorRecyclerAdapter
import com.jalralin.collagemaker.adapter.SpacingItemDecoration
import com.jalralin.collagemaker.appdata.DataManager
import com.jalralin.collagemaker.fragment.commonfragment.ColorPickerFragment
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundHelper
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundUtils
import com.jalralin.collagemaker.photoproc.graphicsitems.ContainerItem
import com.jalralin.collagemaker.widget.ColorSelectionView
import instagramstory.instastory.storymaker.R
import unnamed.AppSettings
import unnamed.BaseMvpFragment
import unnamed.DimensionUtils
import unnamed.ImageBgPresenter
import unnamed.ImageBgView
import unnamed.RecyclerItemClickHelper

/**
 * Listens to the "story" preferences itself, so a palette change made while this screen is open
 * rebuilds the list in place.
 */
class ImageBgFragment : BaseMvpFragment<ImageBgView, ImageBgPresenter>(),
    ImageBgView,
    SharedPreferences.OnSharedPreferenceChangeListener {

    override val layoutId: Int
        get() = R.layout.bc

    override val fragmentTag: String?
        get() = "ImageBgFragment"

    lateinit var containerItem: ContainerItem
    private lateinit var layoutTop: View
    private lateinit var editRecyclerView: RecyclerView
    /**
     * Set only by the confirm branch of onClick, before removeSelf, so onDestroyView keeps the new
     * background instead of restoring the backup.
     */
    private var confirmed: Boolean = false

    /**
     * Maps view ids to views found under this fragment's root; created lazily by findCachedView
     * and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Used as the start offset when scrolling the palette so an item lands near mid-screen: if
     * dpToPx returns 82.5 on a screen 1080 wide, toInt gives 82 and the offset is 540 - 82 = 458.
     */
    private val centerOffset: Int =
        AppSettings.instance.screenWidth / 2 - DimensionUtils.dpToPx(
            AppSettings.instance.context,
            27.5F
        ).toInt()
    /**
     * Holds containerItem.selectedColor or the tag of the last plain palette item clicked, and is
     * fed back to setSelectedColor when the palette reloads; it starts at -20, the same value the
     * plain-color branch passes to setCustomColor.
     */
    private var selectedPosition: Int = -20

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val containerItem = DataManager.instance.containerItem
        // With saved state, or with no item to edit, the fragment removes itself, and
        // containerItem stays uninitialized; onViewCreated and onDestroyView check for that with
        // isInitialized.
        if (containerItem != null && savedInstanceState == null) {
            this.containerItem = containerItem
        } else {
            removeSelf()
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        if (this::containerItem.isInitialized) {
            // Without a confirm, the background saved by backupBackground in onViewCreated is put
            // back.
            if (!confirmed) {
                BackgroundUtils.restoreBackground(containerItem.backgroundHelper)
                containerItem.setState(2)
            }
            editRecyclerView.translationY = 0f
            if (layoutTop.visibility != View.VISIBLE) {
                layoutTop.visibility = View.VISIBLE
            }
            val hostContext = hostContext()
            // Falls back to the application context so that unregistering uses the same "story"
            // file that onViewCreated registered on.
            val preferences = if (hostContext == null) {
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            } else {
                hostContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            }
            preferences.unregisterOnSharedPreferenceChangeListener(this)
        }
        clearViewCache()
    }

    public override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Only the "PaletteType" key matters, and only while the fragment is attached, since the
        // list lookup needs its view.
        if (isAdded && key != null && key.contentEquals("PaletteType")) {
            val colorRecyclerAdapter =
                (findCachedView(R.id.o2) as RecyclerView?)?.adapter as? ColorRecyclerAdapter
            colorRecyclerAdapter?.let {
                it.setData(AppSettings.instance.palettes)
                // An empty background selects the first entry and scrolls to the start. Otherwise
                // the saved selectedPosition is reselected, and the list is scrolled to index
                // getCount() with centerOffset when that count is above 6, or back to 0 when it is
                // not: a count of 10 scrolls to item 10.
                if (containerItem.backgroundHelper.isEmpty) {
                    it.setSelected(0)
                    val recyclerView = findCachedView(R.id.o2) as RecyclerView?
                    recyclerView!!.scrollToPosition(0)
                } else {
                    it.setSelectedColor(selectedPosition)
                    val selectedColor = it.getCount()
                    if (selectedColor > 6) {
                        val recyclerView2 = findCachedView(R.id.o2) as RecyclerView?
                        (recyclerView2!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            selectedColor,
                            centerOffset
                        )
                    } else {
                        val recyclerView3 = findCachedView(R.id.o2) as RecyclerView?
                        recyclerView3!!.scrollToPosition(0)
                    }
                }
            }
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs the edit setup only for a fresh start with an item to edit; in any other case the
        // fragment removes itself at the end.
        if (this::containerItem.isInitialized && savedInstanceState == null) {
            presenter.setContainer(containerItem)
            containerItem.setVisible()
            containerItem.setState(1)
            // The backup has to come before reset, or onDestroyView would have nothing to restore
            // after a cancel.
            BackgroundUtils.backupBackground(containerItem.backgroundHelper)
            containerItem.backgroundHelper.reset()

            layoutTop = hostActivity()!!.findViewById(R.id.kh)
            val recyclerView = hostActivity()!!.findViewById<RecyclerView>(R.id.o2)
            this.editRecyclerView = recyclerView

            (findCachedView(R.id.o2) as RecyclerView?)!!.layoutManager =
                LinearLayoutManager(context, 0, false)
            (findCachedView(R.id.o2) as RecyclerView?)!!.addItemDecoration(
                SpacingItemDecoration(
                    DimensionUtils.dpToPx(
                        context,
                        10.0F
                    ).toInt(), false
                )
            )
            val colorRecyclerAdapter = ColorRecyclerAdapter(AppSettings.instance.palettes)
            (findCachedView(R.id.o2) as RecyclerView?)!!.adapter = colorRecyclerAdapter

            // An empty background marks the first palette entry and shows
            // containerItem.selectedColor as the custom color. Otherwise that color is reselected,
            // and the list scrolls to it only when getCount() is above 6.
            if (containerItem.backgroundHelper.isEmpty) {
                colorRecyclerAdapter.setSelected(0)
                colorRecyclerAdapter.setCustomColor(containerItem.selectedColor)
            } else {
                selectedPosition = containerItem.selectedColor
                colorRecyclerAdapter.setSelectedColor(containerItem.selectedColor)
                val selectedColor = colorRecyclerAdapter.getCount()
                if (selectedColor > 6) {
                    val recyclerView2 = findCachedView(R.id.o2) as RecyclerView?
                    (recyclerView2!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        selectedColor,
                        centerOffset
                    )
                }
            }
            RecyclerItemClickHelper.attach(findCachedView(R.id.o2) as RecyclerView).let {
                it.setOnItemClickListener(object :
                    RecyclerItemClickHelper.OnItemClickListener {
                    public override fun onItemClicked(
                        recyclerView: RecyclerView,
                        holder: RecyclerView.ViewHolder,
                        position: Int,
                        v: View
                    ) {
                        val backgroundHelper = containerItem.backgroundHelper
                        // Int.MIN_VALUE opens the color picker, Int.MAX_VALUE the custom color selection
                        when {
                            v.getTag() == Int.MIN_VALUE -> {
                                val hostActivity = hostActivity()!!
                                // Replaces container R.id.i7 with the picker and adds it to the
                                // back stack, so going back returns here; a state-loss commit that
                                // still fails is only logged.
                                val fragment = Fragment.instantiate(
                                    hostActivity,
                                    ColorPickerFragment::class.java.name
                                )
                                fragment.arguments = null
                                val supportFragmentManager =
                                    hostActivity.supportFragmentManager
                                val beginTransaction =
                                    supportFragmentManager.beginTransaction()
                                beginTransaction.setCustomAnimations(
                                    R.anim.an,
                                    R.anim.am
                                )
                                beginTransaction.replace(
                                    R.id.i7,
                                    fragment,
                                    ColorPickerFragment::class.java.name
                                )
                                beginTransaction.addToBackStack(null)
                                try {
                                    beginTransaction.commitAllowingStateLoss()
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            }
                            v.getTag() == Int.MAX_VALUE -> {
                                showColorSelection(backgroundHelper)
                                colorRecyclerAdapter.setSelected(position)
                            }
                            // This generic check comes after the two sentinel checks, because
                            // Int.MIN_VALUE and Int.MAX_VALUE are Ints too and would otherwise be
                            // taken as plain colors.
                            v.getTag() is Int -> {
                                backgroundHelper.setEnabled(false)
                                backgroundHelper.setColor(v.getTag() as Int)
                                // Stores the tag value, a color rather than an adapter index,
                                // which is what setSelectedColor receives later.
                                selectedPosition = v.getTag() as Int
                                colorRecyclerAdapter.setCustomColor(-20)
                                containerItem.setState(2)
                                colorRecyclerAdapter.setSelected(position)
                            }
                        }
                    }
                })
            }
            // Lifts the activity's list 95 dp and hides layoutTop while this screen is open;
            // onDestroyView sets translationY back to 0 and shows layoutTop again.
            editRecyclerView.translationY =
                -DimensionUtils.dpToPx(context, 95.0f)
            if (layoutTop.visibility != View.INVISIBLE) {
                layoutTop.visibility = View.INVISIBLE
            }
            val hostContext = hostContext()
            val preferences = if (hostContext == null) {
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            } else {
                hostContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            }
            preferences.registerOnSharedPreferenceChangeListener(
                this
            )
            return
        }
        removeSelf()
    }

    private fun showColorSelection(backgroundHelper: BackgroundHelper) {
        val activity = this.hostActivity()!!
        val parent = activity.findViewById<View>(R.id.jy)

        val colorSelectionView: ColorSelectionView =
            activity.findViewById<ColorSelectionView>(R.id.ft)

        val itemView = containerItem.itemView

        if (itemView != null) {
            val bitmap = itemView.getBitmap()

            if (bitmap != null) {
                // Shows the sampler only when the item has a view and a bitmap; every color change
                // it reports is pushed to the adapter as the custom color.
                colorSelectionView.setBitmap(bitmap, backgroundHelper, false, containerItem.editLayoutView!!, object : ColorSelectionView.OnColorChangedListener {
                                override fun onColorChanged(i: Int) {
                                    ((this@ImageBgFragment.findCachedView(R.id.o2) as RecyclerView).adapter as ColorRecyclerAdapter).setCustomColor(i)
                                }
                            })
                parent.setVisibility(View.VISIBLE)
                // -1 is the ARGB int for opaque white.
                colorSelectionView.setBackgroundColor(-1)
            }
        }
    }

    fun hideColorSelection(): Boolean {
        val activity = this.hostActivity()!!
        val parent = activity.findViewById<View>(R.id.jy)
        val colorSelectionView: ColorSelectionView =
            activity.findViewById<ColorSelectionView>(R.id.ft)
        // Returns false when the sampler panel isn't showing, so a caller can tell whether
        // anything was closed.
        if (!parent.isShown()) {
            return false
        }
        colorSelectionView.hide()
        parent.setVisibility(View.GONE)
        return true
    }

    fun onClick(view: View) {
        when (view.getId()) {
            // Confirm marks the edit as kept and lets the presenter apply it before leaving; the
            // other button leaves, and onDestroyView then restores the backup.
            R.id.da -> {
                confirmed = true
                this.presenter.onConfirm()
                removeSelf()
            }
            R.id.df -> {
                removeSelf()
            }
        }
    }

    // Removes this fragment from the host activity and pops the back stack
    private fun removeSelf() {
        // Does nothing when the fragment is detached or not found under its class-name tag.
        val activity = hostActivity() ?: return
        val fragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(ImageBgFragment::class.java.name) ?: return
        // The remove is built before popping the back stack and committed in finally, so it still
        // goes through if popBackStack throws.
        val transaction = fragmentManager.beginTransaction().remove(fragment)
        try {
            fragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } finally {
            transaction.commitAllowingStateLoss()
        }
    }

    override fun createPresenter(): ImageBgPresenter {
        return ImageBgPresenter()
    }

    /**
     * Returns null while the fragment has no view. A lookup that found nothing is stored as null,
     * so it is simply repeated on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view = this.viewCache!![id]
        return if (view == null) {
            view = this.getView()
            if (view == null) {
                null
            } else {
                val foundView = view.findViewById<View>(id)
                this.viewCache!!.put(id, foundView)
                foundView
            }
        } else view
    }

    public override fun clearViewCache() {
        // Called from onDestroyView, so views from a destroyed hierarchy are not handed out after
        // the view is recreated.
        this.viewCache?.clear()
    }
}
