/*
 * Drives the filter screen for the image items of a grid container and reports each outcome to the
 * view as a ViewEvent carrying one of the integer state codes declared at the end. backupFilters
 * must run first: it snapshots every item's filter property. syncFilterItems later compares items
 * against that snapshot to push one undoable action, and processCancel uses it to restore changed
 * items. loadOrgThumb and processFilter do their decoding or re-filtering on background
 * coroutines. They post stateProcessing before the work and stateHideLoading after it.
 */
package com.jalralin.collagemaker.viewmodel

import android.app.Application
import android.graphics.BitmapFactory
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActionManager
import unnamed.ApplyStoryTask
import unnamed.BitmapUtils
import unnamed.ItemProperty
import unnamed.Logger2
import unnamed.StoryUtils

class ImageFilterViewModel(app: Application) : BaseViewModel(app) {

    private val tag = "ImageFilterPresenter"

    /**
     * Holds one entry per grid item in container order, so syncFilterItems can read it by the same
     * index as gridImageItems.
     */
    private val originalFilters = mutableListOf<ItemProperty>()

    fun loadOrgThumb(item: GridImageItem) {
        Logger2.log(tag, "loadOrgThumb")
        // This is a var because the background branch replaces it with a newly decoded thumbnail.
        var thumb = item.thumbnailBitmap
        if (thumb != null && !thumb.isRecycled) {
            // A cached, unrecycled thumbnail is sent at once, using the key srcUri plus "_". The
            // decode branch uses the same key.
            events.value = ViewEvent(
                stateSuccess,
                "${item.srcUri}_",
                item.gpuFilter.filterProperty,
                thumb
            )
        } else {
            events.value = ViewEvent(stateProcessing)

            val context = StoryUtils.instance.appContext

            GlobalScope.launch(Dispatchers.IO) {
                val opts = BitmapFactory.Options()
                // In this first pass, Android fills only outWidth and outHeight and allocates no
                // pixels, so the sample size can be chosen from the real image size.
                opts.inJustDecodeBounds = true
                BitmapUtils.decodeBounds(context, item.srcUri, opts)
                opts.inSampleSize = BitmapUtils.calculateSampleSize(
                    StoryUtils.instance
                        .getDimensionPixelSize2(R.dimen.r2),
                    StoryUtils.instance
                        .getDimensionPixelSize2(R.dimen.r1),
                    opts.outWidth, opts.outHeight
                )
                // In the second pass, the pixels are decoded at the chosen sample size.
                opts.inJustDecodeBounds = false
                var source =
                    BitmapUtils.decodeSampledBitmap(
                        context,
                        item.srcUri,
                        opts,
                        1
                    )
                // If decoding or cropping returns null, thumb keeps its earlier value. Only
                // stateHideLoading is then sent, unless that value is still a usable bitmap.
                if (source != null) {
                    source = item.cropFilter.process(source)
                    if (source != null) {
                        val scaledBitmap =
                            BitmapUtils.scale(
                                StoryUtils.instance.appContext,
                                source
                            )
                        thumb = scaledBitmap
                        // Caching the thumbnail on the item sends the next call down the fast path
                        // above.
                        item.thumbnailBitmap = scaledBitmap
                    }
                }
                val key = "${item.srcUri}_"
                val filterProperty = item.gpuFilter.filterProperty
                withContext(Dispatchers.Main) {
                    events.value = ViewEvent(stateHideLoading)
                    val bitmap = thumb
                    if (bitmap != null && !bitmap.isRecycled) {
                        events.value = ViewEvent(
                            stateSuccess,
                            key,
                            filterProperty,
                            bitmap
                        )
                    }
                }
            }
        }
    }

    /**
     * For each item whose filter differs from its backup, this saves its state and collects it.
     * The collected items go into one ApplyStoryTask with code 10. This needs backupFilters to
     * have run on the same container, or the index lookup goes out of range. If nothing changed,
     * no action or event is produced.
     */
    fun syncFilterItems(containerItem: GridContainerItem) {
        val changedItems = mutableListOf<GridImageItem>()
        containerItem.gridImageItems.forEachIndexed { index, item ->
            if (item.gpuFilter.filterProperty != originalFilters[index].property) {
                item.pushState()
                changedItems.add(item)
            }
        }
        if (changedItems.isNotEmpty()) {
            ActionManager.getInstance().pushAction(
                ApplyStoryTask(
                    10,
                    containerItem,
                    changedItems
                )
            )
            events.value = ViewEvent(stateError)
        }
    }

    fun processCancel() {
        // These are the backups whose item's live filter no longer matches the snapshot.
        val changedItems = originalFilters.filter { itemProperty ->
            itemProperty.item.getGpuFilter().filterProperty != itemProperty.property
        }

        if (changedItems.isNotEmpty()) {
            events.value = ViewEvent(stateProcessing)

            // This runs on GlobalScope's default dispatcher, so the work is not cancelled when
            // this view model is cleared.
            GlobalScope.launch {
                // Restore the backed-up filter of every changed item concurrently
                val jobs = changedItems.map {
                    GlobalScope.async {
                        it.item.getGpuFilter().filterProperty = it.property
                        // If reapplying the filter reports failure, the image is reloaded instead,
                        // and the listener is updated either way.
                        if (!it.item.reapplyFilter()) {
                            it.item.reloadImage()
                        }
                        it.item.editListener?.setSourceItem(it.item)
                        true
                    }
                }

                // Every restore finishes before the UI is told to hide loading, refresh and close,
                // in that order.
                jobs.forEach {
                    it.await()
                }

                withContext(Dispatchers.Main) {
                    events.value = ViewEvent(stateHideLoading)
                    events.value = ViewEvent(stateRefresh)
                    events.value = ViewEvent(stateCancel)
                }
            }
        } else {
            // Nothing differs from the backup, so the screen can close without any restore work.
            events.value = ViewEvent(stateCancel)
        }
    }

    fun setFilterEnabled(item: GridImageItem, enabled: Boolean) {
        item.setFlagRecursive(enabled)
        events.value = ViewEvent(stateRefresh)
    }

    fun backupFilters(containerItem: GridContainerItem) {
        containerItem.gridImageItems.forEach {
            // A clone is stored, so later edits to the item's live property leave the snapshot
            // unchanged for comparison.
            originalFilters.add(ItemProperty(it, it.gpuFilter.filterProperty.clone()))
        }
    }

    fun processFilter(item: GridImageItem) {
        events.value = ViewEvent(stateProcessing)

        // This follows the same pattern as processCancel for a single item, but it ends with
        // stateFinish instead of stateCancel.
        GlobalScope.launch {
            if (!item.reapplyFilter()) {
                item.reloadImage()
            }
            item.editListener?.setSourceItem(item)
            withContext(Dispatchers.Main) {
                events.value = ViewEvent(stateHideLoading)
                events.value = ViewEvent(stateRefresh)
                events.value = ViewEvent(stateFinish)
            }
        }
    }

    /**
     * These are distinct codes from 1 to 7. Each one names the kind of event the observing view
     * should handle.
     */
    val stateSuccess = 0x00001
    val stateProcessing = 0x00002
    val stateHideLoading = 0x00003
    val stateRefresh = 0x00004

    val stateFinish = 0x00005
    val stateError = 0x00006

    val stateCancel = 0x00007
}
