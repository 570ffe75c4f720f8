/*
 * Recommends one book from a name and cover passed in. When the reader chooses to read, it
 * refreshes the cached list of chapters bought for that book. The constructor takes all display
 * data, so onCreate only binds views and buttons and makes no request. The read button starts the
 * detail fetch and dismisses at once; the response arrives after the dialog is gone and only
 * writes to CacheManager.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class PopupDialog : Dialog {

    var mActivity: Activity
    private val bookId: Int
    private val bookName: String
    private val bookCover: String
    /**
     * Kept as a string, which defaults to "1" when the caller passes none.
     */
    private val chapterId: String

    constructor(mContext: Activity, bookId: Int, bookName: String, bookCover: String, chapterid: String = "1") : super(mContext) {
        this.mActivity = mContext
        this.bookId = bookId
        this.bookName = bookName
        this.bookCover = bookCover
        this.chapterId = chapterid
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_commend)
        val mWindow = window
        mWindow?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val mWParams = it.attributes
            mWParams.dimAmount = 0.4f
            it.attributes = mWParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Only the two buttons, the back key or onStop close it.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvBookName).text = bookName
        ImageLoader.loadBookCover(findViewById<ImageView>(R.id.img_book_cover), bookCover)
        findViewById<TextView>(R.id.mReadBtn).setOnClickListener {
            onReadClick(it)
        }
        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * Closes the dialog if it stops while still showing; the isShowing check skips a dialog that
     * is already closed.
     */
    override fun onStop() {
        super.onStop()
        if (this.isShowing) {
            this.dismiss()
        }
    }

    private fun onReadClick(view: View) {
        BookApiClient.getMainInstance().getNovelDetail(bookId)
                .subscribe(object : EmptySubscriber<BookResp>() {
                    // Failures are only printed to standard output; nothing is cached and the
                    // reader sees no message.
                    override fun onFailure(str: String?) {
                        super.onFailure(str)
                        System.out.print(str)
                    }

                    override fun onSuccess(t: BookResp?) {
                        super.onSuccess(t)
                        if (t != null) {
                            val mBestBook = t.getResult()
                            if (mBestBook != null) {
                                // The fetched list replaces any entry under the book id string,
                                // and the whole map is saved back.
                                val buyListMap = CacheManager.getBuyChapterMap(BuyChapterBean::class.java)
                                buyListMap["" + mBestBook.book_id] = mBestBook.getUser_book_chapter_list()
                                CacheManager.saveBuyChapterMap(buyListMap)
                                try {
                                    chapterId.toInt()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                })

        // Runs right after the request starts, before any response arrives.
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
