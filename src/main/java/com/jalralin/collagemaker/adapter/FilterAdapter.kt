/*
 * Shows a horizontal list of filter thumbnails over one source bitmap. On a cache miss a row
 * starts a background job on the IO dispatcher, and the result is cached in thumbCache and posted
 * back on the main thread. The job either renders the filter on orgBitmap with FilterProcessor,
 * decodes a stored thumbnail file, or downloads one with Glide. Running jobs are kept in `jobs`
 * and on each holder's tag, so that release() and rebinding can cancel them. The selected row
 * shows a selection icon instead of a thumbnail, and store packages also reflect download progress
 * from PurchaseManager.
 */
package com.jalralin.collagemaker.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalralin.collagemaker.filter.FilterProcessor
import com.jalralin.collagemaker.widget.FilterImageView
import instagramstory.instastory.storymaker.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.FileCheck
import unnamed.FileUtils
import unnamed.FilterInfo
import unnamed.ImageCache
import com.bumptech.glide.Glide
import unnamed.ImageUtils
import unnamed.Logger2
import unnamed.PurchaseManager
import unnamed.StoreItemConfig

/**
 * orgBitmap is both the input of every rendered thumbnail and the placeholder while one loads.
 * baseKey prefixes the cache key of rendered thumbnails. `hidden` suppresses the pro badge.
 * `matrix` is applied to every thumbnail view when its holder is created.
 */
