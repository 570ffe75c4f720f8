package com.zalratec.hailiangxs.bean;

/** Answer of /ads/get_free_time: the end of the ad-free time. */
public class FreeTimeResp extends BaseBean {
    public FreeTime result;

    public static class FreeTime {
        /**
         * A long, where 0 means no ad-free time.
         */
        public long free_time;
    }
}
