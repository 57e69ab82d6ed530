/*
 * Runs the text-editing panel for the text item selected in a collage container. It takes the
 * container from EditorState, types into a TextEditView that lives in the container's own layout,
 * and switches among keyboard, font, color, size and spacing/background tabs that write straight
 * to the selected TextItem. onViewCreated puts the container view into a touch-only, read-only
 * mode, wires the buttons and listeners, then calls enterTextEdit; onDestroyView undoes those view
 * settings and unregisters the preference, download and keyboard listeners. Each exit shown here
 * removes the fragment by its tag and pops the back stack. A few fields carry state between
 * callbacks: the restore flag, the apply flag, the pending finishEditing flag and the last picked
 * palette color.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ColorAdapter
import com.jalralin.collagemaker.adapter.DownloadItemAdapter
import com.jalralin.collagemaker.adapter.ListSpacingDecoration
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageTextViewModel
import com.jalralin.collagemaker.widget.ColorSelectionView
import com.jalralin.collagemaker.widget.TextEditView
import instagramstory.instastory.storymaker.R
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * One instance serves as the preference listener, the PurchaseManager download callback, the
 * keyboard-change listener and the click listener for every tool button. The first three are
 * registered in onViewCreated and unregistered again in onDestroyView.
 */
class ImageTextFragment : BaseEditFragment<FragmentImageTextBinding, ImageTextViewModel>(), SharedPreferences.OnSharedPreferenceChangeListener, PurchaseManager.DownloadCallback, SoftKeyboardWatcher.OnKeyboardChangeListener, View.OnClickListener {

    /**
     * Assigned only on the fresh-start path of onCreate. It is looked up inside
     * containerItem.editLayoutView rather than in this fragment's binding, so the typing box
     * belongs to the container's layout.
     */
    private lateinit var editText: TextEditView
    /**
     * Assigned from EditorState.graphicsItem in onCreate. Every tab reads
     * containerItem.selectedItem again when it runs rather than caching the item.
     */
    lateinit var containerItem: GridContainerItem
    /**
     * Stays null until the font tab is opened for the first time. Until then refreshFontItem and
     * onFontDownloadComplete find no adapter and do nothing.
     */
    private var fontAdapter: DownloadItemAdapter? = null
    /**
     * Filled in onViewCreated with the keyboard, font, color, size and other indicators, in that
     * order; showSelectionView walks this list.
     */
    private lateinit var selectionViews: List<View?>
    /**
     * Activity-level view looked up by id; onViewCreated's layout listener makes it INVISIBLE and
     * onDestroyView makes it VISIBLE again.
     */
    private lateinit var layoutTop: View
    /**
     * Activity-level list that the layout listener shifts upward while the panel is open;
     * onDestroyView puts its translationY back to 0.
     */
    private lateinit var editRecyclerView: RecyclerView

    /**
     * Null until onViewCreated stores what KeyboardUtils.attach returns. The same instance is then
     * handed to removeOnGlobalLayoutListener.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * backStackPopped is set by apply. pendingRefresh is set by enterTextEdit and cleared by the
     * first tab switch. isRestoring is set when onCreate could not bind an item.
     */
    private var backStackPopped = false
    private var pendingRefresh = false
    /**
     * While true, onPause, onViewCreated and onDestroyView return early. containerItem and
     * editText were never assigned in that case, and reading a lateinit property before assignment
     * throws UninitializedPropertyAccessException.
     */
    private var isRestoring = false

    /**
     * Built once, the first time the font tab opens: three bundled fonts, then one entry per
     * FontPackageItem from the store. The font adapter is constructed over this same list.
     */
    private val fontItems = ArrayList<FontItem>()
    /**
     * Registered with the activity in onViewCreated and unregistered in onDestroyView. While
     * registered it calls onSoftKeyboardChanged.
     */
    private val keyboardHelper = SoftKeyboardWatcher()
    // Offset passed to scrollToPositionWithOffset when a palette item is selected
    private val centerOffset = StoryUtils.getScreenWidth() / 2 - ViewUtils.dpToPx(StoryUtils.getAppContext(), 27.5f).toInt()
    /**
     * Shared by the text-color and background-color lists. Whichever list was last opened or
     * clicked sets it, and onSharedPreferenceChanged uses it to reselect in both lists. It starts
     * at -20, the same value the click handlers pass to setCustomColor after a preset pick.
     */
    private var lastSelectedColor = -20
    private val pageName: String = "ImageTextFragment"
    override fun getPageName(): String = pageName
    internal val binding: FragmentImageTextBinding get() = viewBinding


