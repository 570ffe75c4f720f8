/*
 * Preference key names: fixed keys for one-time dialogs, free-time end, push, listening and
 * sharing flags, plus date-stamped keys built once when the class loads. The static block formats
 * today as yyyy-MM-dd and puts it in front of the splash-count and close-recommend keys. A value
 * stored under them is looked up under a different key on another day, which resets it daily.
 */
package com.zalratec.hailiangxs;

import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.annotation.NonNull;

public final class SpKeys {

    @NonNull
    public static final String KEY_READ_DAILY_REST_DIALOG = "readDailyRestDialog";

    @NonNull
    public static final String KEY_FREE_TIME_END = "freeTimeEnd";

    @NonNull
    public static final String KEY_APP_PUSH_OPEN = "appPushOpen";

    @NonNull
    public static final String KEY_LISTEN_BOOK = "listenBook";

    @NonNull
    public static final String KEY_MAIN_RECOMMEND_DIALOG = "mainRecommendDialog";

    @NonNull
    public static final String KEY_SHOW_NEW_USER_VIP_DIALOG = "showNewUserVipDialog";

    @NonNull
    public static final String KEY_SHOW_NEW_COUPONS_DIALOG = "showNewCouponsDialog";

    @NonNull
    public static final String KEY_SHOW_INVITE_DIALOG = "showInviteDialog";

    @NonNull
    public static final String KEY_DAILY_SHARE_BOOK = "dailyShareBook";

    @NonNull
    public static final SpKeys INSTANCE = new SpKeys();

    /**
     * Computed once per process, so a process that runs past midnight keeps the earlier day's date
     * and keys.
     */
    private static final String TODAY_DATE;

    @NonNull
    private static final String SPLASH_SHOW_COUNT_KEY_PREFIX;

    @NonNull
    private static final String CLOSE_RECOMMEND_BOOK_KEY;

    private SpKeys() {
    }

    public final String getTodayDate() {
        return TODAY_DATE;
    }

    @NonNull
    public final String getSplashShowCountKey() {
        return SPLASH_SHOW_COUNT_KEY_PREFIX;
    }

    @NonNull
    public final String getCloseRecommendBookKey() {
        return CLOSE_RECOMMEND_BOOK_KEY;
    }

    static {
        // SimpleDateFormat here uses the device's default time zone and locale.
        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TODAY_DATE = format;
        // Ends in an underscore and the getter returns it unchanged, so appending any id is left
        // to callers.
        SPLASH_SHOW_COUNT_KEY_PREFIX = format + "_splashShowCount_sdkid_";
        // No separator sits between the date and the suffix, unlike the splash key.
        CLOSE_RECOMMEND_BOOK_KEY = format + "closeRecommendBook";
    }
}
