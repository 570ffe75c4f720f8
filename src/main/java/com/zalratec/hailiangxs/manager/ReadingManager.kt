/*
 * Sends reading-related requests through BookApiClient and handles their results in private
 * EmptySubscriber subclasses. It also provides two local reads: clipboard text and today's read
 * time from CacheManager. On success, LastChapterCallback writes the chapter ID into the first
 * entry of XsApp's books list and may post UpdateShuJiaEvent. ReadTimeCallback posts a
 * ReadTimeEvent carrying the server's today_time.
 */
package com.zalratec.hailiangxs.manager

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import org.greenrobot.eventbus.EventBus

/**
 * 阅读相关管理器
 * 
 * 封装剪贴板读取、阅读时长统计、最后章节上报等逻辑
 */
object ReadingManager {
    
    /**
     * 获取剪贴板中的文本内容
     */
    fun getClipboardText(content: Activity): String? {
        val clipboardManager = content.getSystemService(Context.CLIPBOARD_SERVICE) as (ClipboardManager)
        // Only the first clip item is read. An empty clipboard, or a first item without text,
        // returns an empty string rather than null.
        if (clipboardManager.hasPrimaryClip() && clipboardManager.primaryClip!!.itemCount > 0) {
            val text = clipboardManager.primaryClip!!.getItemAt(0).text
            if (!text.isNullOrEmpty()) {
                return text.toString()
            }
        }
        return ""
    }
    
    /**
     * 获取今日阅读时长
     */
    fun getTodayReadTime(): Int {
        // Returns 0 when no read-time data is cached or today_readtime is null.
        return CacheManager.getReadTimeLen()?.today_readtime ?: 0
    }
    
    /**
     * 提交用户建议/反馈
     * @param info 反馈内容
     */
    fun submitFeedback(info: String) {
        val service = BookApiClient.getMainInstance()
        service.postSheepInfo(info).subscribe(InfoSubmitCallback())
    }
    
    /**
     * 上传 最后章节
     * @param bookId 书籍ID
     * @param chapterId 最后章节ID
     * @param notifyShelf 成功后是否通知书架刷新
     */
    fun updateLastChapter(bookId: Int, chapterId: Int, notifyShelf: Boolean) {
        val service = BookApiClient.getMainInstance()
        service.postLastChapter(bookId, chapterId).subscribe(LastChapterCallback(chapterId, notifyShelf))
    }
    
    /**
     * 提交阅读时长，并发送今日阅读时长事件
     */
    fun fetchWeekReadTime(readTimeLen: Int) {
        val service = BookApiClient.getMainInstance()
        // The given length is uploaded through saveReadTimeLen, and ReadTimeCallback turns the
        // server's reply into the today-time event.
        service.saveReadTimeLen(readTimeLen).subscribe(ReadTimeCallback())
    }
    
    /**
     * 最后章节回调
     */
    private class LastChapterCallback(
                private val chapterId: Int,
                private val notifyShelf: Boolean
    ) : EmptySubscriber<BaseBean>() {
        override fun onSuccess(baseBean: BaseBean?) {
            super.onSuccess(baseBean)
            // Nothing changes unless AppInfo.isSuccessCode accepts the code. The local update then
            // uses the chapter ID captured when the callback was constructed, not a value from the
            // response.
            if (AppInfo.isSuccessCode(baseBean?.code)) {
                // Always writes to index 0 of the books list, whichever bookId was sent in the
                // request.
                XsApp.getInstance().books[0].last_chapter = chapterId
                if (notifyShelf) {
                    EventBus.getDefault().post(UpdateShuJiaEvent())
                }
            }
        }
    }

    /**
     * 提交反馈回调
     */
    private class InfoSubmitCallback : EmptySubscriber<BaseBean>() {
        override fun onSuccess(baseBean: BaseBean?) {
            super.onSuccess(baseBean)
            AppInfo.isSuccessCode(baseBean?.code)
        }
    }

    /**
     * 阅读时长回调
     */
    private class ReadTimeCallback : EmptySubscriber<WeekReadtimelenResp>() {
        override fun onSuccess(data: WeekReadtimelenResp?) {
            super.onSuccess(data)
            // A null response or a null result posts no event.
            data?.result?.let {
                EventBus.getDefault().post(ReadTimeEvent(it.today_time))
            }
        }
    }
}
