/*
 * Sends analytics events to TalkingData for purchases, shelf additions and chapter views, and
 * reports reading time to two backend endpoints. Each event builds a parameter map that holds the
 * book id and the current user id, with "0" used when the user id is missing. reportRecharge picks
 * the buy type and event name. It then hands them to reportPurchase, which fires a generic event
 * and then either a place-order call or a paid call. Reading time relies on the shared bookId and
 * chapterId, so setReadingPosition must run before reportReadTime, or zeros are sent.
 */
package com.zalratec.hailiangxs.utils

import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.manager.UserManager
import com.tendcloud.tenddata.TalkingDataOrder
import com.tendcloud.tenddata.TalkingDataSDK

/**
 * TalkingData 统计及阅读时长上报工具类
 */
object AnalyticsReporter {

    // 充值成功/预支付 进行上报

    private const val COIN_ORDER_EVENT = "充值订单获取成功-书币"
    private const val VIP_ORDER_EVENT = "充值订单获取成功——vip"
    private const val COIN_RECHARGE_EVENT = "充值书币成功"
    private const val VIP_RECHARGE_EVENT = "充值会员成功"
    /**
     * 上报购买事件
     * @param success true=下单 false=支付成功
     */
    fun reportRecharge(success: Boolean, rechargeType: Int, productId: Int, payMode: Int, price: Float, bookId: Int, orderId : String) {
        // Only payMode 3 counts as coins; every other payMode value is reported as "vip".
        val buyType = if (payMode == 3) "书币" else "vip"
        // When success is true an "order obtained" event is chosen, otherwise a "recharge
        // succeeded" event. For example, payMode 5 with success false gives VIP_RECHARGE_EVENT.
        val eventName = if (success) {
            if (buyType == "vip") VIP_ORDER_EVENT else COIN_ORDER_EVENT
        } else {
            if (buyType == "vip") VIP_RECHARGE_EVENT else COIN_RECHARGE_EVENT
        }
        // rechargeType becomes the pay-type code, and success becomes the flag that picks
        // place-order or paid reporting.
        reportPurchase(buyType, rechargeType, productId, price, bookId, orderId, eventName, success)
    }

    /**
     * 上报购买事件（基础方法）
     * @param order true=下单 false=支付成功
     */
    private fun reportPurchase(
        buyType: String,
        paytype: Int,
        id: Int,
        totalfee: Float,
        bookid: Int,
        orderId: String,
        eventName: String,
        order: Boolean
    ) {
        val params = HashMap<String, Any>()
        params["bookid"] = bookid.toString()
        params["价格"] = totalfee.toString()
        // Only code 1 maps to WeChat; any other code, including 0, is labelled Alipay.
        val payType = if (paytype == 1) "微信" else "支付宝"
        params["支付类型"] = payType
        params["商品id"] = "$id"
        params["订单ID"] = orderId
        params["购买类型"] = buyType
        // The "0" fallback keeps null out of the map, and the same value feeds both TalkingData
        // calls below.
        val userId = UserManager.userInfo2.user_id ?: "0"
        params["userid"] = userId
        TalkingDataSDK.onEvent(XsApp.getInstance(), eventName, 1.0, params)

        // The order amount is truncated to whole units by toInt, so 6.9 becomes 6.
        if (order) {
            TalkingDataSDK.onPlaceOrder(
                TalkingDataOrder.createOrder(orderId, totalfee.toInt(), "CNY"),
                userId,
                params
            )
        } else {
            // Paid reports pass only the pay-type label and user id, not the params map.
            TalkingDataSDK.onOrderPaySucc(
                TalkingDataOrder.createOrder(orderId, totalfee.toInt(), "CNY"),
                payType,
                userId
            )
        }
    }

    // 书籍来源 添加书架
    private const val SHELF_ADD_EVENT = "添加书架"

    /**
     * 上报添加书籍事件（添加到书架）
     * @param bookid 书籍ID
     * @param from 来源标识
     */
    fun reportBookSource(bookid: Int, from: String) {
        val params = HashMap<String, Any>()
        params["bookid"] = bookid.toString()
        params["fromsource"] = from
        params["userid"] = UserManager.userInfo2.user_id ?: "0"
        TalkingDataSDK.onEvent(XsApp.getInstance(), SHELF_ADD_EVENT, 1.0, params)
    }

    // 正在查看章节 听书
    private const val CHAPTER_READ_EVENT = "听书"

    /**
     * 上报章节浏览事件
     */
    fun reportChapterRead(bookid: Int, chapterid: Int) {
        val params = HashMap<String, Any>()
        params["bookid"] = bookid.toString()
        params["chapterid"] = chapterid.toString()
        params["userid"] = UserManager.userInfo2.user_id ?: "0"
        TalkingDataSDK.onEvent(XsApp.getInstance(), CHAPTER_READ_EVENT, 1.0, params)
    }

    // 上报阅读时长
    private var bookId = 0
    /**
     * Together with bookId, this holds the last position given to setReadingPosition; both stay 0
     * until it is called.
     */
    private var chapterId = 0

    /**
     * 记录当前阅读章节信息
     * @param book 书籍ID
     * @param chapter 章节ID
     */
    fun setReadingPosition(book: Int, chapter: Int) {
        bookId = book
        chapterId = chapter
    }

    /**
     * 上报阅读时长
     *  1. 满一分钟时通过后端接口上报（单位：分钟）
     *  2. 超过10秒时上传阅读时长（单位：秒）
     * @param millis 阅读时长（毫秒）
     */
    fun reportReadTime(millis: Long) {
        // Integer division truncates. 125000 ms gives 125 s and 2 min, so both reports are sent.
        // 59999 ms gives 59 s, so only the seconds upload is sent. 10999 ms gives 10 s, so nothing
        // is sent.
        val seconds = millis / 1000
        val min = seconds / 60
        if (min > 0) {
            val map = HashMap<String, String>()
            map["appid"] = AppInfo.mineAppId
            // This uses UserManager.uid, not the userInfo2.user_id used by the TalkingData events.
            map["userid"] = UserManager.uid.toString()
            map["book_id"] = bookId.toString()
            map["chapter_id"] = chapterId.toString()
            map["payment_type"] = "0"
            map["page_num"] = "0"
            map["read_time"] = min.toString()
            // The result is only printed by LogSubscriber, and the caller does not wait for it.
            BookApiClient.getAuthInstance()
                .getChapterInfoLog(map)
                .subscribe(LogSubscriber())
        }
        if (seconds > 10) uploadReadTime(seconds.toInt())
    }

    /**
     * 上传阅读时长到服务器并更新界面
     * @param seconds 当次阅读时长（秒）
     */
    private fun uploadReadTime(seconds: Int) {
        // ReadTimeSubscriber handles the response and posts today's total as an event.
        BookApiClient.getMainInstance().saveReadTimeLen(seconds)
            .subscribe(ReadTimeSubscriber())
    }
}
