package com.jalralin.collagemaker.viewmodel;

import android.app.Application;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import unnamed.ActionManager;
import unnamed.ApplyStoryTask;

public final class ImageBgViewModel extends BaseViewModel {
    private GridContainerItem containerItem;
    /**
     * Holds the background color captured by setContainerItem; -1 until then.
     */
    private int lastItemId = -1;

    public ImageBgViewModel(Application application) {
        super(application);
    }

    // Records an undo step if the background changed since the item was set.
    public final void commitChange() {
        GridContainerItem gridContainerItem = this.containerItem;
        if (gridContainerItem != null) {
            // Only the background color is compared, so changes that leave it equal push no undo step
            // and post no event.
            if (gridContainerItem.getBackgroundColor() != this.lastItemId) {
                gridContainerItem.getBackgroundItem().pushState();
                ActionManager instance = ActionManager.getInstance();
                instance.pushAction(new ApplyStoryTask(1, gridContainerItem, gridContainerItem.getBackgroundItem()));
                // Code 0 tells observers a background change was committed.
                getEvents().setValue(new BaseViewModel.ViewEvent(0, new Object[0]));
            }
        }
    }

    public final void setContainerItem(GridContainerItem gridContainerItem) {
        this.containerItem = gridContainerItem;
        // gridContainerItem must be non-null; it is dereferenced here.
        this.lastItemId = gridContainerItem.getBackgroundColor();
    }
}
