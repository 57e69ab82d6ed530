/*
 * Lets the user pick a background color for a collage container item from a horizontal palette
 * list, from a separate palette screen, or from a picker in the activity's ColorSelectionView.
 * onCreate takes the container from EditorState.graphicsItem. If that item is missing or state is
 * being restored, the fragment removes itself, and onViewCreated repeats that check before wiring
 * anything. onViewCreated passes the container to the view model, fills a ColorAdapter, restores
 * the current selection, shifts an activity RecyclerView up, hides a top layout and listens to the
 * "story" preferences. onDestroyView undoes these steps and, unless the confirm button set
 * confirmed, puts the earlier background back.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ColorAdapter
import com.jalralin.collagemaker.adapter.ListSpacingDecoration
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageBgViewModel
import com.jalralin.collagemaker.widget.ColorSelectionView
import instagramstory.instastory.storymaker.R

/**
 * The same find-by-tag, remove and pop sequence closes this fragment in four places. Clicks on its
 * two images and changes to the palette preference arrive through the two listener interfaces.
 */
class ImageBgFragment : BaseEditFragment<StickerPreviewBinding, ImageBgViewModel>(),
    SharedPreferences.OnSharedPreferenceChangeListener,
    View.OnClickListener {
    override fun getPageName(): String
        = "ImageBgFragment"
    /**
     * Short alias so the view code reads binding.stickerList and not viewBinding.stickerList.
     */
    private val binding get() = viewBinding

    /**
     * Set only in onCreate. onViewCreated and onDestroyView check isInitialized before touching
     * it, because a restored instance never assigns it.
     */
    lateinit var containerItem: GridContainerItem
    private val centerOffset: Int
    /**
     * Activity-level views looked up in onViewCreated. onDestroyView reads them only inside its
     * containerItem check.
     */
    private lateinit var layoutTop: View
    private lateinit var editRecyclerView: RecyclerView
    /**
     * Set by the confirm click before the fragment is removed, so that onDestroyView keeps the new
     * background.
     */
    private var confirmed = false

    init {
        // Half the screen width minus 27.5dp, e.g. 1080px at density 2 gives 540 - 55 = 485px. It
        // is the offset used when scrolling a far-off selected color into view.
        centerOffset = Resources.getSystem().displayMetrics.widthPixels / 2 - ViewUtils.dpToPx(StoryUtils.instance.appContext, 27.5f).toInt()
    }

    /**
     * Uses the shared editor item only on a fresh start. After a restore, the item held in
     * EditorState is not trusted and the fragment closes itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val item = EditorState.graphicsItem
        if (item != null && savedInstanceState == null) {
            containerItem = item
            return
        }

        // Removing the fragment and popping the back stack go in one transaction. If popBackStack
        // throws IllegalStateException, it is only logged, and the finally block still commits
        // with state loss allowed.
        requireAppActivity()?.supportFragmentManager?.let { fragmentManager ->
            fragmentManager.findFragmentByTag(ImageBgFragment::class.java.name)?.let { fragment ->
                fragmentManager.beginTransaction().run {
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
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::containerItem.isInitialized) {
            // Leaving without the confirm button puts back the last recorded background and redraws
            // the guide. The confirm path sets confirmed first to skip this.
            if (!confirmed) {
                containerItem.backgroundItem.refreshState()
                containerItem.showGuide(1)
            }
            // Undoes the -95dp shift applied in onViewCreated.
            editRecyclerView.translationY = 0f
            if (layoutTop.visibility != View.VISIBLE) {
                layoutTop.visibility = View.VISIBLE
            }

            // Same "story" file and fallback context as the registration, so the listener removed
            // here is the one that was added.
            val context = appContext
            val preferences = if (context == null) {
                MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
            } else {
                context.getSharedPreferences("story", Context.MODE_PRIVATE)
            }
            preferences.unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirrors the onCreate check. Without it, the lateinit reads below would throw when
        // containerItem was never set.
        if (!::containerItem.isInitialized || savedInstanceState != null) {
            requireAppActivity()?.supportFragmentManager?.let { fragmentManager ->
                fragmentManager.findFragmentByTag(ImageBgFragment::class.java.name)?.let { fragment ->
                    fragmentManager.beginTransaction().run {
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
            }
            return
        }

        (viewModel as ImageBgViewModel).setContainerItem(containerItem)
        // Prepares the container before the list is built: selection is cleared, the guide is
        // shown, then a selection and the background's initial state are ensured.
        containerItem.clearSelection()
        containerItem.showGuide(1)
        containerItem.ensureSelection()
        containerItem.backgroundItem.ensureInitialState()
        layoutTop = requireAppActivity().findViewById(R.id.l1)
        editRecyclerView = requireAppActivity().findViewById(R.id.om)

        // Horizontal, left-to-right list with 10dp between items.
        binding.stickerList.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.stickerList.addItemDecoration(
            ListSpacingDecoration(
                ViewUtils.dpToPx(context, 10f).toInt(),
                false
            )
        )
        val adapter = ColorAdapter(StoryUtils.instance.getPaletteColors())
        binding.stickerList.adapter = adapter
        // Position 0 is the custom-color slot. The value in backgroundColor is passed as
        // the color.
        if (containerItem.backgroundItem.isCustomBgColor) {
            adapter.selectedPosition = 0
            adapter.setCustomColor(containerItem.backgroundColor)
        } else {
            selectedColor = containerItem.backgroundColor
            adapter.selectColor(containerItem.backgroundColor)
            // Only selections past index 6 are scrolled into view. For example, position 12 with a
            // 485px centerOffset starts 485px from the list's left edge. Lower positions stay in
            // view at the default scroll.
            val position = adapter.selectedPosition
            if (position > 6) {
                (binding.stickerList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    position,
                    centerOffset
                )
            }
        }
        // The tapped view's tag picks the action. Int.MIN_VALUE opens the palette screen,
        // Int.MAX_VALUE opens the custom picker, and any other Int tag is taken as a preset color.
        // Non-Int tags do nothing.
        ItemClickHelper.attach(binding.stickerList).setOnItemClickListener(
            object : ItemClickHelper.OnItemClickListener {
                override fun onItemClick(
                    parent: RecyclerView,
                    holder: RecyclerView.ViewHolder,
                    position: Int,
                    v: View
                ) {
                    val bgItem = containerItem.backgroundItem
                    when (val tag = v.tag) {
                        // Replaces the il container with PaletteFragment and adds it to the back
                        // stack, so going back returns to this list. A commit failure is only
                        // logged.
                        Int.MIN_VALUE -> {
                            val activity = requireAppActivity()
                            val fragment = Fragment.instantiate(
                                activity,
                                PaletteFragment::class.java.name
                            )
                            fragment.arguments = null
                            val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                            fragmentTransaction.setCustomAnimations(R.anim.an, R.anim.am)
                            fragmentTransaction.replace(R.id.il, fragment, PaletteFragment::class.java.name)
                            fragmentTransaction.addToBackStack(null)
                            try {
                                fragmentTransaction.commitAllowingStateLoss()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            }
                        }
                        // Only the selection is moved here. The color itself reaches the adapter
                        // later, through onColorPicked.
                        Int.MAX_VALUE -> {
                            showColorSelection(bgItem)
                            adapter.selectedPosition = position
                        }
                        else -> {
                            if (tag is Int) {
                                // selectedColor keeps the preset so that a palette reload can
                                // select it again.
                                bgItem.isBgColorCustom = false
                                bgItem.setBgColor(tag)
                                selectedColor = tag
                                // -20 is the same value selectedColor starts with. It is passed
                                // when a preset replaces a custom color.
                                adapter.setCustomColor(-20)
                                containerItem.showGuide(1)
                                adapter.selectedPosition = position
                            }
                        }
                    }
                }
            })
        // Moves the activity's edit list up by 95dp, e.g. -190px at density 2, while this fragment
        // is shown.
        editRecyclerView.translationY = -ViewUtils.dpToPx(context, 95f)
        if (layoutTop.visibility != View.INVISIBLE) {
            layoutTop.visibility = View.INVISIBLE
        }
        binding.backgroundImage.setOnClickListener(this)
        binding.previewImage.setOnClickListener(this)
        // Registration lasts until onDestroyView and lets a change to "PaletteType" made elsewhere
        // reload this list.
        val context = appContext
        val preferences = if (context == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Written only when the starting background is not custom or when a preset is tapped.
     * onSharedPreferenceChanged uses it to select a color again after the colors are replaced.
     */
    private var selectedColor = -20
    /**
     * Shows the picker over a snapshot of the container's item view. With no item view or
     * snapshot, it returns without showing anything. containerItem.editLayoutView must be non-null
     * here.
     */
    private fun showColorSelection(bgItem: BackgroundItem) {
        val mainLayout = requireAppActivity().findViewById<View>(R.id.kf)
        val colorSelectionView = requireAppActivity().findViewById<ColorSelectionView>(R.id.gb)
        val bitmap = containerItem.itemView?.createSnapshot() ?: return
        colorSelectionView.bindItem(
            bitmap, bgItem, false, containerItem.editLayoutView!!,
            object : ColorSelectionView.ColorPickedListener {
                // Each picked color goes into the adapter's custom slot, and the guide is redrawn.
                override fun onColorPicked(color: Int) {
                    val adapter =
                        binding.stickerList.adapter as ColorAdapter
                    adapter.setCustomColor(color)
                    containerItem.showGuide(1)
                }
            })
        // The picker becomes visible only after binding succeeds, and always on a white
        // background.
        mainLayout.visibility = View.VISIBLE
        colorSelectionView.setBackgroundColor(Color.WHITE)
    }

    /**
     * Returns true only when the picker was showing. In that case commitPick runs before the
     * layout is hidden. The result tells the caller whether a picker was closed.
     */
    fun hideColorSelection(): Boolean {
        val mainLayout = requireAppActivity().findViewById<View>(R.id.kf)
        val colorSelectionView = requireAppActivity().findViewById<ColorSelectionView>(R.id.gb)
        if (mainLayout.isShown) {
            colorSelectionView.commitPick()
            mainLayout.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Null events and codes other than 0 are ignored.
     */
    override fun onChanged(event: BaseViewModel.ViewEvent?) {
        event ?: return
        if (event.code == 0) {
            resetEditor()
        }
    }

    override fun onClick(view: View) {
        // confirmed must be set before removal, since onDestroyView checks it during that removal.
        // commitChange runs before the fragment closes.
        if (view === binding.backgroundImage) {
            confirmed = true
            (viewModel as ImageBgViewModel).commitChange()
            requireAppActivity()?.supportFragmentManager?.let { fragmentManager ->
                fragmentManager.findFragmentByTag(ImageBgFragment::class.java.name)?.let { fragment ->
                    fragmentManager.beginTransaction().run {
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
            }
        } else if (view === binding.previewImage) {
            // Closes without setting confirmed, so onDestroyView puts the earlier background back.
            requireAppActivity()?.supportFragmentManager?.let { fragmentManager ->
                fragmentManager.findFragmentByTag(ImageBgFragment::class.java.name)?.let { fragment ->
                    fragmentManager.beginTransaction().run {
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
            }
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // Reacts only while attached and only to the "PaletteType" key. A null key, e.g. from a
        // cleared file, is skipped.
        if (!isAdded || key == null || !key.contentEquals("PaletteType")) return
        // Returns when the list has no ColorAdapter.
        val adapter = binding.stickerList?.adapter as? ColorAdapter ?: return
        adapter.setColors(StoryUtils.instance.getPaletteColors())
        when {
            // A custom background keeps slot 0 selected whatever the new colors are, and the list
            // is scrolled to its start.
            containerItem.backgroundItem.isCustomBgColor -> {
                adapter.selectedPosition = 0
                binding.stickerList.scrollToPosition(0)
            }
            else -> {
                // Selects selectedColor in the new colors, then scrolls as onViewCreated does,
                // except that positions of 6 or less reset the scroll to the start.
                adapter.selectColor(selectedColor)
                val position = adapter.selectedPosition
                if (position > 6) {
                    (binding.stickerList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        position,
                        centerOffset
                    )
                } else {
                    binding.stickerList.scrollToPosition(0)
                }
            }
        }
    }
}
