/*
 * Groups app-wide helpers that act on the shared XsApp instance. Bookshelf add, remove and sync
 * calls go through BookApiClient, then update XsApp's book list and post EventPoster events. Small
 * formatters turn timestamps and counts into display strings. Ad selection reads XsApp's ad map
 * plus counters kept in CacheManager and SPUtils, and handleChapterAccess combines those counters
 * with chapter purchase data to post either a chapter ad or a locked or open chapter event.
 * Reading time, ad counters and the last book and chapter seen live in the object's mutable
 * fields, so each result depends on earlier calls.
 */
package com.zalratec.hailiangxs.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.DeviceUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.SpKeys
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.HistoryManager
import com.zalratec.hailiangxs.manager.ReadTimeManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.page.feedback.FeedbackListActivity
import com.zalratec.hailiangxs.page.fenlei.FenLeiActivity
import com.zalratec.hailiangxs.page.login.LoginActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.page.rank.RankActivity
import com.zalratec.hailiangxs.page.userinfo.UserInfoActivity
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.website.WebsiteActivity
import com.zalratec.hailiangxs.page.zone.ZoneActivity
import com.zalratec.hailiangxs.rxjava.CallbackSubscriber
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.service.UpgradeService
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.AnalyticsReporter
import com.xiaodu.littlelucky.shake.ShakeActivity
import org.greenrobot.eventbus.EventBus

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Random
import java.util.regex.Pattern


/**
 * A Kotlin object, so every field below is one process-wide instance shared by all callers.
 */
object AppInfo {
    /**
     * Millisecond timestamp of the previous recordReadTime call. Because it starts at 0, a first
     * call made without reset measures from the epoch, and the 600 cap turns that into a
     * 600-second entry.
     */
    private var lastReadTime: Long = 0
    /**
     * These four values are read once, when the object is first initialised, through getString2.
     * XsApp.getInstance() must therefore return a live application at that moment, and later
     * resource or locale changes are not picked up.
     */
    val pushAlias: String = getString2(R.string.push_alias)
    val mineAppId: String = getString2(R.string.mine_app_id)
    val mineViewTemplate: String = getString2(R.string.template_mine_view)
    val bookDetailTemplate: String = getString2(R.string.template_book_detail)

    /**
     * Set to true by openNotificationSettings; nothing in this object sets it back to false.
     */
    var notifySettingsOpened = false


    /**
     * Returns true for every posId; the argument is not read.
     */
    fun isPosEnabled(posId:String):Boolean{
        return true
    }

