/*
 * Logs book-detail responses from ShujiaView.loadBookInfo: when both the response and its result
 * are non-null, it posts a position log carrying the book id and
 * ScrollListenerUtils.recommendPosition; a null response or result adds nothing beyond the base
 * subscriber.
 */
package com.zalratec.hailiangxs.page.main.shujia

import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.ScrollListenerUtils

class BookInfoCallback : EmptySubscriber<BookResp>() {
    override fun onSuccess(resp: BookResp?) {
        super.onSuccess(resp)
        if (resp != null) {
            val book = resp.result
            if (book != null) {
                EventTracker.postPositionLog(4, ScrollListenerUtils.recommendPosition, book.book_id.toString())
            }
        }
    }
}
