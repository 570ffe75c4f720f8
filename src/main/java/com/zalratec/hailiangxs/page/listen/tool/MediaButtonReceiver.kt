/*
 * Turns media-button broadcasts into playback commands. Each key-down is sent to
 * ListenPlayController, gated on whether AudioPlayService reports playback. When the broadcast is
 * ordered, onReceive also stops it from going further. The logic sits in the companion, so it can
 * be called without a receiver instance.
 */
package com.zalratec.hailiangxs.page.listen.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.zalratec.hailiangxs.page.listen.service.AudioPlayService
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController

class MediaButtonReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only ordered broadcasts can be aborted, so the check keeps abortBroadcast off normal
        // broadcasts.
        if (handleMediaButton(context, intent) && isOrderedBroadcast) {
            abortBroadcast()
        }
    }

    companion object {
        fun handleMediaButton(context: Context, intent: Intent ): Boolean {
            if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
                // A missing key event returns false, so the broadcast is not aborted.
                val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return false
                val keyCode = event.keyCode
                val action = event.action
                // Only ACTION_DOWN acts, so one press, which sends a down and then an up, triggers
                // a single command.
                if (action == KeyEvent.ACTION_DOWN) {
                    // Next, previous and pause act only while audio is already playing; play acts
                    // only while it is not.
                    when (keyCode) {
                        KeyEvent.KEYCODE_MEDIA_NEXT -> if(AudioPlayService.isPlaying()) ListenPlayController.onPlayEnd(context, true)
                        KeyEvent.KEYCODE_MEDIA_PREVIOUS -> if(AudioPlayService.isPlaying()) ListenPlayController.playPreviousOrComplete(context)
                        KeyEvent.KEYCODE_MEDIA_PLAY -> if(!AudioPlayService.isPlaying()) ListenPlayController.resumePlay(context)
                        KeyEvent.KEYCODE_MEDIA_PAUSE -> if(AudioPlayService.isPlaying()) ListenPlayController.pausePlay(context)
                    }
                }
            }
            // True is returned for every other case too, including other actions, key-ups and
            // unlisted keys.
            return true;
        }
    }
}
