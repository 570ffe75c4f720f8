/*
 * Receives Huawei push callbacks. It removes tapped notifications and turns pass-through message
 * bytes into a PushBean for PushHandler.dispatchPushBean. When a new token arrives, it stores the
 * token and refreshes the system init data. SysInitSubscriber applies the init response by writing
 * it into the app object and the caches.
 */
package com.zalratec.hailiangxs.page.push

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.support.api.push.PushReceiver
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.SysInitResp
import com.zalratec.hailiangxs.bean.WordsResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import org.json.JSONObject

class HuaweiPushRevicer : PushReceiver() {
    override fun onEvent(context: Context?, event: PushReceiver.Event?, extras: Bundle) {
        val notifyId = extras.getInt("pushNotifyId", 0)
        val message = extras.getString("pushMsg")
        LogUtils.e("---华为【onEvent】_push event=$event  notifyId=$notifyId  message=$message")
        // A notification is removed only when it is opened or one of its buttons is tapped. A
        // notifyId of 0 is the default for a missing extra, so nothing is cancelled in that case.
        if (PushReceiver.Event.NOTIFICATION_OPENED == event || PushReceiver.Event.NOTIFICATION_CLICK_BTN == event) {
            val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notifyId != 0) {
                manager.cancel(notifyId)
            }
        }
        super.onEvent(context, event, extras)
    }

    override fun onPushMsg(context: Context, msg: ByteArray, bundle: Bundle): Boolean {
        try {
            // The payload is read as UTF-8 JSON, and any missing key becomes "". A malformed body
            // throws into the catch below, where it is only logged.
            val content = String(msg, Charsets.UTF_8)
            LogUtils.e("华为【onPushMsg_push】" + content)
            val json = JSONObject(content)
            val type = if (json.has("type")) json.getString("type") else ""
            val id = if (json.has("id")) json.getString("id") else ""
            val chapterName = if (json.has("chapter_name")) json.getString("chapter_name") else ""
            val content2 = if (json.has("content")) json.getString("content") else ""
            val targetId = if (json.has("push_title")) json.getString("push_title") else ""
            val bookName = if (json.has("chapter_name")) json.getString("chapter_name") else chapterName
            val name = if (json.has("name")) json.getString("name") else ""
            val jumpId = if (json.has("jump_id")) json.getString("jump_id") else ""
            val jumpUrl = if (json.has("jump_url")) json.getString("jump_url") else ""
            val title = if (json.has("title")) json.getString("title") else ""
            val pic = if (json.has("pic")) json.getString("pic") else ""
            val chapterId = if (json.has("chapter_id")) json.getString("chapter_id") else ""
            val isRead = if (json.has("is_read")) json.getString("is_read") else ""

            // The field order matches HuaweiPushCustomActivity, and an empty id or jump_id becomes
            // "0". No context is passed to dispatchPushBean, so a book-type message does not open
            // a chapter from here.
            val pushBean = PushBean(
                    type,
                    if (id == "") "0" else id,
                    targetId,
                    content2,
                    name,
                    bookName,
                    title,
                    pic,
                    if (jumpId == "") "0" else jumpId,
                    chapterId,
                    isRead,
                    jumpUrl
            )
            PushHandler.dispatchPushBean(pushBean)
            LogUtils.e("华为【onPushMsg】" + type)
        } catch (e: Exception) {
            LogUtils.e(e)
            e.printStackTrace()
        }
        // false is returned on both the success path and the error path.
        return false
    }

    override fun onPushState(context: Context?, isConnected: Boolean) {
        LogUtils.e("华为【onPushState】连接状态push：" + isConnected)
    }

    /**
     * 接收到新的Token回调
     * 保存token，并重新请求初始化数据
     */
    override fun onToken(context: Context, token: String, extras: Bundle) {
        LogUtils.e("----华为【onToken】token= push$token  belongId=" + extras.getString("belongId"))
        // The token is cached before the init request is sent. The request's result is handled
        // asynchronously by SysInitSubscriber.
        CacheManager.saveHuaweiToken(token)
        subscribeInitData()
    }

    private fun subscribeInitData() {
        BookApiClient.mainInstance.sysInit().subscribe(SysInitSubscriber())
    }

    /**
     * A null response or result leaves everything unchanged. Otherwise the result replaces the
     * in-memory and cached init data. Each optional section (login, user, read time, hot words) is
     * saved only when it is present, so an absent section keeps whatever was stored before.
     */
    class SysInitSubscriber : EmptySubscriber<SysInitResp>() {

        override fun onSuccess(resp: SysInitResp?) {
            super.onSuccess(resp)
            resp?.result?.let {
                XsApp.getInstance().sysInit = it
                CacheManager.saveSysInit(it)
                if (it.login_info != null) {
                    UserManager.saveLoginInfo(it.login_info)
                }
                if (it.user_info != null) {
                    UserManager.saveUserInfo(it.user_info)
                }
                if (it.readtime_info != null) {
                    CacheManager.saveReadTimeLen(it.readtime_info)
                }
                if (it.hot_info != null) {
                    // The hot words are wrapped in a WordsResp because that is the type
                    // saveSearchHot takes.
                    CacheManager.saveSearchHot(WordsResp().apply { result = it.hot_info })
                }
            }
        }
    }
}
