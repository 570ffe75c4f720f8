/*
 * Integer codes for how the app was opened: 1 for the widget shortcut, 11 for any other way; the
 * private constructor leaves INSTANCE as the only object.
 */
package com.zalratec.hailiangxs;

import androidx.annotation.NonNull;

public final class LaunchCodes {
    public static final int 小部件快捷打开 = 1;
    public static final int 其他方式打开 = 11;

    @NonNull
    public static final LaunchCodes INSTANCE = new LaunchCodes();

    private LaunchCodes() {
    }
}
