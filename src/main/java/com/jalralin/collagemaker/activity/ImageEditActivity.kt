package com.jalralin.collagemaker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.jalralin.collagemaker.fragment.utils.FragmentFactory
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.appdata.MediaItem
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.model.storymodel.StoryData
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem
import com.jalralin.collagemaker.photoproc.graphicsitems.TimedItem
import com.jalralin.collagemaker.viewmodel.BaseViewModel
import com.jalralin.collagemaker.viewmodel.ImageEditViewModel
import com.jalralin.collagemaker.widget.EditLayoutView
import com.jalralin.collagemaker.widget.LoadingView
import instagramstory.instastory.storymaker.R
import java.util.Arrays
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActionManager
import unnamed.ApplyStoryTask
import unnamed.EditPageListener
import unnamed.ImageBgFragment
import unnamed.ImageGalleryFragment
import unnamed.ImageSelectTemplateFragment
import unnamed.ImageSortFragment
import unnamed.ImageTextFragment
import unnamed.Logger2
import unnamed.PreviewFragment
import unnamed.StickerColorFragment
import unnamed.StickerPanelFragment
import unnamed.StoryAlbumNames
import unnamed.StoryUtils
import unnamed.TemplateInfo
import unnamed.ToggleState
import unnamed.ToolPanelBinding
import unnamed.ValueHolder
import unnamed.saveStoryJob

/**
 * The story editor. It opens the album MainActivity put into EditorState, shows its pages side by
 * side in the recycler view (one EditLayoutView per page, snapping page by page), and keeps the
 * undo/redo history of all pages in ActionManager. Edit panels open in the R.id.in container.
 */
