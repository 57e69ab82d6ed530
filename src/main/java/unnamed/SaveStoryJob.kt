/*
 * Saves each page of a story album in order through CoroutineUtils.savePage, collecting the output
 * paths and reporting percent progress. Before each page it stops if the scope is inactive or
 * saveFail is set, deleting every file saved so far. saveFail is shared with the per-page
 * callback, which sets it on any non-zero status. Only an uncancelled run with no failure reports
 * status 0 with all the paths.
 */
package unnamed

import android.content.Context
import com.jalralin.collagemaker.model.storymodel.StoryAlbum
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun saveStoryJob(context:Context, album: StoryAlbum, saveFail:ToggleState, listener: ItemChangeListener,scopeContext: CoroutineScope){


    //删除文件
    fun removeSuccessSaveFiles(savedPaths: ArrayList<String>) {
        for (path: String in savedPaths) {
            FileCheck.delete(File(path))
            ImageUtils.scanFiles(context, path)
        }
    }

    val successPaths: ArrayList<String> = ArrayList()
    val totalSaveCount = album.storyDatas.size
    for (position in 0 until totalSaveCount) {
        if (!scopeContext.isActive) {
            Logger2.log("saveStory","取消保存，删掉文件1")
            removeSuccessSaveFiles(successPaths)
            return
        }
        if (saveFail.enabled) {
            Logger2.log("saveStory","保存失败，删掉文件3")
            removeSuccessSaveFiles(successPaths)
            return
        }
        val storyData = album.storyDatas[position]
        FbAnalyticsUtils.logSelectContent(StoryUtils.appContext, "SavePageSource", "SavePageSource_" + storyData.from)
        CoroutineUtils.savePage(context, storyData.graphicsHolder, object : ItemChangeListener {
            override fun onItemsChanged(status: Int, paths: List<String>) {
                if (status == 0) {
                    successPaths.addAll(paths)
                    // Progress is the share of pages done: with 4 pages, position 1 gives
                    // (1+1)*100/4 = 50.
                    listener.onItemRemoved(MathUtil.toPercent((position + 1) * 100.0f / album.storyDatas.size))
                } else {
                    // On failure, this page's files are removed, the flag stops the later pages,
                    // and the listener receives the status along with the paths saved earlier.
                    paths.forEach {
                        FileCheck.delete(File(it))
                        ImageUtils.scanFiles(context, it)
                    }
                    saveFail.enabled = true
                    listener.onItemsChanged(status, successPaths)
                }
            }

            override fun onItemRemoved(progress: Int) {
            }

        },scopeContext)

    }

    // This is re-checked after the loop because the loop checks only before each page, so a cancel
    // or failure on the last page is caught here.
    if (!scopeContext.isActive) {
        Logger2.log("saveStory","取消保存，删掉文件2")
        removeSuccessSaveFiles(successPaths)
    } else if (saveFail.enabled) {
        Logger2.log("saveStory","保存失败，删掉文件4")
        removeSuccessSaveFiles(successPaths)
    } else {
        listener.onItemsChanged(0, successPaths)
    }
}
