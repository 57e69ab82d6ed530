/*
 * Exposes the history of used stickers as observable data from the Room database through a
 * repository. It also runs sticker inserts and deletes on the IO dispatcher within viewModelScope,
 * so pending writes are cancelled when the view model is cleared.
 */
package com.jalralin.collagemaker.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.jalralin.collagemaker.room.InStoryDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.HistoryStickerEntity
import unnamed.HistoryStickerRepository

class StickerViewModel(application: Application) : BaseViewModel(application) {
    private val stickerDao = InStoryDataBase.getInstance(application).historyStickerDao()
    val repository: HistoryStickerRepository = HistoryStickerRepository(stickerDao)
    val stickers: LiveData<List<HistoryStickerEntity>> = repository.stickers

    /**
     * This returns the launched Job, so a caller can wait for or cancel the write.
     */
    fun insertSticker(stickerEntity: HistoryStickerEntity) = viewModelScope.launch(Dispatchers.IO) {
        repository.insert(stickerEntity)
    }

    fun deleteSticker(stickerEntity: HistoryStickerEntity) = viewModelScope.launch(Dispatchers.IO) {
        repository.delete(stickerEntity)
    }
}
