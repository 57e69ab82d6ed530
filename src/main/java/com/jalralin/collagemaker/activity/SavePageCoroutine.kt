/*
 * Suspends until the activity's finishIfUnchangedFor call returns.
 */
package com.jalralin.collagemaker.activity

internal class SavePageCoroutine(private val activity: ImageEditActivity) {
    suspend fun run() {
        activity.finishIfUnchangedFor()
    }
}
