/*
 * Recolors the sticker that is currently selected, using a horizontal palette list, and either
 * keeps or discards the change when the fragment closes. onCreate takes the StickerItem from
 * ItemManager's current item. onViewCreated then binds that item to the presenter, hides the top
 * layout, builds the ColorAdapter and sends each swatch tap to the color picker, to the
 * ColorSelectionView overlay, or straight onto the sticker as a palette index. A listener on the
 * "story" preferences rebuilds the palette when "PaletteType" changes. onDestroyView reverts the
 * color through the presenter unless confirm was pressed, restores the item's border and the top
 * layout, and unregisters the listener.
 */
package com.jalralin.collagemaker.fragment.imagefragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ColorAdapter
import com.jalralin.collagemaker.adapter.SpaceItemDecoration
import com.jalralin.collagemaker.appdata.ItemManager
import com.jalralin.collagemaker.fragment.commonfragment.ColorPickerFragment
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import com.jalralin.collagemaker.widget.ColorSelectionView
import instagramstory.instastory.storymaker.R
import unnamed.AppSettings
import unnamed.BaseMvpFragment
import unnamed.DimensionUtils
import unnamed.RecyclerItemClickHelper
import unnamed.StickerColorPresenter
import unnamed.StickerColorView

/**
 * Acts as its own preference listener: it is registered at the end of onViewCreated and
 * unregistered in onDestroyView, on the same "story" preferences.
 */
