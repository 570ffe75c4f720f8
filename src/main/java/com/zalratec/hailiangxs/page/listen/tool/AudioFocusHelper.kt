/*
 * Builds an audio focus request for media playback and asks the system for it; buildFocusRequest
 * makes the request that requestFocus then submits, returning whether focus was granted.
 */
package com.zalratec.hailiangxs.page.listen.tool

import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

object AudioFocusHelper {
    const val FLAG_MASK = 3670015L

    /**
     * Asks for permanent focus, tagged as media music, and routes later focus changes to the given
     * listener.
     */
    fun buildFocusRequest(audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener): AudioFocusRequestCompat {
        val audioAttributes = AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .build()
        return AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener(audioFocusChangeListener)
            .build()
    }

    fun requestFocus(audioManager: AudioManager, focusRequest: AudioFocusRequestCompat?): Boolean {
        // A null request skips the system call and counts as granted, so requestFocus(am, null)
        // returns true.
        val result = focusRequest?.let { AudioManagerCompat.requestAudioFocus(audioManager, it) }
            ?: AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }
}
