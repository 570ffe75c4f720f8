/*
 * Runs three third-party flows from one shared singleton: social login through JShare (Wechat or
 * QQ), account binding, and product purchase. Binding sends either a Wechat token or an Alipay
 * auth code to the backend. Purchase can go through Wechat, Alipay, Alipay deduct or a web page. A
 * purchase goes requestRecharge, then productBuy, then BuyObserver, which records orderId and
 * picks the channel. The payment SDK's result then leads to queryOrderStatus, OrderStatusObserver
 * and finishPayment. Purchase details, callbacks and currentActivity are stored in fields that
 * later callbacks read. Every Activity passed in is cast to BaseActivity for its loading dialog.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.wechat.Wechat
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AliPayResp
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.BindingResp
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.BuyResp
import com.zalratec.hailiangxs.bean.OrderBean
import com.zalratec.hailiangxs.bean.OrderStatusResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.page.vip.PayResultActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * The lint suppression covers currentActivity, an Activity held in a singleton field. Each call to
 * authorize, startBinding or requestRecharge replaces it.
 */
@SuppressLint("StaticFieldLeak")
object PayAuthHelper {

    // region 变量定义

    // 授权信息

    interface AuthCallback {
        /**
         * Called on a token result (action 1) with a map holding u_app_key, openid and
         * access_token.
         */
        fun onTokenReceived(info: BaseResponseInfo, data: HashMap<String, String>)
        /**
         * Called on a user-info result (action 8) with a map holding icon, userID, gender,
         * nickname, openid, platform_type and book_brief.
         */
        fun onUserInfoReceived(info: BaseResponseInfo, data: HashMap<String, String>)
    }

    // 当前操作的Activity
    private var currentActivity: Activity? = null

    // 授权回调接口
    private var authCallback: AuthCallback? = null

    // 平台名称 (微信/QQ)
    private var platformName: String = ""

    // 是否获取用户信息 (true:授权+获取用户信息, false:仅授权)
    private var authFlag: Boolean? = true

    /**
     * One listener serves both authorize and getUserInfo, and the action code tells the two apart.
     * It reads platformName, authFlag, authCallback and currentActivity when it fires, so a newer
     * authorize call redirects results that are still pending.
     */
    private val authListener = object : AuthListener {
        override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
            when (action) {
                // Action 1 is the authorization result; it is only handled when the SDK hands back
                // an AccessTokenInfo.
                1 -> {
                    // 授权成功
                    if (data is AccessTokenInfo) {
                        val token = data.token
                        val openID = data.openid
                        val originData = data.originData

                        val map = HashMap<String, String>()
                        if (platform.name == QQ.Name) {
                            // u_app_key is the lowercase MD5 hex of the platform's app id string.
                            // Any platform other than QQ uses the Wechat app id.
                            map["u_app_key"] = EncryptUtils.encryptMD5ToString(AppInfo.getString2(R.string.qq_appid)).lowercase()
                        } else {
                            map["u_app_key"] = EncryptUtils.encryptMD5ToString(AppInfo.getString2(R.string.wechat_appid)).lowercase()
                        }
                        map["openid"] = openID
                        map["access_token"] = token
                        // The token callback fires before the user-info step, so a caller passing
                        // authFlag false (the binding flow) gets the token and nothing more.
                        authCallback?.onTokenReceived(data, map)

                        // 是否获取用户信息
                        if (authFlag == false) return

                        // 获取用户信息
                        (currentActivity as BaseActivity).showLoading()
                        // The user-info result comes back to this same listener as action 8. The
                        // loading dialog shown just before is dismissed only by onError or
                        // onCancel in this listener.
                        JShareInterface.getUserInfo(platformName, this)
                    }
                }
                // Action 8 is the user-info result; it is only handled when the SDK hands back a
                // UserInfo.
                8 -> {
                    // 获取用户信息成功
                    if (data is UserInfo) {
                        val openID = data.openid
                        val name = data.name
                        val icon = data.imageUrl
                        val gender = data.gender
                        val originData = data.originData

                        val map = HashMap<String, String>()
                        map["icon"] = icon
                        map["userID"] = openID
                        map["gender"] = gender.toString()
                        map["nickname"] = name

                        map["openid"] = data.openid
                        // Maps the platform to a backend code: QQ gives 2, Wechat gives 1, and
                        // anything else stays 0. It compares the stored platformName, not the
                        // platform argument.
                        var platform_type = 0
                        if (platformName == QQ.Name) {
                            platform_type = 2
                        } else if (platformName == Wechat.Name) {
                            platform_type = 1
                        }
                        map["platform_type"] = platform_type.toString()
                        // book_brief carries the SDK's raw originData string unchanged.
                        map["book_brief"] = originData

                        authCallback?.onUserInfoReceived(data, map)
                    }
                }
            }
        }

