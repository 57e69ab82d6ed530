/*
 * Runs an add-photo action: records an analytics event, then on the IO dispatcher hands the picked
 * media to ApplyPathsCoroutine, which rewrites the grid images and pushes one undo entry. Because
 * withContext suspends until that work is done, the later steps see the new state. Those steps
 * refresh the undo/redo buttons, re-sync the image selection, redraw the layout and hide the mask.
 * It ends by showing at most one first-run hint, chosen by preference flags that are cleared once
 * their hint appears.
 */
package com.jalralin.collagemaker.activity

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import com.jalralin.collagemaker.appdata.AppPreferences
import com.jalralin.collagemaker.appdata.EditorState
import com.jalralin.collagemaker.appdata.MediaItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem
import com.google.firebase.analytics.FirebaseAnalytics
import instagramstory.instastory.storymaker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger2
import unnamed.StoryUtils
import unnamed.ValueHolder

internal class AddPathsCoroutine(private val activity: ImageEditActivity, private val paths: List<MediaItem>,
    private val targetItem: GraphicsItem, private val containerRef: ValueHolder<GridContainerItem>) {

    suspend fun run() {
        activity.showErrorToast()
        if (activity != null) {
            // Logs under the FbAnalyticsUtils tag, then sends a UserEvent whose Content is add
            // photo.
            Logger2.log("FbAnalyticsUtils", "UserEvent/add photo")
            if (!TextUtils.isEmpty("add photo")) {
                val instance = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("Content", "add photo")
                instance.logEvent("UserEvent", bundle)
            }
        }
        withContext(Dispatchers.IO) {
            ApplyPathsCoroutine(activity, paths, targetItem, containerRef).run()
        }
        activity.updateUndoRedoButtons()
        val container = EditorState.getGraphicsItem()
        // The selection is re-synced only when the container's selected item is an image item.
        if (container != null && container.selectedItem is GridImageItem) {
            val view = EditorState.getEditLayoutView()
            view?.updateImageSelection(container.selectedItem as GridImageItem)
        }
        val layoutView = EditorState.getEditLayoutView()
        layoutView?.invalidateViews(15)
        activity.hideMaskView()
        val preferences = AppPreferences.getPreferences(activity)
        // The flag defaults to true, so the item tip shows on the first add and the flag is then
        // cleared.
        if (preferences.getBoolean("EnableShowAutoMode", true)) {
            activity.showItemTip(targetItem as GridImageItem)
            AppPreferences.getPreferences(activity).edit().putBoolean("EnableShowAutoMode", false).apply()
        } else if (StoryUtils.isNewUser(activity)) {
            // Without a current page, the remaining guide logic is skipped.
            val page = activity.currentStoryPage ?: return
            if (page.graphicsHolder.gridImageItems.size > 1) {
                // The second guide overlay shows once, on a page with more than one image. Later
                // adds fall through to the page guide.
                if (AppPreferences.getPreferences(activity).getBoolean("EnableGuide2", true)) {
                    val stub = activity.binding.stubTwo
                    if (stub != null) {
                        val guideView = stub.inflate()
                        if (guideView != null) {
                            activity.setGuideView(guideView)
                            AppPreferences.getPreferences(activity).edit().putBoolean("EnableGuide2", false).apply()
                            guideView.setOnClickListener(GuideDismissClickListener(guideView, activity))
                            val animationView = guideView.findViewById<AppCompatImageView>(R.id.cc)
                            val drawable = animationView.drawable
                            // The animation starts only if the drawable is a frame animation.
                            if (drawable is AnimationDrawable) {
                                drawable.start()
                            }
                        }
                    }
                } else {
                    if (AppPreferences.isGuideEnabled(activity)) {
                        activity.showPageGuide()
                    }
                }
            } else if (AppPreferences.isGuideEnabled(activity)) {
                activity.showPageGuide()
            }
        }
    }
}
