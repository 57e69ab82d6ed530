package unnamed

import android.graphics.Color
import android.text.Layout
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.ImageData
import com.jalralin.collagemaker.model.storymodel.StickerData
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.model.storymodel.StoryData
import com.jalralin.collagemaker.model.storymodel.StoryItem
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Builds a story page from a template of a pack and adds it to the open album, or to a new album
 * named title when newStory is set or no album is open.
 */
object TemplateLoader {

    @JvmStatic
    fun apply(title: String, templateBean: TemplateInfo, itemCount: Int, listener: StateListener?, newStory: Boolean, from: String) {
        val template = templateBean.items[itemCount]
        if (newStory || EditorState.getStoryAlbum() == null) {
            val album = StoryAlbum()
            album.name = StoryAlbumNames.ensureUniqueAlbumName(title, album)
            album.fileName = "story_" + album.createTime
            EditorState.getStoryAlbums().add(0, album)
            EditorState.setStoryAlbum(album)
        }

        val storyData = StoryData()
        storyData.from = from
        val holder = storyData.graphicsHolder
        holder.label = templateBean.packageName
        holder.layoutIndex = itemCount
        holder.scale2 = template.width
        holder.baseScale = template.height
        if (template.bgColor != -1) {
            holder.backgroundColor = template.bgColor
        }
        for (slot in template.imageItems) {
            val imageJson = JSONObject().put("image", slot.toJson(null))
            storyData.imageList.add(ImageData(imageJson, template.width, template.height))
        }
        storyData.frameData.bgData = template.background
        storyData.frameData.fgData = template.foreground
        storyData.blurData.setBlurModel(template.blur)
        addTexts(storyData, template)

        GlobalScope.launch(Dispatchers.IO) {
            addStickers(storyData, template)
            CoroutineUtils.addStory(storyData, listener, false)
        }
    }

    /**
     * The template's stickers, their top left corner at the template's offsets and as wide as the
     * space between the left and right offsets (percent of the page); a sticker whose picture
     * cannot be read is left out.
     */
    private fun addStickers(storyData: StoryData, template: Template) {
        val pageWidth = StoryUtils.getContentWidth()
        val pageHeight = pageWidth * 16 / 9
        for (sticker in template.stickerItems) {
            val data = StickerData()
            data.path = sticker.path
            val item = data.stickerGraphic
            item.setLayoutWidth(pageWidth)
            item.setLayoutHeight(pageHeight)
            item.setSelectedEnabled(!sticker.disableSelect)
            item.setTranslateX((sticker.left * pageWidth / 100f).roundToInt())
            item.setTranslateY((sticker.top * pageHeight / 100f).roundToInt())
            val width = (100f - sticker.left - sticker.right) / 100f
            if (StickerItem.loadEmoji(item, ImageUtils.pathToUri(sticker.path), width, true, template.packageName, null, 0)) {
                storyData.stickerList.add(data)
            }
        }
    }

    /**
     * The template's texts, styled as given and centered where the template puts them (percent of
     * the page), on a page of the size addStory gives a page that has none.
     */
    private fun addTexts(storyData: StoryData, template: Template) {
        val pageWidth = StoryUtils.getContentWidth()
        val pageHeight = pageWidth * 16 / 9
        for (text in template.textItems) {
            val storyItem = StoryItem()
            val item = storyItem.textItem
            item.setLayoutWidth(pageWidth)
            item.setLayoutHeight(pageHeight)
            item.setText(text.text)
            if (text.font.isNotEmpty()) {
                item.setFontPath(text.font)
            }
            if (text.textColor.isNotEmpty()) {
                item.setTextColor(Color.parseColor(text.textColor))
            }
            if (text.bgColor.isNotEmpty()) {
                item.setBgColor(Color.parseColor(text.bgColor))
            }
            item.setBack(text.isBack)
            item.setItalic(text.enableItalic)
            item.setAllCaps(text.allCaps)
            item.setAlignment(when (text.textAlignment) {
                "left" -> Layout.Alignment.ALIGN_NORMAL
                "right" -> Layout.Alignment.ALIGN_OPPOSITE
                else -> Layout.Alignment.ALIGN_CENTER
            })
            if (text.textSize > 0) {
                item.setTextSize(text.textSize)
            }
            item.setLineSpacing(text.lineSpace)
            item.setLetterSpacing(text.letterSpace)
            if (text.width > 0) {
                item.setTextWidth((text.width * pageWidth / 100f).roundToInt())
            }
            item.loadBitmaps()
            item.translate(text.centerX * pageWidth / 100f - item.centerX, text.centerY * pageHeight / 100f - item.centerY)
            if (text.rotate != 0f) {
                item.postRotate2(text.rotate, item.centerX, item.centerY)
            }
            storyData.textList.add(storyItem)
        }
    }
}
