/*
 * Handles backend log calls by printing to standard output the success flag from onResult and, on
 * success, the returned bean.
 */
package com.zalratec.hailiangxs.utils

import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.rxjava.EmptySubscriber

/**
 * 日志上报订阅者
 */
class LogSubscriber : EmptySubscriber<BaseBean>() {
    override fun onResult(success: Boolean, bean: BaseBean?, t: Throwable?) {
        super.onResult(success, bean, t)
        System.out.print(success.toString())
    }

    override fun onSuccess(bean: BaseBean) {
        System.out.print(bean.toString())
    }
}
