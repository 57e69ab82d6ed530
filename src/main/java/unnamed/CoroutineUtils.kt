package unnamed

import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryData
import com.jalralin.collagemaker.photoproc.graphicsitems.BlendBackgroundItem
import com.jalralin.collagemaker.photoproc.graphicsitems.LayeredItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The long steps of the story pages, run off the main thread.
 */
object CoroutineUtils {

    /**
     * Builds a page's items from its data: photo slots, frame layers, blur, stickers and texts.
     * A page read from the story folder is only assembled (its album loads the bitmaps when it is
     * opened); a new page also joins the open album and loads its bitmaps. Progress goes to listener
     * on the main thread.
     */
    suspend fun addStory(storyData: StoryData, listener: StateListener?, fromFile: Boolean) {
        withContext(Dispatchers.Main) { reportStoryCount(listener, storyData) }
        val holder = storyData.graphicsHolder
        if (holder.getLayoutWidth() <= 0 || holder.getLayoutHeight() <= 0) {
            val width = StoryUtils.getContentWidth()
            holder.setLayoutWidth(width)
            holder.setLayoutHeight(width * 16 / 9)
        }
        val width = holder.getLayoutWidth()
        val height = holder.getLayoutHeight()
        withContext(Dispatchers.Main) { reportProgress10(listener) }

        val progress = Ref.IntRef()
        progress.element = 10
        val images = storyData.imageList
        for (imageData in images) {
            val item = imageData.graphicItem
            item.updateSrcUri(ImageUtils.pathToUri(imageData.path))
            if (imageData.image.points.isNotEmpty()) {
                item.setupViewPort(imageData.image.points, width, height, 0f, false)
            }
            holder.addItem(item)
            progress.element += 80 / images.size
            withContext(Dispatchers.Main) { reportStoryDataProgress(listener, progress) }
        }
        storyData.frameData.bgData?.let { holder.effectItem = BlendBackgroundItem(holder, it, width, height) }
        storyData.frameData.fgData?.let { holder.borderItem = LayeredItem(holder, it, width, height) }
        storyData.blurData.blurItem?.let { holder.foregroundItem = it }
        for (item in storyData.stickerList.map { it.stickerGraphic } + storyData.textList.map { it.textItem }) {
            item.setLayoutWidth(width)
            item.setLayoutHeight(height)
            item.loadBitmaps()
            item.ensureInitialState()
            holder.addItem(item)
        }

        if (!fromFile) {
            holder.updateAllItems()
            EditorState.getStoryAlbum()?.storyDatas?.add(storyData)
        }
        withContext(Dispatchers.Main) {
            reportProgress95(listener)
            reportLoadDone(listener)
        }
    }
}
