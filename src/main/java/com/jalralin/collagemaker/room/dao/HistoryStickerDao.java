/*
 * Room data-access interface for HistorySticker rows. It offers a LiveData list for observing,
 * plus a lookup by path and insert, update and delete. Those four follow the Kotlin
 * suspend-function shape: they take a Continuation and return Object.
 */
package com.jalralin.collagemaker.room.dao;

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

import unnamed.HistorySticker;

@Dao
public interface HistoryStickerDao {
    /**
     * Newest rows come first by createTime, and Room re-emits the LiveData whenever the table
     * changes.
     */
    @Query("SELECT * FROM HistorySticker ORDER BY createTime DESC")
    LiveData<List<HistorySticker>> getAll();
    /**
     * Resumes the continuation with the matching row, or null when no row has that path.
     */
    @Query("SELECT * FROM HistorySticker WHERE path=:path")
    Object get(String path, Continuation<? super HistorySticker> continuation);

    /**
     * With IGNORE, a row that clashes with an existing one is dropped silently instead of
     * replacing it or throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Object insert(HistorySticker trackInfo, Continuation<? super Unit> continuation);

    @Update
    Object update(HistorySticker trackInfo, Continuation<? super Unit> continuation);

    @Delete
    Object delete(HistorySticker trackInfo, Continuation<? super Unit> continuation);
}
