package com.jalralin.collagemaker.activity

/**
 * Saves with the default arguments; the click and back-press saves also clean bitmaps.
 */
internal class OnPauseSaveCoroutine(private val activity: ImageEditActivity) {
    suspend fun run() {
        activity.storyAlbum.save()
    }
}
