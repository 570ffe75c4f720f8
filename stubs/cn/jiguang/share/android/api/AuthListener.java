package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.BaseResponseInfo;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public interface AuthListener {
    void onComplete(Platform platform, int action, BaseResponseInfo data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
