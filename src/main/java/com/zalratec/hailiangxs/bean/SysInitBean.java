/*
 * Holds the start-up configuration in one object: module switches, system settings, login and user
 * info, today's reading time, sign status, free time, the upgrade offer and hot search words. Most
 * parts reuse the bean of their own endpoint.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.List;

/** The app configuration of /public/sys_init. */
public class SysInitBean implements Serializable {
    public List<OpenStatusBean> open_status;
    public SysConf sys_conf;
    public LoginBean login_info;
    public UserInfoResp.UserInfo user_info;
    public WeekReadtimelenResp.WeekReadtimelen readtime_info;
    public SignResp.SignBean sign_info;
    public FreeTime free_time;
    public UpgradeBean upgrade_info;
    public List<WordsResp.WordBean> hot_info;

    public static class SysConf implements Serializable {
        /**
         * These settings start at 0, so they unbox to 0 while unfilled.
         */
        public Integer vip_book_discount = 0;
        public Integer total_video_num = 0;
        public Integer put_video_num = 0;
        public String coupons_rel_id;
    }

    public static class FreeTime implements Serializable {
        public long free_time;
    }
}
