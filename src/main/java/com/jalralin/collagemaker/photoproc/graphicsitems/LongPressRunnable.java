/*
 * Applies the selection chosen on a tap. ItemView's ACTION_UP runs it directly or posts it with a
 * delay; it then selects the pending item, refreshes the text or image selection UI unless
 * read-only, and notifies the listener.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

final class LongPressRunnable implements Runnable {

    final ItemView itemView;

    LongPressRunnable(ItemView itemView) {
        super();
        this.itemView = itemView;
    }

    @Override
    public final void run() {
        // Does nothing without a listener, after cancelSelection, or after a double tap has
        // already selected an item.
        if (ItemView.getListener(itemView) != null && !ItemView.isCancelledTouch(itemView) && !ItemView.isSwapDone(itemView)) {
            GridContainerItem.clearSelection(itemView.getContainerItem(), false);
            itemView.getContainerItem().setSelectedItem(itemView.getPendingItem());
            GraphicsItem item = itemView.getPendingItem();
            if (!ItemView.isReadOnly(itemView)) {
                if (item instanceof TextItem) {
                    itemView.getEditLayoutView().updateTextSelection((TextItem) item);
                } else if (item instanceof GridImageItem) {
                    itemView.getEditLayoutView().updateImageSelection((GridImageItem) item);
                }
            }
            itemView.getContainerItem().showGuide(1);
            // Rechecked after the selection is applied; if it is set, the selection is cleared
            // again and the listener is not called.
            if (ItemView.isCancelledTouch(itemView)) {
                GridContainerItem.clearSelection(itemView.getContainerItem(), false);
                itemView.getContainerItem().showGuide(1);
            } else {
                ItemView.Listener listener = ItemView.getListener(itemView);
                if (listener != null) {
                    ItemView view = itemView;
                    listener.onItemLongPressed(view, view.getPendingItem());
                }
            }
        }
    }
}
