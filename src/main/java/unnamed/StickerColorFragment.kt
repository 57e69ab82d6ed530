/*
 * Lets the user recolor the sticker that is currently selected in the editor, using a horizontal
 * palette list, a palette-list screen and an optional color picker panel. onCreate takes the
 * sticker from EditorState, and onViewCreated binds it to the view model, locks the editor view
 * and fills the palette. A click on a palette entry writes the color straight into the sticker.
 * The confirm button makes the view model apply the color; any other close makes onDestroyView
 * call restoreColor. A "story" shared-preferences listener is registered in onViewCreated and
 * removed in onDestroyView, and it reloads the palette when "PaletteType" changes.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ColorAdapter
import com.jalralin.collagemaker.adapter.ListSpacingDecoration
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.StickerColorViewModel
import com.jalralin.collagemaker.widget.ColorSelectionView
import instagramstory.instastory.storymaker.R

/**
 * Removes the fragment of type [T] from this activity and pops the back stack.
 */
private inline fun <reified T : Fragment> FragmentActivity.popBackStack() {
    // If no fragment carries T's class name as its tag, nothing happens. Otherwise the removal is
    // committed in finally, so it still goes through when popping the back stack throws
    // IllegalStateException.
    val fragmentManager: FragmentManager = supportFragmentManager
    val fragment = fragmentManager.findFragmentByTag(T::class.java.name) ?: return
    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
    transaction.remove(fragment)
    try {
        fragmentManager.popBackStack()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } finally {
        transaction.commitAllowingStateLoss()
    }
}

