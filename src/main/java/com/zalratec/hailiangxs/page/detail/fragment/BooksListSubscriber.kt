/*
 * Passes a MultiBooksResp's result list to a callback on success; a null response or result
 * reaches the callback as null.
 */
package com.zalratec.hailiangxs.page.detail.fragment

import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.MultiBooksResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber

class BooksListSubscriber constructor(private val callback: (List<Books.Book>?) -> Unit) : EmptySubscriber<MultiBooksResp>() {
    override fun onSuccess(resp: MultiBooksResp?) {
        super.onSuccess(resp)
        callback(resp?.result)
    }
}