        // The toast text depends on the action: 1 is authorization, 7 has its own branch, and 8 is
        // user info. Loading is dismissed in every case.
        override fun onError(platform: Platform, action: Int, majorError: Int, minorError: Throwable?) {
            // 授权失败
            ToastUtils2.show(
                when (action) {
                    1 -> ""
                    7 -> ""
                    8 -> "获取个人信息失败"
                    else -> ""
                }
            )
            (currentActivity as BaseActivity).dismissLoading()
        }

        // Actions other than 1 and 8 pass null to the toast.
        override fun onCancel(platform: Platform, action: Int) {
            // 授权取消
            ToastUtils2.show(
                when (action) {
                    1 -> ""
                    8 -> "取消获取个人信息"
                    else -> null
                }
            )
            (currentActivity as BaseActivity).dismissLoading()
        }
    }

    // 绑定回调接口
    private var bindCallback: BindCallback? = null

    /**
     * Fires only when bindingCash answers with a code that AppInfo.isSuccessCode accepts.
     */
    interface BindCallback {
        fun onBindSuccess(info: BindingResp?)
    }

    // 支付

    // 充值类型 (1:微信)
    private var rechargeType: Int = 0

    // 支付方式
    private var payMode: Int = 0

    // 产品ID
    private var productId: Int = 0

    // 活动优惠券ID
    private var couponId: Int = 0

    // 书籍Id
    private var bookId: Int = 0

    // 价格
    private var price: Float = 0f

    // 数量
    private var quantity: Int = 0

    // 购买产品名称
    private var productName: String = ""

    // 订单Id
    var orderId: String = ""

    // 是否回调
    var callbackEnabled: Boolean = true

    // 网页支付时为true
    var needBind: Boolean = false

    // 是否支付
    var paying: Boolean = false

    // endregion

    // region 授权

    /**
     * 获取第三方授权
     * @param activity Activity
     * @param authCallBack 授权回调接口
     * @param platName "Wechat" or "QQ"
     * @param authFlag 是否获取用户信息 (true:授权+获取用户信息, false:仅授权)
     */
    fun authorize(
        activity: Activity,
        platName: String,
        authCallBack: AuthCallback,
        authFlag: Boolean? = true
    ) {
        // These are stored before the SDK is called, because authListener reads them when results
        // arrive.
        currentActivity = activity
        platformName = platName
        this.authCallback = authCallBack
        this.authFlag = authFlag

        (activity as BaseActivity).showLoading()

        // An existing authorization is removed so that each call makes the user log in again and
        // yields a fresh token.
        if (JShareInterface.isAuthorize(platName)) {
            JShareInterface.removeAuthorize(platName, null)
        }

        // The check is repeated after the removal, and authorize runs only when isAuthorize now
        // reports false.
        if (!JShareInterface.isAuthorize(platName)) {
            JShareInterface.authorize(platName, authListener)
        }
    }

    // endregion

    // region 绑定

    /**
     * 进入绑定流程
     * @param activity Activity
     * @param isWechat true:微信绑定, false:支付宝绑定
     * @param bindCallBack 绑定回调接口
     */
    fun startBinding(
        activity: Activity,
        isWechat: Boolean,
        bindCallBack: BindCallback
    ) {
        currentActivity = activity
        this.bindCallback = bindCallBack

        // 微信绑定
        if (isWechat) {
            // Wechat binding reuses authorize with authFlag false and BindAuthCallback. Only the
            // token step runs, and its map goes straight to submitBinding.
            authorize(
                activity = activity,
                platName = "Wechat",
                authCallBack = BindAuthCallback(),
                authFlag = false
            )
        }
        // 支付宝绑定
        else {
            (activity as BaseActivity).showLoading()
            // Alipay binding first asks the backend for the auth info string, sending no
            // parameters. AliPayInfoObserver then hands result.rec_url to runAlipayAuth.
            BookApiClient.mainInstance.getAlipayUrl(hashMapOf())
                .subscribe(AliPayInfoObserver())
        }
    }

    /**
     * Used only by the binding flow. onUserInfoReceived stays empty because authFlag false stops
     * the listener before the user-info step.
     */
    class BindAuthCallback(
    ) : AuthCallback {
        override fun onTokenReceived(info: BaseResponseInfo, data: HashMap<String, String>) {
            // 提交微信授权信息给后台
            submitBinding(data)
        }

        override fun onUserInfoReceived(info: BaseResponseInfo, data: HashMap<String, String>) {
        }
    }

    /**
     * Starts Alipay auth only when the code is a success and rec_url is not null. A failing code
     * shows the server message instead.
     */
    class AliPayInfoObserver : EmptySubscriber<AliPayResp>() {
        override fun onSuccess(bean: AliPayResp?) {
            super.onSuccess(bean)
            val success = AppInfo.isSuccessCode(bean?.code)
            if (success) {
                bean?.result?.rec_url?.let {
                    runAlipayAuth(it)
                }
            } else {
                ToastUtils2.show(bean?.message)
            }
        }
    }

    /**
     * 开启支付宝授权
     * @param authInfo 授权信息
     */
    private fun runAlipayAuth(authInfo: String) {
        // authV2 blocks until the user returns from Alipay, so the runnable is started on a new
        // Thread further down.
        val authRunnable = Runnable {
            // 构造AuthTask 对象
            val authTask = AuthTask(currentActivity)
            // 调用授权接口，获取授权结果
            val result = authTask.authV2(authInfo, true)
            // removeBrackets is true here so that resultCode strips quotes and braces; for
            // example, a raw value of "200" in quotes becomes 200 and matches the check below.
            val authResult = PayResult(result, true)
            val resultStatus = authResult.resultStatus

            // 判断resultStatus 为“9000”且result_code
            // 为“200”则代表授权成功
            if (TextUtils.equals(resultStatus, "9000") &&
                TextUtils.equals(authResult.resultCode, "200")
            ) {
                LogUtils.e("" + authResult)
                authResult.result?.let { result ->
                    var user_id = ""
                    var auth_code = ""
                    // The result string is split on & and then on =. For example,
                    // success=true&auth_code=A1&result_code=200&user_id=U9 gives auth_code A1 and
                    // user_id U9. The test uses contains, so a later item whose text also contains
                    // the key overwrites the earlier value.
                    val arr = result.split("&")
                    for (item in arr) {
                        if (item.contains("auth_code")) {
                            auth_code = item.split("=")[1]
                        }
                        if (item.contains("user_id")) {
                            user_id = item.split("=")[1]
                        }
                    }

                    val map = HashMap<String, String>()
                    map["openid"] = user_id
                    map["access_token"] = auth_code
                    // For Alipay, u_app_key is the lowercase MD5 of the Alipay app id with
                    // "alipay" appended, not of the bare app id as used for QQ and Wechat.
                    map["u_app_key"] = EncryptUtils.encryptMD5ToString(AppInfo.getString2(R.string.alipay_appid) + "alipay").lowercase()

                    // 提交支付宝授权信息给后台
                    submitBinding(map)
                }
            } else {
                // 其他状态值则为授权失败
                currentActivity?.runOnUiThread {
                    // The toast is posted through runOnUiThread because this branch runs on the
                    // auth thread.
                    showAuthMessage(authResult)
                }
                (currentActivity as BaseActivity).dismissLoading()
            }
        }

        // 在子线程中调用
        val authThread = Thread(authRunnable)
        authThread.start()
    }

    private fun showAuthMessage(authResult: PayResult) {
        ToastUtils2.show(authResult.memo)
    }

    /**
     * Success shows a toast and calls the stored bindCallback; failure shows the server message.
     * The loading dialog is closed in onResult.
     */
    class BindObserver : EmptySubscriber<BindingResp>() {
        override fun onSuccess(bean: BindingResp?) {
            super.onSuccess(bean)
            val success = AppInfo.isSuccessCode(bean?.code)
            if (success) {
                ToastUtils2.show("")
                bindCallback?.onBindSuccess(bean)
            } else {
                ToastUtils2.show(bean?.message)
            }
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            ToastUtils2.show("")
        }

        override fun onResult(
            success: Boolean,
            bean: BindingResp?,
            error: Throwable?
        ) {
            super.onResult(success, bean, error)
            (currentActivity as BaseActivity).dismissLoading()
        }
    }

    /**
     * 提交授权信息给后台
     * @param data 授权回调返回的数据
     */
    private fun submitBinding(data: HashMap<String, String>) {
        // Shared by the Wechat and Alipay binding paths. Both send openid, access_token and
        // u_app_key, though Alipay puts its user_id and auth_code under those names.
        BookApiClient.mainInstance.bindingCash(data)
            .subscribe(BindObserver())
    }

    // endregion

    // region 订单状态

    /**
     * 查询订单接口请求
     */
    fun queryOrderStatus() {
        LogUtils.e(orderId)
        // orderId is set by BuyObserver and cleared in OrderStatusObserver.onResult, so a call
        // with no pending order, or a repeat call after a result, does nothing.
        if (orderId == "") return

        // 查询订单接口
        BookApiClient.mainInstance.getOrderStatus(orderId)
            .subscribe(OrderStatusObserver())
    }

    /**
     * Handles only product_type 4 (membership) and 3 (coins). Other types cause no UI change apart
     * from the loading dismissal and the orderId reset in onResult.
     */
    class OrderStatusObserver : EmptySubscriber<OrderStatusResp>() {
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        override fun onSuccess(bean: OrderStatusResp?) {
            super.onSuccess(bean)
            val success = AppInfo.isSuccessCode(bean?.code)

            if (success) {
                LogUtils.e(bean?.result)
                when (bean?.result?.product_type) {
                    4 -> {
                        // 会员
                        when (bean?.result?.order_status) {
                            // order_status 1 means paid. finishPayment opens the result page, the
                            // user is then marked VIP in the cache, and the purchase is reported
                            // using the fields stored by requestRecharge.
                            1 -> {
                                // 支付成功
                                finishPayment("", true)

                                CacheManager.setUserVip(1)
                                // 上报
                                AnalyticsReporter.reportRecharge(
                                    success = false,
                                    rechargeType = rechargeType,
                                    productId = productId,
                                    payMode = payMode,
                                    price = price,
                                    bookId = bookId,
                                    orderId = orderId
                                )
                            }

                            else -> {
                                if (bean?.message == "") {
                                    ToastUtils2.show("")
                                } else {
                                    ToastUtils2.show(bean?.message)
                                }
                                finishPayment(bean?.message)
                            }
                        }

                        // postOpenVip is posted for a membership order whatever its order_status
                        // was.
                        EventPoster.postOpenVip(true)
                    }

                    3 -> {
                        // 购买彩币：未支付的订单只提示，如会员
                        if (bean?.result?.order_status != 1) {
                            finishPayment(bean?.message)
                            return
                        }
                        // The coin event is posted before the result page opens.
                        EventBus.getDefault().post(BuyCoinSuccessEvent())

                        finishPayment("", true)

                        // 上报
                        AnalyticsReporter.reportRecharge(
                            success = false,
                            rechargeType = rechargeType,
                            productId = productId,
                            payMode = payMode,
                            price = price,
                            bookId = bookId,
                            orderId = orderId
                        )
                    }
                }
            } else {
                // 查询失败

                if (bean?.message == "") {
                    ToastUtils2.show("")
                } else {
                    ToastUtils2.show(bean?.message)
                }

                // After a failed query, only membership orders get the extra finishPayment
                // message; every other type gets only the toast above.
                when (bean?.result?.product_type) {
                    4 -> {
                        // 会员

                        // 提示
                        finishPayment(bean?.message)
                    }
                }
            }

        }

        override fun onResult(
            success: Boolean,
            bean: OrderStatusResp?,
            error: Throwable?
        ) {
            super.onResult(success, bean, error)
            (currentActivity as BaseActivity).dismissLoading()
            // Clearing orderId here makes later queryOrderStatus calls no-ops until BuyObserver
            // records a new order.
            orderId = ""
        }
    }

    // endregion

    // region 支付

    /**
     * 完成支付
     * @param tips 提示信息
     * @param success true:支付成功, false:支付失败
     */
    fun finishPayment(tips: String?, success: Boolean = false) {
        // On success, the result page opens only when callbackEnabled, as set by the last
        // requestRecharge, is true. Otherwise nothing happens.
        if (success) {
            // 是否回调
            if (!callbackEnabled) return
            // 打开支付结果页面
            if (currentActivity is WebsiteActivity) {
                // When paying from the web page, the order id is also placed in AppState.text.
                AppState.text = orderId
            }
            // Every value comes from the fields stored by requestRecharge. quantity goes in as
            // isLianxu, bookId as isBookid and payMode as payProductType.
            PayResultActivity.launcher.launch(
                activity = currentActivity,
                toast = tips,
                isSuccess = success,
                payType = rechargeType,
                payProductType = payMode,
                price = price,
                productId = productId,
                productName = productName,
                couponsId = couponId,
                isLianxu = quantity,
                isBookid = bookId
            )
        } else if (tips != null) {
            // 支付失败时提示
            Handler(Looper.getMainLooper()).post {
                // The toast is posted to the main looper because payByAlipay calls finishPayment
                // from its worker thread.
                ToastUtils2.show(tips)
            }
        }
    }

    /**
     * 购买请求
     * @param activity Activity
     * @param rechargeType 充值类型 (1:微信)
     * @param productId 产品Id
     * @param couponsId 优惠券Id
     * @param payMode 支付方式
     * @param price 价格
     * @param productName 产品名称
     * @param quantity 数量
     * @param bookId 书籍Id
     */
    fun requestRecharge(
        activity: Activity,

        rechargeType: Int,
        productId: Int,
        couponsId: Int = 0,

        payMode: Int,
        price: Float,
        productName: String,
        quantity: Int,

        bookId: Int = 0,

        callbackEnabled: Boolean = true
    ) {
        // Only rechargeType 1 checks that Wechat is installed. If it is missing, the method
        // returns before storing any state or calling the backend, so the previous purchase fields
        // stay as they were.
        if (rechargeType == 1) {
            // 检查是否安装微信
            val api = WXAPIFactory.createWXAPI(activity, null)
            val available: Boolean = api.isWXAppInstalled
            if (!available) {
                Handler(Looper.getMainLooper()).post {
                    showWechatMissing()
                }
                return
            }
        }

        // These fields are kept for later readers: finishPayment, the OrderStatusObserver report,
        // the deduct callback and Wechat payment.
        currentActivity = activity

        // 充值类型 (1:微信)
        this@PayAuthHelper.rechargeType = rechargeType
        // 产品ID
        this@PayAuthHelper.productId = productId
        // 支付方式
        this@PayAuthHelper.payMode = payMode
        // 价格
        this@PayAuthHelper.price = price
        // 购买产品名称
        this@PayAuthHelper.productName = productName
        // 活动优惠券ID
        this@PayAuthHelper.couponId = couponsId
        // 书籍ID
        this@PayAuthHelper.bookId = bookId
        // 数量
        this@PayAuthHelper.quantity = quantity
        // 是否回调
        this@PayAuthHelper.callbackEnabled = callbackEnabled

        (activity as BaseActivity).showLoading()

        val map = HashMap<String, String>()
        map["product_id"] = productId.toString()
        map["recharge_type"] = rechargeType.toString()
        // coupons_id and book_id are sent only when non-zero, so 0 means none.
        if (couponsId != 0) {
            map["coupons_id"] = couponsId.toString()
        }
        if (bookId != 0) {
            map["book_id"] = bookId.toString()
        }
        // BuyObserver gets its own copies of these values. Its report and channel choice do not
        // depend on the singleton fields, except orderId.
        BookApiClient.mainInstance.productBuy(map)
            .subscribe(
                BuyObserver(
                    activity = activity,
                    payMode = payMode,
                    rechargeType = rechargeType,
                    productId = productId,
                    price = price,
                    bookId = bookId,
                    quantity = quantity
                )
            )
    }

    /**
     * Decrypts the order returned by productBuy, records its order_id, and opens the payment
     * channel that the order's open_type and the purchase values select.
     */
    class BuyObserver(
        private val activity: Activity,
        private val payMode: Int,
        private val rechargeType: Int,
        private val productId: Int,
        private val price: Float,
        private val bookId: Int,
        private val quantity: Int
    ) : EmptySubscriber<BuyResp>() {
        override fun onSuccess(bean: BuyResp?) {
            super.onSuccess(bean)
            val success = AppInfo.isSuccessCode(bean?.code)

            if (success) {
                // 购买接口成功
                val data = bean?.result?.contents
                if (data != null) {
                    // 解密
                    val decrypt = ApiSecurity.decrypt(data, "")

                    // The decrypted contents are JSON that becomes an OrderBean. Null results skip
                    // the order id and channel steps through the let calls below.
                    val orderBean = GsonUtils.fromJson(decrypt, OrderBean::class.java)

                    // 记录订单
                    orderBean?.order_id?.let {
                        // This is the orderId that queryOrderStatus and onDeductResult later use.
                        PayAuthHelper.orderId = it

                        // 上报
                        AnalyticsReporter.reportRecharge(
                            success = true,
                            rechargeType = rechargeType,
                            productId = productId,
                            payMode = payMode,
                            price = price,
                            bookId = bookId,
                            orderId = orderId
                        )
                    }

                    // 打开支付方式
                    orderBean?.open_type?.let {
                        // open_type web opens WebsiteActivity with payment_url and sets needBind
                        // and paying. Any other value takes the native route. For example,
                        // rechargeType 2 with quantity 1 goes to payByAlipayDeduct, while quantity
                        // 3 goes to payByAlipay.
                        when (it) {
                            "web" -> {
                                needBind = true

                                val payType: String? = orderBean.pay_type
                                paying = true
                                WebsiteActivity.open(
                                    context = activity,
                                    url = orderBean.payment_url ?: "",
                                    payType = payType ?: "",
                                    referer = orderBean.referer_url ?: "",
                                    returnUrl = orderBean.return_url ?: "",
                                    cookie = ""
                                )
                            }

                            else -> {
                                needBind = false

                                if (rechargeType == 1) {
                                    payByWechat(orderBean)
                                } else {
                                    // 免密支付
                                    if (quantity == 1) {
                                        payByAlipayDeduct(orderBean)
                                    } else {
                                        payByAlipay(orderBean)
                                    }
                                }
                            }
                        }
                    }

                    (activity as BaseActivity).dismissLoading()
                }
            } else {
                // 错误码 55559: 提示后关闭页面
                if (bean?.code == 55559) {
                    (activity as BaseActivity).dismissLoading()

                    ToastUtils2.show(bean?.message)

                    // On code 55559 the page is closed after a toast. payMode 3 is treated as a
                    // coin purchase and posts BuyCoinSuccessEvent; any other payMode posts
                    // postOpenVip.
                    if (payMode == 3) {
                        // 购买彩币
                        EventBus.getDefault().post(BuyCoinSuccessEvent())
                    } else {
                        EventPoster.postOpenVip(true)
                    }

                    activity.finish()
                    return
                }

                (activity as BaseActivity).dismissLoading()

                ToastUtils2.show(bean?.message)
            }
        }

        /**
         * Network or parsing failures show a fixed toast and close the loading dialog.
         */
        override fun onError(e: Throwable?) {
            super.onError(e)
            ToastUtils2.show("error")
            (activity as BaseActivity).dismissLoading()
        }
    }

    /**
     * Wraps the Alipay SDK's result map. Only the resultStatus, result and memo keys are kept, and
     * a null map leaves all three null.
     */
    class PayResult(result: Map<String, String>?, private val removeBrackets: Boolean = false) {
        var resultStatus: String? = null
        var result: String? = null
        var memo: String? = null

        /** The result_code inside an auth answer's result, without its quotes when removeBrackets. */
        val resultCode: String?
            get() = result?.split("&")?.firstOrNull { it.startsWith("result_code=") }?.substringAfter("=")
                ?.let { if (removeBrackets) it.trim('"', '{', '}') else it }

        /**
         * resultCode has no backing field, so it is parsed from result again on every read.
         */
        init {
            result?.let {
                for (key in result.keys) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result[key]
                    } else if (TextUtils.equals(key, "result")) {
                        this.result = result[key]
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = result[key]
                    }
                }
            }
        }
    }

    /**
     * sign_url is the signed order string for payV2. When it is null, the loading dialog is closed
     * and nothing is started.
     */
    private fun payByAlipay(orderBean: OrderBean?) {
        val orderInfo = orderBean?.sign_url
        if (orderInfo == null) {
            (currentActivity as BaseActivity).dismissLoading()
            return
        }
        // payV2 blocks until Alipay returns, so it runs on a new Thread. resultStatus 9000 leads
        // to the order query; any other status shows the memo through finishPayment.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(currentActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            val payResult = PayResult(result)

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.resultStatus, "9000")) {
                // 支付成功
                // 查询订单状态
                queryOrderStatus()
            } else {
                (currentActivity as BaseActivity).dismissLoading()
                // 其他状态值则为支付失败
                finishPayment(payResult.memo)
            }

            // scheduleRefresh is posted to the UI thread because Handler() with no argument binds
            // to the current thread's Looper, and this worker thread has none.
            currentActivity?.runOnUiThread {
                // 延迟后设置标记
                scheduleRefresh()
            }
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Sets AppState.flag to true 1000 ms after the Alipay result.
     */
    private fun scheduleRefresh() {
        Handler().postDelayed({
            refreshUserState()
        }, 1000L)
    }

    private fun refreshUserState() {
        AppState.flag = true
    }


    /**
     * The deduct flow passes sign_url as sign_params to OpenAuthTask with BizType.Deduct. Its
     * answer arrives in onDeductResult.
     */
    private fun payByAlipayDeduct(orderBean: OrderBean?) {
        val orderInfo = orderBean?.sign_url
        if (orderInfo == null) {
            (currentActivity as BaseActivity).dismissLoading()
            return
        }
        val payRunnable = Runnable {
            val authInfo = orderInfo
            // 定义回调函数
            val callback = OpenAuthTask.Callback { resultCode, resultMsg, result ->
                onDeductResult(resultCode, resultMsg, result)
            }
            val task = OpenAuthTask(currentActivity)
            val sign_params: Map<String, String> = mapOf("sign_params" to authInfo)
            task.execute("", OpenAuthTask.BizType.Deduct, sign_params, callback, true)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 支付宝 免密支付回调函数
     */
    private fun onDeductResult(resultCode: Int, resultMsg: String?, result: Bundle) {
        // Only resultCode 9000 continues. The Bundle's toString text is sent to the backend
        // together with orderId.
        if (resultCode == 9000) {
            val mResult = result.toString()
            Log.d("", mResult)

            // paying and AppState.flag are set as soon as the query is sent, before the backend
            // answers, and only when an order id was recorded.
            if (orderId.length > 0) {
                paying = true
                AppState.flag = true
                // 查询接口
                BookApiClient.mainInstance.getzhifubaoOrderStatus(orderId, mResult)
                    .subscribe(object : EmptySubscriber<BaseBean>() {
                        override fun onSuccess(bean: BaseBean?) {
                            super.onSuccess(bean)
                            // This check tests for code 10000 directly instead of calling
                            // AppInfo.isSuccessCode as the other observers do.
                            if (bean?.code==10000) {

                                EventPoster.postOpenVip(true)

                                // 上报
                                AnalyticsReporter.reportRecharge(
                                    success = false,
                                    rechargeType = rechargeType,
                                    productId = productId,
                                    payMode = payMode,
                                    price = price,
                                    bookId = bookId,
                                    orderId = orderId
                                )

                            }
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                        }
                    })

            }

        } else {
            ToastUtils2.show("打开支付宝失败")
        }
    }

    /**
     * 微信支付
     * @param orderBean 订单信息
     */
    private fun payByWechat(orderBean: OrderBean?) {
        // The app id is registered before sendReq. The PayReq fields are copied one-to-one from
        // the order, and the payment result comes back later through onWechatPayResult.
        val msgApi: IWXAPI = WXAPIFactory.createWXAPI(currentActivity, null)
        msgApi.registerApp(AppInfo.getString2(R.string.wechat_appid))
        val req = PayReq()

        req.appId = orderBean?.appid
        req.partnerId = orderBean?.partnerid
        req.prepayId = orderBean?.prepayid
        req.nonceStr = orderBean?.noncestr
        req.timeStamp = orderBean?.timestamp
        req.packageValue = orderBean?.`package`
        req.sign = orderBean?.sign
        msgApi.sendReq(req)

        // The flag is set after 2000 ms, compared with 1000 ms for Alipay, and the Handler is
        // created on the UI thread as there.
        currentActivity?.runOnUiThread {
            // 延迟后设置标记
            scheduleWechatRefresh()
        }
    }

    private fun scheduleWechatRefresh() {
        Handler().postDelayed({
            refreshWechatState()
        }, 2000L)
    }

    private fun refreshWechatState() {
        AppState.flag = true
    }

    private fun showWechatMissing() {
        ToastUtils2.show("未安装微信，请使用其它付款方式")
    }

    /**
     * 微信支付结果回调
     * @param activity 回调页面
     * @param errCode 微信返回码 (0:成功, -1:错误, -2:取消)
     */
    fun onWechatPayResult(activity: Activity, errCode: Int) {
        // -2 (cancel) and -1 (error) only toast through finishPayment. 0 queries the order, which
        // can then open the result page. Other codes skip both, and the calling activity is
        // finished in every case.
        when (errCode) {
            -2 -> finishPayment("")
            -1 -> finishPayment("")
            0 -> queryOrderStatus()
        }
        activity.finish()
    }

    // endregion

}
