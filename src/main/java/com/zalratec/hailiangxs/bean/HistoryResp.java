/*
 * Holds the read-log answer: the history rows the server returns in result.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

/** Answer of /app/user/readLog. */
public class HistoryResp extends BaseBean {
    public List<History> result;
}
