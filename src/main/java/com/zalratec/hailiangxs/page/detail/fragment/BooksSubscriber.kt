/*
 * Passes a MultiBooksResp's result list to a callback on success, but only when both the response
 * and its result are non-null; otherwise, and on error, the callback is not called.
 */
package com.zalratec.hailiangxs.page.detail.fragment

import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber

class BooksSubscriber constructor(private val callback: (List<Books.Book>?) -> Unit) : EmptySubscriber<MultiBooksResp>() {
    override fun onSuccess(resp: MultiBooksResp?) {
        super.onSuccess(resp)
        resp?.result?.let {
            callback(it)
        }
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
    }
}
