/*
 * Keeps one app-wide undo and redo history of ApplyStoryTask actions, and frees editor graphics
 * when editing ends. pushAction records a new action on the undo stack. undo and redo move the top
 * action between the two stacks and hand it back for the caller to apply. destroy empties both
 * stacks before releasing graphics items. The one instance comes from getInstance, which Factory
 * builds lazily.
 */
package unnamed;

import com.jalralin.collagemaker.appdata.EditorState;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.model.storymodel.StoryData;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

import java.util.Stack;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ActionManager {
    public static final ActionManager Companion = null;
    /**
     * Synchronized lazy holder, so concurrent first calls to getInstance still create only one
     * manager.
     */
    private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, Factory.INSTANCE);
    private Stack<ApplyStoryTask> undoStack = new Stack<>();
    private Stack<ApplyStoryTask> redoStack = new Stack<>();

    private ActionManager() {
    }

    public ActionManager(DefaultConstructorMarker marker) {
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public static final ActionManager getInstance() {
        return (ActionManager) getInstanceLazy().getValue();
    }

    /**
     * Returns the live stack, not a copy, so pushes or pops by a caller change the history the
     * manager sees.
     */
    public final Stack<ApplyStoryTask> getUndoStack() {
        return this.undoStack;
    }

    public final Stack<ApplyStoryTask> getRedoStack() {
        return this.redoStack;
    }

    /**
     * Caps the undo stack at 100 entries by dropping the oldest before the push. A new action empties the
     * redo stack, because redo applies only to undone actions.
     */
    public final void pushAction(ApplyStoryTask action) {
        Preconditions.checkNotNullParameter(action, "action");
        if (this.undoStack.size() >= 100) {
            this.undoStack.remove(0);
        }
        this.undoStack.push(action);
        if (!this.redoStack.empty()) {
            this.redoStack.clear();
        }
    }

    /**
     * Returns null when nothing is left to undo; otherwise the popped action also goes onto the
     * redo stack so redo can bring it back.
     */
    public final ApplyStoryTask undo() {
        ApplyStoryTask action = null;
        if (!this.undoStack.empty()) {
            action = this.undoStack.pop();
            this.redoStack.push(action);
        }
        return action;
    }

    /**
     * Mirror of undo: returns null on an empty redo stack, otherwise moves the action back onto
     * the undo stack.
     */
    public final ApplyStoryTask redo() {
        ApplyStoryTask action = null;
        if (!this.redoStack.empty()) {
            action = this.redoStack.pop();
            this.undoStack.push(action);
        }
        return action;
    }

    public final void destroy() {
        Logger2.log("ActionManager", "destroy");
        this.undoStack.clear();
        this.redoStack.clear();
        // A graphics item held by any story data of any album is left unreleased; only the rest
        // are released, and then the whole list is emptied.
        for (GraphicsItem graphicsItem : EditorState.getGraphicsItems()) {
            boolean release = true;
            for (StoryAlbum storyAlbum : EditorState.getStoryAlbums()) {
                for (StoryData storyData : storyAlbum.getStoryDatas()) {
                    if (storyData.getGraphicsHolder() == graphicsItem) {
                        release = false;
                    }
                }
            }
            if (release) {
                graphicsItem.release();
            }
        }
        EditorState.getGraphicsItems().clear();
    }

    /**
     * True only when the whole history is one action of type 8 whose story data is initial,
     * whether that action sits on the undo stack or, after one undo, on the redo stack.
     */
    public final boolean hasOnlyStoryAction() {
        StoryData editData;
        if (this.undoStack.size() == 1 && this.redoStack.empty() && this.undoStack.get(0).type() == 8) {
            editData = this.undoStack.get(0).storyData();
            if (editData.isInitial()) {
                return true;
            }
        }
        if (!(this.redoStack.size() != 1 || !this.undoStack.empty() || this.redoStack.get(0).type() != 8)) {
            editData = this.redoStack.get(0).storyData();
            if (editData.isInitial()) {
                return true;
            }
        }
        return false;
    }
}
