package cn.jiguang.share.android.api;

import java.util.HashMap;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public interface PlatActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
