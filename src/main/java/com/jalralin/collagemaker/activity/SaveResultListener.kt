package com.jalralin.collagemaker.activity

import android.content.Intent
import com.jalralin.collagemaker.appdata.AppPreferences
import instagramstory.instastory.storymaker.R
import unnamed.ItemChangeListener
import unnamed.StoryUtils

/**
 * Hears the save of the album's pages from saveStoryJob: shows the percent done, then counts the
 * save and opens the result screen with the saved files, or tells that the save failed.
 */
internal class SaveResultListener(private val activity: ImageEditActivity) : ItemChangeListener {

    override fun onItemRemoved(index: Int) {
        activity.showLoadingView().setProgress(index)
    }

    override fun onItemsChanged(index: Int, items: List<String>) {
        activity.hideLoading()
        if (index != 0) {
            StoryUtils.showToast(activity.getString(R.string.save_failed))
            return
        }
        AppPreferences.setSavedCount(activity, AppPreferences.getSavedCount(activity) + 1)
        val intent = Intent(activity, ImageResultActivity::class.java)
        intent.putStringArrayListExtra(ImageResultActivity.EXTRA_KEY_SAVED_PATHS, ArrayList(items))
        activity.startActivity(intent)
    }
}
