package cn.jiguang.share.android.model;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public class BaseResponseInfo {
    private String originData;

    public String getOriginData() {
        return originData;
    }
}
