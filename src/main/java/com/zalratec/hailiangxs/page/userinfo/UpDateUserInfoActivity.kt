/*
 * Edits the nickname and hands it back. launch passes the current name and the request code, and
 * the title bar's right button checks the trimmed text and finishes with it. The request code
 * comes back as the result code, so the caller must compare resultCode with its request code, not
 * RESULT_OK.
 */
package com.zalratec.hailiangxs.page.userinfo

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.utils.ToastUtils2

/** Edits the nickname; the new one goes back to the caller (result code = request code, extra "content"). */
class UpDateUserInfoActivity : BaseActivity() {
    companion object {
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_CODE = "code"

        fun launch(activity: Activity, requestCode: Int, current: String) {
            activity.startActivityForResult(
                Intent(activity, UpDateUserInfoActivity::class.java)
                    .putExtra(EXTRA_CONTENT, current).putExtra(EXTRA_CODE, requestCode), requestCode
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_update_userinfo

    override fun getPageName() = "修改昵称页面"

    override fun initViews() {
        val input = findViewById<EditText>(R.id.et_content)
        input.setText(intent.getStringExtra(EXTRA_CONTENT))
        findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener { finish() }
        findViewById<TitleView>(R.id.title_bar).setOnClickRightListener {
            val text = input.text.toString().trim()
            // Blank or spaces-only input is refused with a toast, and the screen stays open.
            if (TextUtils.isEmpty(text)) {
                ToastUtils2.show("昵称不能为空")
                return@setOnClickRightListener
            }
            // Without the extra the result code is 0.
            val code = intent.getIntExtra(EXTRA_CODE, 0)
            setResult(code, Intent().putExtra(EXTRA_CONTENT, text))
            finish()
        }
    }

    override fun initData() {}
}
