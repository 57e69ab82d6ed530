/*
 * Edits one text item on a GridContainerItem through a TextEditView overlay and records the result
 * for undo in ActionManager. Calls must come in order: bindItem snapshots the container's items,
 * startEditing binds the text item, hides it on the canvas and remembers its text, then
 * finishEditing, onBackPressed or confirmEdit ends the edit. On a commit, a selected item on layer
 * 1 is moved to layer 0 and recorded with before/after item lists (task code 6), while other items
 * record a code-1 task and push their state. A ViewEvent with actionCode then tells the view to
 * refresh. onCleared writes savedItems2 back to the container.
 */
package com.jalralin.collagemaker.viewmodel;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.widget.EditLayoutView;
import com.jalralin.collagemaker.widget.TextEditView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import unnamed.ActionManager;
import unnamed.ApplyStoryTask;
import unnamed.KeyboardUtils;
import unnamed.Logger2;

/**
 * Edits a text item in place on a grid container. savedItems is the item list from before editing,
 * used as the undo baseline. savedItems2 is the list restored in onCleared.
 */
public final class ImageTextViewModel extends BaseViewModel implements TextView.OnEditorActionListener {
    /**
     * Held weakly so the view model does not keep the view alive; read only to check that editor
     * actions come from the bound view.
     */
    private WeakReference<TextEditView> editTextRef;
    private GridContainerItem containerItem;
    private ArrayList<GraphicsItem> savedItems;
    private ArrayList<GraphicsItem> savedItems2;

    private final String logTag = "ImageTextPresenter";
    /**
     * Text of the item when editing started, used to detect changes and to restore the text on
     * cancel paths.
     */
    private String originalText = "";

    private final int actionCode;

    public ImageTextViewModel(Application app) {
        super(app);
        actionCode = 1;
    }

    @Override
    public void onCleared() {
        // Nothing to restore when bindItem was never called.
        if (containerItem == null) {
            return;
        }

        // By this point savedItems2 may have gained layer-1 items and lost deleted empty texts, or
        // it may be savedItems itself after confirmEdit.
        containerItem.setAllItems(savedItems2);
    }

    public final int getActionCode() {
        return actionCode;
    }

    public final void bindItem(TextEditView editText, GridContainerItem containerItem) {
        this.editTextRef = new WeakReference<>(editText);
        this.containerItem = containerItem;

        // Two separate copies, so changes to one list leave the other untouched until confirmEdit
        // makes them the same list.
        this.savedItems = new ArrayList<>(containerItem.getAllItems());
        this.savedItems2 = new ArrayList<>(containerItem.getAllItems());

        containerItem.moveItemToBottom(containerItem.getSelectedItem());
    }

    public final boolean onBackPressed(TextEditView editText) {
        // While the edit view is showing, back ends the edit with a commit; otherwise it clears
        // focus and records the selected item directly.
        if (editText.isShown()) {
            finishEditing(editText, true);
            return true;
        }

        editText.clearFocus();
        GraphicsItem currentItem = containerItem.getSelectedItem();
        // Back is consumed even when nothing is selected.
        if (currentItem == null) {
            return true;
        }

        // Same recording as the commit branch of finishEditing: layer 1 goes to layer 0 and is
        // stored with item lists from before and after.
        if (currentItem.getLayer() == 1) {
            currentItem.setLayer(0);
            currentItem.ensureInitialState();

            ActionManager actionManager = ActionManager.getInstance();
            ApplyStoryTask task = new ApplyStoryTask(6, containerItem, currentItem);
            task.setItemsBefore(savedItems);
                    task.setItemsAfter(new ArrayList<>(task.container().getAllItems()));
            actionManager.pushAction(task);
        } else {
            ActionManager actionManager = ActionManager.getInstance();
            actionManager.pushAction(new ApplyStoryTask(1, containerItem, currentItem));

            currentItem.pushState();
        }
        getEvents().setValue(new BaseViewModel.ViewEvent(actionCode));
        return true;
    }

    /**
     * If bit 2 of mask is set, commit is forced to false, so the edit finishes without committing.
     */
    public static void finishEditingDefault(ImageTextViewModel imageTextViewModel, TextEditView textEditView, boolean commit, int mask) {
        if ((mask & 2) != 0) {
            commit = false;
        }
        imageTextViewModel.finishEditing(textEditView, commit);
    }

    /**
     * This form ends the edit without any undo entry and without a ViewEvent, because mask 2
     * clears commit.
     */
    public final void finishEditing(TextEditView editText) {
        finishEditingDefault(this, editText, false, 2);
    }

