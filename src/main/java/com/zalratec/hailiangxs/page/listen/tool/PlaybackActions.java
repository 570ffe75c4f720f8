/*
 * String constants naming playback commands, in a class that cannot be built from outside and
 * whose single instance is the static INSTANCE field. Each value is the plain string shown. Code
 * that matches action strings must use these exact spellings, and each action must keep a distinct
 * value to be told apart from the others.
 */
package com.zalratec.hailiangxs.page.listen.tool;

import org.jetbrains.annotations.NotNull;

public final class PlaybackActions {
    @NotNull
    public static final String PLAY_ACTION = "play";
    @NotNull
    public static final String STOP_ACTION = "stop";
    @NotNull
    public static final String STOP_NOTIFICATION_ACTION = "stop_noti";
    @NotNull
    public static final String RESUME_ACTION = "resume";
    @NotNull
    public static final String PAUSE_ACTION = "pause";
    @NotNull
    public static final String ADD_TIMER_ACTION = "addTimer";
    @NotNull
    public static final String SET_TIMER_ACTION = "setTimer";
    @NotNull
    public static final String ADJUST_PROGRESS_ACTION = "adjustProgress";
    @NotNull
    public static final String ADJUST_SPEED_ACTION = "adjustSpeed";
    @NotNull
    public static final String PREV_ACTION = "prev";
    @NotNull
    public static final String NEXT_ACTION = "next";
    @NotNull
    public static final String CHANGE_PROGRESS_ACTION = "changeProgress";
    @NotNull
    public static final String STOP_TIMER_ACTION = "stopTimer";
    @NotNull
    public static final String CLEAR_ACTION = "clear";

    @NotNull
    public static final PlaybackActions INSTANCE = new PlaybackActions();

    private PlaybackActions() {
    }
}
