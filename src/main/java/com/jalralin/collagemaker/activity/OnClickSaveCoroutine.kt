/*
 * Saves the activity's story album and asks it to clean bitmaps.
 */
package com.jalralin.collagemaker.activity

internal class OnClickSaveCoroutine(private val activity: ImageEditActivity) {
    suspend fun run() {
        activity.storyAlbum.save(cleanBitmaps = true)
    }
}
