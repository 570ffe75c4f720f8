package cn.jiguang.share.android.model;

/** Stand-in for the JiGuang JShare SDK (not served, a share and sign-in service): sharing and third-party sign-in always fail. */
public class UserInfo extends BaseResponseInfo {
    private String openid;
    private String name;
    private String imageUrl;
    private int gender;

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getGender() {
        return gender;
    }
}
