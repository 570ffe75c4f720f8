/*
 * Runs the settings screen. It wires each row to a web page, the update check, cache clearing, the
 * two switches stored in CacheManager, and logout or account deletion. Logout and deletion share
 * one path: the confirm dialog sets the two toast texts, requestLogout locks both buttons and
 * calls AppInfo.requestLogout, and its result leads to performLogout. performLogout calls the
 * logout API and, on a success code, calls login with an empty map before clearing the user and
 * closing the page. A fast tap sequence on ivShowUserId reveals diagnostic text once.
 */
package com.zalratec.hailiangxs.page.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.LoginResp
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.upgrade.UpgradeDialog
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.CacheUtils
import com.zalratec.hailiangxs.utils.DeviceInfo
import com.zalratec.hailiangxs.utils.DialogUtils

class SettingActivity:BaseActivity() {
    /**
     * Toast text for a successful logout. Each confirm dialog overwrites it, together with
     * logoutFailMessage, before calling requestLogout, so one request path serves both logout and
     * account deletion.
     */
    var logoutMessage: String = "退出登录"
    var logoutFailMessage: String = "退出失败"
    companion object {
        // 连续点击判定的时间窗口（毫秒）
        private val MULTI_CLICK_INTERVAL = 2000L

        /**
         * Takes an Activity rather than a Context because overridePendingTransition is an Activity
         * method. No NEW_TASK flag is needed.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, SettingActivity::class.java))
            context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_300)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getPageName(): String {
        return "设置页面"
    }

    override fun initViews() {
        statusBarColor = R.color.listen_bg
        // Html.fromHtml renders the u tag, so the label shows underlined.
        findViewById<TextView>(R.id.setting_dele_user).text =
            Html.fromHtml ("<u>注销账户</u>")
        findViewById<TextView>(R.id.setting_dele_user).setOnClickListener{ view ->
            showDeleteAccountDialog(this, view)
        }
        findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener { finishActivity(this) }
        findViewById<TextView>(R.id.setting_login_out).setOnClickListener { view ->
            showLogoutDialog(this, view)
        }
        findViewById<SettingsItemView>(R.id.mYSQZC).setOnClickListener { view ->
            openPrivacyPolicy(this, view)
        }
        findViewById<SettingsItemView>(R.id.mYHXY).setOnClickListener { view -> openUserAgreement(this, view) }
        findViewById<SettingsItemView>(R.id.mMZSM).setOnClickListener { view ->
            openCopyrightPage(
                this,
                view
            )
        }
        findViewById<SettingsItemView>(R.id.mHelp).setOnClickListener { view ->
            openHelpPage(
                this,
                view
            )
        }
        findViewById<SettingsItemView>(R.id.mcleanSv).setOnClickListener { view ->
            showClearCacheDialog(
                this,
                view
            )
        }
        // Hides the right-hand part of the version row; initData fills its description with the
        // version name.
        findViewById<SettingsItemView>(R.id.mCodeSv).setRightVisiablity(View.INVISIBLE)
        findViewById<SettingsItemView>(R.id.mCodeSv).setOnClickListener { view ->
            openUpgradePage(
                this,
                view
            )
        }
        // The logout and delete rows are shown only while UserManager.isDeviceLogin() is true.
        if (UserManager.isDeviceLogin()) {
            findViewById<TextView>(R.id.setting_login_out).visibility =View.VISIBLE
            findViewById<TextView>(R.id.setting_dele_user).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.setting_login_out).visibility =View.GONE
            findViewById<TextView>(R.id.setting_dele_user).visibility =View.GONE
        }
        //通知开关
        findViewById<CheckBox>(R.id.setting_notify).isChecked = CacheManager.isBookRecommendEnabled()
        // The stored state is set before the listener is attached, so restoring it does not write
        // it back through onNotifyChanged. The notify switch reads and writes the book-recommend
        // flag.
        findViewById<CheckBox>(R.id.setting_notify).setOnCheckedChangeListener { buttonView, isChecked ->
            onNotifyChanged(
                buttonView,
                isChecked
            )
        }
        //推荐开关
        findViewById<CheckBox>(R.id.setting_recommend).isChecked = CacheManager.isRecommendEnabled()
        // Same order as the notify switch: it reads isRecommendEnabled first, and later changes go
        // through setSettingRecommend.
        findViewById<CheckBox>(R.id.setting_recommend).setOnCheckedChangeListener { buttonView, isChecked ->
            onRecommendChanged(
                buttonView,
                isChecked
            )
        }
        // longs holds the time of each tap and i counts taps. Both live in the click closure, so
        // they persist between taps.
        val longs = mutableListOf<Long>()
        var i = 0
        findViewById<TextView>(R.id.ivShowUserId).setOnClickListener {view ->
            longs.add(System.currentTimeMillis())
            // longs[i] is the newest tap. A reveal needs i > 4 (the sixth tap or later), with the
            // newest tap less than MULTI_CLICK_INTERVAL (2000 ms) after the tap four earlier. For
            // example, taps at 0, 300, 600, 900, 1200 and 1500 ms reach i = 5 on the sixth tap,
            // and 1500 - 300 = 1200 < 2000, so the text is shown.
            if (i > 4 && longs[i] - longs[i - 4] < MULTI_CLICK_INTERVAL) {
                var remainAdTime = 0L
                val currentTimeMillis = System.currentTimeMillis()
                // The per-user end time is read as epoch milliseconds under the uid followed by
                // freeTimeEnd. It is converted to whole seconds and stays 0 unless that time is
                // still in the future.
                if (currentTimeMillis < SPUtils.getInstance().getLong("${UserManager.uid}freeTimeEnd")) {
                    remainAdTime =
                        (SPUtils.getInstance().getLong("${UserManager.uid}freeTimeEnd") - System.currentTimeMillis()) / 1000
                }
                var jpushIds = ""
                // Each key is followed by a pipe, so keys a and b give a|b|, and an empty map
                // gives an empty string.
                for (key in XsApp.getInstance().adInfoMap.keys) {
                    jpushIds += key
                    jpushIds += "|"
                }
                // The plus calls bind to the literal two-space string before the + operators
                // apply. The lines still join in the written order, one field per line.
                var uid = "用户id：" + UserManager.uid + "  "
                    .plus("\nappId：" + AppInfo.mineAppId + "  ")
                    .plus("\n设备号：" + DeviceInfo.getAndroidId())
                    .plus("\n渠道标识：" + XsApp.getInstance().channel + "  ")
                    .plus("\n版本号：" + AppUtils.getAppVersionCode() + "  ")
                    .plus("\n系统版本：" + android.os.Build.VERSION.RELEASE)
                    .plus("\n手机型号：" + DeviceUtils.getModel())
                    .plus("\n剩余广告时长：" + remainAdTime + "秒")
                    .plus("\n极光推送ID：\n" + jpushIds)
                findViewById<TextView>(R.id.ivShowUserId).text = uid
                // After the reveal, the tap state is reset and the listener removed, so the text
                // stays and further taps do nothing.
                longs.clear()
                i = 0
                findViewById<TextView>(R.id.ivShowUserId).setOnClickListener(null)
            }
            // If no reveal happens (for example, when taps are more than 2 s apart), the list and
            // counter restart after 500 taps so longs cannot keep growing.
            i++
            if (i > 500) {
                longs.clear()
                i = 0
            }
        }
    }

    override fun initData() {
        // Reads the cache size fresh and sets the version row to "v" plus the version name.
        refreshCacheSize()
        findViewById<SettingsItemView>(R.id.mCodeSv).setDesc("v" + AppUtils.getAppVersionName())
    }

    private fun finishActivity(activity: Activity) {
        activity.finish()
    }

    private fun showDeleteAccountDialog(activity: Activity, view: View) {
        // Account deletion goes through the same requestLogout path as plain logout; only the two
        // toast texts differ.
        val confirmDialog = ConfirmDialog(activity)
        confirmDialog.setDialogContent(
            title = "注销账户",
            mes = "注销账户,会删除账户和您账户下的所有信息",
            yesBtn = "确定",
            noBtn = "取消",
            onConfirm = {
                logoutMessage =     "账户已注销"
                logoutFailMessage = "注销账户失败"
                requestLogout()
            }
        )
        confirmDialog.setCancelable(true)
        confirmDialog.show()
    }

    private fun showClearCacheDialog(activity: Activity, view: View) {
        DialogUtils.showConfirmDialog(
            activity,
            "提示",
            "确认清除缓存？",
            { dialog, which -> clearCache(activity, dialog, which) }
        )
    }

    /**
     * Clears the cache, then re-reads its size so the row shows the new value before the toast
     * appears and the dialog closes.
     */
    private fun clearCache(activity: Activity, dialog: DialogInterface, which: Int) {
        CacheUtils.getInstance().clear()
        refreshCacheSize()
        ToastUtils.showShort("缓存已清理")
        dialog.dismiss()
    }

    private fun openUpgradePage(activity: Activity, view: View?) {
        UpgradeDialog.checkUpdate(activity, true)

    }

    /**
     * Writes the same flag that initViews reads into the notify switch.
     */
    private fun onNotifyChanged(buttonView: CompoundButton, isChecked: Boolean) {
        CacheManager.setBookRecommendEnabled(isChecked)
    }

    /**
     * 推荐开关
     */
    private fun onRecommendChanged(buttonView: CompoundButton, isChecked: Boolean) {
        CacheManager.setSettingRecommend(isChecked)
    }

    private fun refreshCacheSize() {
        // The size text from CacheUtils is used directly as the row description.
        findViewById<SettingsItemView>(R.id.mcleanSv).setDesc( CacheUtils.getInstance().cacheSize)
    }

    /**
     * 请求退出登录
     */
    private fun requestLogout() {
        showLoading()
        // Both buttons stay unclickable until one of performLogout's handlers re-enables
        // them. This blocks a second request from a double tap.
        findViewById<TextView>(R.id.setting_login_out).isClickable = false
        findViewById<TextView>(R.id.setting_dele_user).isClickable = false
        // performLogout is called without checking success, so the outcome of this first request
        // never stops the flow.
        AppInfo.requestLogout(object :EmptySubscriber<BaseBean>(){
            override fun onResult(success: Boolean, result: BaseBean?, error: Throwable?) {
                super.onResult(success, result, error)
                performLogout()
            }
        })
    }

    private fun showLogoutDialog(activity: Activity, view: View) {
        val confirmDialog = ConfirmDialog(activity)
        confirmDialog.setDialogContent(
            title = "退出登录",
            mes =  "您是否要退出登录",
            yesBtn = "确定",
            noBtn =  "取消",
            onConfirm = {
                logoutMessage =     "退出登录"
                logoutFailMessage = "退出失败"
                requestLogout()
            }
        )
        confirmDialog.setCancelable(true)
        confirmDialog.show()

    }

    /**
     * Each web row passes a URL read from a string resource through AppInfo.getString2, plus a
     * page title, to WebsiteActivity.
     */
    private fun openPrivacyPolicy(activity: Activity, view: View) {
        WebsiteActivity.start(activity, AppInfo.getString2(R.string.PRIVACY_URL), "隐私政策")

    }

    private fun openUserAgreement(activity: Activity, view: View) {
        WebsiteActivity.start(activity,AppInfo.getString2(R.string.AGREEMENT_URL) , "用户协议")
    }

    private fun openCopyrightPage(activity: Activity, view: View) {
        WebsiteActivity.start(activity, AppInfo.getString2(R.string.COPYRIGHT_URL), "版权声明 ")

    }

    private fun openHelpPage(activity: Activity, view: View) {
        WebsiteActivity.start(activity, AppInfo.getString2(R.string.HELP_URL), "帮助")
    }

    /**
     * Calls the main logout API. Only a success code leads on to the login call; a non-success
     * code or an error leaves the page open. Each branch undoes the loading indicator and the
     * button locks set by requestLogout.
     */
    fun performLogout() {

        BookApiClient.getMainInstance().logout()
            .subscribe(object : EmptySubscriber<BaseBean>(){
                override fun onSuccess(result: BaseBean) {
                    // If the code is not a success code, loading is dismissed, the buttons are
                    // re-enabled and the failure text is shown.
                    if (AppInfo.isSuccessCode(result.code)){
                        val hashMap = HashMap<String,String>()
                        BookApiClient.getMainInstance().login(hashMap).subscribe(object :EmptySubscriber<LoginResp>(){
                            override fun onSuccess(result: LoginResp?) {
                                // Only a success code from login saves the returned login info,
                                // then calls UserManager.logout and shows logoutMessage.
                                if (AppInfo.isSuccessCode(result?.code)){
                                    UserManager.saveLoginInfo(result?.result)
                                    result?.result?.token
                                    UserManager.logout()
                                    ToastUtils.showShort(logoutMessage)
                                }
                            }

                            // Runs after the login call, whether or not onSuccess saved anything.
                            // It re-enables the buttons and is the only place in the logout flow
                            // that closes the page.
                            override fun onResult(success: Boolean, result: LoginResp?, error: Throwable?) {
                                super.onResult(success, result, error)
                                dismissLoading()
                                findViewById<TextView>(R.id.setting_login_out).isClickable = true
                                findViewById<TextView>(R.id.setting_dele_user).isClickable = true

                                finish()
                            }
                        })
                    } else {
                        dismissLoading()
                        findViewById<TextView>(R.id.setting_login_out).isClickable = true
                        findViewById<TextView>(R.id.setting_dele_user).isClickable = true
                        ToastUtils.showShort(logoutFailMessage)
                    }
                }

                // A failed logout call, like a non-success code, unlocks the buttons, keeps the
                // page open and shows logoutFailMessage.
                override fun onError(error: Throwable?) {
                    super.onError(error)
                    dismissLoading()
                    findViewById<TextView>(R.id.setting_login_out).isClickable = true
                    findViewById<TextView>(R.id.setting_dele_user).isClickable = true
                    ToastUtils.showShort(logoutFailMessage)

                }
            })
    }
}
