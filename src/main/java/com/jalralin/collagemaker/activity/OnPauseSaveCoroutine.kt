package com.jalralin.collagemaker.activity

import com.jalralin.collagemaker.model.storymodel.StoryAlbum

/**
 * The third and fourth arguments differ from the click and back-press saves.
 */
internal class OnPauseSaveCoroutine(private val activity: ImageEditActivity) {
    suspend fun run() {
        StoryAlbum.save(activity.storyAlbum, false, false,
            3)
    }
}
