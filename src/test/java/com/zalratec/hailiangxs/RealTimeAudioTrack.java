package com.zalratec.hailiangxs;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's audio output plays whatever it is given at once, so a chapter would be over before
 * the app sees it play: this one plays it as a speaker would, as fast as the test's clock runs.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    /**
     * This counts frames from time spent playing, not from what was written.
     */
    private long playedFrames;
    /**
     * -1 means no earlier check, so the first call only records the time.
     */
    private long lastCheck = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && lastCheck >= 0) {
            // Multiplying before dividing keeps whole-frame accuracy. For example, 250 ms at 16000
            // Hz gives 4000 frames.
            playedFrames += (now - lastCheck) * track.getSampleRate() / 1000;
        }
        lastCheck = now;
        // Playback never gets ahead of what the app has written.
        playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
        return (int) playedFrames;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        // After a flush, playback starts again from frame 0.
        playedFrames = 0;
    }
}
