/*
 * Replays a swap of two image items in a grid container: it swaps them by the stored flag and
 * replays each item's redo. It then clears the selection, posts a refresh event to the view model
 * and shows the default guide.
 */
package com.jalralin.collagemaker.viewmodel

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageEditRedoCoroutine(
        private val viewModel: ImageEditViewModel,
        private val containerItem: GridContainerItem,
        private val firstItem: GridImageItem,
        private val secondItem: GridImageItem,
        private val swapped: Boolean
) {
    suspend fun redo() {
        containerItem.swapItems(firstItem, secondItem, swapped)
        firstItem.redo()
        secondItem.redo()

        // The selection, event and guide steps are moved to the main thread, so redo itself may be
        // called from a background dispatcher.
        withContext(Dispatchers.Main) {
            containerItem.clearSelection()
            viewModel.events.value = BaseViewModel.ViewEvent(viewModel.refresh)
            containerItem.showDefaultGuide()
        }
    }
}
