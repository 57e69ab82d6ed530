/*
 * A photo-picking screen that lists device images by folder and hands the chosen photos to the
 * editor. On resume it registers with the shared ScanMediaManager and starts an image scan. The
 * result arrives in onFoldersLoaded, which opens the folder saved in the "story" preferences (or
 * the first folder) and fills a four-column grid. With a pick limit of 1, a tap delivers the photo
 * at once and removes the fragment. With a higher limit, taps build up a selection in the adapter
 * until the done button is pressed. pickDone tells onDestroyView whether photos were delivered or
 * the editor's selection must be reset.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.adapter.ImageGridAdapter2
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.appdata.MediaItem
import com.jalralin.collagemaker.gallery.ui.FolderSelectListener
import com.jalralin.collagemaker.viewmodel.NoViewModel
import inshot.collage.adconfig.AdManager
import inshot.collage.adconfig.AdPlacement
import instagramstory.instastory.storymaker.R
import java.util.TreeMap

class ImageGalleryFragment() : BaseEditFragment<FolderPickerBinding, NoViewModel>(),
    ScanMediaManager.FolderScanListener, FolderSelectListener, View.OnClickListener {
    /**
     * Set true only just before the fragment removes itself after handing photos over;
     * onDestroyView reads it to skip resetting the editor's selection and guide.
     */
    private var pickDone = false
    /**
     * Read from the FROM_CUSTOM argument; only the single-pick tap path checks it, sending the
     * photo to listener instead of editActivity.
     */
    private var fromCustom = false
    private var listener: ImageSelectListener? = null
    fun setListener(listener: ImageSelectListener) { this.listener = listener }

    /**
     * Read from the COUNT argument, defaulting to 1; any value above 1 turns on multi-select, the
     * done button and the count label.
     */
    private var pickLimit = 1
    /**
     * Assigned in onViewCreated after the arguments are read, because the adapter is built with
     * pickLimit.
     */
    private lateinit var adapter: ImageGridAdapter2
    private val tag = "ImageGalleryFragment"
    private fun updateDoneButton() {
        // Example: with 2 photos selected and pickLimit 5, the button reads the R.string.be text
        // followed by "(2/5)".
        vb.btnDone.text = "${getString(R.string.be)}(${adapter.selectedCount}/${pickLimit})"
    }

    /**
     * A null or empty map returns at once. The isAdded check keeps the view binding from being
     * touched after the fragment is detached.
     */
    override fun onFoldersLoaded(folders: TreeMap<String?, MutableList<MediaItem>>?) {
        if (folders.isNullOrEmpty()) {
            return
        }

        if (isAdded) {
            vb.mediaFoldersView.setData(folders)
            vb.mediaFoldersView.setListener(this)

            val size = folders.size
            if (size > 0) {
                val sp =
                    (context ?: MyApplication.appContext).getSharedPreferences("story", Context.MODE_PRIVATE)
                var recentFolderName = sp.getString("RecentPhotoFolder", null)
                // Falls back to the TreeMap's smallest key when nothing was saved or the saved
                // folder is no longer among the scanned ones. For example, a saved "/DCIM/Old"
                // that has since been deleted gives way to firstKey().
                if (TextUtils.isEmpty(recentFolderName) || !folders.containsKey(recentFolderName)) {
                    recentFolderName = folders.firstKey()
                }
                // The map allows null keys, so firstKey() may be null; in that case no folder is
                // opened.
                recentFolderName?.let {
                    onFolderSelected(it, folders[recentFolderName])
                }
            }
        }
    }

    override fun onRefresh() {
    }

    override fun onProgressChanged(progress: Int) {
    }

    /**
     * Collapses the album panel and resets the arrow. It saves folderPath so the next scan reopens
     * this folder. A folder whose name is "Recent" (case-insensitive) gets the localized title. A
     * null photo list leaves the grid's current items in place.
     */
    override fun onFolderSelected(folderPath: String, photos: MutableList<MediaItem>?) {
        FbAnalyticsUtils.logSelectContent(appContext, "SelectClick", "SelectClick_Album")
        vb.arrowIcon.setImageResource(R.drawable.lo)
        val layout = vb.layoutAlbum
        if (layout?.visibility != View.GONE) {
            layout?.visibility = View.GONE
        }
        val sp = (context ?: MyApplication.appContext).getSharedPreferences("story", Context.MODE_PRIVATE)
        sp.edit().putString("RecentPhotoFolder", folderPath).apply()
        val folderName = ImageUtils.getFileName(folderPath)
        val isRecent = folderName.equals("Recent", true)
        if (isRecent) {
            vb.tvTitle.setText(R.string.g2)
        } else {
            vb.tvTitle.text = folderName
        }
        photos?.let { adapter.setItems(it) }
    }

    override fun onPanelClosed() {
    }

    /**
     * A manager is created here only when none exists, so its listener can be cleared and later
     * scan results no longer reach this destroyed view. If no photos were delivered, the editor's
     * selection is cleared and its default guide shown again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        FbAnalyticsUtils.logSelectContent(appContext, "SelectClick", "SelectClick_Back")
        if (ScanMediaManager.getInstance() == null) {
            ScanMediaManager.setInstance(ScanMediaManager(this, null))
        }
        (ScanMediaManager.getInstance() as ScanMediaManager).setListener(null)
        if (!pickDone) {
            EditorState.graphicsItem?.clearSelection()
            EditorState.graphicsItem?.showDefaultGuide()
        }
    }

    /**
     * The listener is attached before scan() so the results reach onFoldersLoaded; a new image
     * scan starts on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (ScanMediaManager.getInstance() == null) {
            ScanMediaManager.setInstance(ScanMediaManager(this, null))
        }
        (ScanMediaManager.getInstance() as ScanMediaManager).setListener(this)
        if (ScanMediaManager.getInstance() == null) {
            ScanMediaManager.setInstance(ScanMediaManager(this, null))
        }
        (ScanMediaManager.getInstance() as ScanMediaManager).scan("image/*")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        // A restored instance, or one without a context or view, removes itself instead of
        // building the picker.
        if (context == null || this.view == null || savedInstanceState != null) {
            // Nothing to restore: remove the picker and pop it off the back stack
            appActivity?.supportFragmentManager?.run {
                findFragmentByTag(ImageGalleryFragment::class.java.name)?.let {
                    beginTransaction().also { transaction ->
                        transaction.remove(it)
                        try {
                            popBackStack()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                        } finally {
                            // The commit sits in finally, so the removal is still committed when
                            // popBackStack throws IllegalStateException.
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }
            }
            return
        }

        arguments?.let {
            pickLimit = it.getInt("COUNT", 1)
            fromCustom = it.getBoolean("FROM_CUSTOM", false)
        }

        FbAnalyticsUtils.logPageView(appContext, "PV_SelectPage")

        vb.tvGallery.typeface = TypefaceLoader.loadTypeface(context,"Montserrat-Bold.ttf")
        with(vb.bottomBar) {
            // Posted so the bar has been laid out and has a width. The title may use the bar's
            // width minus 50dp; at density 3 a 1080 px bar gives 1080 - 150 = 930 px.
            post(Runnable {
                if (width > 0) {
                    vb.tvTitle.maxWidth = width - ViewUtils.dpToPx(appContext, 50F).toInt()
                }
            })
        }

        with(vb.gridView) {
            numColumns = 4
        }
        adapter = ImageGridAdapter2(this, appActivity, pickLimit)
        vb.gridView.setAdapter(adapter)
        vb.gridView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val photo = adapter.getItem(position)
                // A tapped item whose file no longer exists only shows a toast; nothing is
                // selected or delivered.
                if (!photo.exists()) {
                    StoryUtils.showToast(resources.getString(R.string.f4))
                    return
                }
                // Multi-pick mode only toggles the item in the adapter and refreshes the count.
                // Single-pick mode delivers the one photo at once and closes the picker.
                if (pickLimit > 1) {
                    adapter.selectItem(photo)
                    updateDoneButton()
                } else {
                    FbAnalyticsUtils.logSelectContent(appContext, "SelectClick", "SelectClick_Photo")
                    if (fromCustom) {
                        listener?.onSelect(mutableListOf(photo))
                    } else {
                        editActivity.applyPhotoInfos(mutableListOf(photo))
                    }

                    // Set before removal so onDestroyView, which runs as a result, keeps the
                    // editor state that was just applied.
                    pickDone = true
                    appActivity?.supportFragmentManager?.run {
                        findFragmentByTag(this@ImageGalleryFragment::class.java.name)?.let {
                            beginTransaction().also { transaction ->
                                transaction.remove(it)
                                try {
                                    popBackStack()
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                } finally {
                                    transaction.commitAllowingStateLoss()
                                }
                            }
                        }
                    }
                }
            }
        })

        if (pickLimit > 1) {
            vb.btnDone.visibility = View.VISIBLE
            updateDoneButton()
        } else {
            vb.btnDone.visibility = View.GONE
        }

        // Safe calls allow for any of these views being absent from the layout.
        arrayOf(vb.backButton, vb.bottomBar, vb.tvGallery, vb.btnDone).forEach {
            it?.setOnClickListener(this)
        }

        // When AdManager allows the picker placement, the display is logged and recorded through
        // onShown.
        if (AdManager.canShow(appActivity, AdPlacement.Picker)) {
            FbAnalyticsUtils.logSelectContent(appContext, "AD", "选图页面显示全屏广告")
            AdManager.onShown(AdPlacement.Picker)
        }
    }

    override fun getPageName(): String {
        return tag
    }

    /**
     * Dispatches by view identity against the bound views; clicks from any other view do nothing.
     */
    override fun onClick(v: View) {
        when {
            // Back clears the graphics selection and redraws the edit layout. It then removes the
            // picker without setting pickDone, so onDestroyView also shows the default guide.
            v == vb.backButton -> {
                EditorState.graphicsItem?.clearSelection()
                EditorState.editLayoutView?.invalidateViews(15)
                appActivity?.supportFragmentManager?.run {
                    findFragmentByTag(ImageGalleryFragment::class.java.name)?.let {
                        beginTransaction().also { transaction ->
                            transaction.remove(it)
                            try {
                                popBackStack()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } finally {
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }

            // Toggles the album panel and swaps the arrow icon to match its new state.
            v == vb.bottomBar -> {
                with(vb.layoutAlbum) {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                        vb.arrowIcon.setImageResource(R.drawable.lh)
                    } else {
                        visibility = View.GONE
                        vb.arrowIcon.setImageResource(R.drawable.lo)
                    }
                }
            }

            v == vb.tvGallery -> vb.gridView.smoothScrollToPosition(0)
            v == vb.btnDone -> {
                // Every item selected in the adapter goes to editActivity; this path never uses
                // listener. The label is "MultiplePhoto" for more than one item and "SinglePhoto"
                // otherwise, including when nothing is selected.
                val items = adapter.selectedItems
                FbAnalyticsUtils.logSelectContent(
                    appContext,
                    "SelectClick",
                    "SelectClick_" + if (items.size > 1) "MultiplePhoto" else "SinglePhoto"
                )

                editActivity.applyPhotoInfos(items)

                pickDone = true
                appActivity?.supportFragmentManager?.run {
                    findFragmentByTag(ImageGalleryFragment::class.java.name)?.let {
                        beginTransaction().also { transaction ->
                            transaction.remove(it)
                            try {
                                popBackStack()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                            } finally {
                                transaction.commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }
        }
    }
}
