package com.jalralin.collagemaker.activity

import com.jalralin.collagemaker.model.storymodel.StoryAlbum

/**
 * Saves the album with the same arguments as the back-press save.
 */
internal class OnClickSaveCoroutine(private val activity: ImageEditActivity) {
    suspend fun run() {
        StoryAlbum.save(activity.storyAlbum, false, true,
            1)
    }
}
