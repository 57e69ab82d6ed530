package com.jalralin.collagemaker.adapter

class PlayerReleaseCoroutine(private val holder: TemplateMediaAdapter.VideoHolder) {
    /**
     * Releases the holder's current player, or does nothing when none was created.
     */
    fun run() {
        holder.player?.release()
    }
}
