package com.zalratec.hailiangxs.manager

import com.zalratec.hailiangxs.bean.WeekReadtimelenResp

/** Today's reading time (seconds), kept with the user's cached read-time record. */
object ReadTimeManager {
    @JvmStatic
    fun addReadTime(seconds: Int) {
        // With no cached record, starts a fresh one at 0, so the first call saves it.
        val record = CacheManager.getReadTimeLen() ?: WeekReadtimelenResp.WeekReadtimelen()
        record.today_readtime = (record.today_readtime ?: 0) + seconds
        CacheManager.saveReadTimeLen(record)
    }

    @JvmStatic
    fun getReadTime(): Int = CacheManager.getReadTimeLen()?.today_readtime ?: 0
}
