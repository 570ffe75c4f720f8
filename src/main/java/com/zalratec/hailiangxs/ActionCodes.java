/*
 * Integer codes for the reading widget's play/pause action (3) and the player notification (4);
 * the private constructor leaves INSTANCE as the only object.
 */
package com.zalratec.hailiangxs;

import androidx.annotation.NonNull;

public final class ActionCodes {
    public static final int 阅读小部件播放暂停 = 3;
    public static final int 播放器通知 = 4;

    @NonNull
    public static final ActionCodes INSTANCE = new ActionCodes();

    private ActionCodes() {
    }
}
