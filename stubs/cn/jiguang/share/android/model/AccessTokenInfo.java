package cn.jiguang.share.android.model;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public class AccessTokenInfo extends BaseResponseInfo {
    private String token;
    private String openid;

    public String getToken() {
        return token;
    }

    public String getOpenid() {
        return openid;
    }
}
