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

import kotlinx.coroutines.i0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.StoryUtils;
import unnamed.ViewUtils;

/**
 * Static fields hold Activity and view references, which is why lint is suppressed. These
 * references outlive their activity unless they are set back to null.
 */
@SuppressLint("StaticFieldLeak")
public final class EditorState {

    private static boolean isReady;
    private static boolean isEditing;

    private static final boolean isSupported;

    private static Activity activity;

    private static MainActivity mainActivity;

    private static StoryAlbum storyAlbum;

    private static GridContainerItem graphicsItem;

    private static EditLayoutView editLayoutView;

    private static boolean isLocked;

    private static boolean isFullscreen;

    private static boolean isAnimating;

    private static final MutableLiveData<Boolean> loadingLiveData;

    private static i0<Boolean> loadingJob;

    /**
     * selectedIndex and itemCount are set independently. Nothing here keeps the index within the
     * count.
     */
    private static int selectedIndex;

    private static int itemCount;

    /**
     * Both lists are mutable, and their getters return them directly, so callers edit the shared
     * state in place. No setter replaces either list.
     */
    private static List<StoryAlbum> storyAlbums = new ArrayList<>();

    private static List<GraphicsItem> graphicsItems = new ArrayList<>();

    @Nullable
    private static CharSequence title;

    private static boolean isPreviewing;

    /**
     * Always null. Every member is static and accessed through the class.
     */
    public static final EditorState instance = null;

    public static final void setLoadingJob(@Nullable i0<Boolean> value) {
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
    public static final i0<Boolean> getLoadingJob() {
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
        return loadingLiveData;
    }

    static {
        new ThreadLocal<>();
        // Evaluated once at class load from the app context. Later calls to isSupported return
        // this fixed value.
        isSupported = ViewUtils.isSupported(StoryUtils.instance.getAppContext());
        // Final, so observers attach to this one instance for as long as the class stays loaded.
        loadingLiveData = new MutableLiveData<>();
    }
}
