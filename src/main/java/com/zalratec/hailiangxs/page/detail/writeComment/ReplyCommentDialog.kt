/*
 * A dialog at the bottom of the screen that sends a text reply about sourceId. onCreate builds the
 * window, sets the hint from replyTargetName, tints the send label by whether the text is empty
 * and wires both buttons. show() widens the window and raises the keyboard after layout, and
 * dismiss() hides it. Sending checks that the text is non-empty and at most 140 characters, then
 * shows the host's loading indicator. It posts through BookApiClient and, on success, sends a
 * refresh event for sourceId and closes. When the context is not a BaseActivity, the loading calls
 * are skipped.
 */
package com.zalratec.hailiangxs.page.detail.writeComment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Base
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ToastUtils2

/**
 * replyCommentId and parentCommentId are passed unchanged to postComment and may be null.
 */
class ReplyCommentDialog(
    var sourceId: Int,
    var replyCommentId: Int? = null,
    var parentCommentId: Int? = null,
    var replyTargetName: String? = null,
    context: Context
) : Dialog(context), View.OnClickListener {

    /**
     * as? yields null instead of throwing when the dialog is opened from a context that is not a
     * BaseActivity.
     */
    private val hostActivity: BaseActivity? = context as? BaseActivity

    /**
     * The keyboard is hidden before super.dismiss(), while the text field's window token is still
     * attached.
     */
    override fun dismiss() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(findViewById<EditText>(R.id.mWriteCommentContentEt).windowToken, 0)
        super.dismiss()
    }

    /**
     * v is compared by identity with the views looked up here, so only these two buttons react.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.mWriteCommentCancelTv)) {
            dismiss()
            return
        }
        if (v == findViewById<TextView>(R.id.mWriteCommentSendTv)) {
            val content = findViewById<EditText>(R.id.mWriteCommentContentEt).text.toString()
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.e("评论不能为空")
                return
            }
            // The limit counts String.length (UTF-16 units): 140 characters are accepted, 141 are
            // rejected before any request.
            if (content.length > 140) {
                ToastUtils2.e("评论不能超过140个字符")
                return
            }
            // Loading is shown before the request and cleared in onResult below.
            hostActivity?.showLoading()
            BookApiClient.getMainInstance().postComment(sourceId, content, replyCommentId, parentCommentId, null)
                .subscribe(object : EmptySubscriber<Base?>() {
                    override fun onFailure(msg: String?) {
                        super.onFailure(msg)
                        ToastUtils2.e("发送失败")
                    }

                    // Clears the loading indicator that was shown before postComment.
                    override fun onResult(success: Boolean, data: Base?, e: Throwable?) {
                        super.onResult(success, data, e)
                        hostActivity?.dismissLoading()
                    }

                    // A successful reply sends a refresh event for sourceId so lists can reload,
                    // then dismiss() also hides the keyboard.
                    override fun onSuccess(data: Base?) {
                        super.onSuccess(data)
                        ToastUtils2.e("发送成功")
                        EventPoster.postRefreshComment(sourceId)
                        dismiss()
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before setContentView. The transparent background lets
        // the layout draw its own shape.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        setContentView(R.layout.view_reply_comment)
        // With a non-empty name such as A, the hint reads 回复 《A》 ：. Null or empty falls back to
        // the short hint.
        if (!TextUtils.isEmpty(replyTargetName)) {
            findViewById<EditText>(R.id.mWriteCommentContentEt).hint = "回复 《$replyTargetName》 ："
        } else {
            findViewById<EditText>(R.id.mWriteCommentContentEt).hint = "回复："
        }
        //输入内容
        findViewById<EditText>(R.id.mWriteCommentContentEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty text greys the send label with common_h3, and any other text uses
            // colorPrimary. A null editable gives a null s, which takes the colorPrimary branch.
            override fun afterTextChanged(editable: Editable?) {
                val s = editable?.toString()
                if (s != null && s.isEmpty()) {
                    findViewById<TextView>(R.id.mWriteCommentSendTv).setTextColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.common_h3,
                            context.theme
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.mWriteCommentSendTv).setTextColor(
                        ResourcesCompat.getColor(
                            context.resources,
                            R.color.colorPrimary,
                            context.theme
                        )
                    )
                }
            }
        })

        //点击事件
        findViewById<TextView>(R.id.mWriteCommentCancelTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mWriteCommentSendTv).setOnClickListener(this)
    }

    override fun show() {
        super.show()
        // The width is set after super.show(), once the window exists, so the dialog spans the
        // screen and wraps its height.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Posting waits until the field is attached and laid out; a showSoftInput call made
        // earlier can be ignored.
        findViewById<EditText>(R.id.mWriteCommentContentEt).post { showInput(this) }
    }

    companion object {
        /**
         * Does nothing when the input service is unavailable.
         */
        private fun showInput(dialog: ReplyCommentDialog) {
            val imm = dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm != null) {
                imm.showSoftInput(dialog.findViewById<EditText>(R.id.mWriteCommentContentEt), InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
