/*
 * Holds a collage page made of a background, optional border, effect and foreground layers, grid
 * photo cells, and free text and sticker items, and draws them in a fixed layer order. Items enter
 * through addItem, which appends to allItems and also files the item into the typed list for its
 * kind; removeItem undoes both under the same class-level lock. The selection is shared state:
 * setSelectedItem, orCreateTextItem and clearSelection keep selectedItem and every item's
 * isSelected flag in step and hide the edit view's selection frames. Sizes must be set before
 * loadBitmaps or updateAllItems, because both copy the layout size into the background before
 * loading it.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import com.jalralin.collagemaker.filter.ISGPUFilter
import com.jalralin.collagemaker.widget.EditLayoutView
import unnamed.FragmentUtils
import unnamed.ItemChangeListener
import unnamed.Logger2
import unnamed.ThumbInfo

class GridContainerItem : GraphicsItem() {

    var isLocked: Boolean = false
    var isEditable2: Boolean = false
    var layoutIndex: Int = 0
    var baseScale: Float = 1.0f
    var scale2: Float = 1.0f
    var overlayItem: GridImageItem2? = null
    var label: String = ""

    /**
     * Created with this container as its argument, so it exists for the container's whole life and
     * is never null, unlike the other layer items.
     */
    val backgroundItem: BackgroundItem = BackgroundItem(this)

    var borderItem: LayeredItem? = null

    var effectItem: BlendBackgroundItem? = null

    var foregroundItem: BlurItem? = null

    /**
     * Assigned only by setEditLayoutView, from the view's own itemView; it stays null until that
     * call, so invalidate calls on it do nothing before then.
     */
    var itemView: ItemView? = null
        private set

    /**
     * Every text, sticker or grid item added through addItem, in insertion order; the typed lists
     * below each mirror one subset of it.
     */
    val allItems: MutableList<GraphicsItem> = ArrayList()
    val imageItems: MutableList<StickerItem> = ArrayList()
    val textItems: MutableList<TextItem> = ArrayList()
    val gridImageItems: MutableList<GridImageItem> = ArrayList()

    /**
     * Re-entry guard for draw: a nested draw call while one is running returns at once without
     * painting.
     */
    private var drawing = false
    var selectedItem: GraphicsItem? = null
        private set
    var editLayoutView: EditLayoutView? = null
        private set
    /**
     * Taken from the superclass once at construction; getState writes into and returns this same
     * Bundle on every call.
     */
    private val stateBundle: Bundle = super.getState()

    /**
     * The first flag is passed to setReady on every item and on each child of every grid item; the
     * second flag locks only grid items and their children, so text and sticker items keep their
     * lock state.
     */
    fun setAllItemsState(enabled1: Boolean, enabled2: Boolean) {
        synchronized(GridContainerItem::class.java) {
            for (item in allItems) {
                item.setReady(enabled1)
                if (item is GridImageItem) {
                    item.isLocked = enabled2
                    for (child in item.children) {
                        child.setReady(enabled1)
                        child.isLocked = enabled2
                    }
                }
            }
        }
    }

    /**
     * The when has no else branch, so an item of any other kind is kept only in allItems.
     */
    fun addItem(item: GraphicsItem) {
        synchronized(GridContainerItem::class.java) {
            allItems.add(item)
            when (item) {
                is TextItem -> textItems.add(item)
                is StickerItem -> imageItems.add(item)
                is GridImageItem -> gridImageItems.add(item)
            }
        }
    }

    /**
     * Rebuilds allItems and the text and sticker lists from the given list without taking the
     * class lock that addItem and removeItem use.
     */
    fun setAllItems(list: List<GraphicsItem>) {
        allItems.clear()
        allItems.addAll(list)
        textItems.clear()
        textItems.addAll(list.filterIsInstance<TextItem>())
        imageItems.clear()
        imageItems.addAll(list.filterIsInstance<StickerItem>())
    }

    /**
     * Returns false when the model has no uri or the sticker fails to load; on success the item's
     * state is written and fixed as its initial state before it is added, selected and the item
     * view repainted.
     */
    fun addImageItemFromModel(model: ThumbInfo): Boolean {
        val uri = model.uri
        if (uri != null) {
            val item = StickerItem().apply {
                this.setLayoutWidth(this@GridContainerItem.getLayoutWidth())
                this.setLayoutHeight(this@GridContainerItem.getLayoutHeight())
                this.setChangeColorEnabled(model.isUnlocked)
            }
            if (StickerItem.loadEmoji(item, uri, model.getScale(), false, model.getName(), null, 0)) {
                item.writeState()
                item.ensureInitialState()
                addItem(item)
                setSelectedItem(item)
                itemView?.invalidate()
                return true
            }
            return false
        }
        return false
    }

    /**
     * Moves a sticker or text item to index 0 of both its typed list and allItems; any other kind
     * is left where it is.
     */
    fun moveItemToTop(item: GraphicsItem) {
        if (item is StickerItem) {
            imageItems.remove(item)
            imageItems.add(0, item)

            allItems.remove(item)
            allItems.add(0, item)
            return
        }
        if (item is TextItem) {
            textItems.remove(item)
            textItems.add(0, item)

            allItems.remove(item)
            allItems.add(0, item)
        }
    }

    /**
     * Mirror of moveItemToTop: the item is removed and re-appended at the end of its typed list
     * and of allItems; a null or other-kind item changes nothing.
     */
    fun moveItemToBottom(item: GraphicsItem?) {
        if (item is StickerItem) {
            imageItems.remove(item)
            imageItems.add(item)

            allItems.remove(item)
            allItems.add(item)
            return
        }
        if (item is TextItem) {
            textItems.remove(item)
            textItems.add(item)

            allItems.remove(item)
            allItems.add(item)
        }
    }

    fun ensureGridItemsInitialState() {
        for (item in gridImageItems) {
            item.ensureInitialState()
        }
    }

    /**
     * Unlike release, grid cells get releaseResources here; an exception from any step skips the
     * remaining steps and is swallowed.
     */
    fun cleanUpInternal() {
        Logger2.log("GridContainerItem", "cleanUp2")
        try {
            backgroundItem.release()
            effectItem?.release()
            borderItem?.release()
            foregroundItem?.release()
            for (item in gridImageItems) {
                item.releaseResources()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * In blur mode with neither a source image nor a custom blur background, the first grid cell
     * becomes the blur source if one exists; the blur background is refreshed in every case.
     */
    fun ensureSelection() {
        val effect = backgroundItem
        if (effect.isBlurMode() && effect.imageItem == null && !effect.hasCustomBlurBgUri()) {
            if (gridImageItems.size > 0) {
                effect.imageItem = gridImageItems[0]
            }
        }
        effect.updateBlurBackground()
    }

    /**
     * Same layer order as draw, but stops at the first visible grid cell whose drawItems returns
     * true or when the border's drawLayers returns true, leaving the later layers and the overlay
     * unpainted.
     */
    fun drawContent(canvas: Canvas) {
        backgroundItem.draw(canvas)
        // Text items are drawn here with true and again in the last pass with false, so each
        // visible text is painted once per pass.
        for (item in textItems) {
            if (item.isVisible) {
                item.drawContent(canvas, true)
            }
        }
        effectItem?.draw(canvas)
        foregroundItem?.drawBlurred(canvas, true)

        for (item in gridImageItems) {
            if (item.isVisible && item.drawItems(canvas, true)) {
                return
            }
        }

        foregroundItem?.drawBlurred(canvas, false)

        if (borderItem?.drawLayers(canvas, true) == true) return

        for (item in allItems) {
            if (item.isVisible) {
                if (item is TextItem) {
                    item.drawContent(canvas, false)
                } else if (item is StickerItem) {
                    item.draw(canvas)
                }
            }
        }

        overlayItem?.draw(canvas)
    }

    /**
     * Source uri, GPU filter and crop filter are swapped in both branches; the flag chooses
     * between swapping flip and rotation and reloading, or swapping the already decoded bitmap
     * data so no reload is needed.
     */
    fun swapItems(selectItem: GridImageItem, exchangeItem: GridImageItem, swapTransform: Boolean) {
        val uri = selectItem.srcUri
        selectItem.srcUri = exchangeItem.srcUri
        exchangeItem.srcUri = uri

        val gpuFilter = selectItem.gpuFilter
        selectItem.gpuFilter = exchangeItem.gpuFilter
        exchangeItem.gpuFilter = gpuFilter

        val cropFilter = selectItem.cropFilter
        selectItem.cropFilter = exchangeItem.cropFilter
        exchangeItem.cropFilter = cropFilter

        if (swapTransform) {
            val vFlip = selectItem.isVFlip
            selectItem.isVFlip = exchangeItem.isVFlip
            exchangeItem.isVFlip = vFlip

            val hFlip = selectItem.isHFlip
            selectItem.isHFlip = exchangeItem.isHFlip
            exchangeItem.isHFlip = hFlip

            val rotation = selectItem.degree
            selectItem.degree = exchangeItem.degree
            exchangeItem.degree = rotation

            // Each cell is made non-editable before its bitmaps are reloaded from the swapped
            // source.
            selectItem.setEditable(false)
            selectItem.loadBitmaps()
            exchangeItem.setEditable(false)
            exchangeItem.loadBitmaps()
        } else {
            // The decoded thumbnail, its original and scaled sizes and its sample size travel with
            // the content, so the cells recompute bounds and resync children from the swapped
            // values.
            val filterHolder = selectItem.filterHolder
            selectItem.filterHolder = exchangeItem.filterHolder
            exchangeItem.filterHolder = filterHolder

            val thumbnailBitmap = selectItem.thumbnailBitmap
            selectItem.thumbnailBitmap = exchangeItem.thumbnailBitmap
            exchangeItem.thumbnailBitmap = thumbnailBitmap

            val orgImageWidth = selectItem.orgImageWidth
            selectItem.orgImageWidth = exchangeItem.orgImageWidth
            exchangeItem.orgImageWidth = orgImageWidth

            val orgImageHeight = selectItem.orgImageHeight
            selectItem.orgImageHeight = exchangeItem.orgImageHeight
            exchangeItem.orgImageHeight = orgImageHeight

            val imageWidth = selectItem.imageWidth
            selectItem.imageWidth = exchangeItem.imageWidth
            exchangeItem.imageWidth = imageWidth

            val imageHeight = selectItem.imageHeight
            selectItem.imageHeight = exchangeItem.imageHeight
            exchangeItem.imageHeight = imageHeight

            val sampleSize = selectItem.sampleSize
            selectItem.sampleSize = exchangeItem.sampleSize
            exchangeItem.sampleSize = sampleSize

            val vFlip = selectItem.isVFlip
            selectItem.isVFlip = exchangeItem.isVFlip
            exchangeItem.isVFlip = vFlip

            val hFlip = selectItem.isHFlip
            selectItem.isHFlip = exchangeItem.isHFlip
            exchangeItem.isHFlip = hFlip

            val rotation = selectItem.degree
            selectItem.degree = exchangeItem.degree
            exchangeItem.degree = rotation

            selectItem.initBounds(false)
            exchangeItem.initBounds(false)

            selectItem.syncChildren()
            exchangeItem.syncChildren()
        }

        // If the foreground's source is one of the two cells, that cell's edit listener is cleared
        // and the foreground is released, then given the same cell as its source again.
        val foreground = foregroundItem
        if (foreground != null) {
            if (foreground.sourceItem === exchangeItem) {
                exchangeItem.editListener = null
                foreground.release()
                foreground.sourceItem = exchangeItem
            } else if (foreground.sourceItem === selectItem) {
                selectItem.editListener = null
                foreground.release()
                foreground.sourceItem = selectItem
            }
        }
    }

    /**
     * Counts grid cells with isSelected set; text and sticker items are not counted.
     */
    val selectedCount: Int
        get() {
            var count = 0
            for (item in gridImageItems) {
                if (item.isSelected) {
                    count++
                }
            }
            return count
        }

    /**
     * True only when the container and every present layer and grid cell report editable; an
     * absent optional layer does not block editing, since a null safe call is never equal to
     * false.
     */
    override fun isEditable(): Boolean {
        if (!super.isEditable()) return false
        if (!backgroundItem.isEditable()) return false
        if (borderItem?.isEditable() == false) return false
        if (effectItem?.isEditable() == false) return false
        if (foregroundItem?.isEditable() == false) return false
        for (item in gridImageItems) {
            if (!item.isEditable()) return false
        }
        return true
    }

    var backgroundColor: Int
        get() = backgroundItem.bgColor
        set(value) {
            backgroundItem.bgColor = value
        }

    /**
     * An out-of-range index falls back to the first cell, so with three cells both -1 and 5 return
     * cell 0; with no cells the fallback read throws.
     */
    fun getGridImageItem(index: Int): GridImageItem {
        return if (index >= 0 && index < gridImageItems.size) {
            gridImageItems[index]
        } else {
            gridImageItems[0]
        }
    }

    val gridImageCount: Int
        get() = gridImageItems.size

    /**
     * Returns the selected item when it is a text item; otherwise creates a locked text item at
     * the container's layout size, adds it, deselects everything and makes the new item the only
     * selection.
     */
    val orCreateTextItem: TextItem
        get() {
            val current = selectedItem
            if (current is TextItem) return current
            val item = TextItem().apply {
                this.setLocked(true)
                this.setLayoutWidth(this@GridContainerItem.getLayoutWidth())
                this.setLayoutHeight(this@GridContainerItem.getLayoutHeight())
                loadBitmaps()
            }
            addItem(item)
            // Runs after addItem, so the new item is deselected along with the rest and then
            // reselected on the next lines.
            clearSelection(this)
            item.setInitialized(false)
            item.isSelected = true
            selectedItem = item
            return item
        }

    /**
     * Clears the selection of every item and hides the selection views.
     */
    fun clearSelection() {
        clearSelection(this)
    }

    override fun clearHistory() {
        for (item in gridImageItems) {
            item.clearHistory()
        }
    }

    /**
     * Stores the background state and each grid cell's state under a key built from the index,
     * plus the cell count, so a reader can rebuild the keys from 0 up to that count.
     */
    override fun getState(): Bundle {
        stateBundle.putBundle("backgroundItem", backgroundItem.getState())
        val count = gridImageItems.size
        for (index in 0 until count) {
            val key = FragmentUtils.buildKey("gridImageItem", index)
            stateBundle.putBundle(key, gridImageItems[index].getState())
        }
        stateBundle.putInt("gridImageItemCount", gridImageItems.size)
        return stateBundle
    }

    /**
     * A cell with isBorderVisible set gets only its GPU filter back from its own saved state and
     * has the flag cleared; every other cell restores its full state.
     */
    override fun restoreState(bundle: Bundle, i: Int) {
        super.restoreState(bundle, i)
        backgroundItem.restoreState()
        val count = gridImageItems.size
        for (index in 0 until count) {
            val item = gridImageItems[index]
            if (item.isBorderVisible) {
                val gpuFilter = item.getState().getParcelable<ISGPUFilter>("mGpuFilter")
                if (gpuFilter != null) {
                    item.gpuFilter = gpuFilter
                }
                item.isBorderVisible = false
            } else {
                item.restoreState()
            }
        }
    }

    /**
     * Draws with no listener and a progress scale of zero, so no progress is reported.
     */
    override fun drawInto(bitmap: Bitmap) {
        drawToBitmapWithProgress(bitmap, null, 0.0f, 0.0f)
    }

    /**
     * Releases the layers and calls release on every grid cell; an exception from any step skips
     * the rest and is swallowed.
     */
    override fun release() {
        Logger2.log("GridContainerItem", "cleanUp")
        try {
            backgroundItem.release()
            effectItem?.release()
            borderItem?.release()
            foregroundItem?.release()
            for (item in gridImageItems) {
                item.release()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Paints the background, back texts, effect, first foreground pass, visible grid cells, second
     * foreground pass, border, then texts and stickers from allItems in list order, and the
     * overlay last.
     */
    override fun draw(canvas: Canvas) {
        if (drawing) return
        drawing = true

        backgroundItem.draw(canvas)

        for (item in textItems) {
            if (item.isVisible) {
                item.drawContent(canvas, true)
            }
        }

        effectItem?.draw(canvas)
        foregroundItem?.drawBlurred(canvas, true)

        for (item in gridImageItems) {
            if (item.isVisible) {
                item.draw(canvas)
            }
        }

        foregroundItem?.drawBlurred(canvas, false)
        borderItem?.draw(canvas)

        // This pass locks on the class object, the same lock that addItem and removeItem use.
        synchronized(GridContainerItem::class.java) {
            for (item in allItems) {
                if (item.isVisible) {
                    if (item is TextItem) {
                        item.drawContent(canvas, false)
                    } else if (item is StickerItem) {
                        item.draw(canvas)
                    }
                }
            }
        }

        overlayItem?.draw(canvas)

        drawing = false
    }

    /**
     * Writes the container's own state before the background and each grid cell write theirs.
     */
    override fun writeState(bundle: Bundle, i: Int) {
        super.writeState(bundle, i)
        backgroundItem.writeState()
        for (item in gridImageItems) {
            item.writeState()
        }
    }

    override fun drawOverlay(canvas: Canvas) {
        for (item in gridImageItems) {
            item.drawOverlay(canvas)
        }
    }

    override fun getBackgroundMatrix(): Matrix {
        return backgroundItem.getBackgroundMatrix()
    }

    /**
     * Copies the container size into the background before loading it, loads whichever optional
     * layers exist and marks the container editable; grid cells are not reloaded here, unlike
     * updateAllItems.
     */
    override fun loadBitmaps(): Boolean {
        backgroundItem.setLayoutWidth(getLayoutWidth())
        backgroundItem.setLayoutHeight(getLayoutHeight())
        backgroundItem.loadBitmaps()

        borderItem?.loadBitmaps()
        effectItem?.loadBitmaps()
        foregroundItem?.loadBitmaps()

        setEditable(true)
        return true
    }

    /**
     * Stops at the first selected grid cell; an empty grid gives false.
     */
    val isAnySelected: Boolean
        get() {
            for (item in gridImageItems) {
                if (item.isSelected) {
                    return true
                }
            }
            return false
        }

    val isSingleItem: Boolean
        get() = gridImageItems.size == 1

    /**
     * The when has no else branch, so removing an item of any other kind only takes it out of
     * allItems.
     */
    fun removeItem(item: GraphicsItem) {
        synchronized(GridContainerItem::class.java) {
            allItems.remove(item)
            when (item) {
                is TextItem -> textItems.remove(item)
                is StickerItem -> imageItems.remove(item)
                is GridImageItem -> gridImageItems.remove(item)
            }
        }
    }

    /**
     * Same as showGuide(15).
     */
    fun showDefaultGuide() {
        val view = editLayoutView
        if (view != null) {
            view.invalidateViews(15)
        }
    }

    fun showGuide(value: Int) {
        val view = editLayoutView
        if (view != null) {
            view.invalidateViews(value)
        }
    }

    /**
     * Renders the whole page into the bitmap and reports progress as the background plus one step
     * per grid cell; with 3 cells totalItems is 4, and with scale 100 and offset 0 the reports are
     * 25 after the background, then 50, 75 and 100 after each cell.
     */
    fun drawToBitmapWithProgress(
        bitmap: Bitmap,
        listener: ItemChangeListener?,
        progressOffset: Float,
        progressScale: Float,
    ) {
        val canvas = Canvas(bitmap)
        val totalItems = gridImageItems.size + 1

        backgroundItem.drawInto(bitmap)

        // Only texts marked as back are drawn here; the remaining visible texts are drawn in the
        // last pass with the stickers.
        for (item in textItems) {
            if (item.isVisible && item.isBack()) {
                item.drawInto(bitmap)
            }
        }

        effectItem?.drawInto(bitmap)
        foregroundItem?.drawScaled(canvas, true)

        listener?.onItemRemoved((1.0f / totalItems * progressScale + progressOffset).toInt())

        val count = gridImageItems.size
        for (index in 0 until count) {
            gridImageItems[index].drawInto(bitmap)
            // Cell index i is the (i + 2)th step, since the background pass counts as step 1.
            listener?.onItemRemoved(((index + 2).toFloat() / totalItems * progressScale + progressOffset).toInt())
        }

        foregroundItem?.drawScaled(canvas, false)
        borderItem?.drawInto(bitmap)

        for (item in allItems) {
            if (item.isVisible) {
                if (item is TextItem) {
                    if (!item.isBack()) {
                        item.drawInto(bitmap)
                    }
                } else if (item is StickerItem) {
                    item.drawInto(bitmap)
                }
            }
        }
    }

    /**
     * Draws the background, layers, photos, texts and stickers onto the canvas.
     * Stops early as soon as a layer or photo reports true.
     */
    fun drawGridContents(canvas: Canvas) {
        // 1. Background
        backgroundItem.draw(canvas)

        // 2. Back-layer texts
        for (item in textItems) {
            // Only back-layer texts here; the others wait for step 8.
            if (item.isVisible && item.isBack()) {
                item.drawToCanvas(canvas)
            }
        }

        // 3. Effect layers (early return)
        if (effectItem?.drawBitmapLayers(canvas, true) == true) return

        // 4. Foreground, first pass
        foregroundItem?.drawScaled(canvas, true)

        // 5. Photos (early return)
        for (i in 0 until gridImageItems.size) {
            // The first cell whose drawWithFilters returns true ends drawing, so later cells, the
            // second foreground pass, border and front items are skipped.
            if (gridImageItems[i].drawWithFilters(canvas, true)) return
        }

        // 6. Foreground, second pass
        foregroundItem?.drawScaled(canvas, false)

        // 7. Border layers (early return)
        if (borderItem?.drawBitmaps(canvas, true) == true) return

        // 8. Front-layer texts and stickers
        for (item in allItems) {
            if (item.isVisible) {
                if (item is TextItem) {
                    if (!item.isBack()) {
                        item.drawToCanvas(canvas)
                    }
                } else if (item is StickerItem) {
                    item.drawToCanvas(canvas)
                }
            }
        }
    }

    /**
     * Passing the current item does nothing and null clears the selection; otherwise every item in
     * allItems is deselected except the given one, which becomes selectedItem. If the item is not
     * in allItems, all items end up deselected while selectedItem keeps its earlier value.
     */
    fun setSelectedItem(item: GraphicsItem?) {
        val current = selectedItem
        if (item === current) return
        if (item == null) {
            clearSelection(this)
        } else {
            editLayoutView?.hideStickerSelection()
            for (other in allItems) {
                if (other === item) {
                    other.isSelected = true
                    selectedItem = other
                } else {
                    other.isSelected = false
                }
            }
        }
    }

    /**
     * Always at the origin with the layout size, e.g. a 1080 by 1920 layout gives the rect from
     * 0,0 to 1080,1920.
     */
    override fun getBounds(): RectF {
        return RectF(0.0f, 0.0f, getLayoutWidth().toFloat(), getLayoutHeight().toFloat())
    }

    /**
     * Requires at least one grid cell; with none the list read throws.
     */
    fun selectFirstGridItem() {
        foregroundItem?.sourceItem = gridImageItems[0]
    }

    /**
     * Also takes the view's itemView, so repaints requested through itemView reach this view.
     */
    fun setEditLayoutView(view: EditLayoutView) {
        editLayoutView = view
        itemView = view.itemView
    }

    /**
     * Like loadBitmaps but reloads every grid cell first, then the background at the current
     * layout size and any optional layers.
     */
    fun updateAllItems(): Boolean {
        for (item in gridImageItems) {
            item.loadBitmaps()
        }

        backgroundItem.setLayoutWidth(getLayoutWidth())
        backgroundItem.setLayoutHeight(getLayoutHeight())
        backgroundItem.loadBitmaps()

        borderItem?.loadBitmaps()
        effectItem?.loadBitmaps()
        foregroundItem?.loadBitmaps()

        setEditable(true)
        return true
    }

    /**
     * Each TimedItem gets its position in allItems; other items still take up positions, so with a
     * sticker at 0 and a TimedItem at 1 the latter gets index 1.
     */
    fun updateItemIndices() {
        for ((index, item) in allItems.withIndex()) {
            if (item is TimedItem) {
                item.index = index
            }
        }
    }

    companion object {

        /**
         * Unlike addImageItemFromModel, the change-color flag is set only after the sticker loads;
         * a null uri or failed load returns false and adds nothing.
         */
        fun addImageItem(
            container: GridContainerItem,
            uri: Uri?,
            scale: Float = 0.0f,
            locked: Boolean = false,
            custom: Boolean = false,
            packageName: String = "None",
        ): Boolean {
            if (uri != null) {
                val item = StickerItem().apply {
                    this.setCustomSticker(custom)
                    this.setLayoutWidth(container.getLayoutWidth())
                    this.setLayoutHeight(container.getLayoutHeight())
                }
                if (StickerItem.loadEmoji(item, uri, scale, false, packageName, null, 0)) {
                    item.setChangeColorEnabled(locked)
                    item.writeState()
                    item.ensureInitialState()
                    container.addItem(item)
                    container.setSelectedItem(item)
                    container.itemView?.invalidate()
                    return true
                }
                return false
            }
            return false
        }

        @JvmStatic
        fun clearSelection(container: GridContainerItem, updateView: Boolean = true) {
            container.selectedItem = null
            val items = container.allItems
            val size = items.size
            var index = 0
            while (index < size) {
                items[index].isSelected = false
                index++
            }

            if (updateView) {
                container.editLayoutView?.hideImageSelection()
                container.editLayoutView?.hideTextSelection()
                container.editLayoutView?.hideStickerSelection()
            }
        }
    }
}
