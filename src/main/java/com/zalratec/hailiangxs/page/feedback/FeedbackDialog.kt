/*
 * Shows a modal feedback form over the given activity and sends the typed content, the contact
 * field and the novel and chapter ids to the feedback API. onCreate wires the views, and the text
 * watcher switches the submit button between a grey, unclickable look and a green, clickable one
 * as the content field empties or fills. Submitting builds a string map and subscribes to the
 * request, then dismisses the dialog at once, so the reply is handled after the dialog is gone. On
 * a reply it shows a toast and, when the host is FeedbackListActivity, reloads that list from page
 * one.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.view.inputmethod.InputMethodManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import kotlinx.android.synthetic.main.dialog_feedback.*

class FeedbackDialog(
    val mActivity: Activity,
    private val novelId:Int = 0,
    private val chapterId:Int = 0
) :
    Dialog(mActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, which is why this comes first;
        // the transparent background lets the layout's own shape show without the default dialog
        // frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback)
        // Taps outside are ignored, so the dialog closes only through the close button or a
        // submission.
        setCanceledOnTouchOutside(false)

        mSubmitView.setOnClickListener {
            submitFeedback()
        }

        mCloseBtn.setOnClickListener {
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the soft keyboard first so it does not stay open over the activity once the
            // dialog is gone.
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            dismiss()
        }
        // The watcher property is initialised in the constructor, so it is already set when
        // onCreate attaches it here.
        feedback_cotent.addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Until the first edit, the button keeps the clickable state that setOnClickListener
            // gave it, which is why submitFeedback still checks for empty content.
            if (TextUtils.isEmpty(s)) {
                mSubmitView.setBackgroundResource(R.drawable.shap_grey_status_5)
                mSubmitView.setTextColor(mActivity.resources.getColor(R.color._666666))
                mSubmitView.setClickable(false)
            } else {
                mSubmitView.setBackgroundResource(R.drawable.shap_green_status_5)
                mSubmitView.setTextColor(mActivity.resources.getColor(R.color.white))
                mSubmitView.setClickable(true)
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    private fun submitFeedback() {
        feedback_cotent.setClickable(false)
        val content = feedback_cotent.text.toString()
        val phone = feedback_phone.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }

        // novelId and chapterId default to 0, so a dialog opened without them sends the string "0"
        // for both ids.
        val requestMap: MutableMap<String, String> = HashMap()
        requestMap["content"] = content
        requestMap["contact"] = phone
        requestMap["novels_id"] = novelId.toString()
        requestMap["chapters_id"] = chapterId.toString()

        BookApiClient.getMainInstance().feedback(requestMap).subscribe(object : EmptySubscriber<BaseBean>() {
            override fun onSuccess(baseBean: BaseBean?) {
                super.onSuccess(baseBean)
                feedback_cotent.setClickable(true)
                if (AppInfo.isSuccessCode(baseBean?.code)) {
                    ToastUtils.showShort("提交成功")
                } else {
                    ToastUtils.showShort(baseBean?.message)
                }
                // Passing true for both isRefresh and isFirst makes the list replace its data from
                // page one without the refresh animation.
                if (mActivity is FeedbackListActivity) {
                    mActivity.loadFeedback(true, true)
                }
            }
        })

        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        dismiss()
    }
}
