/*
 * Turns a push that arrives as an intent into app actions. The push fields come in as query
 * parameters of the intent's data URI. The activity shows a loading animation and rebuilds a
 * PushBean from those parameters. It passes the bean to PushHandler twice: first for background
 * effects, then for navigation, which finishes this activity. A new intent that arrives while the
 * activity is alive goes through the same path.
 */
package com.zalratec.hailiangxs.page.push

import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.synthetic.main.view_loading.*

class HuaweiPushCustomActivity : BaseActivity(){

    /**
     * 获取数据
     */
    private fun getQueryParam(key: String): String {
        // The raw text check runs first, so a missing key returns "" without calling the parser,
        // and a null URI prints as "null", which also gives "". The check is a substring match:
        // for key "type", a URI holding only "subtype=2" passes it, getQueryParameter then returns
        // null, and the elvis falls back to "". Uri.getQueryParameter throws on opaque URIs, and
        // that case is caught and also yields "".
        return if (intent.data.toString().contains("$key=")) {
            try {
                intent.data?.getQueryParameter(key) ?: ""
            } catch (e: Exception) {
                LogUtils.e("key获取不到东西")
                ""
            }
        } else ""
    }

    private fun handlePushData() {
        DialogUtils.dialogCount = 1
        LogUtils.e("----华为收到data------->" + intent.data)
        val type = getQueryParam("type")
        val id = getQueryParam("id")
        val pushTitle = getQueryParam("push_title")
        val chapterName = getQueryParam("chapter_name")
        val name = getQueryParam("name")
        val jumpUrl = getQueryParam("jump_url")
        val jumpId = getQueryParam("jump_id")
        val title = getQueryParam("title")
        val content = getQueryParam("content")
        val pic = getQueryParam("pic")
        val chapterId = getQueryParam("chapter_id")
        val isRead = getQueryParam("is_read")

        // An empty id or jump_id becomes "0", so the toInt calls in PushHandler get a number.
        val pushBean = PushBean(
                type,
                if (id == "") "0" else id,
                pushTitle,
                content,
                name,
                chapterName,
                title,
                pic,
                if (jumpId == "") "0" else jumpId,
                chapterId,
                isRead,
                jumpUrl
        )

        PushHandler.dispatchPushBean(pushBean)
        PushHandler.handleNotification(this, pushBean)
        LogUtils.e("华为自定义动作 pushBean=$pushBean")
        if (XsApp.getInstance().isOne)
            XsApp.getInstance().pendingPush = pushBean
        XsApp.getInstance().isOne = false
    }

    override fun initData() {

    }

    override fun initViews() {
        ImageLoader.loadResource(mGifImg, R.mipmap.gif_transcoding)
        handlePushData()
    }

    override fun getLayoutId(): Int = R.layout.view_loading

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handlePushData()
    }

    override fun getPageName(): String {
        return "华为推送自定义动作"
    }
}
