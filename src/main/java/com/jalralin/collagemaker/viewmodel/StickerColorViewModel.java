/*
 * Tracks a color edit on one StickerItem so it can be applied with an undo entry or reverted.
 * bindSticker records the sticker's color2, color type and custom flag, and seeds colorAlt from
 * color2. applyColor commits colorAlt as the color, pushes state and a code-1 undo task, and emits
 * pickColorCode. restoreColor writes the recorded values back and emits defaultColorCode without
 * any undo entry.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;

import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.StickerItem;

import java.util.Objects;

import unnamed.ActionManager;
import unnamed.ApplyStoryTask;
import unnamed.StoryUtils;

public final class StickerColorViewModel extends BaseViewModel {
    private StickerItem stickerItem;

    /**
     * Used only for comparison; before bindSticker the null sticker already makes both methods
     * return early.
     */
    private int initialColor = -20;
    private String initialColorName = "DefaultColor";
    private boolean initialFlag;

    private final int pickColorCode;
    private final int defaultColorCode;

    public StickerColorViewModel(Application app) {
        super(app);
        pickColorCode = 1;
        defaultColorCode = 2;
    }

    public final int getDefaultColorCode() {
        return defaultColorCode;
    }

    public final int getPickColorCode() {
        return pickColorCode;
    }

    public final void applyColor() {
        StickerItem stickerItem = this.stickerItem;
        // Acts only when colorAlt differs from the recorded color; an unchanged color gives no
        // undo entry and no event.
        if (stickerItem != null && stickerItem.getColorAlt() != initialColor) {
            stickerItem.setColor(stickerItem.getColorAlt());
            // Custom colors are tagged "PickColor"; other colors take the current palette name.
            stickerItem.setColorType(stickerItem.isCustomColor() ? "PickColor" : StoryUtils.INSTANCE.getPaletteName());

            stickerItem.pushState();

            ActionManager actionManager = ActionManager.getInstance();
            GridContainerItem gridContainerItem = EditorState.getGraphicsItem();
            // Throws NullPointerException when EditorState has no container, after the sticker has
            // already been changed and its state pushed.
            Objects.requireNonNull(gridContainerItem);
                    actionManager.pushAction(new ApplyStoryTask(1, gridContainerItem, stickerItem));
            getEvents().setValue(new BaseViewModel.ViewEvent(pickColorCode));
        }
    }

    public final void restoreColor() {
        StickerItem stickerItem = this.stickerItem;
        // Restoring an unchanged color does nothing, matching applyColor's check.
        if (stickerItem != null && stickerItem.getColorAlt() != initialColor) {
            stickerItem.setColor(initialColor);
            stickerItem.setColorAlt(initialColor);
            stickerItem.setCustomColor(initialFlag);
            stickerItem.setColorType(initialColorName);
            getEvents().setValue(new BaseViewModel.ViewEvent(defaultColorCode));
        }
    }

    public final void bindSticker(StickerItem stickerItem) {
        this.stickerItem = stickerItem;
        this.initialColor = stickerItem.getColor2();
        this.initialColorName = stickerItem.getColorType();
        this.initialFlag = stickerItem.isCustomColor();
        stickerItem.setColorAlt(stickerItem.getColor2());
    }
}