class ImageEditActivity : BaseActivity<ToolPanelBinding, ImageEditViewModel>(), View.OnClickListener,
    EditPageListener, ItemView.Listener {

    override val logTag: String = "ImageEditActivity"

    lateinit var storyAlbum: StoryAlbum
        private set

    /** The page in view, or null before the album has loaded. */
    var currentStoryPage: StoryData? = null
        private set

    private val pageAdapter = PageAdapter()
    private lateinit var pageLayoutManager: PageLayoutManager
    private val snapHelper = PagerSnapHelper()
    private var guideView: View? = null
    private var albumLoaded = false

    /** Matrix of every item as last recorded in history, to tell a moved item from a tapped one. */
    private val recordedStates = WeakHashMap<GraphicsItem, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened with a template (a new story from home or the store): its page is built first; a
        // new story gets its own album before the album is read below.
        val templateBean = StoryAlbumNames.findStoreBeanBySku(intent.getStringExtra(EXTRA_KEY_BEAN_NAME))
        if (savedInstanceState == null && templateBean != null) {
            addTemplatePage(templateBean, intent.getIntExtra(EXTRA_KEY_POSITION, 0), intent.getBooleanExtra(EXTRA_KEY_NEW, false), "Home")
        }
        val album = EditorState.getStoryAlbum()
        if (album == null) {
            Logger2.log(logTag, "no story album to edit")
            finish()
            return
        }
        storyAlbum = album
        EditorState.setActivity(this)
        EditorState.setEditing(true)

        vb.titleText.text = storyAlbum.name
        ImageEditActivity_ViewBinding(this, vb.root)
        arrayOf(vb.firstImage, vb.secondImage, vb.thirdImage, vb.fourthImage, vb.fifthImage, vb.sixthImage)
            .forEach { it.setOnClickListener(this) }

        pageLayoutManager = PageLayoutManager(this)
        vb.recyclerView.layoutManager = pageLayoutManager
        vb.recyclerView.adapter = pageAdapter
        snapHelper.attachToRecyclerView(vb.recyclerView)
        vb.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapView = snapHelper.findSnapView(pageLayoutManager) ?: return
                    selectPage(pageLayoutManager.getPosition(snapView))
                }
            }
        })
        updateUndoRedoButtons()

        // The pages' photos are decoded off the main thread; the mask keeps the pages untouched
        // until then.
        showErrorToast()
        lifecycleScope.launch {
            storyAlbum.initAll()
            albumLoaded = true
            pageAdapter.notifyDataSetChanged()
            // An album opened from My stories starts on its first page: there selectedIndex is the
            // list's scroll offset.
            val index = if (templateBean == null && savedInstanceState == null) 0
                else EditorState.getSelectedIndex().coerceIn(0, maxOf(storyAlbum.storyDatas.size - 1, 0))
            vb.recyclerView.scrollToPosition(index)
            vb.recyclerView.post { selectPage(index) }
            hideMaskView()
        }
    }

    override fun onPause() {
        super.onPause()
        if (albumLoaded) {
            lifecycleScope.launch(Dispatchers.IO) { OnPauseSaveCoroutine(this@ImageEditActivity).run() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EditorState.getActivity() === this) {
            EditorState.setActivity(null)
            EditorState.setEditing(false)
        }
    }

    override fun onBackPressed() {
        val guide = guideView
        if (guide != null) {
            guide.visibility = View.GONE
            guideView = null
            return
        }
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        backToMain()
    }

    private fun backToMain() {
        showErrorToast()
        lifecycleScope.launch {
            if (albumLoaded) {
                withContext(Dispatchers.IO) { BackPressedSaveCoroutine(this@ImageEditActivity).run() }
            }
            hideMaskView()
            activityHelper.backToMain(this@ImageEditActivity, true)
        }
    }

    override fun onClick(view: View) {
        when (view) {
            vb.firstImage -> backToMain()
            vb.secondImage -> vm.processUndo()
            vb.thirdImage -> vm.processRedo()
            vb.fourthImage -> saveAlbum()
            vb.fifthImage -> openPanel(ImageTextFragment::class.java)
            vb.sixthImage -> openGallery()
            else -> when (view.id) {
                R.id.ed -> openPreview()
                R.id.ea -> openSort()
                R.id.f0 -> openPanel(ImageSelectTemplateFragment::class.java)
                R.id.k_ -> openPanel(ImageBgFragment::class.java)
                R.id.ef -> openPanel(StickerPanelFragment::class.java)
            }
        }
        updateUndoRedoButtons()
    }

    private fun saveAlbum() {
        if (!albumLoaded) return
        showErrorToast()
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { OnClickSaveCoroutine(this@ImageEditActivity).run() }
            hideMaskView()
            // Then every page goes into the gallery, and the result screen opens
            saveStoryJob(this@ImageEditActivity, storyAlbum, ToggleState(), SaveResultListener(this@ImageEditActivity), this)
        }
    }

    private fun openPanel(cls: Class<out Fragment>, args: Bundle? = null) {
        if (currentStoryPage == null) return
        FragmentFactory.addFragment(this, cls, args, R.id.`in`, true, true)
    }

    /** Reorders and deletes the album's pages. */
    private fun openSort() {
        if (currentStoryPage == null) return
        openPanel(ImageSortFragment::class.java, Bundle().apply { putString("EXTRA_KEY_ALBUM_NAME", storyAlbum.name) })
    }

    /** Plays the album's pages from the page in view. */
    private fun openPreview() {
        val page = currentStoryPage ?: return
        openPanel(PreviewFragment::class.java, Bundle().apply {
            putString("EXTRA_KEY_ALBUM_NAME", storyAlbum.name)
            putInt("EXTRA_KEY_STORY_INDEX", storyAlbum.storyDatas.indexOf(page))
        })
    }

    /**
     * Opens the photo picker for the selected photo cell, or the first empty one, once storage may
     * be read. An empty cell may take as many photos as the page has empty cells.
     */
    private fun openGallery() {
        val container = currentStoryPage?.graphicsHolder ?: return
        if (!isEditable() || !checkStoragePermission()) return
        if (container.selectedItem !is GridImageItem) {
            val emptyItem = container.gridImageItems.firstOrNull { it.isResourceImage() } ?: return
            container.setSelectedItem(emptyItem)
        }
        val empty = (container.selectedItem as GridImageItem).isResourceImage()
        val count = if (empty) container.gridImageItems.count { it.isResourceImage() } else 1
        openPanel(ImageGalleryFragment::class.java, Bundle().apply { putInt("COUNT", count) })
    }

    /** The storage permission asked for by openGallery was given. */
    override fun onPermissionGranted() {
        openGallery()
    }

    // --- Pages ---

    private fun selectPage(position: Int) {
        if (position < 0 || position >= storyAlbum.storyDatas.size) return
        val page = storyAlbum.storyDatas[position]
        val previous = currentStoryPage
        if (previous != null && previous !== page) {
            previous.graphicsHolder.setSelectedItem(null)
            previous.graphicsHolder.editLayoutView?.invalidateViews(15)
        }
        currentStoryPage = page
        EditorState.setSelectedIndex(position)
        EditorState.setItemCount(storyAlbum.storyDatas.size)
        val container = page.graphicsHolder
        EditorState.setGraphicsItem(container)
        val holder = vb.recyclerView.findViewHolderForAdapterPosition(position) as? PageHolder
        if (holder != null) {
            EditorState.setEditLayoutView(holder.editLayoutView)
        }
        recordItemStates(container)
    }

    /**
     * Builds a page from the template at position of the bean and adds it after the album's
     * pages, or as the first page of a new album when isNew is set.
     */
    fun addTemplatePage(bean: TemplateInfo, position: Int, isNew: Boolean, entrance: String) {
        vm.applyTemplate(getString(R.string.pg_story_title), bean, position, isNew, entrance)
    }

    /** The template picker closed: the title it hid shows again. */
    fun onAddPageClosed() {
        vb.titleText.visibility = View.VISIBLE
    }

    /** The template loader added its page at the album's end: that page comes into view. */
    private fun onTemplatePageAdded() {
        hideLoadingView()
        hideMaskView()
        val last = storyAlbum.storyDatas.size - 1
        EditorState.setSelectedIndex(last)
        if (albumLoaded) {
            vb.recyclerView.scrollToPosition(last)
            refreshStoryPages()
        }
    }

    /** Re-reads the album's pages into the page list, after pages were added, removed or moved. */
    fun refreshStoryPages() {
        pageAdapter.notifyDataSetChanged()
        val index = EditorState.getSelectedIndex().coerceIn(0, maxOf(storyAlbum.storyDatas.size - 1, 0))
        vb.recyclerView.post {
            selectPage(index)
            // The page sort locks the editor until its pages are shown.
            EditorState.setLocked(false)
        }
        updateUndoRedoButtons()
    }

    fun setScrollEnabled(enabled: Boolean) {
        pageLayoutManager.scrollEnabled = enabled
    }

    fun isEditable(): Boolean {
        val page = currentStoryPage ?: return false
        return albumLoaded && !EditorState.isLocked() && page.graphicsHolder.isEditable()
    }

    fun getHistoryManager(): ActionManager = ActionManager.getInstance()

    fun updateUndoRedoButtons() {
        val manager = getHistoryManager()
        val canUndo = !manager.getUndoStack().empty()
        val canRedo = !manager.getRedoStack().empty()
        vb.secondImage.isEnabled = canUndo
        vb.secondImage.alpha = if (canUndo) 1f else 0.4f
        vb.thirdImage.isEnabled = canRedo
        vb.thirdImage.alpha = if (canRedo) 1f else 0.4f
    }

    // --- Busy mask and loading view ---

    /** Shows the mask with a spinner over the editor, before work the user must wait for. */
    fun showErrorToast() {
        vb.overlayOne.visibility = View.VISIBLE
        vb.overlayOne.isClickable = true
        vb.root.findViewById<ProgressBar>(R.id.o6).visibility = View.VISIBLE
    }

    fun hideMaskView() {
        vb.overlayOne.visibility = View.GONE
        vb.root.findViewById<ProgressBar>(R.id.o6).visibility = View.GONE
    }

    fun showLoadingView(): LoadingView {
        vb.loadingView.visibility = View.VISIBLE
        return vb.loadingView
    }

    fun hideLoadingView() {
        vb.loadingView.visibility = View.GONE
    }

    fun hideLoading() {
        hideLoadingView()
        hideMaskView()
    }

    // --- Photos, tips and guides ---

    /** Puts the picked photos into the selected photo cell and the page's other empty cells. */
    fun applyPhotoInfos(items: List<MediaItem>) {
        val container = currentStoryPage?.graphicsHolder ?: return
        if (items.isEmpty()) return
        val target = container.selectedItem as? GridImageItem
            ?: container.gridImageItems.firstOrNull { it.isResourceImage() }
            ?: return
        val containerRef = ValueHolder<GridContainerItem>()
        containerRef.value = container
        lifecycleScope.launch {
            AddPathsCoroutine(this@ImageEditActivity, items, target, containerRef).run()
            recordItemStates(container)
        }
    }

    /** Tells the user, for three seconds, that the new photo was enhanced automatically. */
    fun showItemTip(item: GridImageItem) {
        val root = vb.root as ConstraintLayout
        val tipView = LayoutInflater.from(this).inflate(R.layout.edit_auto_tip, root, false) as TextView
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topToTop = vb.recyclerView.id
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        root.addView(tipView, params)
        lifecycleScope.launch { AutoModeTipCoroutine(tipView, this@ImageEditActivity, root, item).run() }
    }

    fun setGuideView(view: View?) {
        guideView = view
    }

    /** Shows once how to swipe between pages; a tap dismisses it. */
    fun showPageGuide() {
        if (storyAlbum.storyDatas.size < 2) return
        val guide = vb.stubOne.parent?.let { vb.stubOne.inflate() } ?: return
        setGuideView(guide)
        AppPreferences.getPreferences(this).edit().putBoolean("EnableGuide1", false).apply()
        guide.setOnClickListener {
            it.visibility = View.GONE
            setGuideView(null)
        }
    }

    // --- View model events ---

    override fun onChanged(t: BaseViewModel.ViewEvent?) {
        val event = t ?: return
        when (event.code) {
            vm.prepare -> currentStoryPage?.graphicsHolder?.editLayoutView?.run {
                hideImageSelection()
                hideTextSelection()
                hideStickerSelection()
            }
            vm.selection -> {
                val container = event.args.firstOrNull() as? GridContainerItem
                val index = storyAlbum.storyDatas.indexOfFirst { it.graphicsHolder === container }
                if (index >= 0 && storyAlbum.storyDatas[index] !== currentStoryPage) {
                    vb.recyclerView.scrollToPosition(index)
                    vb.recyclerView.post { selectPage(index) }
                }
                container?.editLayoutView?.invalidateViews(15)
            }
            vm.busy -> showErrorToast()
            vm.refresh -> {
                currentStoryPage?.graphicsHolder?.let {
                    it.editLayoutView?.invalidateViews(15)
                    recordItemStates(it)
                }
                hideMaskView()
            }
            vm.items -> {
                // Undo and redo of a page sort give the pages in the order to restore.
                (event.args.firstOrNull() as? List<*>)?.let { pages ->
                    storyAlbum.storyDatas.clear()
                    storyAlbum.storyDatas.addAll(pages.filterIsInstance<StoryData>())
                }
                refreshStoryPages()
            }
            vm.story -> refreshStoryPages()
            // The template loader reports its page loaded (onLoadingChanged(true)) once added.
            vm.loading -> onTemplatePageAdded()
        }
        updateUndoRedoButtons()
    }

    // --- EditPageListener / ItemView.Listener ---

    override fun isAttachEnabled(): Boolean = true

    override fun onItemReleased(container: GridContainerItem, selectedItem: GraphicsItem?) {
        val item = selectedItem ?: return
        val state = Arrays.toString(item.getMatrixValues())
        val recorded = recordedStates.put(item, state)
        // A release after a move, scale or rotation is one undo step; a plain tap is none.
        if (recorded != null && recorded != state) {
            getHistoryManager().pushAction(ApplyStoryTask(1, container, item))
            item.pushState()
            updateUndoRedoButtons()
        }
    }

    override fun onItemSelected(item: GridImageItem) {
        // The photo is lifted for swapping, so its toolbar goes away.
        currentStoryPage?.graphicsHolder?.editLayoutView?.hideImageSelection()
    }

    override fun onItemExchanged(srcItem: GridImageItem, dstItem: GridImageItem) {
        val container = currentStoryPage?.graphicsHolder ?: return
        getHistoryManager().pushAction(ApplyStoryTask(4, container, arrayListOf(srcItem, dstItem)))
        // The swapped photos' states are what the next undo of either goes back to.
        srcItem.pushState()
        dstItem.pushState()
        recordItemStates(container)
        updateUndoRedoButtons()
    }

    override fun onLongPressSwap(view: View, item: GraphicsItem) {
        currentStoryPage?.graphicsHolder?.editLayoutView?.invalidateViews(15)
    }

    override fun onItemTouchDown(view: View, item: GraphicsItem) {
        if (item is TextItem) {
            openPanel(ImageTextFragment::class.java)
        }
    }

    override fun onItemTouchUp(view: View, item: GraphicsItem?) {
        // A tap on an empty photo cell opens the picker for it.
        if (item is GridImageItem && item.isResourceImage() && isEditable()) {
            currentStoryPage?.graphicsHolder?.setSelectedItem(item)
            openGallery()
        }
    }

    override fun onItemActionStart(view: View, item: GraphicsItem, menuOption: Int) {
        val container = currentStoryPage?.graphicsHolder ?: return
        when (menuOption) {
            // The delete handle of a text or sticker.
            0 -> if (item is TimedItem) {
                val editLayoutView = container.editLayoutView
                editLayoutView?.hideTextSelection()
                editLayoutView?.hideStickerSelection()
                val oldItems = ArrayList(container.allItems)
                container.removeItem(item)
                container.setSelectedItem(null)
                item.release()
                editLayoutView?.invalidateViews(1)
                getHistoryManager().pushAction(ApplyStoryTask(5, container, item).apply {
                    setItemsBefore(oldItems)
                    setItemsAfter(ArrayList(container.allItems))
                })
                updateUndoRedoButtons()
            }
            // The edit handle of a text; of a sticker whose colour can change, its colour bar.
            7 -> if (item is TextItem) openPanel(ImageTextFragment::class.java)
                else if (item is StickerItem) openPanel(StickerColorFragment::class.java)
            // The cutout handle of a custom sticker: the cutout screen puts the cut-out on the page.
            1 -> if (item is StickerItem) startActivityForResult(Intent(this, ImageCutoutActivity::class.java)
                .putExtra("EXTRA_KEY_FILE_PATH", item.uri), REQUEST_CUTOUT)
        }
    }

    /** The cutout screen saved: the cut-out it selected on the page is one undo step. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val container = currentStoryPage?.graphicsHolder ?: return
        val sticker = container.selectedItem as? StickerItem ?: return
        // A save that kept nothing leaves selected the sticker the cutout started from.
        if (requestCode == REQUEST_CUTOUT && resultCode == RESULT_OK && !sticker.isCustomNonCutout()) {
            getHistoryManager().pushAction(ApplyStoryTask(6, container, sticker).apply {
                setItemsBefore(ArrayList(container.allItems - sticker))
                setItemsAfter(ArrayList(container.allItems))
            })
            updateUndoRedoButtons()
        }
    }

    override fun onTextItemEdit(item: TextItem) {
        currentStoryPage?.graphicsHolder?.editLayoutView?.updateTextSelection(item)
    }

    override fun onItemLongPressed(view: View, item: GraphicsItem?) {
        currentStoryPage?.graphicsHolder?.editLayoutView?.invalidateViews(15)
    }

    override fun onCleared() {
        currentStoryPage?.graphicsHolder?.editLayoutView?.run {
            hideImageSelection()
            hideTextSelection()
            hideStickerSelection()
        }
    }

    private fun recordItemStates(container: GridContainerItem) {
        // A photo read from the saved album has no state to undo back to until it gets one here.
        container.ensureGridItemsInitialState()
        for (item in container.allItems) {
            recordedStates[item] = Arrays.toString(item.getMatrixValues())
        }
    }

    // --- Page list ---

    /** Horizontal pages; scrolling between pages stops while an edit panel is open. */
    private class PageLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
        var scrollEnabled = true

        override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
    }

    private class PageHolder(val editLayoutView: EditLayoutView) : RecyclerView.ViewHolder(editLayoutView)

    private inner class PageAdapter : RecyclerView.Adapter<PageHolder>() {

        override fun getItemCount(): Int = if (albumLoaded) storyAlbum.storyDatas.size else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.edit_page_item, parent, false) as EditLayoutView
            return PageHolder(view)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val container = storyAlbum.storyDatas[position].graphicsHolder
            // A page is shown at its layout size, the size its items are placed in. A page that
            // has none yet gets the story content size (9:16).
            if (container.getLayoutWidth() <= 0 || container.getLayoutHeight() <= 0) {
                val width = StoryUtils.getContentWidth()
                container.setLayoutWidth(width)
                container.setLayoutHeight(width * 16 / 9)
            }
            val params = holder.editLayoutView.layoutParams
            params.width = container.getLayoutWidth()
            params.height = container.getLayoutHeight()
            holder.editLayoutView.layoutParams = params
            holder.editLayoutView.bindContainerItem(container)
            holder.editLayoutView.setListeners(this@ImageEditActivity, this@ImageEditActivity)
            if (storyAlbum.storyDatas[position] === currentStoryPage) {
                EditorState.setEditLayoutView(holder.editLayoutView)
            }
            holder.editLayoutView.invalidateViews(15)
        }
    }

    companion object {
        /** Extras of a template to open the editor with: the bean's name, the template's position. */
        const val EXTRA_KEY_BEAN_NAME = "EXTRA_KEY_BEAN_NAME"
        const val EXTRA_KEY_POSITION = "EXTRA_KEY_POSITION"
        const val EXTRA_KEY_NEW = "NEW"
        private const val REQUEST_CUTOUT = 5
    }
}
