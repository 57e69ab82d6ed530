package com.jalralin.collagemaker.activity

import com.jalralin.collagemaker.model.storymodel.StoryAlbum

/**
 * Uses the same save arguments as OnClickSaveCoroutine.
 */
internal class BackPressedSaveCoroutine(private val activity: ImageEditActivity) {
    suspend fun run() {
        StoryAlbum.save(activity.storyAlbum, false, true,
            1)
    }
}
