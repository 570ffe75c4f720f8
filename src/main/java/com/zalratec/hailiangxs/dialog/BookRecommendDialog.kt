/*
 * Shows one book's cover, name and summary and offers two actions: opening the book's detail page,
 * or submitting a typed recommendation as feedback. onCreate fills the views and posts a position
 * log for the book. submitRecommend validates the text, locks the submit button, sends the
 * feedback, and unlocks the button and clears the input when onResult is called.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class BookRecommendDialog : Dialog {

    var mActivity: Activity
    private val book: Books.Book

    constructor(mContext: Activity, book: Books.Book) : super(mContext) {
        this.mActivity = mContext
        this.book = book
    }


    /**
     * There is no setCanceledOnTouchOutside call, so the Dialog default for outside taps applies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_city_recommend)
        val mWindow = window
        mWindow?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val mWParams = it.attributes
            mWParams.dimAmount = 0.6f
            it.attributes = mWParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        ImageLoader.loadBookCoverWithCallback(findViewById<ImageView>(R.id.mCoverIv), book.book_cover) {
        }
        findViewById<TextView>(R.id.mBookTv).text = book.book_name
        findViewById<TextView>(R.id.mContentTv).text = book.getContent()
        // Logged in onCreate, so it records the first showing of this dialog instance rather than
        // each click.
        EventTracker.postPositionLog(3, "60009", book.book_id.toString())
        findViewById<LinearLayout>(R.id.mCommentLayout).setOnClickListener {
            onCommentClick(it)
        }
        findViewById<TextView>(R.id.recommendTv).setOnClickListener {
            onRecommendClick(it)
        }
    }

    override fun show() {
        super.show()
    }

    private fun submitRecommend() {
        val recContent = findViewById<EditText>(R.id.recommendEditor).text.toString()
        // Only zero-length text is rejected; text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(recContent)) {
            ToastUtils.showShort("输入内容不能为空")
            return
        }
        // Stays disabled until the request reports back, so repeated taps cannot send the same
        // text twice.
        findViewById<TextView>(R.id.recommendTv).isClickable = false
        var params = HashMap<String, String>()
        params["content"] = recContent
        params["novels_id"] = "0"
        params["chapters_id"] = "0"
        params["s_type"] = "2"
        BookApiClient.getMainInstance().feedback(params)
                .subscribe(object : EmptySubscriber<BaseBean>(){
                    // The cleanup runs without checking isSuccess, so the button is re-enabled and
                    // the input cleared in every case where EmptySubscriber calls this.
                    override fun onResult(isSuccess: Boolean, t: BaseBean?, error: Throwable?) {
                        super.onResult(isSuccess, t, error)
                        findViewById<TextView>(R.id.recommendTv).isClickable = true
                        findViewById<EditText>(R.id.recommendEditor).setText("")
                    }

                    override fun onSuccess(t: BaseBean?) {
                        super.onSuccess(t)
                        // A delivered response can still carry a non-success code; the server's
                        // message is then shown instead of the success toast.
                        if (AppInfo.isSuccessCode(t?.code)) {
                            ToastUtils.showShort("提交成功")
                        } else {
                            ToastUtils.showShort(t?.message)
                        }
                    }
                })
    }

    /**
     * Opens the detail page with the same position code used in the log above, then closes.
     */
    private fun onCommentClick(view: View) {
        BookDetailActivity.start(mActivity, book.book_id, "60009")
        dismiss()
    }

    private fun onRecommendClick(view: View) {
        submitRecommend()
    }
}
