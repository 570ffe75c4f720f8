/*
 * A dialog at the bottom of the screen for writing a new comment on sourceId. It posts to the book
 * endpoint when isBookComment is true and to the topic endpoint otherwise. Pressing send first
 * requires a login; without one it opens LoginActivity and leaves the dialog open. After that the
 * text must be non-empty, at most 140 characters and free of link keywords before loading starts
 * and the request goes out. In either branch, a success code shows a toast and sends a refresh
 * event, a failing code shows the server message, and the dialog closes in both cases. Keyboard
 * show and hide work as in ReplyCommentDialog.
 */
package com.zalratec.hailiangxs.page.detail.writeComment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.ToastUtils2

class WriteCommentDialog(
    var sourceId: Int,
    context: Context,
    var isBookComment: Boolean? = false
) : Dialog(context), View.OnClickListener {

    /**
     * as? yields null for a non-BaseActivity context, so showLoading and dismissLoading are then
     * skipped.
     */
    private val hostActivity: BaseActivity? = context as? BaseActivity

    override fun dismiss() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(findViewById<EditText>(R.id.mWriteCommentContentEt).windowToken, 0)
        super.dismiss()
    }

    override fun onClick(v: View?) {

        if (v == findViewById<TextView>(R.id.mWriteCommentCancelTv)) {
            dismiss()
            return
        }

        if (v == findViewById<TextView>(R.id.mWriteCommentSendTv)) {

            // The login check runs before any text checks, so a logged-out user is sent to login
            // without validation messages and keeps the typed text.
            if (!UserManager.isLoggedIn()) {
                val intent = Intent(context, LoginActivity::class.java)
                context.startActivity(intent)
                return
            }

            val content = findViewById<EditText>(R.id.mWriteCommentContentEt).text.toString()

            // 1. 空校验
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.e("评论不能为空")
                return
            }

            // 2. 字数限制
            if (content.length > 140) {
                ToastUtils2.e("评论不能超过140个字符")
                return
            }

            // 3. 链接关键词本地拦截
            if (containsBannedLink(content)) {
                ToastUtils2.e("为了维护用户环境，禁止发送敏感信息")
                return
            }

            // Loading is shown once here and cleared by onResult in whichever branch runs.
            hostActivity?.showLoading()

            // Only a true value takes this branch, per the nullable flag.
            if (isBookComment == true) {
                BookApiClient.getMainInstance().bookComment(sourceId, content)
                    .subscribe(object : EmptySubscriber<BaseBean?>() {
                        override fun onFailure(msg: String?) {
                            super.onFailure(msg)
                            ToastUtils2.e("发送失败")
                        }

                        override fun onResult(success: Boolean, data: BaseBean?, e: Throwable?) {
                            super.onResult(success, data, e)
                            hostActivity?.dismissLoading()
                        }

                        override fun onSuccess(data: BaseBean?) {
                            super.onSuccess(data)
                            // A delivered response can still carry a failing code. In that case
                            // the server's message is shown instead of the success toast, and no
                            // refresh event is sent.
                            if (AppInfo.isSuccessCode(data?.code)) {
                                ToastUtils2.e("发送成功")
                                EventPoster.postRefreshComment(sourceId)
                            } else {
                                ToastUtils2.e(data?.message)
                            }
                            // The dialog closes whether or not the code was a success.
                            dismiss()
                        }
                    })
            } else {
                // Same flow as the book branch, sent through topicComment.
                BookApiClient.getMainInstance().topicComment(sourceId, content)
                    .subscribe(object : EmptySubscriber<BaseBean?>() {
                        override fun onFailure(msg: String?) {
                            super.onFailure(msg)
                            ToastUtils2.e("发送失败")
                        }

                        override fun onResult(success: Boolean, data: BaseBean?, e: Throwable?) {
                            super.onResult(success, data, e)
                            hostActivity?.dismissLoading()
                        }

                        override fun onSuccess(data: BaseBean?) {
                            super.onSuccess(data)
                            if (AppInfo.isSuccessCode(data?.code)) {
                                ToastUtils2.e("发送成功")
                                EventPoster.postRefreshComment(sourceId)
                            } else {
                                ToastUtils2.e(data?.message)
                            }
                            dismiss()
                        }
                    })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        setContentView(R.layout.view_write_comment)

        //点击事件
        findViewById<TextView>(R.id.mWriteCommentCancelTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mWriteCommentSendTv).setOnClickListener(this)
    }

    override fun show() {
        super.show()
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<EditText>(R.id.mWriteCommentContentEt).post { showInput(this) }
    }

    companion object {
        /**
         * Does nothing when the input service is unavailable.
         */
        private fun showInput(dialog: WriteCommentDialog) {
            val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                imm.showSoftInput(dialog.findViewById<EditText>(R.id.mWriteCommentContentEt), 1)
            }
        }
    }


    /*
 * 链接关键词本地拦截
 */
    private fun containsBannedLink(content: String): Boolean {
        // Plain substring checks: any one match blocks sending, and "//" matches any double slash
        // anywhere in the text.
        val keywords = listOf(
            "www",
            ".com",
            ".cn",
            ".net",
            ".org",
            "http",
            "https",
            "//"
        )
        return keywords.any { content.contains(it) }
    }
}
