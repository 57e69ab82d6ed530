/*
 * Reverses a swap of two grid images by swapping them back in the owner's container and calling
 * undo on each one. It then switches to Dispatchers.Main to clear the selection, emit a UI event
 * carrying the view model's current status, and show the default guide.
 */
package com.jalralin.collagemaker.viewmodel

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProcessUndoCoroutine(
    val owner: ImageEditViewModel.ProcessUndoCallback,
    val firstItem: GridImageItem,
    val secondItem: GridImageItem,
    val refreshFlag: Boolean
) {
    suspend fun invokeSuspend() {
        owner.editState.containerItem.swapItems(
            firstItem,
            secondItem,
            refreshFlag
        )
        firstItem.undo()
        secondItem.undo()
        // UI state must be updated on the main thread
        withContext(Dispatchers.Main) {
            owner.editState.containerItem.clearSelection()
            owner.viewModel.uiEvent.value = BaseViewModel.UiEvent(owner.viewModel.status)
            owner.editState.containerItem.showDefaultGuide()
        }
    }
}
