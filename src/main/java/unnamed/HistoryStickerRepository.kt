/*
 * Keeps the sticker history in step with the DAO: the stickers list is observed from it, and
 * insert and delete are the only writes. Each write first sets "EnableStickerHistory" to true in
 * the "story" preferences, then looks the sticker up by path to decide what the DAO should do.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import com.jalralin.collagemaker.MyApplication

class HistoryStickerRepository(
    private val dao: HistoryStickerDao
) {
    /**
     * Taken from the DAO once, at construction; observers get later DAO changes through this same
     * LiveData.
     */
    val stickers: LiveData<List<HistoryStickerEntity>> = dao.observeHistory()

    suspend fun delete(sticker: HistoryStickerEntity) {
        // StoryUtils may hold no context yet, so this can be null.
        val context = StoryUtils.instance.appContext
        // Fall back to the application-wide context when none is set
        val preferences: SharedPreferences = if (context == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        preferences.edit()
            .putBoolean(
                "EnableStickerHistory", true
            )
            .apply()
        // Nothing is deleted unless a row with this path already exists.
        if (dao.findByPath(sticker.path) != null) {
            dao.deleteHistory(sticker)
        }
    }

    suspend fun insert(sticker: HistoryStickerEntity) {
        val context = StoryUtils.instance.appContext
        // Fall back to the application-wide context when none is set
        val preferences: SharedPreferences = if (context == null) {
            MyApplication.appContext.getSharedPreferences("story", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("story", Context.MODE_PRIVATE)
        }
        preferences.edit()
            .putBoolean(
                "EnableStickerHistory", true
            )
            .apply()
        // The path works as the key: an existing path turns the insert into an update, so the same
        // path never gets two history rows from here.
        if (dao.findByPath(sticker.path) != null) {
            dao.updateHistory(sticker)
        } else {
            dao.insertHistory(sticker)
        }
    }
}