class FilterAdapter(
    private val context: Context,
    private var filterInfos: MutableList<FilterInfo>,
    private var orgBitmap: Bitmap,
    private var baseKey: String,
    var hidden: Boolean,
    private val matrix: Matrix
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One processor is shared by all jobs: each render releases the previous instance and creates
     * a new one.
     */
    private var filter: FilterProcessor? = null

    /**
     * Starts at 0, and row 0 is special when selected: it shows orgBitmap with the selection
     * overlay.
     */
    private var selectedPosition: Int = 0

    /**
     * Once true, onBindViewHolder returns at once and job completion handlers stop touching
     * `jobs`.
     */
    private var released: Boolean = false
    /**
     * Keys are either the item's path or baseKey + code. removeCachedBitmap and onBindViewHolder
     * must pick them the same way.
     */
    val thumbCache: ImageCache = ImageCache.getInstance()
    // Jobs finish on background threads, each removing itself: the list takes that at any time.
    private val jobs: MutableList<Job> = CopyOnWriteArrayList()

    /**
     * The flag is set before cancelling so that completion handlers fired by these cancels skip
     * jobs.remove, and clear() empties the list alone.
     */
    fun release() {
        this.released = true

        for (job in jobs) {
            job.cancel()
        }
        jobs.clear()
    }

    override fun getItemCount(): Int = filterInfos.size

    fun getItem(pos: Int) = filterInfos[pos]

    fun getMatrix() = matrix

    /**
     * Matches folder + name without regard to case, e.g. folder "pack" with name "A1" matches
     * "PACKa1". Returns -1 when nothing matches.
     */
    fun indexOfName(filterName: String): Int {
        for (i in filterInfos.indices) {
            val filterInfo = filterInfos[i]
            if (filterName.equals(filterInfo.folder + filterInfo.name, true)) {
                return i
            }
        }
        return -1
    }

    fun getSelectedPosition() = selectedPosition

    /**
     * -1, the not-found value of indexOfName, is ignored. The key rule mirrors the cacheKey choice
     * in onBindViewHolder, so the next bind of that row renders the thumbnail again.
     */
    fun removeCachedBitmap(position: Int) {
        if (position != -1) {
            val item = filterInfos[position]
            val key = if (item.packageItem != null && item.path != null && !FileCheck.isValid(item.config.encryptType)) {
                item.path
            } else {
                baseKey + item.code
            }
            thumbCache.remove(key)
        }
    }

    /**
     * Both the old and new rows are rebound: the old one gets its thumbnail back and the new one
     * gets the selection icon. Setting the same position does nothing.
     */
    fun setSelectedPosition(pos: Int) {
        if (this.selectedPosition != pos) {
            val lastSelectedPosition = selectedPosition
            selectedPosition = pos
            notifyItemChanged(lastSelectedPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Runs on a background thread. The Boolean is true when the bitmap came from a thumbnail file,
     * a download or the orgBitmap fallback, and false when it was rendered or nothing applied.
     * Store filters render only for code "SK-2" or a valid encrypt type. Otherwise they use an
     * existing file at path, then a download when packageItem is set, else null. A recycled
     * orgBitmap skips rendering entirely.
     */
    private fun processFilter(cacheKey: String, filterInfo: FilterInfo): Pair<Bitmap?, Boolean> {
        val bitmap = when {
            !filterInfo.isBuiltIn -> {
                // Store filter
                if (ImageUtils.isValidBitmap(orgBitmap)) {
                    // In this branch the processor is not released after process(); it stays in
                    // `filter` until the next render releases it.
                    if (filterInfo.code == "SK-2" || FileCheck.isValid(filterInfo.config.encryptType)) {
                        filter?.release()
                        filter = FilterProcessor(context)
                        filter!!.bitmap = orgBitmap
                        filter!!.filterConfig = filterInfo.config
                        filter!!.process()
                    } else if (FileCheck.exists(filterInfo.path)) {
                        val options = BitmapFactory.Options()
                        val thumb = ImageUtils.decodeUriBitmap(context, ImageUtils.pathToUri(filterInfo.path!!), options)
                        if (thumb == null) {
                            Logger2.log("FilterAdapter", "doInBackground bmp = null")
                            // A failed decode falls back to orgBitmap, which onBindViewHolder does
                            // not cache, so a later bind tries again.
                            return Pair(orgBitmap, true)
                        }
                        thumb
                    } else if (filterInfo.packageItem != null) {
                        // Try downloading the thumb
                        return Pair(loadThumbBitmap(filterInfo), true)
                    } else {
                        null
                    }
                } else {
                    Logger2.log("", "Bitmap is recycled:$cacheKey")
                    if (FileCheck.exists(filterInfo.path)) {
                        val options = BitmapFactory.Options()
                        val thumb = ImageUtils.decodeUriBitmap(context, ImageUtils.pathToUri(filterInfo.path!!), options)
                        return Pair(thumb, true)
                    }
                    if (filterInfo.packageItem != null) {
                        // Try downloading the thumb
                        return Pair(loadThumbBitmap(filterInfo), true)
                    }
                    null
                }
            }
            // Local filters
            else -> {
                // Built-in filters always render from orgBitmap, whatever state it is in.
                filter?.release()
                filter = FilterProcessor(context)
                filter!!.bitmap = orgBitmap
                filter!!.filterConfig = filterInfo.config
                // `apply` hands back the processed bitmap while releasing the processor right
                // after processing.
                filter!!.process().apply {
                    filter!!.release()
                }
            }
        }
        return Pair(bitmap, false)
    }

    /**
     * Downloads thumbUrl + name through Glide, blocking the calling thread, so it must run off the
     * main thread, as it does inside the IO job. The file is copied into the package folder as
     * "thumb" + name and decoded from there. Returns null when the download fails or is empty, or
     * when the folder or file cannot be created.
     */
    private fun loadThumbBitmap(filter: FilterInfo): Bitmap? {
        var thumbFile: File? = null
        try {
            val reqManager = Glide.with(context)
            val bean = filter.packageItem as StoreItemConfig
            val thumbUrl = bean.thumbUrl + filter.name
            // Int.MIN_VALUE is Glide's original-size value. get() waits for the download, and any
            // failure is logged, leaving thumbFile null.
            thumbFile = reqManager.asFile().load(thumbUrl).submit(Int.MIN_VALUE, Int.MIN_VALUE).get()
        } catch (e: Exception) {
            Logger2.log("FilterAdapter", "download thumb failed : ${e.message}")
            e.printStackTrace()
        }

        if (thumbFile != null && thumbFile.length() > 0) {
            val thumbFolder = File(FileUtils.getPackagePath(filter.folder!!))
            if (thumbFolder.exists() || thumbFolder.mkdirs()) {
                // For example, name "F01" is kept as "thumbF01" inside the folder path that
                // FileUtils gives for filter.folder. An existing file is reused and overwritten.
                val keptThumbFile = File(thumbFolder, "thumb${filter.name}")
                try {
                    if (keptThumbFile.exists() || keptThumbFile.createNewFile()) {
                        val sourcePath = thumbFile.absolutePath
                        val destPath = keptThumbFile.absolutePath
                        var result = false
                        try {
                            val inStream = FileInputStream(sourcePath)
                            val fos = FileOutputStream(destPath)
                            var count: Int
                            val buf = ByteArray(1024)
                            // Copies in 1024-byte chunks until read returns -1 at end of stream
                            // (or 0).
                            do {
                                count = inStream.read(buf)
                                if (count <= 0) {
                                    break
                                }
                                fos.write(buf, 0, count)
                            } while (true)
                            inStream.close()
                            fos.close()
                            result = true
                        } catch (e: Exception) {
                        }
                        // Glide's downloaded file is deleted only after a full copy. The decode
                        // below runs whether or not the copy succeeded, reading whatever
                        // keptThumbFile holds.
                        if (result) {
                            val sourceFile = File(sourcePath)
                            FileCheck.delete(sourceFile)
                        }
                        return ImageUtils.decodeUriBitmap(context, Uri.fromFile(keptThumbFile), BitmapFactory.Options())
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Looks up the row's views once. init applies the adapter's shared matrix through
     * applyCenteredMatrix, so every thumbnail is framed the same way.
     */
    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameText: TextView = itemView.findViewById(R.id.filter_name)

        val thumbView: FilterImageView = itemView
            .findViewById<FilterImageView>(R.id.filter_thumb)

        val selectionView: View = itemView
            .findViewById(R.id.selection)
        val proView: View = itemView.findViewById(R.id.pro)
        val loadingView: View = itemView.findViewById(R.id.image_loading)
        val reloadView: View = itemView.findViewById(R.id.image_reload)

        val layoutName: View = itemView.findViewById<View>(R.id.layout_name)

        init {
            thumbView.applyCenteredMatrix(matrix)
        }
    }

    /**
     * Holders are recycled, so all overlays are first reset to GONE. Each visibility check only
     * skips setting a value that is already in place.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!(holder is FilterViewHolder) || released) return
        if (holder.selectionView.visibility != View.GONE) {
            holder.selectionView.visibility = View.GONE
        }
        if (holder.loadingView.visibility != View.GONE) {
            holder.loadingView.visibility = View.GONE
        }
        if (holder.reloadView.visibility != View.GONE) {
            holder.reloadView.visibility = View.GONE
        }
        if (holder.proView.visibility != View.GONE) {
            holder.proView.visibility = View.GONE
        }
        holder.thumbView.setFitToView(true)
        val item = filterInfos[position]
        val bean = item.packageItem
        // The pro badge is shown for busy packages unless `hidden` is set.
        if (bean?.isBusy == true) {
            val visibility = if (hidden) View.GONE else View.VISIBLE
            if (holder.proView.visibility != visibility) {
                holder.proView.visibility = visibility
            }
        }
        // The label is the code with its first letter upper-cased and the rest lower-cased, e.g.
        // "VINTAGE" becomes "Vintage". An empty code gives "".
        val filterName: String = item.code
        val name = if (!TextUtils.isEmpty(filterName)) {
            try {
                filterName.substring(0, 1).uppercase(Locale.ENGLISH) + filterName.substring(
                    1
                ).lowercase(
                    Locale.ENGLISH
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else ""
        holder.nameText.text = name
        holder.layoutName.setBackgroundColor(item.color)
        // The selected row shows no thumbnail and returns early, so it starts no job and shows no
        // download state.
        if (position == selectedPosition) {
            if (position == 0) {
                if (holder.selectionView.visibility != View.VISIBLE) {
                    holder.selectionView.visibility = View.VISIBLE
                }
                holder.thumbView.setImageBitmap(orgBitmap)
            } else {
                if (item.packageItem?.isSubscribed == true) {
                    holder.thumbView.setImageResource(R.drawable.icon_filter_selected_subscribed)
                } else {
                    holder.thumbView.setImageResource(R.drawable.icon_filter_selected)
                }
            }
            return
        }

        // Packaged items with a path and no valid encrypt type use the path as key and are not
        // fitted to the view. Others use baseKey + code, e.g. "img1_" + "B2" gives "img1_B2".
        val cacheKey = if (item.packageItem != null && item .path != null && !FileCheck.isValid(item.config.encryptType)) {
            holder.thumbView.setFitToView(false)
            item.path!!
        } else {
            holder.thumbView.setFitToView(true)
            baseKey + item.code
        }
        var bmp: Bitmap? = thumbCache[cacheKey]
        // On a miss orgBitmap stands in. The holder's tag may hold a job started for another
        // position before recycling, so it is cancelled before a new one starts.
        if (bmp == null || bmp!!.isRecycled) {
            holder.thumbView.setImageBitmap(orgBitmap)
            if (holder.thumbView.tag is Job) {
                val lastJob = holder.thumbView.tag as Job
                if (!lastJob.isCompleted && !lastJob.isCancelled) {
                    lastJob.cancel()
                }
            }
            // Preserved configs start no job and keep the orgBitmap placeholder.
            if (!item.config.isPreserved) {
                if (holder.loadingView.visibility != View.VISIBLE) {
                    holder.loadingView.visibility = View.VISIBLE
                }
                val currentJob = GlobalScope.launch(Dispatchers.IO) {
                    val pair = processFilter(cacheKey, item)
                    bmp = pair.first
                    // The orgBitmap fallback is never cached, so a later bind can retry it.
                    if (bmp != orgBitmap) {
                        thumbCache.put(cacheKey, bmp)
                    }
                    // The loading view is hidden even if the job was cancelled meanwhile. isActive
                    // then keeps a cancelled job from writing into a holder that now shows another
                    // row.
                    withContext(Dispatchers.Main) {
                        if (holder.loadingView.visibility != View.GONE) {
                            holder.loadingView.visibility = View.GONE
                        }
                        if (isActive) {
                            if (bmp == null || bmp!!.isRecycled) {
                                // Reload rebinds the same position, which misses the cache again
                                // and starts a new job.
                                holder.reloadView.setOnClickListener {
                                    notifyItemChanged(position)
                                }
                                if (holder.reloadView.visibility != View.VISIBLE) {
                                    holder.reloadView.visibility = View.VISIBLE
                                }
                            } else {
                                // If the row became selected while the job ran, it shows the
                                // selection icon instead of the result.
                                if (position == selectedPosition) {
                                    if (item.packageItem?.isSubscribed == true) {
                                        holder.thumbView.setImageResource(R.drawable.icon_filter_selected_subscribed)
                                    } else {
                                        holder.thumbView.setImageResource(R.drawable.icon_filter_selected)
                                    }
                                } else {
                                    holder.thumbView.setImageBitmap(bmp)
                                }
                            }
                        }
                    }
                }

                // Finished or cancelled jobs remove themselves, unless release() is already
                // clearing the list.
                currentJob.invokeOnCompletion {
                    if (!released) {
                        jobs.remove(currentJob)
                    }
                }
                if (!released) {
                    jobs.add(currentJob)
                }
                // Storing the job on the view lets the next bind of this holder cancel it.
                holder.thumbView.tag = currentJob
            }
        } else {
            holder.thumbView.setImageBitmap(bmp)
        }

        item.packageItem?.let { bean ->
            val downloadValue = PurchaseManager.getInstance().getDownloadProgress(bean.packageName).takeIf { it >= 0 }
            downloadValue?.let { downloadState ->
                if (downloadState == -1) {
                    if (holder.loadingView.visibility != View.GONE) {
                        holder.loadingView.visibility = View.GONE
                    }
                    if (holder.reloadView.visibility != View.VISIBLE) {
                        holder.reloadView.visibility = View.VISIBLE
                    }
                    holder.reloadView.setOnClickListener {
                        PurchaseManager.getInstance().download(bean)
                    }
                } else {
                    // A non-negative progress shows the loading view and hides reload.
                    if (holder.loadingView.visibility != View.VISIBLE) {
                        holder.loadingView.visibility = View.VISIBLE
                    }
                    if (holder.reloadView.visibility != View.GONE) {
                        holder.reloadView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * There is a single view type. The row is inflated without attaching so RecyclerView can add
     * it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.filter_thumb_item, parent, false)
        return FilterViewHolder(itemView)
    }
}
