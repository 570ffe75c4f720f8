package com.zalratec.hailiangxs.bean;

/** Answer of /user/user_space: the user’s balance, VIP time and reading time. */
public class MineResp extends BaseBean {
    public MineBean result;

    public static class MineBean {
        public int book_balance;
        /**
         * Boxed with default 0L, so an unset value reads as zero, not null.
         */
        public Long vip_effective_time = 0L;
        public long read_time;
        public String nickname;
        public String avatar;
        public int is_vip;
    }
}