    public final void finishEditing(TextEditView editText, boolean commit) {
        // Without a selected TextItem this returns at once, so the edit view stays visible.
        GraphicsItem currentItem = containerItem.getSelectedItem();

        if (!(currentItem instanceof TextItem)) {
            return;
        }

        // The item is marked with setFlipped(true) only when its text differs from originalText.
        if (!Objects.equals(((TextItem) currentItem).getText(), originalText)) {
            ((TextItem) currentItem).setFlipped(true);
        }

        ((TextItem) currentItem).updateLayouts();

        currentItem.setEnableBorder(true);
        currentItem.setVisible(true);
        hideEditView(editText);
        // deleteEmptyText may remove the item and clear the selection, so the selection is read
        // again below.
        deleteEmptyText();

        GraphicsItem selectedItem = containerItem.getSelectedItem();
        // A layer-1 item is added to savedItems2 once, so onCleared keeps it in the container.
        if (selectedItem != null && selectedItem.getLayer() == 1 && !savedItems2.contains(selectedItem)) {
            savedItems2.add(selectedItem);
        }

        if (!commit) {
            return;
        }

        // With no selection left, a layer-0 item gets originalText back and a code-5 task records
        // the item lists before and after.
        if (selectedItem == null) {
            if (((TextItem) currentItem).getLayer() == 0) {
                ((TextItem) currentItem).setText(originalText);
                ((TextItem) currentItem).updateLayouts();

                ActionManager actionManager = ActionManager.getInstance();
                ApplyStoryTask task = new ApplyStoryTask(5, containerItem, currentItem);
                task.setItemsBefore(savedItems);
                        task.setItemsAfter(new ArrayList<>(task.container().getAllItems()));
                actionManager.pushAction(task);
            }
        } else if (selectedItem.getLayer() == 1) {
            selectedItem.setLayer(0);
            selectedItem.ensureInitialState();

            ActionManager actionManager = ActionManager.getInstance();
            ApplyStoryTask task = new ApplyStoryTask(6, containerItem, selectedItem);
            task.setItemsBefore(savedItems);
            task.setItemsAfter(new ArrayList<>(task.container().getAllItems()));
            actionManager.pushAction(task);
        } else {
            ActionManager actionManager = ActionManager.getInstance();
            actionManager.pushAction(new ApplyStoryTask(1, containerItem, selectedItem));

            selectedItem.pushState();
        }
        // The refresh event is sent only on the commit path.
        getEvents().setValue(new BaseViewModel.ViewEvent(actionCode));
    }

    public final boolean confirmEdit(TextEditView editText) {
        // savedItems2 now shares the baseline list, so onCleared restores the pre-edit items. Later
        // removals through savedItems2 also change savedItems.
        savedItems2 = savedItems;

        // While the edit view is showing, the text is reverted to originalText, the item is
        // deleted if that text is empty, and the view is hidden; no undo entry is recorded.
        if (editText.isShown()) {
            GraphicsItem currentItem = containerItem.getSelectedItem();
            if (currentItem instanceof TextItem) {
                currentItem.setEnableBorder(true);
                currentItem.setVisible(true);

                ((TextItem) currentItem).setText(originalText);
                ((TextItem) currentItem).updateLayouts();
                deleteEmptyText();
            }

            hideEditView(editText);
            return true;
        }

        editText.clearFocus();
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger2.log(logTag, "onEditorAction: " + actionId + ", event: " + event);
        WeakReference<TextEditView> textEditViewWeakReference = editTextRef;

        // 6 is EditorInfo.IME_ACTION_DONE, and the edit view is hidden only when the action comes
        // from the bound view. Returning false still lets the default editor handling run.
        if (v != null && Objects.equals(textEditViewWeakReference != null ? textEditViewWeakReference.get() : null, v) && actionId == 6) {
            hideEditView((TextEditView) v);
        }

        return false;
    }

    /**
     * Removes an empty text item from both the container and savedItems2, so onCleared does not
     * bring it back, then clears the selection.
     */
    private void deleteEmptyText() {
        GraphicsItem currentItem = containerItem.getSelectedItem();

        if (!(currentItem instanceof TextItem)) {
            return;
        }

        if (((TextItem) currentItem).getText().length() == 0) {
            savedItems2.remove(currentItem);
            containerItem.removeItem(currentItem);
            GridContainerItem.clearSelection(containerItem, true);

            containerItem.showDefaultGuide();
        }
    }

    /**
     * The item is not made visible again here; finishEditing and confirmEdit do that themselves.
     */
    private void hideEditView(TextEditView editText) {
        editText.clearFocus();
        KeyboardUtils.hideKeyboard(editText);

        if (editText.getVisibility() != View.GONE) {
            editText.setVisibility(View.GONE);
        }

        containerItem.showDefaultGuide();
    }

    /**
     * bindItem must have run first, because containerItem is dereferenced straight away.
     */
    public final void startEditing(TextEditView editText) {
        startEditingDefault(this, editText, false, 2);
    }

    public static void startEditingDefault(ImageTextViewModel model, TextEditView editText, boolean isAddToStage, int i) {
        ItemView itemView = model.containerItem.getItemView();
        if (itemView != null) {
            itemView.setTouchEnabled(true);
        }

        // The canvas item is hidden, with its border off, while the TextEditView overlays it;
        // finishEditing turns both back on.
        TextItem textItem = model.containerItem.getOrCreateTextItem();
        editText.bindTextItem(textItem);
        textItem.setEnableBorder(false);
        textItem.setVisible(false);

        EditLayoutView editLayoutView = model.containerItem.getEditLayoutView();
        if (editLayoutView != null) {
            editLayoutView.hideTextSelection();
        }

        // Captured after binding, so later comparisons use the text the item had when editing
        // began.
        model.originalText = textItem.getText();
        // Registering this listener lets the keyboard's Done action hide the edit view.
        editText.setOnEditorActionListener(model);
        model.containerItem.showDefaultGuide();
    }
}