class StickerColorFragment : BaseEditFragment<PreviewListBinding, StickerColorViewModel>(),
    SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Holds the last palette color chosen, not a pixel offset. The palette reload uses it to
     * select the same color again. It starts at -20, the same value passed to setCustomColor when
     * a palette color is picked.
     */
    private var scrollOffset = -20
    /**
     * X offset that places a scrolled-to item near mid-screen. For example, a 1080 px wide screen
     * with dpToPx giving 82.5 yields 540 - 82 = 458.
     */
    private val centerOffset: Int = StoryUtils.getScreenWidth() / 2 - ViewUtils.dpToPx(
        StoryUtils.appContext, 27.5f).toInt()
    /**
     * Set only by the confirm button, and read in onDestroyView to choose between keeping the
     * color and restoring it.
     */
    private var closedByButton = false
    internal val binding: PreviewListBinding get() = viewBinding

    private lateinit var stickerItem: StickerItem

    private lateinit var layoutTop: View
    private lateinit var editRecyclerView: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreate leaves stickerItem unset when there is no selected sticker or the fragment is
        // being restored, so both cases close the fragment again here. Returning before layoutTop
        // and editRecyclerView are assigned is why onDestroyView checks stickerItem first.
        if (!::stickerItem.isInitialized || savedInstanceState != null) {
            requireAppActivity()?.popBackStack<StickerColorFragment>()
            return
        }
        viewModel.bindSticker(stickerItem)
        layoutTop = requireAppActivity().findViewById(R.id.l1)
        editRecyclerView = requireAppActivity().findViewById(R.id.om)
        if (layoutTop.visibility != View.INVISIBLE) {
            layoutTop.visibility = View.INVISIBLE
        }

        // The edit layout's item view is made read-only with drawing off while the color is being
        // chosen, and onDestroyView turns both back on.
        EditorState.getEditLayoutView()?.run {
            itemView?.run {
                setReadOnly(true)
                setEnableDrawing(false)
                invalidate()
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context,
            RecyclerView.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(
            ListSpacingDecoration(ViewUtils.dpToPx(context, 10f).toInt(), false))
        val colorAdapter = ColorAdapter(StoryUtils.getPaletteColors())
        binding.recyclerView.adapter = colorAdapter
        // A custom color sits in slot 0. Any other color is looked up in the palette, and only
        // positions past 6 are scrolled into view. For example, position 10 on a 1080 px screen is
        // placed 458 px from the start.
        if (stickerItem.isCustomColor) {
            colorAdapter.selectedPosition = 0
            colorAdapter.setCustomColor(stickerItem.colorAlt)
        } else {
            scrollOffset = stickerItem.colorAlt
            colorAdapter.selectColor(stickerItem.colorAlt)
            val pos = colorAdapter.selectedPosition
            if (pos > 6) {
                (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    pos, centerOffset)
            }
        }

        ItemClickHelper.attach(binding.recyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
            override fun onItemClick(
                parent: RecyclerView, holder: RecyclerView.ViewHolder, position: Int, v: View,
            ) {
                // Int.MIN_VALUE opens the palette list, Int.MAX_VALUE opens the color picker
                if (v.tag == Int.MIN_VALUE) {
                    val appCompatActivity = requireAppActivity()
                    val fragment: Fragment = Fragment.instantiate(appCompatActivity,
                        PaletteFragment::class.java.name)
                    fragment.setArguments(null)
                    val fm = appCompatActivity.supportFragmentManager
                    val ft = fm.beginTransaction()
                    ft.setCustomAnimations(R.anim.an, R.anim.am)
                    ft.replace(R.id.il, fragment, PaletteFragment::class.java.name)
                    ft.addToBackStack(null)
                    try {
                        ft.commitAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                } else if (v.tag == Int.MAX_VALUE) {
                    colorAdapter.selectedPosition = position
                    showColorSelection(this@StickerColorFragment)
                } else if (v.tag is Int) {
                    // A plain Int tag is the color itself. It is written to the sticker,
                    // remembered in scrollOffset for palette reloads, and the custom slot is reset
                    // before the layout is redrawn.
                    colorAdapter.selectedPosition = position
                    stickerItem.isCustomColor = false
                    stickerItem.colorAlt = (v.tag as Int)
                    scrollOffset = v.tag as Int
                    colorAdapter.setCustomColor(-20)
                    EditorState.getEditLayoutView()?.invalidateViews(1)
                }
            }
        })

        binding.firstImage.setOnClickListener(this)
        binding.secondImage.setOnClickListener(this)

        // The host context is used when available, with the application context as the fallback.
        // Both name the same "story" file, so the unregister in onDestroyView reaches the same
        // listener set.
        val appContext = hostContext
        appContext?.getSharedPreferences(
            "story", Context.MODE_PRIVATE)?.registerOnSharedPreferenceChangeListener(this)
            ?: MyApplication.appContext.getSharedPreferences(
                "story",
                Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (EditorState.getGraphicsItem()?.selectedItem as? StickerItem).let {
            if (it == null || savedInstanceState != null) {
                requireAppActivity()?.popBackStack<StickerColorFragment>()
                return
            }
            stickerItem = it
        }
    }

    override fun onPause() {
        super.onPause()
        val colorSelection: View = requireAppActivity().findViewById(R.id.kf)
        val colorSelectionView: ColorSelectionView = requireAppActivity().findViewById(R.id.gb)
        // If the picker panel is still open when the fragment pauses, the pick is committed and
        // the panel hidden so it does not stay on screen.
        if (colorSelection.isShown) {
            colorSelectionView.commitPick()
            colorSelection.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This guard also ensures layoutTop and editRecyclerView were assigned, since stickerItem
        // is only set when onViewCreated runs to the end.
        if (::stickerItem.isInitialized) {
            // Recall the original color if the new one isn't committed.
            if (!closedByButton) viewModel.restoreColor()
            EditorState.getEditLayoutView()?.itemView?.run {
                setReadOnly(false)
                setEnableDrawing(true)
                invalidate()
            }
            // The editor's list is moved back to its resting position.
            editRecyclerView.translationY = 0f
            if (layoutTop.visibility != View.VISIBLE) {
                layoutTop.visibility = View.VISIBLE
            }
            val appContext = hostContext
            appContext?.getSharedPreferences("story", Context.MODE_PRIVATE)
                ?.unregisterOnSharedPreferenceChangeListener(this)
                ?: MyApplication.appContext.getSharedPreferences("story",
                        Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The listener can fire after the fragment is detached, and binding must not be touched
        // then.
        if (!isAdded)
            return
        if (key.contentEquals("PaletteType")) {
            (binding.recyclerView.adapter as? ColorAdapter)?.let {
                it.setColors(StoryUtils.getPaletteColors())
                if (stickerItem.isCustomColor) {
                    it.selectedPosition = 0
                    binding.recyclerView.scrollToPosition(0)
                } else {
                    // Uses the remembered color to find its position in the newly loaded palette.
                    // When that position is 6 or less, the list simply returns to the start.
                    it.selectColor(scrollOffset)
                    val pos = it.selectedPosition
                    if (pos > 6) {
                        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            pos, centerOffset)
                    } else binding.recyclerView.scrollToPosition(0)
                }
            }
        }
    }

    override fun getPageName(): String {
        return "StickerColorFragment"
    }

    companion object {
        private fun showColorSelection(fragment: StickerColorFragment) {
            val colorSelection: View = fragment.requireAppActivity().findViewById(R.id.kf)
            val colorSelectionView: ColorSelectionView =
                fragment.requireAppActivity().findViewById(R.id.gb)
            // The panel is shown only when the graphics item's view yields a snapshot. If it does
            // not, nothing opens, although the adapter selection has already moved.
            EditorState.getGraphicsItem()?.itemView?.createSnapshot()?.let {
                colorSelectionView.bindItem(
                    it,
                    fragment.stickerItem,
                    false,
                    EditorState.getEditLayoutView()!!,
                    ColorItemListener(fragment)
                )
                colorSelection.visibility = View.VISIBLE
                colorSelectionView.setBackgroundColor(Color.WHITE)
            }
        }
    }

    override fun onClick(v: View) {
        // Confirm marks the close as intentional before popping, so onDestroyView keeps the
        // applied color. The other button just pops, and the color is restored.
        if (v === binding.firstImage) {
            closedByButton = true
            viewModel.applyColor()
            requireAppActivity()?.popBackStack<StickerColorFragment>()
        } else if (v === binding.secondImage) {
            requireAppActivity()?.popBackStack<StickerColorFragment>()
        }
    }

    override fun onChanged(event: BaseViewModel.ViewEvent?) {
        when (event?.code) {
            // Maps the view model's event codes to editor actions; any other code, or a null
            // event, is ignored.
            viewModel.pickColorCode -> {
                resetEditor()
            }
            viewModel.defaultColorCode -> {
                hideLayoutHighlight()
            }
        }
    }

    /**
     * Performs the same commit-and-hide as onPause. It returns true only when the panel was open,
     * so the caller can tell whether anything was closed.
     */
    fun hideColorSelection(): Boolean {
        val colorSelection: View = requireAppActivity().findViewById(R.id.kf)
        val colorSelectionView: ColorSelectionView = requireAppActivity().findViewById(R.id.gb)
        if (colorSelection.isShown) {
            colorSelectionView.commitPick();
            colorSelection.visibility = View.GONE;
            return true
        }
        return false;
    }
}
