/*
 * Places picked media into the collage grid. The first path goes into the target item, and the
 * rest fill other items that still show resource images, in grid order. Each changed item gets its
 * new source, kept or reset filters, reloaded bitmaps and a pushed state. All changes are recorded
 * as one ApplyStoryTask, so they undo together. paths must not be empty.
 */
package com.jalralin.collagemaker.activity

import android.content.Context
import com.jalralin.collagemaker.appdata.MediaItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import unnamed.ApplyStoryTask
import unnamed.ValueHolder

internal class ApplyPathsCoroutine(private val activity: ImageEditActivity, private val paths: List<MediaItem>,
    private val targetItem: GraphicsItem, private val containerRef: ValueHolder<GridContainerItem>) {

    suspend fun run() {
        val preferences = activity.getSharedPreferences("story", Context.MODE_PRIVATE)
        // Auto mode, on by default, keeps each item's current filter settings instead of resetting
        // them.
        val isAutoMode = preferences.getBoolean("FilterAutoMode", true)
        val changedItems = ArrayList<GridImageItem>()
        var uri = paths[0].fileUri
        val imageItem = targetItem as GridImageItem
        // If the target already shows the first path, it is left unchanged and unrecorded, but the
        // other paths are still placed.
        if (imageItem.srcUri != uri) {
            // A new image starts without the old rotation or flips.
            targetItem.setDegree(0)
            targetItem.setVFlip(false)
            targetItem.setHFlip(false)
            imageItem.updateSrcUri(uri)
            if (isAutoMode) {
                imageItem.gpuFilter.filterProperty = imageItem.filterProperty
            } else {
                imageItem.initFilters()
            }
            targetItem.loadBitmaps()
            val firstGridImageItem = containerRef.value.getGridImageItem(0)
            if (firstGridImageItem === targetItem) {
                containerRef.value.selectFirstGridItem()
            }
            targetItem.pushState()
            changedItems.add(targetItem)
        }
        // Assign the remaining paths to the other grid items in order
        var imageIndex = 1
        val size = containerRef.value.gridImageItems.size
        var i = 0
        // Stops at the grid's end or when paths run out. For example, 3 paths on a 4-item grid,
        // with the target at index 0 and items 1 and 2 showing resource images, fill items 1 and
        // 2.
        while (i < size && imageIndex < paths.size) {
            val gridImageItem = containerRef.value.gridImageItems.get(i)
            if (gridImageItem !== targetItem && gridImageItem.isResourceImage) {
                uri = paths[imageIndex].fileUri
                imageIndex++
                gridImageItem.updateSrcUri(uri)
                if (isAutoMode) {
                    gridImageItem.gpuFilter.filterProperty = gridImageItem.filterProperty
                } else {
                    gridImageItem.initFilters()
                }
                gridImageItem.loadBitmaps()
                if (containerRef.value.getGridImageItem(0) === gridImageItem) {
                    containerRef.value.selectFirstGridItem()
                }
                gridImageItem.pushState()
                changedItems.add(gridImageItem)
            }
            i++
        }
        // Nothing is added to the history when no item changed.
        if (changedItems.isNotEmpty()) {
            val historyManager = activity.getHistoryManager()
            val story = ApplyStoryTask(
                3, containerRef.value, changedItems)
            story.setGraphicsItem(targetItem)
            historyManager.pushAction(story)
        }
    }
}