    /**
     * Binds to the pending item only on a fresh creation. Otherwise the fragment marks itself as
     * restoring and removes itself at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both conditions must hold. After recreation from saved state the fragment removes itself
        // even if EditorState holds an item.
        if (EditorState.graphicsItem != null && savedInstanceState == null) {
            containerItem = EditorState.graphicsItem!!
            editText = containerItem.editLayoutView!!.findViewById(R.id.s_)
        } else {
            // Set before the removal so the later lifecycle calls skip their work.
            isRestoring = true
            requireAppActivity()?.supportFragmentManager?.let { fm ->
                fm.findFragmentByTag(ImageTextFragment::class.java.name)?.let { frag ->
                    val transaction = fm.beginTransaction().remove(frag)
                    // popBackStack can throw IllegalStateException once state is saved. The
                    // removal is committed in finally with commitAllowingStateLoss, so it still
                    // goes through when the pop fails. Every other exit in this class repeats this
                    // pattern.
                    try {
                        fm.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        }

    }

    /**
     * Undoes what onViewCreated and the tabs changed on the shared container, then releases every
     * registration in turn.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // A restoring instance never assigned containerItem or editText, so nothing here may run
        // for it.
        if (isRestoring) return

        // A selected text item whose layer is 1 is removed from the container and the selection is
        // cleared. Any other text item is kept.
        val currentItem = containerItem.selectedItem
        if (currentItem is TextItem) {
            if (currentItem.layer == 1) {
                containerItem.removeItem(currentItem)
                containerItem.clearSelection()
            } else {
                // Kept items are marked initialized, the same state the font, color and other tabs
                // set.
                currentItem.setInitialized(true)
                // backStackPopped is set only by the apply button, so these are restored on every
                // other way out.
                if (!backStackPopped) {
                    currentItem.setEnableBorder(true)
                    currentItem.isVisible = true
                    currentItem.updateLayouts()
                }
                // Shows the text selection again for the kept item; onViewCreated hid it with
                // hideTextSelection.
                containerItem.editLayoutView?.updateTextSelection(currentItem)
            }
        }

        // Reverses the layout listener in onViewCreated, which moved this list up and hid
        // layoutTop.
        editRecyclerView.translationY = 0f
        if (layoutTop.visibility != View.VISIBLE) layoutTop.visibility = View.VISIBLE
        if (editText.visibility != View.GONE) editText.visibility = View.GONE

        // These three calls reverse the showControls, touch and read-only settings made in
        // onViewCreated.
        containerItem.itemView?.showControls = true
        containerItem.itemView?.setTouchEnabled(false)
        containerItem.itemView?.setReadOnly(false)

        (appContext ?: MyApplication.appContext).getSharedPreferences("story", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this)
        // The "iab" file is always opened through MyApplication.appContext, both here and where it
        // is registered. The "story" file above falls back to it only when appContext is null.
        MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this)
        // After this, download progress no longer reaches refreshFontItem or
        // onFontDownloadComplete.
        PurchaseManager.getInstance().removeDownloadCallback(this)

        containerItem.editLayoutView?.invalidateViews(15)

        // Removes the listener returned by KeyboardUtils.attach. The keyboard watcher registered
        // alongside it is released next.
        requireAppActivity().findViewById<ViewGroup>(android.R.id.content)
                .viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        // Stops onSoftKeyboardChanged calls, which would otherwise touch this fragment's binding
        // after its view is gone.
        keyboardHelper.unregister(requireAppActivity())
    }

    /**
     * Also runs on the way to onDestroyView, so the keyboard is hidden whenever the panel leaves
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (isRestoring) return

        // The keyboard status is recorded before hideKeyboard runs, so the record is taken before
        // this pause closes the keyboard.
        binding.layoutKeyboard.recordKeyboardStatus(requireAppActivity().window)

        KeyboardUtils.hideKeyboard(editText)
    }

    /**
     * Wires the panel in a fixed order. The item is bound to the view model and the activity views
     * are found first, then the buttons get their listener, and only then does enterTextEdit,
     * which uses those views and buttons, run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored instance tries the removal again here and returns before touching the
        // unassigned fields.
        if (isRestoring) {
            requireAppActivity()?.supportFragmentManager?.let { fm ->
                fm.findFragmentByTag(ImageTextFragment::class.java.name)?.let { frag ->
                    val transaction = fm.beginTransaction().remove(frag)
                    try {
                        fm.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
            return
        }

        // Binds the typing box and the container to the view model before any tab can call
        // startEditing, confirmEdit or finishEditing on it.
        viewModel.bindItem(editText, containerItem)

        MyApplication.appContext.getSharedPreferences("iab", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this)

        (containerItem.selectedItem as? TextItem)?.updateLayouts()
        layoutTop = requireAppActivity().findViewById(R.id.l1)
        editRecyclerView = requireAppActivity().findViewById<RecyclerView>(R.id.om)

        // Holds the indicators in a fixed list; a null binding entry is skipped by
        // showSelectionView.
        selectionViews = arrayOf(binding.selectionKeyboard, binding.selectionFont, binding.selectionColor, binding.selectionSize, binding.selectionOther).asList()

        // The container shows no controls, takes touches and is read-only while the panel is open.
        // onDestroyView sets all three back.
        containerItem.itemView?.showControls = false
        containerItem.itemView?.setTouchEnabled(true)
        containerItem.itemView?.setReadOnly(true)
        containerItem.itemView?.invalidate()
        // Hides the text selection for the whole panel session; onDestroyView shows it again.
        containerItem.editLayoutView?.hideTextSelection()

        // The returned listener is kept so onDestroyView can remove it. The watcher registered
        // next is the one that drives onSoftKeyboardChanged.
        globalLayoutListener = KeyboardUtils.attach(requireAppActivity(), binding.layoutKeyboard)
        keyboardHelper.register(requireAppActivity(), this)
        PanelConflictHelper.attach(binding.layoutKeyboard, null, editText, object : PanelConflictHelper.SwitchClickListener {})

        // Lower bound, in pixels, for how far editRecyclerView is moved up.
        val defaultTranslationY = ViewUtils.dpToPx(context, 55f)
        // On every layout of the panel, editRecyclerView is moved up by whichever is larger: the
        // panel height minus the space below the text item, or 55dp. With density 2, panel height
        // 800, edit layout height 1000 and lowest text point 600: controlHeight = 108 + 400 = 508
        // and the translation is -(800 - 508) = -292. With a 200px panel the difference is
        // negative, so the 55dp floor gives -110.
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            containerItem.editLayoutView?.let { editLayoutView ->
                (containerItem.selectedItem as? TextItem)?.let { textItem ->
                    val bottomY = Math.min(
                            max(max(textItem.points[1], textItem.points[3]),
                                    max(textItem.points[5], textItem.points[7])),
                            editLayoutView.height.toFloat()
                    )
                    // 54dp plus the distance from the item's lowest odd-indexed point to the
                    // bottom of the edit layout. That point is capped at the layout height, so the
                    // distance is never negative.
                    val controlHeight = ViewUtils.dpToPx(context, 54f) + (editLayoutView.height - bottomY)
                    val targetTranslationY = -max(v.height - controlHeight, defaultTranslationY)
                    editRecyclerView.translationY = targetTranslationY
                    if (layoutTop.visibility != View.INVISIBLE) layoutTop.visibility = View.INVISIBLE
                }
            }
        }

        // Every tool button shares onClick, which dispatches on the view id. The ?. skips any
        // button absent from the inflated layout.
        listOf(binding.btnKeyboard, binding.btnFont, binding.btnSize, binding.btnColor,
                binding.btnOther, binding.btnApply, binding.btnCancel, binding.btnAlign,
                binding.btnCapital, binding.btnBold, binding.btnItalic, binding.btnLinespace,
                binding.btnLetterspace, binding.btnBg).forEach {
            it?.setOnClickListener(this)
        }

        // Opens the keyboard tab, which is always the first tab shown.
        enterTextEdit()

        // Registered last, after the buttons and keyboard are wired. onSharedPreferenceChanged
        // checks isAdded before using the binding.
        PurchaseManager.getInstance().addDownloadCallback(this)
        (appContext ?: MyApplication.appContext).getSharedPreferences("story", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the view model's own action code resets the editor; any other event, or a null event,
     * is ignored.
     */
    override fun onChanged(event: BaseViewModel.ViewEvent?) {
        if (event?.code == viewModel.getActionCode()) {
            resetEditor()
        }
    }

