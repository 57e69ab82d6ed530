/*
 * Shows a five-column grid of custom stickers whose list is rebuilt from a JSON cache file and
 * written back to it when the view is destroyed. onViewCreated reads the cache on an IO coroutine,
 * then builds the adapter and the click and long-click handlers on the main thread. Tapping the
 * first cell checks the count limit and storage permission, then opens ImageGalleryFragment
 * through showStickerPicker. A picked image is decoded at reduced size, rotated, saved and put at
 * the front of stickerPaths. Long-pressing a sticker starts a drag that the parent fragment
 * completes, and every change to the list sets stickersChanged so the cache is rewritten.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.MyApplication
import com.jalralin.collagemaker.activity.ImageEditActivity
import com.jalralin.collagemaker.adapter.ImageGridAdapter
import com.jalralin.collagemaker.appdata.MediaItem
import instagramstory.instastory.storymaker.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

/**
 * Grid position equals list index plus one, so stickerPaths[i] is drawn at adapter position i + 1.
 */
class CustomStickerPanel : BaseStickerFragment() {

    companion object {
        /**
         * Serves as the selected-item index, the insert position at the front of the list and the
         * grid position of the add cell.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * The adapter holds this same list instance, so changes show only after one of the notify
     * calls below.
     */
    private val stickerPaths = mutableListOf<String>()
    private var storageGranted: Boolean? = false

    private lateinit var adapter: ImageGridAdapter
    /**
     * Set by every insert and removal; onDestroyView rewrites the cache file only when it is true.
     */
    private var stickersChanged = false
    /**
     * Keeps a recreated view from appending the cached paths a second time to the list that this
     * fragment instance still holds.
     */
    private var cacheLoaded = false
    /**
     * Receives what = 4096 after the storage permission is granted.
     */
    private val handler = StickerHandler(this)

    override fun getPageName(): String = "CustomStickerPanel"

    /**
     * The listener is attached after the transaction is committed; commitAllowingStateLoss lets
     * the commit go through after state is saved, and an IllegalStateException is only printed.
     */
    fun showStickerPicker() {
        val args = Bundle()
        args.putBoolean("FROM_CUSTOM", true)
        val fragment = Fragment.instantiate(
            appActivity, ImageGalleryFragment::class.java.name
        ) as ImageGalleryFragment
        fragment.arguments = args
        appActivity.supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.an, R.anim.am)
            replace(R.id.il, fragment, ImageGalleryFragment::class.java.name)
            addToBackStack(null)
            try {
                commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        fragment.setListener(object : ImageSelectListener {
            // Only the first selected item is used, so an empty selection throws on the index
            // access; hideMaskView runs on both the success branch and the null-bitmap branch.
            override fun onSelect(selectInfos: List<MediaItem>) {
                (appActivity as? ImageEditActivity)?.showErrorToast()
                lifecycleScope.launch(Dispatchers.Default) {
                    val context = requireContext()
                    val uri = selectInfos[DEFAULT_INDEX].fileUri
                    val orientation = BitmapUtils.getRotation(context, uri)
                    // First pass only reads the image size to pick a sample size
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // The bounds pass fills outWidth and outHeight, which the sample-size call
                    // needs before the full decode.
                    BitmapUtils.decodeBounds(context, uri, options)
                    options.inSampleSize =
                        BitmapUtils.calculateSampleSize(1000, 1000, options.outWidth, options.outHeight)
                    options.inJustDecodeBounds = false
                    // The decode can return null, which leads to the else branch with nothing
                    // saved.
                    var outputBitmap = BitmapUtils.decodeSampledBitmap(context, uri, options, 1)
                    if (orientation != 0) {
                        outputBitmap = BitmapUtils.rotateBitmap(outputBitmap, orientation)
                    }
                    if (outputBitmap != null) {
                        val stickerUri = BitmapUtils.saveBitmap(appContext, outputBitmap, "")
                        outputBitmap.recycle()
                        withContext(Dispatchers.Main) {
                            (appActivity as? ImageEditActivity)?.hideMaskView()
                            // Duplicates are found by comparing URI strings, so an equal saved
                            // path leaves the list unchanged.
                            if (!stickerPaths.contains(stickerUri.toString())) {
                                stickersChanged = true
                                stickerPaths.add(DEFAULT_INDEX, stickerUri.toString())
                                // The new sticker sits at list index 0, which is grid position 1
                                // after the add cell.
                                adapter.notifyItemInserted(1)
                                // The newest sticker is also placed straight onto the canvas.
                                addStickerFromPath(stickerPaths[0])
                                updateTitle()
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            (appActivity as? ImageEditActivity)?.hideMaskView()
                        }
                    }
                }
            }
        })
    }

    private fun updateTitle() {
        viewBinding.title.text =
            if (stickerPaths.isEmpty()) getText(R.string.he) else getText(R.string.hf)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (stickersChanged) {
            // GlobalScope lets the write outlive the view; toList iterates a snapshot so later
            // changes to the list cannot disturb the loop.
            GlobalScope.launch(Dispatchers.Default) {
                val jsonArray = JSONArray()
                for (item in stickerPaths.toList()) {
                    jsonArray.put(item)
                }
                val configFile = StoryUtils.storyConfigFile
                if (!configFile.exists()) {
                    // mkdir creates only the last directory of the path.
                    configFile.mkdir()
                }
                // Same file name that onViewCreated reads.
                val cacheFile = File(configFile, "_CACHE_STICKER.json")
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile()
                }
                ViewUtils.writeText(jsonArray.toString(), cacheFile, "utf-8")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled; every other code passes through to the superclass
        // unchanged.
        if (requestCode == 2) {
            if (AdEligibility.isAllGranted(grantResults)) {
                // The scanner singleton is created on first use, the same way the add-cell click
                // does it.
                if (ScanMediaManager.getInstance() == null) {
                    ScanMediaManager.setInstance(ScanMediaManager(null, null))
                }
                val scanner = ScanMediaManager.getInstance()
                scanner.scan("image/*")
                handler.sendMessage(Message().apply {
                    what = 4096
                })
            } else {
                // On denial, the dialog is shown and a "story" preference records the refusal.
                val allowDialog = Fragment.instantiate(
                    appActivity, AllowStorageAccessFragment::class.java.name, null
                ) as AllowStorageAccessFragment
                allowDialog.show(appActivity.supportFragmentManager)
                (context ?: MyApplication.appContext).getSharedPreferences(
                    "story", Context.MODE_PRIVATE
                ).edit().putBoolean("HasDeniedStorageAccess", true).apply()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FbAnalyticsUtils.logPageView(context, "PV_EditStickerPage_Custom")
        lifecycleScope.launch(Dispatchers.IO) {
            val configFile = StoryUtils.storyConfigFile
            val cacheFile = File(configFile, "_CACHE_STICKER.json")
            // cacheStr stays null when the file is absent, which skips parsing.
            val cacheStr = if (FileCheck.exists(cacheFile.toString()))
                ViewUtils.readText(cacheFile, "utf-8")
            else null
            if (cacheStr != null && !cacheLoaded) {
                try {
                    val jsonArray = JSONArray(cacheStr)
                    for (i in 0 until jsonArray.length()) {
                        val itemPath = jsonArray.getString(i)
                        // Entries whose files no longer exist are dropped from the list.
                        if (itemPath != null && FileCheck.exists(itemPath)) {
                            stickerPaths.add(itemPath)
                        }
                    }
                } catch (e: JSONException) {
                    // Malformed JSON is logged with the raw text and the cache file is deleted,
                    // while entries read before the error stay in the list.
                    FbAnalyticsUtils.logSelectContent(
                        appContext, "Error",
                        "\u81ea\u5b9a\u4e49\u8d34\u7eb8\u914d\u7f6e\u6587\u4ef6\u9519\u8bef: str = $cacheStr"
                    )
                    FileCheck.delete(cacheFile)
                }
            }
            // UI setup runs whether or not the cache was read or parsed.
            withContext(Dispatchers.Main) {
                cacheLoaded = true
                updateTitle()
                adapter = ImageGridAdapter(this@CustomStickerPanel, stickerPaths)
                viewBinding.recyclerView.layoutManager = GridLayoutManager(context, 5)
                // With no item animator, the full refresh after a drag does not animate.
                viewBinding.recyclerView.itemAnimator = null
                viewBinding.recyclerView.adapter = adapter
                ItemClickHelper.attach(viewBinding.recyclerView).setOnItemClickListener(object : ItemClickHelper.OnItemClickListener {
                    override fun onItemClick(
                        parent: RecyclerView, child: RecyclerView.ViewHolder, position: Int, v: View
                    ) {
                        // Position 0 is the "add" item; stickers start at 1
                        if (position == DEFAULT_INDEX) {
                            // Caps the list at 500 stickers; beyond that a toast is shown instead
                            // of the picker.
                            if (stickerPaths.size < 500) {
                                storageGranted = AdEligibility.hasStoragePermission(context)
                                if (storageGranted == true) {
                                    if (ScanMediaManager.getInstance() == null) {
                                        ScanMediaManager.setInstance(ScanMediaManager(null, null))
                                    }
                                    val scanner = ScanMediaManager.getInstance()
                                    scanner.scan("image/*")
                                    showStickerPicker()
                                } else {
                                    AdEligibility.requestStoragePermission(this@CustomStickerPanel)
                                }
                            } else {
                                StoryUtils.showToast(getString(R.string.hg))
                            }
                        } else {
                            // Maps grid position to list index, so tapping position 3 places
                            // stickerPaths[2].
                            addStickerFromPath(stickerPaths[position - 1])
                        }
                    }
                })
                ItemClickHelper.attach(viewBinding.recyclerView).setOnItemLongClickListener(object : ItemClickHelper.OnItemLongClickListener {
                    override fun onItemLongClick(
                        parent: RecyclerView, child: RecyclerView.ViewHolder, position: Int, v: View
                    ): Boolean {
                        // The add cell cannot be dragged; returning true still consumes the long
                        // press.
                        if (position == DEFAULT_INDEX) return true
                        // DRAG_FLAG_OPAQUE exists only from API 24, so older devices call
                        // startDrag with flag 0.
                        val flag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) View.DRAG_FLAG_OPAQUE else 0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            v.startDragAndDrop(null, View.DragShadowBuilder(v), position, flag)
                        } else {
                            v.startDrag(null, View.DragShadowBuilder(v), position, flag)
                        }
                        if (v.visibility != View.GONE) {
                            // Hides the source cell while its shadow is dragged.
                            v.visibility = View.GONE
                        }
                        (this@CustomStickerPanel.parentFragment as? StickerPanelFragment)?.setupDrag(v) {
                            addCustomSticker(stickerPaths[position - 1])
                            stickerPaths.removeAt(position - 1)
                            stickersChanged = true
                            updateTitle()
                            adapter.notifyDataSetChanged()
                        }
                        return true
                    }
                })
            }
        }
    }

}
