/*
 * Parsed reading-time answer. WeekReadtimelen also sits in SysInitBean, and it is the record
 * ReadTimeManager caches and adds seconds to.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;

/** Answer of /book/add_readtime: today’s reading time. */
public class WeekReadtimelenResp extends BaseBean {
    public WeekReadtimelen result;

    public static class WeekReadtimelen implements Serializable {
        public Integer today_time = 0;
        public Integer today_readtime = 0;
    }
}
