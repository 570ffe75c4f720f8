/*
 * Shows a new-user VIP offer that leads to a reward video, and once it closes may reopen the
 * chapter the reader was on. Both buttons dismiss the dialog, and each dismissal calls
 * onDismissLoadBook. When bookId and chapterId are both non-zero, that method fetches the book
 * detail, caches its bought-chapter list and shows the chapter dialog. Outside taps and the back
 * key are both blocked, so the buttons or code are the only ways to close it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.videoad.RewardVideoActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ClipboardUtils
import com.zalratec.hailiangxs.utils.DialogUtils

class NewUserVipDialog : Dialog {
    var mActivity: Activity
    /**
     * A zero in either this or chapterId skips the reload in onDismissLoadBook.
     */
    val bookId: Int
    val chapterId: Int

    constructor(mContext: Activity, bookId: Int, chapterId: Int) : super(mContext) {
        this.mActivity = mContext
        this.bookId = bookId
        this.chapterId = chapterId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_user_vip)
        val mWindow = window
        mWindow?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val mWParams = it.attributes
            mWParams.dimAmount = 0.4f
            it.attributes = mWParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.mSure).setOnClickListener {
            onSureClick(it)
        }
        findViewById<ImageView>(R.id.mCloseBtn).setOnClickListener {
            onCloseClick(it)
        }
        // Fires on every dismissal, including those started by both buttons, so the book reload
        // follows either choice.
        this.setOnDismissListener {
            onDismissLoadBook(it)
        }
        // Returning true for the back key consumes both its down and up events, so back never
        // closes this dialog; other keys pass through.
        this.setOnKeyListener { dialog, keyCode, event ->
            isBackKey(dialog, keyCode, event)
        }
    }

    override fun show() {
        super.show()
    }

    private fun onSureClick(view: View) {
        RewardVideoActivity.start(mActivity, "newVipShow", 0)
        dismiss()
    }

    private fun onCloseClick(view: View) {
        var sysInitBean = XsApp.getInstance().getSysInit()

        // A missing init config yields an empty list, so no video starts and the dialog simply
        // closes.
        var openStatusList = sysInitBean?.open_status ?: ArrayList()
        // Module 13 opened: show the reward video as well
        for (open in openStatusList) {
            // Each matching entry starts the activity, so two entries for module 13 would start it
            // twice.
            if (open.getModule_id() == 13 && open.is_open() == 1) {
                RewardVideoActivity.start(mActivity, "newVipShow", 0)
            }
        }

        dismiss()
    }

    private fun onDismissLoadBook(di: DialogInterface) {
        if (bookId != 0 && chapterId != 0) {
            ClipboardUtils.copyText("")
            BookApiClient.getMainInstance().getNovelDetail(bookId)
                    .subscribe(object : EmptySubscriber<BookResp>() {
                        override fun onSuccess(t: BookResp?) {
                            super.onSuccess(t)
                            if (t != null) {
                                val mBestBook = t.getResult()
                                if (mBestBook != null) {
                                    // The fetched list is stored in the cached map under the book
                                    // id as a string, for example book 57 under "57". It replaces
                                    // any older list for that book before the chapter dialog
                                    // opens.
                                    val buyListMap = CacheManager.getBuyChapterMap(BuyChapterBean::class.java)
                                    buyListMap["" + mBestBook.book_id] = mBestBook.getUser_book_chapter_list()
                                    CacheManager.saveBuyChapterMap(buyListMap)
                                    DialogUtils.showChapterDialog(mActivity, mBestBook, chapterId.toString())
                                }
                            }
                        }
                    })
        }
    }

    private fun isBackKey(di: DialogInterface, i: Int, event: KeyEvent): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }

}
