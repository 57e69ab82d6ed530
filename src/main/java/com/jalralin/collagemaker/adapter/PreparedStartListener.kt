/*
 * Starts playback as soon as a MediaPlayer finishes preparing.
 */
package com.jalralin.collagemaker.adapter

import android.media.MediaPlayer

internal object PreparedStartListener : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        player.start()
    }
}
