/*
 * Routes push messages by their type code along two paths. dispatchPushBean applies effects that
 * need no tap, such as shelf new-chapter flags, notify flags and event posts. handleNotification
 * navigates after a tap, either inside a running MainActivity or through SplashActivity, and then
 * closes the calling activity. It also records the tapped push's id, title and jump URL in the
 * shared fields below. Type codes not listed here match neither when block and are ignored.
 */
package com.zalratec.hailiangxs.page.push

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.ScrollListenerUtils
import org.greenrobot.eventbus.EventBus

object PushHandler {
    const val TYPE_BOOK = "1"
    const val TYPE_TAB = "2"
    const val TYPE_SHELF = "3"
    const val TYPE_FEEDBACK = "5"
    const val TYPE_WEBSITE = "7"
    const val TYPE_BATCH = "8"
    const val TYPE_CONTENT = "10"
    const val TYPE_RESERVED = "11"
    /**
     * These hold the values of the most recent push passed to handleNotification. Until the first
     * call they keep their initial values.
     */
    var pushId = "0"
    var pushTitle = ""
    var pushJumpUrl = ""

    /**
     * Fetches a book's detail and stores its user_book_chapter_list in the cached buy-chapter map,
     * keyed by the book id as a string. For example, book_id 42 is stored under "42", replacing
     * any earlier list for that book. The whole map is read, changed and written back.
     */
    class BookChapterSubscriber(private val chapterId: String) : EmptySubscriber<BookResp>() {

        override fun onFailure(msg: String?) {
            super.onFailure(msg)
            print(msg)
        }

        override fun onSuccess(resp: BookResp?) {
            super.onSuccess(resp)
            resp?.result?.let {
                val map = CacheManager.getBuyChapterMap(BuyChapterBean::class.java)
                map.put("" + it.book_id, it.user_book_chapter_list)
                CacheManager.saveBuyChapterMap(map)
                try {
                    chapterId.toInt()
                } catch (ignore: Exception) {
                }
            }
        }
    }

    fun openChapter(context: Context, bookId: Int, chapterId: String) {
        BookApiClient.mainInstance.getNovelDetail(bookId).subscribe(BookChapterSubscriber(chapterId))
    }

    /**
     * 处理点击通知详情
     * @param context
     * @param pushBean
     */
    fun handleNotification(context: Context, pushBean: PushBean) {
        pushId = pushBean.id
        pushJumpUrl = pushBean.jump_url
        pushTitle = pushBean.title
        LogUtils.e("openNotification")
        // When MainActivity is not in the back stack, routing is handed to SplashActivity, which
        // receives only the type code.
        val mainActivityIsLive = ActivityUtils.isActivityExistsInStack(MainActivity::class.java)
        LogUtils.e(mainActivityIsLive)
        if (mainActivityIsLive) {
            when (pushBean.type) {
                TYPE_BOOK -> if (pushBean.id.isNotEmpty()) {
                    // With is_read "1" and canShowPushRead set, an id of "123" leads to
                    // openChapter(123, chapter_id), which only fetches and caches chapter data.
                    // Every other case opens the book detail page.
                    if (pushBean.is_read == "1" && XsApp.getInstance().canShowPushRead)
                        try {
                            openChapter(context, pushBean.id.toInt(), pushBean.chapter_id)
                        } catch (e: Exception) {
                        }
                    else
                        BookDetailActivity.start(context, pushBean.id.toInt())
                }
                TYPE_TAB -> {
                    MainActivity.launch(context, pushBean.type)
                    EventBus.getDefault().post(ChangeTabEvent(1))
                }
                TYPE_SHELF -> EventPoster.postPushMessage(pushBean)
                TYPE_FEEDBACK -> FeedbackListActivity.start(context)
                TYPE_WEBSITE -> {
                    // 跳转到网页
                    WebsiteActivity.start(context, pushBean.jump_url, pushBean.title)
                    EventTracker.postPositionLog(12, ScrollListenerUtils.emptyPosition, h5Url = pushBean.jump_url)
                }
            }
        } else {
            SplashActivity.launch(context, pushBean.type)
        }
        // The calling activity, such as HuaweiPushCustomActivity, is finished after routing, but
        // MainActivity is kept.
        if (context is Activity && context !is MainActivity)
            context.finish()
    }

    /**
     * context defaults to null, as when the message receiver calls this. In that case a book-type
     * push has no effect here.
     */
    fun dispatchPushBean(pushBean: PushBean, context: Context? = null) {
        LogUtils.e("pushBean$pushBean")
        when (pushBean.type) {
            TYPE_BOOK -> {
                if (context != null && pushBean.is_read == "1") {
                    try {
                        openChapter(context, pushBean.id.toInt(), pushBean.chapter_id)
                    } catch (e: Exception) {
                    }
                }
            }
            TYPE_TAB -> {
                if (pushBean.id.isNotEmpty()) {
                    // When the in-memory shelf list is empty, it is refilled from the cache. An
                    // empty or missing cached list leaves shuJias empty, and the loop does
                    // nothing.
                    var shuJias = XsApp.getInstance().shuJiaList
                    if (shuJias.isEmpty()) {
                        val list = CacheManager.getShuJiaBooks()
                        if (list != null && list.isNotEmpty()) {
                            XsApp.getInstance().shuJiaList = list
                            shuJias = XsApp.getInstance().shuJiaList
                        }
                    }
                    val targetId = pushBean.id

                    for (i in shuJias.indices) {
                        // Ids are compared as strings, so id "42" matches book_id 42. Only the
                        // first match gets has_new = 1, plus the new chapter name when the push
                        // carried one. The shelf list is then saved, the push cache flag is set
                        // and a shelf update is posted.
                        if (shuJias[i].book_id.toString() == targetId) {
                            shuJias[i].has_new = 1

                            if (pushBean.chapter_name.isNotEmpty()) {
                                shuJias[i].chapter_new_name = pushBean.chapter_name
                            }

                            CacheManager.saveShuJiaBooks(XsApp.getInstance().shuJiaList)
                            CacheManager.setPushCache(1)

                            EventPoster.postUpdateShuJia()
                            break
                        }
                    }
                }
            }
            TYPE_SHELF -> {
                LogUtils.e("push_type=3")
                EventPoster.postPushMessage(pushBean)
            }
            TYPE_FEEDBACK -> {
                // Feedback, batch and content pushes each store a cached notify flag keyed by
                // their own type code: 5, 8 and 10. Feedback and batch pushes also post that flag
                // as an event.
                EventPoster.postFeedBackFlag(5, true)
                CacheManager.setFeedbackNotify(5, true)
            }
            // Website pushes need no background work and act only when tapped, in
            // handleNotification.
            TYPE_WEBSITE -> {
            }
            TYPE_BATCH -> {
                EventPoster.postFeedBackFlag(TYPE_BATCH.toInt(), true)
                CacheManager.setFeedbackNotify(TYPE_BATCH.toInt(), true)
            }
            TYPE_CONTENT -> {
                EventPoster.postCouponsPush(pushBean.content)
                CacheManager.setFeedbackNotify(TYPE_CONTENT.toInt(), true)
            }
            TYPE_RESERVED -> {
            }
        }
    }
}
