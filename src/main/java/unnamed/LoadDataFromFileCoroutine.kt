/*
 * Loads saved story albums from the story config directory into EditorState.storyAlbums and sorts
 * them newest first. It then registers every story of each album through CoroutineUtils.addStory,
 * after initialising both caches if needed. Each file is parsed inside its own try, so one bad
 * file is logged and reported to analytics without stopping the rest, and an outer try catches
 * anything else. The function returns true on every path, including a missing directory or an
 * error.
 */
package unnamed

import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import org.json.JSONObject

suspend fun loadDataFromFileCoroutine(): Boolean {
    //将故事配置文件加载到内存中
    val bitmapCache = BitmapCache.getInstance()
    if (!bitmapCache.isInitialized) {
        bitmapCache.init(StoryUtils.appContext)
    }
    val imageCache = ImageCache.getInstance()
    if (!imageCache.isInitialized) {
        imageCache.init(StoryUtils.appContext)
    }

    try {
        //读取json文件
        val dir = StoryUtils.storyConfigFile
        // A missing path, or one that is not a directory, counts as nothing to load rather than as
        // a failure.
        if (!dir.exists() || !dir.isDirectory) {
            return true
        }
        val files = dir.listFiles() ?: return true
        Logger2.log("CoroutineUtils", "文件数量：" + files.size)

        for (i in files.indices.reversed()) {
            val item = files[i]
            try {
                // Names containing "_cover" or ".json" are skipped; every other file is read as
                // UTF-8 JSON into a StoryAlbum.
                if (!item.name.contains("_cover") && !item.name.contains(".json")) {
                    val jsonStr = ViewUtils.readText(item, "utf-8")
                    val jsonObjectData = JSONObject(jsonStr)
                    val storyAlbum = StoryAlbum(jsonObjectData)
                    storyAlbum.fileName = item.name
                    EditorState.storyAlbums.add(storyAlbum)
                }
            } catch (e: Exception) {
                Logger2.log("CoroutineUtils", "Error：" + e.message)
                FbAnalyticsUtils.logSelectContent(
                        StoryUtils.appContext,
                        "LoadDataFormFileError",
                        e.message.toString()
                )
            }
        }

        val dataList: MutableList<StoryAlbum> = EditorState.storyAlbums
        if (dataList.size > 1) {
            //按照创建时间降序排列
            dataList.sortWith(StoryAlbumComparator())
        }

        val list: ArrayList<StoryAlbum> = ArrayList()
        // This is a snapshot copy, so the loop walks a fixed list even if EditorState.storyAlbums
        // changes during addStory.
        list.addAll(EditorState.storyAlbums)

        for (album in list) {
            for (storyData in album.storyDatas) {
                CoroutineUtils.addStory(storyData, null, true)
            }
        }
    } catch (e: Exception) {
        Logger2.log("CoroutineUtils", "Error2：${e.message}")
        FbAnalyticsUtils.logSelectContent(
                StoryUtils.appContext,
                "LoadDataFormFileError",
                e.message.toString()
        )
        e.printStackTrace()
    }
    return true
}