    /**
     * Reacts to two keys, whichever of the two registered files they come from. Null keys and
     * changes arriving while the fragment is detached are dropped.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (!isAdded || key == null) return
        // A subscription change only makes the font list refresh its subscription state; the
        // chosen font is not touched.
        if (key contentEquals "SubscribePro") {
            (binding.fontRecyclerView.adapter as? DownloadItemAdapter)?.refreshSubscription()
        } else if (key contentEquals "PaletteType") {
            // A palette change reloads both color lists, and does so only while a text item is
            // selected.
            val textItem = containerItem.selectedItem as? TextItem ?: return

            (binding.colorRecyclerView.adapter as? ColorAdapter)?.let { textColorAdapter ->
                textColorAdapter.setColors(StoryUtils.getPaletteColors())

                // A custom text color keeps slot 0 selected. Otherwise lastSelectedColor is
                // matched in the new palette.
                if (textItem.isCustomTextColor()) {
                    textColorAdapter.selectedPosition = 0
                    binding.colorRecyclerView.scrollToPosition(0)
                } else {
                    textColorAdapter.selectColor(lastSelectedColor)
                    // Past slot 6 the list is scrolled so the selected slot starts at
                    // centerOffset: half the screen width minus 27.5dp. On a 1080px screen at
                    // density 3 that is 540 - 82 = 458px from the left edge. Slots 0 to 6 simply
                    // scroll back to the start.
                    if (textColorAdapter.selectedPosition > 6) {
                        (binding.colorRecyclerView.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(textColorAdapter.selectedPosition, centerOffset)
                    } else {
                        binding.colorRecyclerView.scrollToPosition(0)
                    }
                }
            }

            (binding.textBgRecyclerView.adapter as? ColorAdapter)?.let { bgColorAdapter ->
                bgColorAdapter.setColors(StoryUtils.getPaletteColors())

                // Same handling for the background list. Its threshold is 7 rather than 6 because
                // that adapter is built with a header.
                if (textItem.isBgColorCustom) {
                    bgColorAdapter.selectedPosition = 0
                    binding.textBgRecyclerView.scrollToPosition(0)
                } else {
                    bgColorAdapter.selectColor(lastSelectedColor)
                    if (bgColorAdapter.selectedPosition > 7) {
                        (binding.textBgRecyclerView.layoutManager as LinearLayoutManager)
                                .scrollToPositionWithOffset(bgColorAdapter.selectedPosition, centerOffset)
                    } else {
                        binding.textBgRecyclerView.scrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * Preparing, progress and per-file completion events only redraw the matching font row.
     */
    override fun onFontPrepared(fontPackage: String?) {
        refreshFontItem(fontPackage)
    }

    override fun onFontProgressUpdate(fontPackage: String?, progress: Int) {
        refreshFontItem(fontPackage)
    }

    override fun onFontDownloaded(fontPackage: String?) {
        refreshFontItem(fontPackage)
    }

    /**
     * Final completion also applies the font when the finished package is the selected row.
     */
    override fun onFontDownloadComplete(fontPackage: String?) {
        // Only package names starting with "font_" belong to this list; null and other downloads
        // are ignored.
        if (fontPackage == null || !fontPackage.startsWith("font_")) return

        fontAdapter?.let { adapter ->
            val index = adapter.indexOfPackage(fontPackage)
            if (index != -1) {
                adapter.notifyItemChanged(index, "progress")
                // A download finishing for a row the user has not selected only redraws that row.
                if (index == adapter.selectedPosition) {
                    (containerItem.selectedItem as? TextItem)?.let { item ->
                        val fontItem = adapter.getItem(index)
                        // A bold item takes the bold file when the font ships one. Otherwise the
                        // regular file is used and the bold button is updated for this font.
                        if (item.isBold() && fontItem.boldFontPath != null) {
                            item.setFontPath(fontItem.boldFontPath)
                        } else {
                            item.setFontPath(fontItem.fontPath)
                            updateBoldButton(fontItem)
                        }
                        // Made after each style change in this class, as in onClick.
                        containerItem.showGuide(1)
                    }
                }
            }
        }
    }

    /**
     * Finds the package's row and redraws it with the "progress" payload, so the adapter can
     * update only the progress part. Unknown packages (index -1) are skipped.
     */
    private fun refreshFontItem(fontPackage: String?) {
        if (fontPackage == null || !fontPackage.startsWith("font_")) return
        fontAdapter?.let { adapter ->
            val index = adapter.indexOfPackage(fontPackage)
            if (index != -1) {
                adapter.notifyItemChanged(index, "progress")
            }
        }
    }

    /**
     * Layout params are reassigned only when the height changes, which avoids a fresh layout pass
     * on repeated keyboard events of the same size.
     */
    private fun setKeyboardHeight(keyboardHeight: Int) {
        val params = binding.layoutKeyboard.layoutParams
        if (params.height != keyboardHeight) {
            params.height = keyboardHeight
            binding.layoutKeyboard.layoutParams = params
        }
    }

