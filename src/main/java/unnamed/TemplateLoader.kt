package unnamed

import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.ImageData
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import com.jalralin.collagemaker.model.storymodel.StoryData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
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

        GlobalScope.launch(Dispatchers.IO) {
            CoroutineUtils.addStory(storyData, listener, false)
        }
    }
}