    /**
     * Order matters here. The connectivity check returns before any tracking, the tracking event
     * is sent even when book is null, and only a non-null book triggers the loading dialog and the
     * join request. callback receives 1 only when the server answers with the success code and the
     * book was not already in XsApp's list; duplicates and error codes never reach it.
     */
    fun addBookToShelf(act: BaseActivity,
                       book: Books.Book?,
                       fromSource: String, callback: ResultCallback? = null) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("请检查你的网络")
            return
        }
        // The value interpolates nullable fields, so a null book yields "null-null".
        XsApp.getInstance().trackEventWithValue(
            "书架-加入书架书籍排行",
            "${book?.book_name}-${book?.book_id}"
        )

        if (book != null) {
            // The matching dismissLoading sits in onResult below rather than in onSuccess or
            // onFailure.
            act.showLoading()
            BookApiClient.getMainInstance()
                .joinShuJia(book.book_id)
                .subscribe(object : EmptySubscriber<BaseBean?>() {
                    override fun onFailure(msg: String?) {
                        super.onFailure(msg)
                        ToastUtils2.show("加入书架失败")
                    }

                    override fun onResult(isOk: Boolean, result: BaseBean?, t: Throwable?) {
                        super.onResult(isOk, result, t)
                        act.dismissLoading()
                    }

                    override fun onSuccess(data: BaseBean?) {
                        super.onSuccess(data)
                        if (isSuccessCode(data?.code)) {
                            // contains relies on Books.Book equality. If the book is already
                            // present, the insert, shelf event, toast, log and callback are all
                            // skipped.
                            if (!XsApp.getInstance().books.contains(book)) {
                                // Inserting at index 0 puts the newest shelf book at the front of
                                // XsApp's shared list.
                                XsApp.getInstance().books.add(0, book)
                                EventPoster.postUpdateShuJia()
                                ToastUtils2.show("已加入书架")
                                // Event type 5 is sent when a book is added; removeFromBookShelf
                                // sends 6 for the reverse action.
                                EventTracker.postBookLog(
                                    5,
                                    fromSource,
                                    book.category_name ?: "",
                                    book.book_id.toString()
                                )
                                callback?.onResult(1)
                            }
                        } else {
                            ToastUtils2.show(data?.message)
                        }

                        // Runs for every onSuccess, including responses whose code is not the
                        // success code.
                        AnalyticsReporter.reportBookSource(book.book_id, fromSource)
                    }
                })
        }
    }

    /**
     * Maps a numeric module id to a destination; ids not listed, for example 11 to 13, do nothing.
     * The context is cast to Activity up front, so a non-Activity context throws
     * ClassCastException even for ids that never use the activity.
     */
    fun jumpToModule(moduleId: Int, context: Context) {
        val activity = context as Activity
        when (moduleId) {
            // Ids 1, 2, 3 and 10 first pop the back stack down to MainActivity, then post a
            // ChangeTabEvent. The tab numbers differ from the module ids: 3 selects tab 4 and 10
            // selects tab 3.
            1 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(1))
            }

            2 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(2))
            }

            3 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(4))
            }

            4 -> {
                UserInfoActivity.launch(activity)
            }

            // The store package comes from getMarketPackage, which depends on the build channel;
            // the market URI carries this app's own package name.
            5 -> {
                //跳转到渠道对应的应用市场
                val uri = Uri.parse("market://details?id=" + context.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // If the channel's store app is not installed, startActivity throws
                // ActivityNotFoundException, which is ignored here.
                intent.setPackage(getMarketPackage())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

            // Launches a fixed external component through an explicit ComponentName. Unlike case 5
            // there is no catch here, so an ActivityNotFoundException from an absent app
            // propagates to the caller.
            6 -> {
                //打开微信
                val intent = Intent(Intent.ACTION_MAIN)
                val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = componentName
                activity.startActivity(intent)
            }

            7 -> {
                // Cases 7 to 9 open WebsiteActivity on URLs stored as string resources, each with
                // its own fixed title.
                WebsiteActivity.start(activity, getString2(R.string.USER_SIGN_URL), "签到")
            }

            8 -> {
                WebsiteActivity.start(activity, getString2(R.string.SHOP_URL), "积分商城")
            }

            9 -> {
                WebsiteActivity.start(activity, getString2(R.string.WANT_WITHDRAW), "我要提现")
            }

            10 -> {
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                EventBus.getDefault().post(ChangeTabEvent(3))
            }

            14 -> {
                FeedbackListActivity.start(activity)
            }

            15 -> {
                ShakeActivity.start(activity)
            }
        }
    }

    /**
     * Types 0, 1 and 2 each select a tag drawable. Null or any other value leaves the ImageView's
     * current image unchanged, which matters in recycled list rows where a previous tag would stay
     * visible.
     */
    fun setBookTagImage(imageView: ImageView, type: Int?) {
        when (type) {
            0 -> imageView.setImageResource(R.drawable.tag_free)
            1 -> imageView.setImageResource(R.drawable.tag_vip)
            2 -> imageView.setImageResource(R.drawable.tag_pay)
        }
    }

    /**
     * Sets the label, text colour and outlined background together so all three always match the
     * finished flag; colours are read from the application's resources.
     */
    fun setFinishStatus(textView: TextView, finished: Boolean) {
        if (finished) {
            textView.text = "完结"
            textView.setTextColor(XsApp.getInstance().resources.getColor(R.color._FE5D5D))
            textView.setBackgroundResource(R.drawable.shap_red_line3)
        } else {
            textView.text = "连载"
            textView.setTextColor(XsApp.getInstance().resources.getColor(R.color._FC9647))
            textView.setBackgroundResource(R.drawable.shap_orange_line3)
        }
    }

    /**
     * Saves the current shelf to CacheManager before the network call, so the local cache is
     * updated even if the sync request fails. The default EmptySubscriber lets callers ignore the
     * response.
     */
    fun syncShuJiaBooks(subscriber: CallbackSubscriber<BaseBean> = EmptySubscriber()) {
        CacheManager.saveShuJiaBooks(XsApp.getInstance().getBooks())
        if (XsApp.getInstance().getBooks().size > 0) {
            // Builds an id array by hand: ids 12 and 34 give "[12,34," and the replace below swaps
            // the trailing comma for "]", yielding "[12,34]". The size check above matters because
            // an empty list has no comma to replace.
            val sb = StringBuilder("[")
            for (i in XsApp.getInstance().getBooks().indices) {
                sb.append(XsApp.getInstance().getBooks()[i].book_id).append(",")
            }

            sb.replace(sb.lastIndexOf(","), sb.length, "]")
            BookApiClient.getMainInstance()
                .syncShuJia(sb.toString())
                .subscribe(subscriber)
        } else {
            BookApiClient.getMainInstance()
                .syncShuJia("[]")
                .subscribe(subscriber)
        }
    }

    /**
     * Takes a creation time in epoch seconds, compared against currentTimeMillis / 1000, and
     * returns a relative label. Null, zero and negative inputs return an empty string, as do times
     * in the future.
     */
    fun formatTimeAgo(integer: Int?): String {
        val creationTime = integer ?: 0
        if (creationTime <= 0) {
            return ""
        }

        try {
            val now = System.currentTimeMillis() / 1000
            val duration = now - creationTime

            // Thresholds are checked from largest to smallest, so anything older than seven days
            // is capped at the one-week label. Example: a duration of 7200 seconds fails the day
            // check, passes duration > 3600 and gives 7200 / 3600 = 2, so "2小时前". Exactly 60
            // seconds is not > 60 and falls through to "刚刚".
            if (duration > 3600 * 24 * 7) {
                return "1周前"
            } else if (duration > 3600 * 24) {
                return "${duration / (3600 * 24)}天前"
            } else if (duration > 3600) {
                return "${duration / 3600}小时前"
            } else if (duration > 60) {
                return "${duration / 60}分钟前"
            } else if (duration > 0) {
                return "刚刚"
            }

        } catch (e: Exception) {
        }

        return ""
    }

    /**
     * Returns a copy of bookList without any book whose id appears in the reading history; the
     * input list is not modified. Histories with a null book_id are keyed as 0, so they also
     * filter out books whose id is 0.
     */
    fun removeReadBooks(bookList: List<Books.Book>): List<Books.Book> {
        val histories = HistoryManager.getHistories()
        // Only the keys are used; the HashMap serves as a set of read book ids.
        val ids = HashMap<Int, String>()
        val result = ArrayList<Books.Book>(bookList)
        for (history in histories) {
            ids[history.book_id ?: 0] = ""
        }

        for (book in bookList) {
            if (ids.containsKey(book.book_id)) {
                // remove deletes the first equal element. Because the loop visits every occurrence
                // in bookList, duplicated books are all removed.
                result.remove(book)
            }
        }
        return result
    }

    /**
     * Call with reset = true when reading starts, to set the clock. Later calls measure the
     * seconds since the previous call, cap them at 600, and record the span only if it reaches 60
     * seconds. Every non-reset call restarts the clock, so spans under a minute are dropped rather
     * than accumulated. Example: 90 s records 90, 900 s records 600, and 45 s records nothing.
     */
    fun recordReadTime(
        book: Books.Book, chapterId: Int, fromSource: String,
        readType: Int, reset: Boolean = false
    ) {
        if (reset) {
            lastReadTime = System.currentTimeMillis()
            return
        }
        var readTime: Int = ((System.currentTimeMillis() - lastReadTime) / 1000).toInt()
        if (readTime > 600) {
            readTime = 600
        }
        lastReadTime = System.currentTimeMillis()
        LogUtils.e("------------readTime-----------$readTime")
        if (readTime >= 60) {
            ReadTimeManager.addReadTime(readTime)
            // Within this branch, time is always added to ReadTimeManager; only a positive
            // readType also sends it through EventTracker.
            if (readType > 0) {
                EventTracker.postReadTime(
                    fromSource, book.book_id, chapterId, readType, readTime.toString()
                )
            }
        }
    }

    /**
     * Unlike addBookToShelf there is no connectivity check; the request goes out and its result
     * decides. The tracking event uses only the book name.
     */
    fun removeFromBookShelf(act: BaseActivity, book: Books.Book?, fromSource: String) {
        XsApp.getInstance()
            .trackEventWithValue("书架-移除书架书籍排行", book?.book_name)

        if (book != null) {
            act.showLoading()
            // delShelf takes an array-style string, here with a single id, for example "[42]".
            BookApiClient.getMainInstance()
                .delShelf("[" + book.book_id + "]")
                .subscribe(object : EmptySubscriber<BaseBean?>() {
                    override fun onResult(isOk: Boolean, result: BaseBean?, t: Throwable?) {
                        super.onResult(isOk, result, t)
                        act.dismissLoading()
                    }

                    override fun onSuccess(data: BaseBean?) {
                        super.onSuccess(data)
                        if (isSuccessCode(data?.code)) {
                            // The book is removed from XsApp's shared list only after the server
                            // returns the success code; any other response leaves the shelf
                            // unchanged.
                            XsApp.getInstance().books.remove(book)
                            EventPoster.postUpdateShuJia()
                            ToastUtils2.show("已移出书架")
                            EventTracker.postBookLog(
                                6,
                                fromSource,
                                book.category_name ?: "",
                                book.book_id.toString()
                            )
                        } else {
                            ToastUtils2.show(data?.message)
                        }
                    }
                })
        }
    }

    /**
     * Dispatches a jump type. The defaults let callers pass only what a type needs: id for types 3
     * and 9, fromSource for logging and for type 5, and jumpUrl for types 4 and 6. Unknown types
     * are only logged.
     */
    fun openJumpTarget(
        activity: Activity, type: Int, id: Int = 0,
        fromSource: String = "", jumpUrl: String = ""
    ) {
        when (type) {
            1 -> {
                // Type 1 opens the points shop only for a logged-in user; otherwise it opens login
                // and logs nothing.
                if (UserManager.isLoggedIn()) {
                    WebsiteActivity.start(
                        activity, getString2(R.string.SHOP_URL), "积分商城"
                    )
                    if (!TextUtils.isEmpty(fromSource))
                        EventTracker.postPositionLog(
                            10, fromSource,
                            null, fromSource, null
                        )
                } else {
                    LoginActivity.start(activity)
                }
            }

            2 -> {
                // Type 2 opens no screen; it only records the position log when fromSource is set.
                if (!TextUtils.isEmpty(fromSource))
                    EventTracker.postPositionLog(
                        10, fromSource,
                        null, fromSource, null
                    )
            }

            3 -> {
                BookDetailActivity.start(activity, id, fromSource)
            }

            4 -> {
                LogUtils.e("jumpUrl$jumpUrl")
                // An empty jumpUrl makes type 4 do nothing beyond the log line above.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    LogUtils.e("jumpUrl$jumpUrl")
                    EventTracker.postPositionLog(
                        10, fromSource, null, fromSource, null
                    )
                    WebsiteActivity.start(activity, jumpUrl, "")
                }
            }

            5 -> {
                // Without a fromSource, type 5 does not start UpgradeService.
                if (!TextUtils.isEmpty(fromSource)) {
                    UpgradeService.start(activity, fromSource)
                }
            }

            6 -> {
                // Type 6 hands jumpUrl to whatever app handles ACTION_VIEW for that URI.
                if (!TextUtils.isEmpty(jumpUrl))
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)))
            }

            7 -> {
                FenLeiActivity.start(activity)
            }

            8 -> {
                RankActivity.start(activity)
            }

            9 -> {
                // The same id is passed twice, once as an Int and once in its string form.
                ZoneActivity.start(activity, id, fromSource, id.toString())
            }

            10 -> {
                VipActivity.start(activity)
                EventTracker.postProductLog(4, 6)
            }

            11 -> {
                CouponsListActivity.start(activity,"")
            }

            12 -> {
                ShakeActivity.start(activity)
            }

            13 -> {
                CoinRechargeActivity.startWithReadFlag(activity, false)
            }

            else -> {
                LogUtils.e(type, jumpUrl)
            }
        }
    }

    /**
     * Runs one full turn, 0 to 360 degrees, over 800 ms; a null view is ignored. The spread
     * operator passes the float array as ofFloat's vararg values.
     */
    fun startRotateAnimation(view: View?) {
        if (view != null) {
            val objectAnimator =
                ObjectAnimator.ofFloat(
                    view, "rotation",
                    *floatArrayOf(0f, 360f)
                )
                    .setDuration(800)
            objectAnimator.start()
        }
    }

    /**
     * Maps position ids to display titles from string resources; any id not listed returns an
     * empty string.
     */
    fun getPosTitle(posId: String): String {
        return when (posId) {
            "pos_1" -> getString2(R.string.mianis_pos_1)
            "pos_2" -> getString2(R.string.mianis_pos_2)
            "pos_3" -> getString2(R.string.mianis_pos_3)
            "pos_4" -> getString2(R.string.mianis_pos_4)
            "pos_5" -> getString2(R.string.mianis_pos_5)
            "pos_6" -> getString2(R.string.mianis_pos_6)
            "pos_7" -> getString2(R.string.mianis_pos_7)
            "pos_8" -> getString2(R.string.mianis_pos_8)
            "pos_9" -> getString2(R.string.mianis_pos_9)
            "pos_10" -> getString2(R.string.mianis_pos_10)
            "pos_11" -> getString2(R.string.mianis_pos_11)
            "pos_12" -> getString2(R.string.mianis_pos_12)
            "pos_13" -> getString2(R.string.mianis_pos_13)
            "pos_14" -> getString2(R.string.mianis_pos_14)
            "pos_15" -> getString2(R.string.mianis_pos_15)
            "pos_16" -> getString2(R.string.mianis_pos_16)
            "pos_17" -> getString2(R.string.mianis_pos_17)
            "pos_18" -> getString2(R.string.mianis_pos_18)
            "pos_19" -> getString2(R.string.mianis_pos_19)
            "pos_20" -> getString2(R.string.mianis_pos_19)
            "pos_21" -> getString2(R.string.mianis_pos_21)
            "pos_25" -> getString2(R.string.mianis_pos_25)
            "pos_26" -> getString2(R.string.mianis_pos_26)
            "pos_29" -> getString2(R.string.mianis_pos_29)
            else -> ""
        }
    }

    /**
     * Returns the ad to show for a position, or null. A null ad map, or a posId absent from it,
     * gives null. The fixed positions in the first group and sj_12 get their first configured ad,
     * and pos_1 rotates. Every other position, and pos_1 when its list is null, goes to the
     * fallback further below.
     */
    fun selectAdBean(posId: String): AdInfoResp.AdBean? {
        val adBean: AdInfoResp.AdBean? = null
        if (XsApp.getInstance().adInfoMap == null) {
            return null
        }

        if (XsApp.getInstance().adInfoMap.containsKey(posId)) {
            when (posId) {
                "pos_11", "pos_13", "pos_15", "pos_16", "pos_17", "pos_21", "sj_7" -> {
                    return XsApp.getInstance().adInfoMap[posId]?.get(0)
                }

                "pos_1" -> {
                    //轮流取广告，num 为每个 sdk 的展示次数上限，-1 不限
                    val beans = XsApp.getInstance().adInfoMap[posId]
                    beans?.let {
                        // The rotation index persists in CacheManager across calls. Example with
                        // three ads: a stored index of 3 wraps to 0, ad 0 is picked, and 1 is
                        // stored.
                        var index = CacheManager.getAdIndex()
                        if (index >= it.size) {
                            index = 0
                        }

                        // A null entry returns null before the index is advanced, so the same slot
                        // is tried again on the next call.
                        val bean = it[index] ?: return null
                        // The index advances even when the show cap below rejects the ad, so a
                        // capped entry yields null for that turn and the next call moves on.
                        CacheManager.setAdIndex(index + 1)
                        if (bean.num != -1) {
                            // Show counts are stored per sdk_id, so two ads with the same sdk_id
                            // share one count. Example: num 2 with a stored count of 2 returns
                            // null; a count of 1 is raised to 2 and the ad is returned.
                            val readCount = SPUtils.getInstance().getInt(
                                SpKeys.INSTANCE.splashShowCountKey + bean.sdk_id,
                                0
                            )
                            if (readCount < bean.num) {
                                SPUtils.getInstance().put(
                                    SpKeys.INSTANCE.splashShowCountKey + bean.sdk_id,
                                    readCount + 1
                                )
                                return bean
                            } else {
                                return null
                            }
                        } else {
                            return bean
                        }

                    }
                }

                "sj_12" -> {
                    val beans = XsApp.getInstance().adInfoMap[posId]
                    // The inner return of adBean gives null when the list or its first item is
                    // null.
                    return beans?.get(0) ?: return adBean
                }
            }

            //非免广告时间且非会员时，优先取 pos_8 中 sdk_id 为 4 的广告
            if (XsApp.getInstance().freeTime == 0L
                && !UserManager.isVip()
            ) {

                // When the free-time and VIP condition fails, the method falls through and returns
                // null, so positions outside the fixed groups get no ad for those users.
                val beans1 = XsApp.getInstance().adInfoMap["pos_8"]
                beans1?.let {
                    for (bean in it) {
                        if (bean.sdk_id == 4) {
                            return bean
                        }
                    }
                }

                val beans = XsApp.getInstance().adInfoMap[posId]
                // Reached only when no pos_8 ad has sdk_id 4; the first ad of the requested
                // position is used.
                beans?.let { return it[0] }
            }
        }

        // adBean is a val set to null, so reaching this line returns null.
        return adBean
    }

    /**
     * Maps the build channel from XsApp to an app store package for the market intent in
     * jumpToModule; any channel not listed keeps the initial package.
     */
    fun getMarketPackage(): String {
        var packageName = "com.qihoo.appstore"
        when (XsApp.getInstance().getChannel()) {
            "huawei" -> packageName = "com.huawei.appmarket"
            "lenovo" -> packageName = "com.lenovo.leos.appstore"
            "xiaomi" -> packageName = "com.xiaomi.market"
            "bd" -> packageName = "com.baidu.appsearch"
            "sg", "sg1_", "sg2_", "sg3_", "sg4_", "sg5_", "sg6_", "sg7_",
            "sg8_", "sg9_", "sg10_" -> packageName = "com.sogou.androidtool"

            "sx" -> packageName = "com.sec.android.app.samsungapps"
            "yyb" -> packageName = "com.yingyonghui.market"
            "oppo" -> packageName = "com.oppo.market"
            "vivo" -> packageName = "com.bbk.appstore"
            "anzhi" -> packageName = "com.hiapk.marketpho"
            "meizu" -> packageName = "com.meizu.mstore"
        }
        return packageName
    }

    /**
     * Returns a value from 0 up to, but not including, bound. bound must be positive, or
     * Random.nextInt throws IllegalArgumentException. A new Random is created on each call.
     */
    fun randomInt(bound: Int): Int {
        return Random().nextInt(bound)
    }

    /**
     * Formats a count string for display. Values of at least 100000000 use one decimal and the 亿
     * suffix, 100000 and above show whole 万 units, 10000 to 99999 show one decimal in 万, and
     * smaller values are returned as given. Examples: "15000" gives "1.5万", "123456" gives "12万"
     * and "300000000" gives "3.0亿". Null gives an empty string; a non-numeric string makes toFloat
     * throw NumberFormatException.
     */
    fun formatCount(s: String?): String {
        var result = ""
        if (s != null) {
            if (s.toFloat() / 100000000 >= 1) {
                result = decimalFormat.format((s.toFloat() / 100000000).toDouble()) + "亿"
            } else {
                if (s.toFloat() / 10000 >= 10) {
                    // toLong integer division truncates, so 129999 gives 12万 rather than rounding
                    // up.
                    result = (s.toLong() / 10000).toString() + "万"
                } else if (s.toFloat() / 10000 >= 1) {
                    result = decimalFormat.format(
                        (s.toFloat() / 10000).toDouble()
                    ) + "万"
                } else {
                    result = "" + s
                }
            }
        } else {
            result = ""
        }
        return result
    }

    /**
     * Returns local time at minute precision in the twelve-digit yyyyMMddHHmm form, using the
     * default locale and time zone.
     */
    fun getTimestampString(): String {
        val timestamp = Date()

        val dateFormat = SimpleDateFormat("yyyyMMddHHmm")

        return dateFormat.format(timestamp)
    }

    /**
     * Null when XsApp has no ad map yet, and also when sj_7 is not configured.
     */
    val sj7Ads: List<AdInfoResp.AdBean>?
        get() {
            return XsApp.getInstance().adInfoMap?.get("sj_7")
        }

    /**
     * Collects three boolean flags into a map and serialises it with GsonUtils. Key order in the
     * JSON follows HashMap iteration, not insertion order.
     */
    fun buildStatusJson(context: Activity): String {
        val map = HashMap<String, Any?>()
        map["isListenBook"] = SPUtils.getInstance().getBoolean("isListenBook")
        map["isOpenPush"] = isPushEnabled(context)
        // The key embeds today's date as yyyy-MM-dd, so the share flag reads false again on each
        // new calendar day until that day's key is stored.
        val key = "dailyShareBook" + SimpleDateFormat("yyyy-MM-dd").format(Date())
        map["isTodayShareBook"] = SPUtils.getInstance()
            .getBoolean(key, false)
        val json = GsonUtils.toJson(map)
        return json
    }

    /**
     * Accepts only strings made entirely of ASCII digits; any string containing "null" is rejected
     * first. For example, "12" is true, while "-3" and "1.5" are false.
     */
    fun isNumeric(str: String): Boolean {
        if (str.contains("null")) {
            return false
        }
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str)
        return isNum.matches()
    }

    /**
     * Both branches use ACTION_APP_NOTIFICATION_SETTINGS. Before API 26 the package and uid go
     * into "app_package" and "app_uid" extras instead of EXTRA_APP_PACKAGE. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start the screen.
     */
    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Set only after startActivity returns, so an exception from the launch leaves the flag
        // unchanged.
        notifySettingsOpened = true
    }

    /**
     * Acts only when DeviceUtils reports the one manufacturer string checked below; on other
     * devices it returns at once. The count is sent to that launcher's content provider through
     * ContentResolver.call. Any exception is swallowed, so callers get no signal when the launcher
     * does not accept it.
     */
    fun updateBadge(context: Context, count: Int) {
        if (DeviceUtils.getManufacturer() != "HUAWEI") {
            return
        }
        val b = Bundle()
        b.putString("class", "com.zalratec.hailiangxs.page.splash.SplashActivity")
        b.putInt("badgenumber", count)
        b.putString("package", "com.xsy.dedaolisten")
        try {
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, b
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Once notifications are seen enabled, true is stored under appPushOpen. Later calls then
     * return true without asking NotificationManagerCompat again, even if notifications are turned
     * off afterwards.
     */
    fun isPushEnabled(context: Context): Boolean {
        val key = "appPushOpen"
        if (SPUtils.getInstance().getBoolean(key, false)) {
            return true
        } else {
            val manager = NotificationManagerCompat.from(
                context
            )
            val enabled = manager.areNotificationsEnabled()
            if (enabled) {
                SPUtils.getInstance().put(key, true)
            }
            return enabled
        }
    }

    /**
     * Used by addBookToShelf, which passes 1 after a successful add of a book not already on the
     * shelf.
     */
    interface ResultCallback {
        fun onResult(code: Int)
    }

    /**
     * lastBookId and lastChapterId remember the previous handleChapterAccess call, so repeated
     * calls for the same chapter do not advance the ad counter.
     */
    private var lastBookId: Int = 0

    private var lastChapterId: Int = 0

    /**
     * Chapters counted toward the next chapter ad for lastBookId. Reset to 0 when the book changes
     * or after an ad is posted.
     */
    var adWatchCount: Int = 0

    /**
     * Once set, stays true for the same book. It is recomputed only when the book changes or while
     * it is false, and it is forced false whenever the ad path does not apply.
     */
    var shouldShowAdDialog: Boolean = false

    var lastAdBookId: Int = 0

    /**
     * Recomputed on every ad-eligible call. It is true only one chapter before the threshold, and
     * only when videoId is 1.
     */
    var showAdNoticeDialog: Boolean = false

    /**
     * Decides, for each opened chapter, whether to post a chapter ad and whether to show the
     * chapter locked or open. The ad part runs only online, for non-VIP users, on books with
     * pay_type 0, and when pos_25 has an ad. The lock part runs only for books whose pay_type is
     * not 0. The chapter is recorded as read through CacheManager.addReadChapter on both return
     * paths.
     */
    fun handleChapterAccess(book: Books.Book, chapterId: Int) {
        var videoId = 0
        // An open module 15 gives videoId 1 and an open module 16 gives 2; if both are open,
        // whichever comes later in the list wins. With 0 neither dialog flag can become true,
        // though the ad event still posts with videoId 0.
        val openStatusList = XsApp.getInstance().sysInit.open_status ?: mutableListOf()
        for (statusBean in openStatusList) {
            if (statusBean.module_id == 15) {
                if (statusBean.is_open == 1) {
                    videoId = 1
                }
            } else if (statusBean.module_id == 16) {
                if (statusBean.is_open == 1) {
                    videoId = 2
                }
            }
        }
        val adBean = AppInfo.selectAdBean("pos_25")

        if (NetworkUtils.isConnected()
            && !UserManager.isVip() && book.pay_type == 0 && adBean != null
        ) {
            val totalVideoNum = XsApp.getInstance().sysInit.sys_conf?.total_video_num ?: 0
            // Key 0 holds the number of chapter ads posted overall. Once it exceeds
            // total_video_num, the chapter is recorded and the method returns, skipping both ad
            // counting and the lock decision below.
            val cacheTotalVideoNum = CacheManager.getTotalVideoNum(0)
            if (cacheTotalVideoNum > totalVideoNum) {
                CacheManager.addReadChapter(book.book_id, chapterId)
                return
            }

            // Switching books clears the in-memory counter, so the next lines reload that book's
            // saved count from CacheManager.
            if (book.book_id != this.lastBookId) {
                this.adWatchCount = 0
            }
            this.lastBookId = book.book_id

            if (this.adWatchCount == 0) {
                this.adWatchCount = CacheManager.getTotalVideoNum(this.lastBookId)
            }
            // Counting only a changed chapter id keeps reopening the same chapter from advancing
            // toward an ad.
            if (this.lastChapterId != chapterId) {
                this.adWatchCount++
                CacheManager.setTotalVideoNum(book.book_id, adWatchCount)
            }
            this.lastChapterId = chapterId

            // Worked example with the default of 5: when the counter reaches 4 with videoId 1,
            // showAdNoticeDialog is set. Reaching 5 posts the ad, adds one to the global count
            // under key 0, and resets this book's stored and in-memory counts to 0.
            val putVideoNum = XsApp.getInstance().sysInit.sys_conf?.put_video_num ?: 5
            if (book.book_id != this.lastAdBookId || !this.shouldShowAdDialog) {
                // Once true, this value sticks for the same book, because the outer condition
                // skips recomputation. A new book or a false value lets it be evaluated again.
                this.shouldShowAdDialog = (this.adWatchCount >= putVideoNum && videoId == 2)
                this.lastAdBookId = this.lastBookId
            }

            this.showAdNoticeDialog =
                (this.adWatchCount == putVideoNum - 1 && videoId == 1)
            LogUtils.e(
                "testerFunUtils.isShowAdNoticeDialog" + "进来了",
                this.showAdNoticeDialog,
                book.pay_type,
                UserManager.isVip()
            )

            if (this.adWatchCount >= putVideoNum &&
                book.pay_type == 0
            ) {
                EventPoster.postShowChapterAd(videoId)

                CacheManager.setTotalVideoNum(0, cacheTotalVideoNum + 1)
                CacheManager.setTotalVideoNum(book.book_id, 0)
                this.adWatchCount = 0
            }
        } else {
            // Outside the ad path the dialog flag is cleared, but showAdNoticeDialog keeps its
            // last value.
            this.shouldShowAdDialog = false
        }
        CacheManager.addReadChapter(book.book_id, chapterId)
        // Books with pay_type 0 stop here; only other books reach the lock decision.
        if (book.pay_type == 0) {
            return
        }
        //试读
        val bookChapter = CacheManager.getBookChapter(book.book_id, chapterId)
        val b = CacheManager.getBuyChapterMap(BuyChapterBean::class.java)["" + book.book_id]

        // chapter_sets is a comma-separated id string. "3,5,8" with chapterId 5 splits to
        // ["3","5","8"] and matches "5", so isBuy is true.
        val isBuy =
            b?.chapter_sets != null && b.chapter_sets.split(",")
                .contains(chapterId.toString())

        // With pay_status 0, a chapter locks only when it has a price, its own pay_type is 1, the
        // user is not VIP, it lies beyond book_hot_num and it was not bought. Every other case
        // posts it open.
        if (bookChapter.pay_status == 0) {
            if (bookChapter.price <= 0) {
                //正常
                EventPoster.postShowVip(book, bookChapter, false)
            } else if (bookChapter.pay_type == 1
                && !UserManager.isVip()
                && (chapterId > book.book_hot_num) && !isBuy
            ) {
                //锁定
                EventPoster.postShowVip(book, bookChapter, true)
            } else {
                //正常
                EventPoster.postShowVip(book, bookChapter, false)
            }
        } else {
            LogUtils.e("mCurChapterId$chapterId")
            LogUtils.e("book.book_hot_num" + book.book_hot_num, isBuy)

            // With any other pay_status, the chapter opens only if it lies beyond book_hot_num and
            // was bought. All other cases, including chapters at or below book_hot_num, are posted
            // locked.
            if (chapterId > book.book_hot_num && isBuy) {
                LogUtils.e("购买过")
                EventPoster.postShowVip(book, bookChapter, false)
            } else {
                LogUtils.e("没购买过", "当前章节$chapterId", isBuy)
                EventPoster.postShowVip(book, bookChapter, true)
            }
        }
    }


    /**
     * Reads through the application's resources, so values follow the application's configuration
     * rather than any Activity's.
     */
    fun getString2(resourceId: Int): String {
        return XsApp.getInstance().resources.getString(resourceId)
    }

    val successCode = 10000

    /** Asks the server to log the user out; the subscriber hears the answer. */
    fun requestLogout(subscriber: CallbackSubscriber<BaseBean>) {
        BookApiClient.getMainInstance().logout().subscribe(subscriber)
    }


    /**
     * Null and any code other than 10000 count as failure.
     */
    fun isSuccessCode(code: Int?): Boolean {
        return null != code && code == successCode
    }


    /**
     * The pattern "#.0" prints exactly one decimal; formatCount applies it only to values of at
     * least 1. It is a public var, so replacing it changes formatCount output everywhere.
     */
    var decimalFormat: DecimalFormat = DecimalFormat("#.0")
}