    /**
     * Shows only the entry equal to selectedView and hides the rest. Passing null, or a view not
     * in the list, hides them all.
     */
    private fun showSelectionView(selectedView: View?) {
        selectionViews.forEach { view ->
            val isSelected = view == selectedView
            view?.let {
                val visibility = if (isSelected) View.VISIBLE else View.GONE
                if (it.visibility != visibility) it.visibility = visibility
            }
        }
    }

    /**
     * Opens the screen color picker over a snapshot of the container, for the text color or the
     * background color.
     */
    private fun showColorSelection(item: TextItem, isBgColor: Boolean) {
        val maskFrameLayout = requireAppActivity().findViewById<View>(R.id.kf)
        val colorSelectionView = requireAppActivity().findViewById<ColorSelectionView>(R.id.gb)

        // A null snapshot skips the picker entirely, and the mask stays hidden.
        containerItem.itemView?.createSnapshot()?.let { bitmap ->
            colorSelectionView.bindItem(bitmap, item, isBgColor, containerItem.editLayoutView!!, object : ColorSelectionView.ColorPickedListener {
                override fun onColorPicked(color: Int) {
                    // The picked color goes into the list that opened the picker, chosen again
                    // from isBgColor.
                    val recyclerView = if (isBgColor) binding.textBgRecyclerView else binding.colorRecyclerView
                    (recyclerView.adapter as ColorAdapter).setCustomColor(color)
                }
            })
            maskFrameLayout.visibility = View.VISIBLE
            colorSelectionView.setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Returns true only when it closed an open picker. In that case the pick is committed before
     * the mask is hidden.
     */
    fun hideColorSelectionIfShown(): Boolean {
        val maskFrameLayout = requireAppActivity().findViewById<View>(R.id.kf)
        val colorSelectionView = requireAppActivity().findViewById<ColorSelectionView>(R.id.gb)
        if (maskFrameLayout.isShown) {
            colorSelectionView.commitPick()
            maskFrameLayout.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Opening the keyboard sizes the keyboard area to match it. Closing it either leaves the
     * panel, when the text is blank, or collapses that area to zero.
     */
    override fun onSoftKeyboardChanged(softKeyboardHeight: Int, visible: Boolean) {
        if (!isAdded) return

        // From API 27 (O_MR1) the reported height is used as is. Below it the stored "NotchHeight"
        // is subtracted: 900 reported with a stored 80 gives 820. When nothing is stored, 0 is
        // subtracted.
        val realKbHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            softKeyboardHeight
        } else {
            softKeyboardHeight -
                    ((appContext ?: MyApplication.appContext).getSharedPreferences("story", Context.MODE_PRIVATE)
                            .getInt("NotchHeight", 0))
        }

        Logger2.log(pageName, "Soft keyboard status: softKeyboardHeight = $realKbHeight")
        if (visible) {
            Logger2.log(pageName, "软键盘打开")
            // Each time the keyboard opens, editing restarts on the typing box.
            viewModel.startEditing(editText)
            setKeyboardHeight(realKbHeight)
        } else {
            Logger2.log(pageName, "软键盘关闭")
            val text = editText.text
            // Blank text, including whitespace only, confirms through the view model and leaves
            // the panel.
            if (text == null || text.isBlank()) {
                containerItem.itemView?.showControls = true
                viewModel.confirmEdit(editText)
                requireAppActivity()?.supportFragmentManager?.let { fm ->
                    fm.findFragmentByTag(ImageTextFragment::class.java.name)?.let { frag ->
                        val transaction = fm.beginTransaction().remove(frag)
                        try {
                            fm.popBackStack()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } finally {
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }
            } else {
                // Height 0 is what the typing box's click listener in enterTextEdit checks before
                // applying the full-size layout again.
                setKeyboardHeight(0)
            }
        }
    }

    /**
     * Opens the keyboard tab. It types into the selected text item, or into an empty box when no
     * text item is selected, and hides every other tab's layout.
     */
    private fun enterTextEdit() {
        containerItem.itemView?.setTouchEnabled(true)
        // Makes the next font, color, size or other tab call finishEditing exactly once.
        pendingRefresh = true
        val currentItem = containerItem.selectedItem

        if (currentItem is TextItem) {
            // Loads the item's current text into the box. The item is marked uninitialized, the
            // opposite of what the font, color and other tabs set.
            currentItem.setInitialized(false)
            editText.setText(currentItem.getText())
        } else {
            // Its value is not kept. The style tabs are disabled until the text listener below
            // sees a non-empty text.
            containerItem.orCreateTextItem

            binding.btnFont.isEnabled = false
            binding.btnColor.isEnabled = false
            binding.btnSize.isEnabled = false
            binding.btnOther.isEnabled = false

            editText.setText("")
        }

        // Called both on entry and when the box is clicked while the keyboard area is collapsed.
        editText.applyFullSizeLayout()
        showSelectionView(binding.selectionKeyboard)
        ViewUtils2.setViewVisible(binding.layoutKeyboard, true)
        ViewUtils2.setViewVisible(editText, true)
        ViewUtils2.setViewVisible(binding.layoutFont, false)
        ViewUtils2.setViewVisible(binding.colorRecyclerView, false)
        ViewUtils2.setViewVisible(binding.layoutSize, false)
        ViewUtils2.setViewVisible(binding.layoutOther, false)

        // Enables the four style tabs only while the text is non-empty. Clearing the text disables
        // them again.
        editText.setTextChangeListener(object : TextEditView.TextChangeListener {
            override fun onTextEdited(s: Editable?) {
                val enabled = !(s == null || s.isEmpty())
                binding.btnFont.isEnabled = enabled
                binding.btnColor.isEnabled = enabled
                binding.btnSize.isEnabled = enabled
                binding.btnOther.isEnabled = enabled
            }
        })
        // The full-size layout is re-applied only after onSoftKeyboardChanged has collapsed the
        // keyboard area to 0.
        editText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (binding.layoutKeyboard.layoutParams.height == 0) {
                    editText.applyFullSizeLayout()
                }
            }
        })

        // The keyboard is requested last, once the listeners it triggers are in place.
        KeyboardUtils.showKeyboard(editText)
    }

    /**
     * Handles every tool button. Each branch works on the selected TextItem; without one, the
     * panel removes itself.
     */
    override fun onClick(v: View) {
        // Runs for every button before dispatch, moving the cursor to the start of the text.
        editText.setSelection(0)
        if (containerItem.selectedItem is TextItem) {
            val currentItem = containerItem.selectedItem as TextItem
            when (v.id) {
                // Marks the apply path so onDestroyView does not restore the item's border,
                // visibility and bounds.
                R.id.dc -> {
                    backStackPopped = true
                    containerItem.itemView?.showControls = true
                    viewModel.onBackPressed(editText)

                    requireAppActivity()?.supportFragmentManager?.let { fm ->
                        fm.findFragmentByTag(ImageTextFragment::class.java.name)?.let { frag ->
                            val transaction = fm.beginTransaction().remove(frag)
                            try {
                                fm.popBackStack()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } finally {
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }
                }
                // Confirms through the view model and leaves. backStackPopped stays false here, so
                // onDestroyView restores the item's border, visibility and layouts.
                R.id.dh -> {
                    containerItem.itemView?.showControls = true
                    viewModel.confirmEdit(editText)

                    requireAppActivity()?.supportFragmentManager?.let { fm ->
                        fm.findFragmentByTag(ImageTextFragment::class.java.name)?.let { frag ->
                            val transaction = fm.beginTransaction().remove(frag)
                            try {
                                fm.popBackStack()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } finally {
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }
                }
                // Returns to the keyboard tab with all of its setup, and sets pendingRefresh
                // again.
                R.id.e5 -> enterTextEdit()
                // Font tab: disables container touch, builds the font list on first use, syncs the
                // caps, bold, italic and alignment buttons to the item, and selects the item's
                // font.
                R.id.dy -> {
                    FbAnalyticsUtils.logPageView(appContext, "PV_EditFontPage")

                    containerItem.itemView?.setTouchEnabled(false)
                    (containerItem.selectedItem as? TextItem)?.let { textItem ->
                        textItem.setInitialized(true)
                        showSelectionView(binding.selectionFont)
                        // The list is filled only once per fragment instance, so store items added
                        // later do not appear until the fragment is recreated.
                        if (fontItems.isEmpty()) {
                            fontItems.clear()
                            fontItems.add(FontItem("Roboto", "Roboto-Regular.ttf", "Roboto-Bold.ttf", R.drawable.l3))
                            fontItems.add(FontItem("Amiri", "Amiri-Regular.ttf", "Amiri-Bold.ttf", R.drawable.l1))
                            fontItems.add(FontItem("Montserrat", "Montserrat-Regular.ttf", "Montserrat-Bold.ttf", R.drawable.l2))
                            val packageItems = ArrayList<PackageItem>().apply {
                                addAll(PurchaseManager.getInstance().getStoreItems())
                            }
                            packageItems.filterNotNull().forEach { item ->
                                (item as? FontPackageItem)?.let { fontPackageItem ->
                                    fontItems.add(FontItem(fontPackageItem))
                                }
                            }
                        }

                        // If any character is lowercase, all-caps is turned off before the button
                        // is drawn. "Hello" turns it off at 'e'; "HI 2" leaves the flag as it was.
                        for (i in 0 until textItem.getText().length) {
                            if (textItem.getText()[i].isLowerCase()) {
                                textItem.setAllCaps(false)
                                break
                            }
                        }
                        if (textItem.isAllCaps()) {
                            binding.btnCapital.setBackgroundResource(R.drawable.cp)
                            binding.btnCapital.elevation = 0f
                        } else {
                            binding.btnCapital.setBackgroundResource(R.drawable.cn)
                            binding.btnCapital.elevation = ViewUtils.dpToPx(context, 3f)
                        }
                        val fontPath = textItem.getFontPath()
                        // Sets bold enabled or disabled for the item's font. This must run before
                        // the check below, which paints the bold state only when the button is
                        // enabled.
                        fontItems.forEach { fontItem ->
                            if (fontItem.matches(fontPath)) {
                                updateBoldButton(fontItem)
                            }
                        }
                        if (binding.btnBold.isEnabled) {
                            if (textItem.isBold()) {
                                binding.btnBold.setBackgroundResource(R.drawable.cp)
                                binding.btnBold.elevation = 0f
                            } else {
                                binding.btnBold.setBackgroundResource(R.drawable.cn)
                                binding.btnBold.elevation = ViewUtils.dpToPx(context, 3f)
                            }
                        }
                        if (textItem.isItalic()) {
                            binding.btnItalic.setBackgroundResource(R.drawable.cp)
                            binding.btnItalic.elevation = 0f
                        } else {
                            binding.btnItalic.setBackgroundResource(R.drawable.cn)
                            binding.btnItalic.elevation = ViewUtils.dpToPx(context, 3f)
                        }
                        // Shows the icon for the current alignment. NORMAL and any other value
                        // share the last icon.
                        when (textItem.getAlignment()) {
                            Layout.Alignment.ALIGN_CENTER -> {
                                binding.btnAlign.setImageResource(R.drawable.nr)
                            }
                            Layout.Alignment.ALIGN_OPPOSITE -> {
                                binding.btnAlign.setImageResource(R.drawable.nt)
                            }
                            else -> {
                                binding.btnAlign.setImageResource(R.drawable.ns)
                            }
                        }
                        // The first tab switch after enterTextEdit calls finishEditing. Later
                        // switches skip it until enterTextEdit runs again.
                        if (pendingRefresh) {
                            viewModel.finishEditing(editText)
                        }
                        pendingRefresh = false

                        ViewUtils2.setViewVisible(binding.layoutKeyboard, false)
                        ViewUtils2.setViewVisible(editText, false)
                        ViewUtils2.setViewVisible(binding.layoutFont, true)
                        ViewUtils2.setViewVisible(binding.colorRecyclerView, false)
                        ViewUtils2.setViewVisible(binding.layoutSize, false)
                        ViewUtils2.setViewVisible(binding.layoutOther, false)

                        // Adapter, grid of 3 columns and click handler are created once. Later
                        // openings only reselect.
                        if (binding.fontRecyclerView.adapter == null) {
                            binding.fontRecyclerView.layoutManager = GridLayoutManager(context, 3)
                            fontAdapter = DownloadItemAdapter(this, requireAppActivity(), fontItems)
                            binding.fontRecyclerView.adapter = fontAdapter
                            ItemClickHelper.attach(binding.fontRecyclerView).setOnItemClickListener(FontItemClickListener(this))
                        }
                        (binding.fontRecyclerView.adapter as DownloadItemAdapter).apply {
                            // Selects the row matching the item's font path. With no match the
                            // position is negative and no scroll happens.
                            selectPackage(textItem.getFontPath())
                            if (selectedPosition >= 0) {
                                binding.fontRecyclerView.scrollToPosition(selectedPosition)
                            }
                        }
                    }
                }
                // Toggles all-caps. The pressed look is the cp background with no elevation;
                // released is cn with 3dp elevation. Bold and italic below use the same scheme.
                R.id.di -> {
                    currentItem.setAllCaps(!currentItem.isAllCaps())
                    if (currentItem.isAllCaps()) {
                        binding.btnCapital.setBackgroundResource(R.drawable.cp)
                        binding.btnCapital.elevation = 0f
                    } else {
                        binding.btnCapital.setBackgroundResource(R.drawable.cn)
                        binding.btnCapital.elevation = ViewUtils.dpToPx(context, 3f)
                    }
                    containerItem.showGuide(1)
                }
                R.id.df -> {
                    currentItem.setBold(!currentItem.isBold())
                    if (currentItem.isBold()) {
                        binding.btnBold.setBackgroundResource(R.drawable.cp)
                        binding.btnBold.elevation = 0f
                    } else {
                        binding.btnBold.setBackgroundResource(R.drawable.cn)
                        binding.btnBold.elevation = ViewUtils.dpToPx(context, 3f)
                    }
                    containerItem.showGuide(1)
                }
                R.id.e4 -> {
                    currentItem.setItalic(!currentItem.isItalic())
                    if (currentItem.isItalic()) {
                        binding.btnItalic.setBackgroundResource(R.drawable.cp)
                        binding.btnItalic.elevation = 0f
                    } else {
                        binding.btnItalic.setBackgroundResource(R.drawable.cn)
                        binding.btnItalic.elevation = ViewUtils.dpToPx(context, 3f)
                    }
                    containerItem.showGuide(1)
                }
                // Cycles alignment CENTER to OPPOSITE to NORMAL, and back to CENTER. Any other
                // value also goes to CENTER.
                R.id.db -> {
                    when (currentItem.getAlignment()) {
                        Layout.Alignment.ALIGN_CENTER -> {
                            currentItem.setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
                            binding.btnAlign.setImageResource(R.drawable.nt)
                        }
                        Layout.Alignment.ALIGN_OPPOSITE -> {
                            currentItem.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            binding.btnAlign.setImageResource(R.drawable.ns)
                        }
                        else -> {
                            currentItem.setAlignment(Layout.Alignment.ALIGN_CENTER)
                            binding.btnAlign.setImageResource(R.drawable.nr)
                        }
                    }
                    containerItem.showGuide(1)
                }
                // Color tab: disables container touch, builds the palette list once, then selects
                // the item's current text color.
                R.id.dk -> {
                    containerItem.itemView?.setTouchEnabled(false)
                    (containerItem.selectedItem as? TextItem)?.let { textItem ->
                        textItem.setInitialized(true)
                        showSelectionView(binding.selectionColor)
                        if (pendingRefresh) {
                            viewModel.finishEditing(editText)
                        }
                        pendingRefresh = false

                        ViewUtils2.setViewVisible(binding.layoutKeyboard, false)
                        ViewUtils2.setViewVisible(editText, false)
                        ViewUtils2.setViewVisible(binding.layoutFont, false)
                        ViewUtils2.setViewVisible(binding.colorRecyclerView, true)
                        ViewUtils2.setViewVisible(binding.layoutSize, false)
                        ViewUtils2.setViewVisible(binding.layoutOther, false)

                        if (binding.colorRecyclerView.adapter == null) {
                            binding.colorRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            binding.colorRecyclerView.addItemDecoration(ListSpacingDecoration(ViewUtils.dpToPx(context, 10f).toInt(), false))
                            val adapter = ColorAdapter(StoryUtils.getPaletteColors())
                            binding.colorRecyclerView.adapter = adapter
                            ItemClickHelper.attach(binding.colorRecyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                                override fun onItemClick(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, position: Int, v: View) {
                                    if (containerItem.selectedItem is TextItem) {
                                        (containerItem.selectedItem as TextItem).apply {
                                            // Each row's tag decides the action. Int.MIN_VALUE
                                            // opens the palette chooser in container il on the
                                            // back stack. Int.MAX_VALUE opens the screen picker.
                                            // Any other tag is the color itself.
                                            if (v.tag == Int.MIN_VALUE) {
                                                val paletteFragment = Fragment.instantiate(requireAppActivity(), PaletteFragment::class.java.name).apply {
                                                    arguments = null
                                                }
                                                requireAppActivity()?.supportFragmentManager?.let { fm ->
                                                    fm.beginTransaction().apply {
                                                        setCustomAnimations(R.anim.an, R.anim.am)
                                                        replace(R.id.il, paletteFragment, PaletteFragment::class.java.name)
                                                        addToBackStack(null)
                                                        try {
                                                            commitAllowingStateLoss()
                                                        } catch (e: IllegalStateException) {
                                                            e.printStackTrace()
                                                        }
                                                    }
                                                }

                                            } else if (v.tag == Int.MAX_VALUE) {
                                                // Selects the row before the picker opens; the
                                                // picked color then arrives through setCustomColor.
                                                adapter.selectedPosition = position
                                                showColorSelection(this, false)
                                            } else {
                                                // A preset pick clears the custom flag and applies
                                                // the tag as the text color. It also stores the tag
                                                // in lastSelectedColor and resets the adapter's
                                                // custom color to -20.
                                                adapter.selectedPosition = position
                                                setCustomTextColor(false)
                                                setTextColor(v.tag as Int)
                                                lastSelectedColor = v.tag as Int
                                                adapter.setCustomColor(-20)
                                            }
                                            containerItem.showGuide(1)
                                        }
                                    }
                                }
                            })
                        }
                        (binding.colorRecyclerView.adapter as ColorAdapter).apply {
                            // A custom color selects slot 0 and shows the item's color there.
                            if (textItem.isCustomTextColor()) {
                                selectedPosition = 0
                                setCustomColor(textItem.getTextColor())
                            } else {
                                // A preset color also becomes lastSelectedColor. The list is
                                // scrolled only past slot 6, using the same centerOffset as
                                // onSharedPreferenceChanged.
                                lastSelectedColor = textItem.getTextColor()
                                selectColor(textItem.getTextColor())
                                if (selectedPosition > 6) {
                                    (binding.colorRecyclerView.layoutManager as LinearLayoutManager)
                                            .scrollToPositionWithOffset(selectedPosition, centerOffset)
                                }
                            }
                        }
                    }
                }
                // Size tab: unlike the font, color and other tabs, it leaves container touch on
                // and marks the item uninitialized.
                R.id.f1 -> {
                    containerItem.itemView?.setTouchEnabled(true)
                    (containerItem.selectedItem as? TextItem)?.let { textItem ->
                        textItem.setInitialized(false)
                        showSelectionView(binding.selectionSize)
                        if (pendingRefresh) {
                            viewModel.finishEditing(editText)
                        }
                        pendingRefresh = false

                        val defaultProgressSize = ViewUtils.dpToPx(context, 20f)
                        ViewUtils2.setViewVisible(binding.layoutKeyboard, false)
                        ViewUtils2.setViewVisible(editText, false)
                        ViewUtils2.setViewVisible(binding.layoutFont, false)
                        ViewUtils2.setViewVisible(binding.colorRecyclerView, false)
                        ViewUtils2.setViewVisible(binding.layoutSize, true)
                        ViewUtils2.setViewVisible(binding.layoutOther, false)
                        binding.sizeSeekBar.apply {
                            // The seek bar range 0 to 100 covers text sizes from 0.2 to 3.0 times
                            // 20dp. A size of exactly 20dp gives (1 - 0.2) * 100 / 2.8 = 28.57,
                            // rounded to 29; 3 times 20dp gives 100.
                            this.progress = (((textItem.getTextSize() / defaultProgressSize) - 0.2f) * 100.0f / 2.8f).roundToInt()
                            setOnSeekBarChangeListener(SizeSeekBarListener(this@ImageTextFragment, textItem, defaultProgressSize))
                        }
                    }
                }
                // Other tab: always opens on the line-spacing sub-tab, with the background list
                // hidden.
                R.id.ef -> {
                    containerItem.itemView?.setTouchEnabled(false)
                    (containerItem.selectedItem as? TextItem)?.let { textItem ->
                        textItem.setInitialized(true)
                        textItem.updateLayouts()
                        showSelectionView(binding.selectionOther)
                        if (pendingRefresh) {
                            viewModel.finishEditing(editText)
                        }
                        pendingRefresh = false

                        ViewUtils2.setViewVisible(binding.layoutKeyboard, false)
                        ViewUtils2.setViewVisible(editText, false)
                        ViewUtils2.setViewVisible(binding.layoutFont, false)
                        ViewUtils2.setViewVisible(binding.colorRecyclerView, false)
                        ViewUtils2.setViewVisible(binding.layoutOther, true)
                        ViewUtils2.setViewVisible(binding.layoutSize, false)
                        ViewUtils2.setViewVisible(binding.textBgRecyclerView, false)

                        binding.btnLinespace.setImageResource(R.drawable.o2)
                        binding.selectionLinespace.visibility = View.VISIBLE
                        binding.btnLetterspace.setImageResource(R.drawable.of)
                        binding.selectionLetterspace.visibility = View.GONE
                        binding.btnBg.setImageResource(R.drawable.od)
                        binding.selectionBg.visibility = View.GONE

                        ViewUtils2.setViewVisible(binding.spaceSeekBar, true)
                        binding.spaceSeekBar.apply {
                            // Line spacing 0.5 to 2.5 maps to progress 0 to 100. A spacing of 1.0
                            // gives (1.0 - 0.5) * 50 = 25.
                            this.progress = ((textItem.getLineSpacing() - 0.5f) * 50.0f).roundToInt()
                            setOnSeekBarChangeListener(SpacingSeekBarListener(this@ImageTextFragment, textItem))
                        }
                    }
                }
                // Line-spacing sub-tab: shows the seek bar, hides the background list and loads
                // the item's line spacing into the bar.
                R.id.e9 -> {
                    binding.btnLinespace.setImageResource(R.drawable.o2)
                    binding.selectionLinespace.visibility = View.VISIBLE
                    binding.btnLetterspace.setImageResource(R.drawable.of)
                    binding.selectionLetterspace.visibility = View.GONE
                    binding.btnBg.setImageResource(R.drawable.od)
                    binding.selectionBg.visibility = View.GONE
                    if (binding.spaceSeekBar != null && binding.spaceSeekBar.visibility != View.VISIBLE) {
                        binding.spaceSeekBar.visibility = View.VISIBLE
                    }
                    if (binding.textBgRecyclerView != null && binding.textBgRecyclerView.visibility != View.GONE) {
                        binding.textBgRecyclerView.visibility = View.GONE
                    }
                    // Same mapping as the other tab: a spacing of 2.0 gives 75.
                    binding.spaceSeekBar.progress = ((currentItem.getLineSpacing() - 0.5f) * 50.0f).roundToInt()
                }
                // Letter-spacing sub-tab: shares the same seek bar, now loaded with the letter
                // spacing.
                R.id.e8 -> {
                    binding.btnLinespace.setImageResource(R.drawable.o3)
                    binding.selectionLinespace.visibility = View.GONE
                    binding.btnLetterspace.setImageResource(R.drawable.oe)
                    binding.selectionLetterspace.visibility = View.VISIBLE
                    binding.btnBg.setImageResource(R.drawable.od)
                    binding.selectionBg.visibility = View.GONE
                    if (binding.spaceSeekBar != null && binding.spaceSeekBar.visibility != View.VISIBLE) {
                        binding.spaceSeekBar.visibility = View.VISIBLE
                    }
                    if (binding.textBgRecyclerView != null && binding.textBgRecyclerView.visibility != View.GONE) {
                        binding.textBgRecyclerView.visibility = View.GONE
                    }
                    // Letter spacing 0 to 0.3 maps to progress 0 to 100. A spacing of 0.06 gives
                    // 0.06 * 100 / 0.3 = 20.
                    binding.spaceSeekBar.progress = (currentItem.getLetterSpacing() * 100.0f / 0.3f).roundToInt()
                }
                // Background sub-tab: hides the seek bar and shows the background color list,
                // building it once with a header row.
                R.id.de -> {
                    binding.btnLinespace.setImageResource(R.drawable.o3)
                    binding.selectionLinespace.visibility = View.GONE
                    binding.btnLetterspace.setImageResource(R.drawable.of)
                    binding.selectionLetterspace.visibility = View.GONE
                    binding.btnBg.setImageResource(R.drawable.oc)
                    binding.selectionBg.visibility = View.VISIBLE
                    if (binding.spaceSeekBar != null && binding.spaceSeekBar.visibility != View.GONE) {
                        binding.spaceSeekBar.visibility = View.GONE
                    }
                    if (binding.textBgRecyclerView != null && binding.textBgRecyclerView.visibility != View.VISIBLE) {
                        binding.textBgRecyclerView.visibility = View.VISIBLE
                    }
                    if (binding.textBgRecyclerView.adapter == null) {
                        binding.textBgRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        binding.textBgRecyclerView.addItemDecoration(ListSpacingDecoration(ViewUtils.dpToPx(context, 10f).toInt(), false))

                        val colorAdapter = ColorAdapter(StoryUtils.getPaletteColors())
                        colorAdapter.setShowHeader(true)
                        binding.textBgRecyclerView.adapter = colorAdapter
                        ItemClickHelper.attach(binding.textBgRecyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                            override fun onItemClick(parent: RecyclerView, holder: RecyclerView.ViewHolder?, position: Int, v: View) {
                                if (containerItem.selectedItem is TextItem) {
                                    val item = containerItem.selectedItem as TextItem
                                    // Uses the same tag rules as the text color list, but writes
                                    // the item's background color and custom-background flag.
                                    if (v.tag == Int.MIN_VALUE) {
                                        val fragment = Fragment.instantiate(requireAppActivity(), PaletteFragment::class.java.name)
                                        fragment.arguments = null
                                        requireAppActivity()?.supportFragmentManager?.let { fm ->
                                            fm.beginTransaction().apply {
                                                setCustomAnimations(R.anim.an, R.anim.am)
                                                replace(R.id.il, fragment, PaletteFragment::class.java.name)
                                                addToBackStack(null)
                                                try {
                                                    commitAllowingStateLoss()
                                                } catch (e: IllegalStateException) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }
                                    } else if (v.tag == Int.MAX_VALUE) {
                                        colorAdapter.selectedPosition = position
                                        showColorSelection(item, true)
                                    } else {
                                        colorAdapter.selectedPosition = position
                                        item.isBgColorCustom = false
                                        item.setBgColor(v.tag as Int)
                                        lastSelectedColor = v.tag as Int
                                        colorAdapter.setCustomColor(-20)
                                    }
                                    containerItem.showGuide(1)
                                }
                            }
                        })
                    }
                    (binding.textBgRecyclerView.adapter as ColorAdapter).apply {
                        // A custom background selects slot 1, one past slot 0 because of the
                        // header. Presets scroll only past slot 7.
                        if (currentItem.isBgColorCustom) {
                            selectedPosition = 1
                            setCustomColor(currentItem.getBgColor())
                        } else {
                            lastSelectedColor = currentItem.getBgColor()
                            selectColor(currentItem.getBgColor())
                            if (selectedPosition > 7) {
                                (binding.textBgRecyclerView.layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(selectedPosition, centerOffset)
                            }
                        }
                    }
                }
            }
        } else {
            requireAppActivity()?.supportFragmentManager?.let { fm ->
                fm.findFragmentByTag(ImageTextFragment::class.java.name)?.let { frag ->
                    val transaction = fm.beginTransaction().remove(frag)
                    try {
                        fm.popBackStack()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } finally {
                        transaction.commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    /**
     * Fonts without bold get a disabled button with the nv icon, co background and no elevation.
     * Bold-capable fonts get an enabled button drawn released, whatever the item's current bold
     * state.
     */
    internal fun updateBoldButton(fontItem: FontItem) {
        if (fontItem.isBold) {
            binding.btnBold.isEnabled = true
            binding.btnBold.setImageResource(R.drawable.nu)
            binding.btnBold.setBackgroundResource(R.drawable.cn)
            binding.btnBold.elevation = ViewUtils.dpToPx(context, 3f)
        } else {
            binding.btnBold.isEnabled = false
            binding.btnBold.setImageResource(R.drawable.nv)
            binding.btnBold.setBackgroundResource(R.drawable.co)
            binding.btnBold.elevation = 0f
        }
    }
}
