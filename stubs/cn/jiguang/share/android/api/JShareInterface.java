package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. The answers come on the main thread, as the SDK's do. */
public final class JShareInterface {
    /** The error code of a share or sign-in that this stand-in cannot do. */
    public static final int ERROR_UNSUPPORTED = 40001;

    private JShareInterface() {
    }

    private static Platform platform(String name) {
        return new Platform() {
            @Override
            public String getName() {
                return name;
            }
        };
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Always false here, while JShare answers whether the platform holds a saved authorization.
     */
    public static boolean isAuthorize(String platformName) {
        return false;
    }

    public static void removeAuthorize(String platformName, AuthListener listener) {
    }

    public static void authorize(String platformName, AuthListener listener) {
        later(() -> listener.onError(platform(platformName), Platform.ACTION_AUTHORIZING, ERROR_UNSUPPORTED, null));
    }

    public static void getUserInfo(String platformName, AuthListener listener) {
        later(() -> listener.onError(platform(platformName), Platform.ACTION_USER_INFO, ERROR_UNSUPPORTED, null));
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        if (listener != null) {
            later(() -> listener.onError(platform(platformName), Platform.ACTION_SHARE, ERROR_UNSUPPORTED, null));
        }
    }
}
