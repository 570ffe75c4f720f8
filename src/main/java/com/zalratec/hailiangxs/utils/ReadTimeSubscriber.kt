/*
 * Handles the reading-time upload response by posting a ReadTimeEvent with today_time on the
 * default EventBus; a null bean or result posts nothing.
 */
package com.zalratec.hailiangxs.utils

import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import org.greenrobot.eventbus.EventBus

/**
 * 本周阅读时长订阅者
 */
class ReadTimeSubscriber : EmptySubscriber<WeekReadtimelenResp?>() {
    override fun onSuccess(bean: WeekReadtimelenResp?) {
        super.onSuccess(bean)
        bean?.result?.let {
            EventBus.getDefault().post(ReadTimeEvent(it.today_time))
        }
    }
}
