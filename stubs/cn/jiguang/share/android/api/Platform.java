package cn.jiguang.share.android.api;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFO = 8;

    public abstract String getName();
}
