/*
 * Keeps the editor's shared state in static fields: the current activities, the album being edited
 * and the album list, the grid item and layout view, graphics items, selection index and count,
 * title and several mode flags. Every setter is a plain assignment, and the fields are public too,
 * so writing the field directly and calling the setter have the same effect; no setter validates
 * or notifies anything. No field is volatile and no method is synchronized. isSupported and
 * loadingLiveData are fixed once in the static block.
 */
package com.jalralin.collagemaker.appdata;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.model.storymodel.StoryAlbum;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.widget.EditLayoutView;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Deferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.StoryUtils;
import unnamed.ViewUtils;

/**
 * Silences the lint warning about holding Activity and view references in static fields; those
 * objects stay reachable until their setter is called with null.
 */
@SuppressLint("StaticFieldLeak")
public final class EditorState {

    public static boolean isReady;
    public static boolean isEditing;

    /**
     * Computed once at class load from the app context held by StoryUtils.instance, and final, so
     * it keeps that first value for the life of the process.
     */
    public static final boolean isSupported;

    public static Activity activity;

    public static MainActivity mainActivity;

    public static StoryAlbum storyAlbum;

    public static GridContainerItem graphicsItem;

    public static EditLayoutView editLayoutView;

    public static boolean isLocked;

    public static boolean isFullscreen;

    public static boolean isAnimating;

    public static final MutableLiveData<Boolean> loadingLiveData;

    /**
     * Only stored and returned here; nothing in this class awaits or cancels it.
     */
    public static Deferred<Boolean> loadingJob;

    public static int selectedIndex;

    public static int itemCount;

    /**
     * Created empty at class load and has no setter; getStoryAlbums hands out this same list, so
     * callers change it in place, although the public field can still be reassigned.
     */
    public static List<StoryAlbum> storyAlbums = new ArrayList<>();

    /**
     * Follows the same pattern as storyAlbums: a single list created at class load and mutated in
     * place through getGraphicsItems.
     */
    public static List<GraphicsItem> graphicsItems = new ArrayList<>();

    @Nullable
    public static CharSequence title;

    public static boolean isPreviewing;

    /**
     * Always null; the class is used only through its static members.
     */
    public static final EditorState instance = null;

    public static final void setLoadingJob(@Nullable Deferred<Boolean> value) {
        loadingJob = value;
    }

    public static final void setGraphicsItem(@Nullable GridContainerItem value) {
        graphicsItem = value;
    }

    public static final void setEditLayoutView(@Nullable EditLayoutView value) {
        editLayoutView = value;
    }

    public static final void setTitle(@Nullable CharSequence value) {
        title = value;
    }

    public static final void setItemCount(int value) {
        itemCount = value;
    }

    public static final void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    public static final void setAnimating(boolean value) {
        isAnimating = value;
    }

    public static final void setLocked(boolean value) {
        isLocked = value;
    }

    public static final void setPreviewing(boolean value) {
        isPreviewing = value;
    }

    public static final void setEditing(boolean value) {
        isEditing = value;
    }

    public static final void setFullscreen(boolean value) {
        isFullscreen = value;
    }

    public static final void setMainActivity(@Nullable MainActivity value) {
        mainActivity = value;
    }

    @Nullable
    public static final MainActivity getMainActivity() {
        return mainActivity;
    }

    public static final void setReady(boolean value) {
        isReady = value;
    }

    public static final boolean isReady() {
        return isReady;
    }

    public static final void setActivity(@Nullable Activity value) {
        activity = value;
    }

    @Nullable
    public static final Activity getActivity() {
        return activity;
    }

    public static final void setStoryAlbum(@Nullable StoryAlbum value) {
        storyAlbum = value;
    }

    public static final boolean isAnimating() {
        return isAnimating;
    }

    @Nullable
    public static final StoryAlbum getStoryAlbum() {
        return storyAlbum;
    }

    @Nullable
    public static final GridContainerItem getGraphicsItem() {
        return graphicsItem;
    }

    @Nullable
    public static final EditLayoutView getEditLayoutView() {
        return editLayoutView;
    }

    @NotNull
    public static final List<StoryAlbum> getStoryAlbums() {
        return storyAlbums;
    }

    @NotNull
    public static final List<GraphicsItem> getGraphicsItems() {
        return graphicsItems;
    }

    @Nullable
    public static final Deferred<Boolean> getLoadingJob() {
        return loadingJob;
    }

    public static final boolean isLocked() {
        return isLocked;
    }

    public static final boolean isPreviewing() {
        return isPreviewing;
    }

    public static final boolean isEditing() {
        return isEditing;
    }

    public static final boolean isFullscreen() {
        return isFullscreen;
    }

    public static final boolean isSupported() {
        return isSupported;
    }

    @Nullable
    public static final CharSequence getTitle() {
        return title;
    }

    public static final int getItemCount() {
        return itemCount;
    }

    public static final int getSelectedIndex() {
        return selectedIndex;
    }

    @NotNull
    public static final MutableLiveData<Boolean> getLoadingLiveData() {
        // Created once in the static block and never replaced, so observers attached to it stay
        // attached to the same object.
        return loadingLiveData;
    }

    static {
        new ThreadLocal<>();
        isSupported = ViewUtils.isSupported(StoryUtils.instance.getAppContext());
        loadingLiveData = new MutableLiveData<>();
    }
}
