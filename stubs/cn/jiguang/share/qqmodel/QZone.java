package cn.jiguang.share.qqmodel;

import cn.jiguang.share.android.api.Platform;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public class QZone extends Platform {
    public static final String Name = "QZone";

    @Override
    public String getName() {
        return Name;
    }
}
