package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.jalralin.collagemaker.appdata.AppConfig
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryData
import com.jalralin.collagemaker.photoproc.graphicsitems.BlendBackgroundItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.LayeredItem
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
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
        for (sticker in storyData.stickerList) {
            sticker.stickerGraphic.setLayoutWidth(width)
            StickerItem.loadEmoji(sticker.stickerGraphic, ImageUtils.pathToUri(sticker.path), 0f, false, sticker.stickerGraphic.packageName, null, 0)
        }
        for (item in storyData.stickerList.map { it.stickerGraphic } + storyData.textList.map { it.textItem }) {
            item.setLayoutWidth(width)
            item.setLayoutHeight(height)
            item.loadBitmaps()
            item.ensureInitialState()
            holder.addItem(item)
        }

        if (!fromFile) {
            holder.updateAllItems()
            EditorState.getStoryAlbum()?.let { album ->
                album.storyDatas.add(storyData)
                // A page added to the album's pages is one undo step; a new story's first page is none.
                if (album.storyDatas.size > 1) {
                    ActionManager.getInstance().pushAction(ApplyStoryTask(8, album, storyData, album.storyDatas.size - 1))
                }
            }
        }
        withContext(Dispatchers.Main) {
            reportProgress95(listener)
            reportLoadDone(listener)
        }
    }

    /**
     * Draws a page at its layout size into a JPEG file in the gallery folder (DCIM/Camera) and has
     * the media scanner index it. The drawing and writing run on the IO dispatcher; the listener
     * hears on the main thread: status 0 with the file's path, or 256 (no page), 257 (no memory
     * for the picture), 258 (the file could not be written) or 260 (the save was cancelled, the
     * file is deleted).
     */
    suspend fun savePage(context: Context, graphicsHolder: GridContainerItem?, listener: ItemChangeListener?, scope: CoroutineScope) {
        if (graphicsHolder == null || graphicsHolder.getLayoutWidth() <= 0 || graphicsHolder.getLayoutHeight() <= 0) {
            withContext(Dispatchers.Main) { saveStatusFlag256(listener) }
            return
        }
        val outPathTmp = Ref.ObjectRef<String>()
        val status = withContext(Dispatchers.IO) {
            val bitmap = try {
                Bitmap.createBitmap(graphicsHolder.getLayoutWidth(), graphicsHolder.getLayoutHeight(), Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                System.gc()
                return@withContext 257
            }
            try {
                graphicsHolder.drawToBitmapWithProgress(bitmap, null, 0f, 0f)
                val dir = AppConfig.instance.cameraDir
                FileCheck.makeDirs(dir)
                val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
                var file = File(dir, "Story_$stamp.jpg")
                var index = 1
                while (file.exists()) {
                    file = File(dir, "Story_${stamp}_${index++}.jpg")
                }
                outPathTmp.element = file.absolutePath
                val written = try {
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                    false
                }
                if (!written) {
                    FileCheck.delete(file)
                    return@withContext 258
                }
                if (!scope.isActive) {
                    FileCheck.delete(file)
                    return@withContext 260
                }
                ImageUtils.scanFiles(context, file.absolutePath)
                0
            } finally {
                bitmap.recycle()
            }
        }
        withContext(Dispatchers.Main) {
            when (status) {
                0 -> saveFileListCoroutine(listener, outPathTmp)
                257 -> saveStatusFlag257(listener)
                258 -> saveStatusFlag258(listener)
                else -> saveStatusFlag260(listener)
            }
        }
    }
}
