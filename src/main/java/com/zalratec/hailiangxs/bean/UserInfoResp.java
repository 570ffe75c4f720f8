/*
 * Parsed user profile, shared by the info and update answers and reused as SysInitBean.user_info.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** Answer of /user/info and /user/updateuser. */
public class UserInfoResp extends BaseBean {
    public UserInfo result;

    public static class UserInfo implements Serializable {
        public Long uid = 0L;
        public String user_id;
        public String nickname;
        public String avatar;
        public String filepath;
        public String birthday;
        public Integer sex = 0;
        public Integer is_vip = 0;
        /**
         * VIP time is carried twice, as a number here and as an expiry string in vip_expire_time.
         */
        public long vip_effective_time;
        public String vip_expire_time;
        public String rmd_code;
        public String sign;
        public String user_number;
    }
}
