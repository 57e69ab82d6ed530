/*
 * Room data-access interface for the HistorySticker table. The insert, delete, update and
 * path-lookup methods are suspend-style: they take a Continuation and return Object.
 * observeHistory instead returns LiveData that re-emits the whole list when the table changes.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 历史贴图， 贴图数据库
 */
@Dao
public interface HistoryStickerDao {

    /**
     * An insert that clashes with an existing key or unique constraint is skipped, not replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE) // 忽略
    Object insertHistory(HistoryStickerEntity historyStickerEntity, Continuation<? super Unit> $completion);

    @Delete // 删除
    Object deleteHistory(HistoryStickerEntity historyStickerEntity, Continuation<? super Unit> $completion);

    @Update
    Object updateHistory(HistoryStickerEntity historyStickerEntity, Continuation<? super Unit> $completion);

    @Query("SELECT * FROM HistorySticker WHERE path=:path")
    Object findByPath(String path, Continuation<? super HistoryStickerEntity> $completion);

    /**
     * Newest createTime comes first.
     */
    @Query("SELECT * FROM HistorySticker ORDER BY createTime DESC")
    LiveData<List<HistoryStickerEntity>> observeHistory();
}
