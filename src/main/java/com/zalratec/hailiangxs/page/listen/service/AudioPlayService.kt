/*
 * Plays audio in a Service through one ExoPlayer built in onCreate and released in onDestroy.
 * onStartCommand maps each PlaybackActions intent to a player call and reports the new mode to
 * ListenPlayController. A main-looper handler runs a one-second progress loop and a one-shot sleep
 * task, and onDestroy removes both. The companion's running flag is true between onCreate and
 * onDestroy, and the static isRunning and isPlaying read it.
 */
package com.zalratec.hailiangxs.page.listen.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.zalratec.hailiangxs.page.listen.tool.AudioFocusHelper
import com.zalratec.hailiangxs.page.listen.tool.MediaSourceHelper
import com.zalratec.hailiangxs.page.listen.tool.PlaybackActions
import com.zalratec.hailiangxs.utils.ToastUtils2
import java.io.File

/**
 * Plays what ListenPlayController sends (the PlaybackActions) through ExoPlayer, reports state
 * and progress back to the controller, which posts PlayStateEvent and ListenProgressEvent, and
 * runs the minute sleep timer.
 */
class AudioPlayService : Service(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Null only after onDestroy, so later start commands are ignored.
     */
    private var player: ExoPlayer? = null
    private var focusRequest: AudioFocusRequestCompat? = null
    private val handler = Handler(Looper.getMainLooper())
    /** The last start's id: a stop ends the service only when no start came after it. */
    private var lastStartId = 0

    /**
     * Posted first in onCreate and then reposted every second until onDestroy removes all
     * callbacks; positions are reported only once the player knows a positive duration.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            player?.let {
                if (it.duration > 0) ListenPlayController.onProgressUpdate(it.currentPosition, it.duration)
            }
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Posted by startSleepTimer; when it fires it stops playback the same way a STOP action does.
     */
    private val sleepTask = Runnable { stopPlayback() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        focusRequest = AudioFocusHelper.buildFocusRequest(this)
        player = ExoPlayer.Builder(this).build().apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        ListenPlayController.onPlayEnd(this@AudioPlayService, true, true)
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    ToastUtils2.show("播放失败")
                    stopPlayback()
                }
            })
        }
        handler.post(progressTask)
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it. Each
     * action is handled on the main thread, where the player and handler also live.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val player = player ?: return START_NOT_STICKY
        // Kept so that stopSelf(lastStartId) in stopPlayback does nothing if a newer start command
        // has arrived since.
        lastStartId = startId
        when (intent?.action) {
            PlaybackActions.PLAY_ACTION ->
                play(player, intent.getStringExtra("url") ?: "", intent.getBooleanExtra("isJump", false))
            PlaybackActions.PAUSE_ACTION -> {
                player.pause()
                ListenPlayController.updatePlayMode(3)
            }
            // Resume goes ahead only when audio focus is granted; otherwise the player and the
            // mode stay as they are.
            PlaybackActions.RESUME_ACTION -> if (requestFocus()) {
                player.play()
                ListenPlayController.updatePlayMode(1)
            }
            PlaybackActions.STOP_ACTION, PlaybackActions.STOP_NOTIFICATION_ACTION -> stopPlayback()
            PlaybackActions.CLEAR_ACTION -> {
                player.clearMediaItems()
                ListenPlayController.updatePlayMode(0)
            }
            PlaybackActions.ADJUST_PROGRESS_ACTION -> player.seekTo(intent.getIntExtra("position", 0).toLong())
            PlaybackActions.CHANGE_PROGRESS_ACTION -> {
                // Position plus the margin, kept within 0..duration. At 5,000 ms with a margin of
                // -10,000 the target is -5,000, which is clamped to 0. When the duration is not
                // positive, the upper bound is 0.
                val target = player.currentPosition + intent.getIntExtra("margin", 0)
                player.seekTo(target.coerceIn(0, maxOf(player.duration, 0)))
            }
            PlaybackActions.ADJUST_SPEED_ACTION -> player.setPlaybackSpeed(intent.getFloatExtra("adjust", 1f))
            PlaybackActions.SET_TIMER_ACTION -> startSleepTimer(intent.getIntExtra("minute", 0))
            // Restarts the timer with the controller's stored minutes, which drops any timer
            // already pending.
            PlaybackActions.ADD_TIMER_ACTION -> startSleepTimer(ListenPlayController.sleepMinutes)
            PlaybackActions.STOP_TIMER_ACTION -> handler.removeCallbacks(sleepTask)
            PlaybackActions.PREV_ACTION -> ListenPlayController.playPreviousOrComplete(this)
            PlaybackActions.NEXT_ACTION -> ListenPlayController.onPlayEnd(this, true)
        }
        return START_NOT_STICKY
    }

    /**
     * Nothing happens unless focus is granted. An http-prefixed url goes through
     * MediaSourceHelper; any other value is opened as a local file path. Speed is reapplied for
     * each new item, and the header skip seeks after prepare, so jumpHeaderTime 15 starts at
     * 15,000 ms.
     */
    private fun play(player: ExoPlayer, url: String, isJump: Boolean) {
        if (!requestFocus()) return
        // Stops the previous item before the new source replaces it.
        player.stop()
        if (url.startsWith("http")) {
            player.setMediaSource(MediaSourceHelper.createMediaSource(Uri.parse(url), emptyMap()))
        } else {
            player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(url))))
        }
        player.setPlaybackSpeed(ListenPlayController.speed)
        player.prepare()
        if (isJump && ListenPlayController.jumpEnabled && ListenPlayController.jumpHeaderTime > 0) {
            player.seekTo(ListenPlayController.jumpHeaderTime * 1000L)
        }
        player.play()
        ListenPlayController.updatePlayMode(1)
        ListenPlayController.saveCurrentState()
    }

    private fun startSleepTimer(minutes: Int) {
        // A new timer always replaces the old one, and 0 or fewer minutes only cancels. 30 minutes
        // becomes 1,800,000 ms.
        handler.removeCallbacks(sleepTask)
        if (minutes > 0) handler.postDelayed(sleepTask, minutes * 60_000L)
    }

    private fun requestFocus(): Boolean =
        AudioFocusHelper.requestFocus(getSystemService(Context.AUDIO_SERVICE) as AudioManager, focusRequest)

    /**
     * Pauses on permanent or transient focus loss, and only when the player is playing, so mode 3
     * is reported only for a real pause.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (player?.isPlaying == true) {
                player?.pause()
                ListenPlayController.updatePlayMode(3)
            }
        }
    }

    private fun abandonFocus() {
        focusRequest?.let {
            AudioManagerCompat.abandonAudioFocusRequest(getSystemService(Context.AUDIO_SERVICE) as AudioManager, it)
        }
    }

    /**
     * Saves the state before reporting mode 0, then asks the service to stop for the latest start
     * id.
     */
    private fun stopPlayback() {
        player?.stop()
        abandonFocus()
        ListenPlayController.saveCurrentState()
        ListenPlayController.updatePlayMode(0)
        stopSelf(lastStartId)
    }

    override fun onDestroy() {
        // Passing null removes both the progress loop and any pending sleep task.
        handler.removeCallbacksAndMessages(null)
        abandonFocus()
        player?.release()
        player = null
        running = false
        // Reports mode 0 only when the controller is not already at 0, so a stop that already
        // reported it is not sent again.
        if (ListenPlayController.playMode != 0) ListenPlayController.updatePlayMode(0)
        super.onDestroy()
    }

    companion object {
        private var running = false

        @JvmStatic
        fun isRunning(): Boolean = running

        @JvmStatic
        fun isPlaying(): Boolean = running && ListenPlayController.isPlaying
    }
}
