/*
 * Builds analytics records and sends them to the book API. Each companion method fills a string
 * map with the app id and the current user id, adds its own fields, passes the map to one
 * authenticated BookApiClient endpoint and subscribes a matching observer. No result is returned
 * to callers, and any response handling happens only in the nested observer classes. The only
 * shared state is in CacheManager: uploadLoginInfo reads the last upload time and the last login,
 * and LoginInfoObserver writes that time back after a success code. postLogin sends a login record
 * and then forces uploadLoginInfo, so device info follows each login unless the nightModeOn gate
 * stops it.
 */
package com.zalratec.hailiangxs.utils

import com.blankj.utilcode.util.DeviceUtils

import com.blankj.utilcode.util.PhoneUtils
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber

/**
 * Holds no instance state; every member sits in the companion, so Kotlin callers write
 * EventTracker.postPositionLog(...) with no instance.
 */
class EventTracker {

    companion object {
        /**
         * Position log 行为埋点
         * @param logType log 类型, int, Required, 枚举值：1-入口，2-跳转书详页， 3-跳转目录页， 4-跳转阅读页 ，5-小说tab广告位， 6-长文tab广告位， 7-免费tab广告位， 8-金币商城广告位， 9-书城广告
         * @param position 按钮位置, String, required, 举例： "/hs-guide/输入欢迎词"， 若层级太多，用点号分隔
         * @param bookId book_id, String, Optional（log_type=2，4，9 参数必传）
         * @param listId	如果是广告必传, String, optional
         * @param h5Url 	h5 url, String, Optional
         */
        @JvmOverloads
        fun postPositionLog(
            logType: Int,
            position: String,
            bookId: String? = null,
            listId: String? = null,
            h5Url: String? = null
        ) {
            // With @JvmOverloads, Java callers get overloads taking 2 to 5 arguments. The optional
            // fields are added only when non-null, so the server sees a missing key rather than an
            // empty value: postPositionLog(2, "/a", "5") sends book_id=5 but no list_id or h5Url
            // key.
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            params["log_type"] = logType.toString()
            params["position"] = position
            if (bookId != null) {
                params["book_id"] = bookId
            }
            if (listId != null) {
                params["list_id"] = listId
            }
            if (h5Url != null) {
                params["h5Url"] = h5Url
            }
            // The response is handled only by PositionLogObserver, which defers to
            // EmptySubscriber, so nothing is retried here.
            BookApiClient.getAuthInstance().collectBookAction(params)
                .subscribe(PositionLogObserver())
        }

        /**
         * 上报异常错误 Log
         * @param errorType 错误接口地址, int, Required, 异常上报枚举：1广告异常，2阅读页异常（兼容历史 register接口），3直接打开书无加载到书屏问题, 4安全中心绑定码离开
         * @param source 书来源, string, Optional, (errorType=2，3 参数必传)
         * @param errorDesc 错误描述, string, Required, 报错内容（错误接口地址 内容）, 示例：["/hs-log/open_book_info]{"source's value":0,"book_id":676349,"book_volume":"1_1_","chapter_id":1,"is_vip":0}]
         * @param bookId 书籍id, string, Optional(errorType=2,3 参数必传）
         * @param bookVolume 书籍volume, string, Optional
         * @param chapterId 章节id, string, Optional
         */
        fun postErrorLog(
            errorType: Int,
            source: String,
            errorDesc: String,
            bookId: String,
            bookVolume: String,
            chapterId: String
        ) {
            // Every argument is non-null and written unconditionally, so callers with no book
            // context must still pass strings for source, book_id, book_volume and chapter_id.
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            params["error_type"] = errorType.toString()
            params["source"] = source
            params["error_desc"] = errorDesc
            params["book_id"] = bookId
            params["book_volume"] = bookVolume
            params["chapter_id"] = chapterId
            BookApiClient.getAuthInstance().getBookErrorLog(params)
                .subscribe(ErrorLogObserver())
        }

        /**
         * 打开书 行为埋点
         * @param logType 用户操作类型，1-点击来源位置打开书，3-直接打开书
         * @param source 按钮位置, String, required, 举例： "/hs-guide/输入欢迎词"， 若层级太多，用点号分隔
         * @param bookType book_type, string, optional，书的类型 1 text文本 3短视频
         * @param bookId book_id, string, optional
         */
        fun postBookLog(
            logType: Int,
            source: String,
            bookType: String,
            bookId: String
        ) {
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            params["log_type"] = logType.toString()
            // The source argument is sent under the key "position", the same key postPositionLog
            // uses for the button position.
            params["position"] = source
            params["book_type"] = bookType
            params["book_id"] = bookId
            BookApiClient.getAuthInstance().getBookOpenLog(params)
                .subscribe(BookLogObserver())
        }

        /**
         * 当前章节阅读时长上传
         * @param source  sources, String ，Required，书的来源 0首页 1书架 2 目录 3浏览历史
         * @param bookId   book_id, int ，Required，书 id
         * @param chapterId chapter_id, int ，Required，章节 id
         * @param pageNum page_num, int ，Required，章节页码
         * @param readTime  read_time   阅读时间(s, 单次上传最后一章和上一章的阅读时间)
         */
        fun postReadTime(
            source: String,
            bookId: Int,
            chapterId: Int,
            pageNum: Int,
            readTime: String
        ) {
            // The integer ids and page number are sent as decimal strings, and payment_type is
            // fixed at "0" for every read-time record.
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            params["source"] = source.toString()
            params["book_id"] = bookId.toString()
            params["chapter_id"] = chapterId.toString()
            params.put("payment_type", 0.toString())
            params["page_num"] = pageNum.toString()
            params["read_time"] = readTime.toString()
            BookApiClient.getAuthInstance().getChapterInfoLog(params)
                .subscribe(ReadTimeObserver())
        }

        /**
         * 搜索命中情况埋点
         * @param isHit  		is_hit，1表示命中，0表示未命中
         * @param hitKw  		hit_kw，请求接口传入的kw字段值
         * @param hitBooks   	hit_books，请求接口命中的书籍id,多个以英文逗号隔开
         * @param hitCount  	hit_count，请求接口返回的count字段
         */
        fun postSearchHit(
            isHit: String,
            hitKw: String,
            hitBooks: String,
            hitCount: String
        ) {
            // All four values pass through unchanged, so callers must pre-format hit_books as a
            // comma-separated id list and is_hit as "1" or "0".
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            params["is_hit"] = isHit
            params["hit_kw"] = hitKw
            params["hit_books"] = hitBooks
            params["hit_count"] = hitCount
            BookApiClient.getAuthInstance().getSearchLog(params)
                .subscribe(SearchHitObserver())
        }

        /**
         * 在线时长
         * @param time   总时长（s）
         */
        fun postTimeLog(time: Int) {
            // Only time, appid and userid are sent; time is the total online seconds supplied by
            // the caller.
            val params: HashMap<String, String> = HashMap()
            params["time"] = time.toString()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            BookApiClient.getAuthInstance().onLineTime(params)
                .subscribe(TimeLogObserver())
        }

        /**
         * 广告行为埋点
         * @param logType   1、展示广告21、关闭广告 ，Required，统计广告
         * @param adLocation   广告位置id  ，Required，统计广告
         * @param adSource   广告来源   ，Required，统计广告
         * @param adType   广告种类：1-开屏广告 2-插屏广告 3-摇一摇广告 5-banner广告 6-视频广告 7-原生信息流广告 8-模板信息流广告 9-模板banner广告 10-模板贴片广告 11-模板插屏广告 12-模板全屏视频 13、贴片广告 14、激励视频广告，Required，统计广告
         * @param bookId   book_id  ，书籍id，
         * @param adAmount   广告数量  ，统计广告
         * @param adSuccess   广告请求是否成功，1成功，0失败  ，统计广告
         */
        fun postAdLog(
            logType: Int,
            adLocation: Int,
            adSource: Int,
            adType: Int,
            bookId: Int = 0,
            adAmount: Int = 1,
            adSuccess: Int = 1
        ) {
            // Returns before building any params when nightModeOn is false, so no ad record is
            // sent in that state. With the defaults, postAdLog(1, 3, 2, 5) reports book_id=0,
            // ad_amount=1 and ad_success=1.
            if (!XsApp.getInstance().nightModeOn) return
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            params["log_type"] = logType.toString()
            params["book_id"] = bookId.toString()
            params["ad_location"] = adLocation.toString()
            params["ad_source"] = adSource.toString()
            params["ad_type"] = adType.toString()
            params["adid"] = "111111"
            params["ad_amount"] = adAmount.toString()
            params["ad_success"] = adSuccess.toString()
            BookApiClient.getAuthInstance().getAdInfoLog(params)
                .subscribe(AdLogObserver())
        }

        /**
         * 用户支付相关行为埋点
         * @param productType   1: 发起充值订单 2: 支付成功 3: 支付失败  ，Required，用户支付相关埋点
         * @param position   0: 充值页 1;阅读页中部挽留 3终阅页, 4阅读至40%挽留 ，Required，用户支付相关埋点
         * @param pageType   0发布页，用来区分是发布后购买弹窗还是章节列表购买弹窗 ，Optional，用户支付相关埋点
         * @param bookId    书籍id ，用户支付相关埋点
         */
        fun postProductLog(
            productType: Int,
            position: Int,
            pageType: Int = 3,
            bookId: Int = 0
        ) {
            // This endpoint, like statistiClick below, takes the keys app_id and user_id rather
            // than appid and userid. When omitted, pageType defaults to 3 and bookId to 0.
            val params: HashMap<String, String> = HashMap()
            params["app_id"] = AppInfo.mineAppId
            params["user_id"] = UserManager.uid.toString()
            params["page_type"] = pageType.toString()
            params["product_type"] = productType.toString()
            params["position"] = position.toString()
            params["book_id"] = bookId.toString()
            BookApiClient.getAuthInstance().collectUserInRecharge(params)
                .subscribe(ProductLogObserver())
        }

        /**
         * 用户点击类型日志
         * @param userType   用户点击类型  ，Optional，1：男性用户, 2：女性用户, 3：弹窗关闭 4，点击选择男
         * @param position   按钮位置
         */
        fun postUserTypeLog(
            position: Int = 1,
            userType: Int = 1
        ) {
            // position is the first parameter, so postUserTypeLog(2) sends position=2 and keeps
            // type=1.
            val params: HashMap<String, String> = HashMap()
            params["app_id"] = AppInfo.mineAppId
            params["user_id"] = UserManager.uid.toString()
            params["type"] = userType.toString()
            params["position"] = position.toString()
            BookApiClient.getAuthInstance().statistiClick(params)
                .subscribe(UserTypeLogObserver())
        }

        /**
         * 上传用户登陆手机号等设备信息，每周上传一次
         * @param isFia 是否强制上传
         */
        fun uploadLoginInfo(isFia: Boolean = false) {
            // Uses the same nightModeOn gate as postAdLog, and the gate also applies to the forced
            // call from postLogin.
            if (!XsApp.getInstance().nightModeOn) return
            // The limit is 1000*60*60*24 = 86,400,000 ms per day, times 7L, giving 604,800,000 ms
            // as a Long. If isFia is false and the last upload was three days ago, the gap is
            // about 259,200,000 ms, which is below the limit, so the method returns. Slot 1 is the
            // same key that LoginInfoObserver writes.
            if (!isFia && (System.currentTimeMillis() - CacheManager.getLogUploadTime(1) < 1000 * 60 * 60 * 24 * 7L)) {   //间隔一周
                return
            }
            val lastLogin = CacheManager.getLastLogin()
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["userid"] = UserManager.uid.toString()
            // sim_status is "1" when PhoneUtils reports a ready SIM card and "0" otherwise.
            params["sim_status"] = if (PhoneUtils.isSimCardReady()) "1" else "0"  //是否有 sim 卡
            params["firm"] = DeviceUtils.getManufacturer()
            params["sys_version"] = DeviceUtils.getSDKVersionName()
            // dev_resolution joins the ScreenUtils width and height in pixels with "*", for
            // example "1080*2340".
            params["dev_resolution"] = com.blankj.utilcode.util.ScreenUtils.getScreenWidth().toString() + "*" + com.blankj.utilcode.util.ScreenUtils.getScreenHeight()
            // phone_num is added only when a cached last login exists and its platName is exactly
            // "Phone"; other login types upload the device fields alone.
            if (lastLogin != null) {
                if (lastLogin.platName == "Phone") {
                    params["phone_num"] = lastLogin.tel
                }
            }
            // postLogin uses the same getUserLog endpoint. This request sends no log_type, while
            // postLogin's sends log_type=2.
            BookApiClient.getAuthInstance().getUserLog(params)
                .subscribe(LoginInfoObserver())
        }

        /**
         * Reports the most recent cached login, then forces a device-info upload.
         */
        fun postLogin() {
            val lastLogin = CacheManager.getLastLogin()
            val params: HashMap<String, String> = HashMap()
            params["appid"] = AppInfo.mineAppId
            params["log_type"] = 2.toString()
            params["userid"] = UserManager.uid.toString()
            // Maps platName to login_type with exact, case-sensitive matching: "Phone" gives 1 and
            // also sends the number as login_num, "Wechat" gives 2, "QQ" gives 3, and any other
            // name gives 4.
            when (lastLogin.platName) {
                "Phone" -> {
                    params["login_type"] = 1.toString()
                    params["login_num"] = lastLogin.tel
                }
                "Wechat" -> {
                    params["login_type"] = 2.toString()
                }
                "QQ" -> {
                    params["login_type"] = 3.toString()
                }
                else ->
                    params["login_type"] = 4.toString()
            }
            BookApiClient.getAuthInstance().getUserLog(params)
                .subscribe(LoginObserver())
            // Passing true skips the weekly interval check, so device info is sent again after
            // each login report, subject only to the nightModeOn gate.
            uploadLoginInfo(true)
        }

        fun reset() {}

        /**
         * Each observer below pairs with one post method. Apart from LoginInfoObserver, none adds
         * behaviour beyond what EmptySubscriber does or suppresses.
         */
        class PositionLogObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
            }
        }

        class ErrorLogObserver : EmptySubscriber<BaseBean>() {
            /**
             * The override body is empty and does not call super, so EmptySubscriber's own success
             * handling is skipped for this response; the same holds for the four observers that
             * follow.
             */
            override fun onSuccess(bean: BaseBean) {
            }
        }

        class BookLogObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
            }
        }

        class ReadTimeObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
            }
        }

        class SearchHitObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
            }
        }

        class TimeLogObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
            }
        }

        /**
         * These three use EmptySubscriber unchanged, with no overrides.
         */
        class AdLogObserver : EmptySubscriber<BaseBean>()

        class ProductLogObserver : EmptySubscriber<BaseBean>()

        class UserTypeLogObserver : EmptySubscriber<BaseBean>()

        /**
         * The only observer that writes state. It stores the current time in slot 1, which
         * uploadLoginInfo reads for its weekly check.
         */
        class LoginInfoObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
                // The time is written only when AppInfo.isSuccessCode accepts the response code. A
                // failed or rejected upload leaves the old time in place, so the next non-forced
                // uploadLoginInfo call sends again.
                if (AppInfo.isSuccessCode(bean?.code))
                    CacheManager.setLogUploadTime(System.currentTimeMillis(), 1)
            }
        }

        class LoginObserver : EmptySubscriber<BaseBean>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
            }
        }
    }
}
