/*
 * Logs in by phone and code, or by a WeChat or QQ account whose user data PayAuthHelper returns.
 * Both paths end in LoginObserver, which stores the login, points the cache and database at the
 * new uid, syncs local data, then fetches the profile before posting the login event and closing
 * the page. platName records which path was last chosen, so the last-login record names it.
 */
package com.zalratec.hailiangxs.page.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.LastLoginInfo
import com.zalratec.hailiangxs.bean.LoginResp
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.db.AppDatabase
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.PayAuthHelper
import com.zalratec.hailiangxs.utils.ToastUtils2

/**
 * Login: a phone number and the code sent to it (/captcha/validatecode, /public/login), or a
 * third-party account through PayAuthHelper.authorize and /public/thirdlogin.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /**
     * Set just before each login path starts, and read later when LastLoginInfo is written.
     */
    private var platName = "Phone"

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getPageName(): String = "登录页面"

    override fun initViews() {
        val titleView = findViewById<TitleView>(R.id.title_bar)
        titleView.setTitle("登录")
        titleView.setLeftSrc(R.drawable.ic_title_left)
        titleView.setOnClickLeftListener { finish() }
        for (id in intArrayOf(R.id.tv_get_code, R.id.btn_login, R.id.iv_wechat, R.id.iv_qq)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun initData() {
    }

    private fun phone(): String = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_get_code -> {
                // Only getting a code requires exactly 11 characters after trimming; the login
                // button checks only that both fields are non-empty.
                if (phone().length != 11) {
                    ToastUtils2.show("请输入正确的手机号")
                    return
                }
                BookApiClient.getAuthInstance().getValidateCode(phone(), "1")
                    .subscribe(object : EmptySubscriber<BaseBean>() {
                        override fun onSuccess(t: BaseBean?) {
                            // Toasts the server's message when the code is not a success code.
                            ToastUtils2.show(if (AppInfo.isSuccessCode(t?.code)) "验证码已发送" else t?.message)
                        }
                    })
            }
            R.id.btn_login -> {
                val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
                if (phone().isEmpty() || code.isEmpty()) {
                    ToastUtils2.show("请输入手机号和验证码")
                    return
                }
                platName = "Phone"
                showLoading()
                // The loading shown here is dismissed by LoginObserver on every outcome.
                BookApiClient.getAuthInstance().login(hashMapOf("mobile" to phone(), "code" to code))
                    .subscribe(LoginObserver())
            }
            R.id.iv_wechat -> authorize(Wechat.Name, "WeChat")
            R.id.iv_qq -> authorize(QQ.Name, "QQ")
        }
    }

    /**
     * Only onUserInfoReceived acts, passing the platform's user data map to /public/thirdlogin
     * unchanged.
     */
    private fun authorize(platform: String, name: String) {
        platName = name
        PayAuthHelper.authorize(this, platform, object : PayAuthHelper.AuthCallback {
            override fun onTokenReceived(info: BaseResponseInfo, data: HashMap<String, String>) {
            }

            override fun onUserInfoReceived(info: BaseResponseInfo, data: HashMap<String, String>) {
                BookApiClient.getAuthInstance().thirdlogin(data).subscribe(LoginObserver())
            }
        })
    }

    /**
     * A non-success code or a missing result ends with a toast and no stored state. Otherwise the
     * uid is cached before the database helper is switched and local data is synced, and the page
     * stays open until the profile request finishes or fails.
     */
    inner class LoginObserver : EmptySubscriber<LoginResp>() {
        override fun onSuccess(t: LoginResp?) {
            val bean = t?.result
            if (!AppInfo.isSuccessCode(t?.code) || bean == null) {
                dismissLoading()
                ToastUtils2.show(t?.message ?: "登录失败")
                return
            }
            UserManager.saveLoginInfo(bean)
            CacheManager.setUserId(bean.uid)
            AppDatabase.updateCurrentHelper()
            AppDatabase.syncLocalData()
            BookApiClient.getMainInstance().getUserInfo().subscribe(object : EmptySubscriber<UserInfoResp>() {
                override fun onSuccess(info: UserInfoResp?) {
                    UserManager.saveUserInfo(info?.result)
                    val last = LastLoginInfo()
                    last.platName = platName
                    // Reads the phone field as it stands when the profile arrives, even after a
                    // third-party login.
                    last.tel = phone()
                    last.userName = info?.result?.nickname
                    last.userAvater = info?.result?.avatar
                    CacheManager.saveLastLogin(last)
                    // Posted only after the profile and last-login record are stored, so
                    // subscribers such as MineView read the new user.
                    EventPoster.postLoginInOrOut(true)
                    EventTracker.postLogin()
                    dismissLoading()
                    ToastUtils2.show("登录成功")
                    finish()
                }

                // The login is already saved at this point, so a failed profile request leaves the
                // page open but the user logged in.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    dismissLoading()
                }
            })
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            dismissLoading()
        }
    }
}
