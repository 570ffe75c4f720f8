package com.zalratec.hailiangxs.page.listen.tool;

import r3.d_2;

/**
 * Action names held as plain strings. Changing a value changes what every user of these constants
 * sends and matches on.
 */
public final class PlaybackActions {
    @d_2
    public static final String PLAY_ACTION = "play";
    @d_2
    public static final String STOP_ACTION = "stop";
    @d_2
    public static final String STOP_NOTIFICATION_ACTION = "stop_noti";
    @d_2
    public static final String RESUME_ACTION = "resume";
    @d_2
    public static final String PAUSE_ACTION = "pause";
    @d_2
    public static final String ADD_TIMER_ACTION = "addTimer";
    @d_2
    public static final String SET_TIMER_ACTION = "setTimer";
    @d_2
    public static final String ADJUST_PROGRESS_ACTION = "adjustProgress";
    @d_2
    public static final String ADJUST_SPEED_ACTION = "adjustSpeed";
    @d_2
    public static final String PREV_ACTION = "prev";
    @d_2
    public static final String NEXT_ACTION = "next";
    @d_2
    public static final String CHANGE_PROGRESS_ACTION = "changeProgress";
    @d_2
    public static final String STOP_TIMER_ACTION = "stopTimer";
    @d_2
    public static final String CLEAR_ACTION = "clear";

    @d_2
    public static final PlaybackActions INSTANCE = new PlaybackActions();

    /**
     * The constructor is private, so INSTANCE is the only instance; the constants themselves are
     * static.
     */
    private PlaybackActions() {
    }
}
