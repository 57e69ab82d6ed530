package com.jalralin.collagemaker.adapter

import android.media.MediaPlayer

class PlayerReleaseCoroutine(private val player: MediaPlayer?) {
    /**
     * Releases the given player, or does nothing when none was created.
     */
    fun run() {
        player?.release()
    }
}