class StickerColorFragment : BaseMvpFragment<StickerColorView, StickerColorPresenter>(),
    StickerColorView, SharedPreferences.OnSharedPreferenceChangeListener {

    private lateinit var layoutTop: View
    private lateinit var editRecyclerView: RecyclerView
    /**
     * Set only by the confirm branch of onClick; onDestroyView reads it to decide whether
     * presenter.revertColor runs.
     */
    private var confirmed = false
    /**
     * Assigned only in onCreate, when the current item's baseItem is a StickerItem and there is no
     * saved state; onViewCreated and onDestroyView check isInitialized before using it.
     */
    private lateinit var stickerItem: StickerItem
    /**
     * Half the screen width minus 27.5dp, used as the offset for scrollToPositionWithOffset; for
     * example, on a 1080px-wide screen at density 3 this is 540 - 82 = 458px.
     */
    private val scrollOffset = AppSettings.getScreenWidth() / 2 - DimensionUtils.dipToPx(AppSettings.getAppContext(), 27.5f).toInt()
    /**
     * Last palette index chosen on the sticker, kept so a palette-type change can reselect it; -20
     * is the same value passed to setCustomColor when a palette swatch is tapped.
     */
    private var colorIndex = -20

    // Color list inside this fragment's own layout
    private val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.o2)

    override fun getLayoutId(): Int {
        return R.layout.bt
    }

    override fun getFragmentTitle(): String {
        return "StickerColorFragment"
    }

    override fun createPresenter(): StickerColorPresenter {
        return StickerColorPresenter()
    }

    /**
     * Confirm (da) sets confirmed before removal so onDestroyView skips the revert, while the
     * other button (df) only removes the fragment, which leads to the revert.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.da -> {
                confirmed = true
                presenter.applyColor()
                removeFragment(mActivity, StickerColorFragment::class.java)
            }

            R.id.df -> {
                removeFragment(mActivity, StickerColorFragment::class.java)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no sticker item from onCreate, or when restored from saved state, the fragment
        // removes itself and stops before touching stickerItem, layoutTop or editRecyclerView.
        if (!this::stickerItem.isInitialized || savedInstanceState != null) {
            removeFragment(mActivity, StickerColorFragment::class.java)
            return
        }
        presenter.attachStickerItem(stickerItem)
        layoutTop = mActivity.findViewById(R.id.kh)
        editRecyclerView = mActivity.findViewById(R.id.o2)
        if (layoutTop.visibility != View.INVISIBLE) {
            layoutTop.visibility = View.INVISIBLE
        }
        // While coloring, the selected item view is made selectable and its border is hidden;
        // onDestroyView reverses both.
        ItemManager.instance.getEditLayoutView()?.selectedItemView?.apply {
            isSelectable = true
            setVisibleBorder(false)
            invalidate()
        }
        recyclerView!!.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.addItemDecoration(
            SpaceItemDecoration(
                DimensionUtils.dipToPx(context, 10f).toInt(),
                false
            )
        )
        val adapter = ColorAdapter(AppSettings.getPaletteType())
        recyclerView!!.adapter = adapter
        // A default-color sticker selects position 0 and hands its colorIndex to setCustomColor;
        // otherwise the stored index is selected, and only a position above 6 is scrolled to with
        // scrollOffset, so positions 0 to 6 keep the list at its start.
        if (stickerItem.isDefaultColor) {
            adapter.selectedPosition = 0
            adapter.setCustomColor(stickerItem.colorIndex)
        } else {
            colorIndex = stickerItem.colorIndex
            adapter.selectColor(stickerItem.colorIndex)
            val selectedPosition = adapter.selectedPosition
            if (selectedPosition > 6) {
                (recyclerView!!.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(selectedPosition, scrollOffset)
            }
        }
        RecyclerItemClickHelper.from(recyclerView)
            .setOnItemClickListener(object : RecyclerItemClickHelper.OnItemClickListener {
                override fun onItemClick(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    position: Int,
                    v: View
                ) {
                    // The swatch tag picks the action: MIN_VALUE opens ColorPickerFragment in
                    // container i7 on the back stack, MAX_VALUE opens the color selection overlay,
                    // and any other Int is a palette index written to the sticker, followed by
                    // clearing the custom color with -20 and calling setMode(1).
                    if (v.tag == Integer.MIN_VALUE) {
                        val fragment = Fragment.instantiate(
                            mActivity,
                            ColorPickerFragment::class.java.name
                        )
                        fragment.arguments = null
                        val fragmentManager = mActivity.supportFragmentManager
                        val transaction = fragmentManager.beginTransaction()
                        transaction.setCustomAnimations(R.anim.an, R.anim.am)
                        transaction.replace(
                            R.id.i7,
                            fragment, ColorPickerFragment::class.java.name
                        )
                        transaction.addToBackStack(null)
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state; any IllegalStateException is only printed.
                        try {
                            transaction.commitAllowingStateLoss()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        }
                    } else if (v.tag == Integer.MAX_VALUE) {
                        adapter.selectedPosition = position
                        showColorSelection()
                    } else if (v.tag is Int) {
                        adapter.selectedPosition = position
                        stickerItem.isSelected = false
                        stickerItem.colorIndex = v.tag as Int
                        colorIndex = v.tag as Int
                        adapter.setCustomColor(-20)
                        ItemManager.instance.getEditLayoutView()?.setMode(1)
                    }
                }
            })
        // Falls back to the application context when hostContext is null; onDestroyView picks the
        // preferences the same way, so the unregister reaches the same "story" file.
        val context = hostContext
        val sp = if (context == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        sp.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Returns true only when the overlay was showing and has now been hidden, so a caller can tell
     * whether it handled the action.
     */
    fun hideColorSelection(): Boolean {
        val colorSelectionDialog =
            mActivity.findViewById<View>(R.id.jy)
        val colorSelectionView =
            mActivity.findViewById<ColorSelectionView>(R.id.ft)
        if (colorSelectionDialog.isShown) {
            colorSelectionView.hide()
            colorSelectionDialog.visibility = View.GONE
            return true
        }
        return false
    }

    private fun showColorSelection() {
        val colorSelectionDialog =
            mActivity.findViewById<View>(R.id.jy)
        val colorSelectionView =
            mActivity.findViewById<ColorSelectionView>(R.id.ft)
        val currentItem = ItemManager.instance.getCurrentItem()
        // Without a current item bitmap the overlay is not shown, but the adapter selection set by
        // the caller stays moved.
        val stickerImage = currentItem?.itemView?.bitmap ?: return
        // Confirm and cancel only hide the overlay and set mode 1; touch and shuffle write
        // stickerColor onto the sticker right away, so the edit shows live and is undone only
        // through presenter.revertColor if the fragment closes unconfirmed.
        colorSelectionView.show(
            stickerImage,
            stickerItem,
            false,
            ItemManager.instance.getEditLayoutView()!!,
            object : ColorSelectionView.Callback {
                override fun onConfirm(color: Int) {
                    colorSelectionDialog.visibility = View.GONE
                    ItemManager.instance.getEditLayoutView()
                        ?.setMode(1)
                }

                override fun onCancel() {
                    colorSelectionDialog.visibility = View.GONE
                    ItemManager.instance.getEditLayoutView()
                        ?.setMode(1)
                }

                override fun onTouchColor(color: Int) {
                    stickerItem.isSelected = false
                    stickerItem.stickerColor = color
                    ItemManager.instance.getEditLayoutView()?.setMode(1)
                }

                override fun onColorShuffle(color: Int) {
                    stickerItem.isSelected = false
                    stickerItem.stickerColor = color
                    ItemManager.instance.getEditLayoutView()?.setMode(1)
                }
            }
        )
        colorSelectionDialog.visibility = View.VISIBLE
        colorSelectionView.setBackgroundColor(Color.WHITE)
    }

    /**
     * Reacts only to "PaletteType" while the fragment is added. It reloads the adapter data and
     * reselects using the field colorIndex; a default-color sticker or a position of 6 or below
     * scrolls back to the start.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (isAdded) {
            val SETTINGS_KEY_PALETTE_TYPE = "PaletteType"
            when (key) {
                SETTINGS_KEY_PALETTE_TYPE -> {
                    val adapter = recyclerView?.adapter as? ColorAdapter
                    if (adapter != null) {
                        adapter.updateData(AppSettings.getPaletteType())
                        if (stickerItem.isDefaultColor) {
                            adapter.selectedPosition = 0
                            recyclerView!!.scrollToPosition(0)
                        } else {
                            adapter.selectColor(colorIndex)
                            val selectedPosition = adapter.selectedPosition
                            if (selectedPosition > 6) {
                                (recyclerView!!.layoutManager as LinearLayoutManager)
                                    .scrollToPositionWithOffset(selectedPosition, scrollOffset)
                            } else {
                                recyclerView!!.scrollToPosition(0)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // stickerItem is set only when onCreate saw no saved state, which is the case in which
        // onViewCreated goes on to assign layoutTop and editRecyclerView that are used below.
        if (this::stickerItem.isInitialized) {
            if (!confirmed) {
                presenter.revertColor()
            }

            ItemManager.instance.getEditLayoutView()?.selectedItemView?.apply {
                isSelectable = false
                setVisibleBorder(true)
                invalidate()
            }
            editRecyclerView.translationY = 0f

            if (layoutTop.visibility != View.VISIBLE) {
                layoutTop.visibility = View.VISIBLE
            }

            val context = hostContext
            val sp = if (context == null) {
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            } else {
                context.getSharedPreferences("story", Context.MODE_PRIVATE)
            }
            sp.unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    /**
     * Hides the color selection overlay on pause, the same way hideColorSelection does, so it is
     * not left open.
     */
    override fun onPause() {
        super.onPause()
        val colorSelectionDialog =
            mActivity.findViewById<View>(R.id.jy)
        val colorSelectionView =
            mActivity.findViewById<ColorSelectionView>(R.id.ft)
        if (colorSelectionDialog.isShown) {
            colorSelectionView.hide()
            colorSelectionDialog.visibility = View.GONE
        }
    }

    /**
     * Captures the sticker only on a fresh creation; in every other case, no sticker or restored
     * state, the method falls through to removeFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (ItemManager.instance.getCurrentItem()?.baseItem as? StickerItem)
            ?.let {
                if (savedInstanceState == null) {
                    stickerItem = it
                    return
                }
            }
        removeFragment(mActivity, StickerColorFragment::class.java)
    }

    // Removes the fragment tagged with the class name and pops the back stack
    private fun removeFragment(activity: FragmentActivity?, cls: Class<*>) {
        // Does nothing if the activity is null or no fragment carries the class name as its tag.
        // It pops the back stack and commits the removal in finally, so the removal is still
        // committed if the pop throws.
        if (activity == null) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(cls.name) ?: return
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
