/*
 * Gathers the app's dialog entry points into one singleton object. Most functions construct a
 * specific dialog class and show it. Others first check a persisted SPUtils flag, the registration
 * state in the app's sysInit data, the activity's lifecycle or a network result. One-time prompts
 * write false under their key once shown, so later calls skip them; the recommend dialog's key
 * carries the day, so it can appear once per day. Two static fields keep push dialogs from
 * stacking, and the unbind result reaches its caller through one stored callback.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AdInfoResp
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.bean.CouponsDetailResp
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.OpenStatusBean
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.dialog.ImageAdDialog
import com.zalratec.hailiangxs.dialog.AddToShelfDialog
import com.zalratec.hailiangxs.dialog.BookDialog
import com.zalratec.hailiangxs.dialog.CouponDialog
import com.zalratec.hailiangxs.dialog.GiftDialog
import com.zalratec.hailiangxs.dialog.InviteDialog
import com.zalratec.hailiangxs.dialog.NewUserCouponDialog
import com.zalratec.hailiangxs.dialog.NewUserVipDialog
import com.zalratec.hailiangxs.dialog.NoticeDialog
import com.zalratec.hailiangxs.dialog.PopupDialog
import com.zalratec.hailiangxs.dialog.ReadRestDialog
import com.zalratec.hailiangxs.dialog.ServiceDialog
import com.zalratec.hailiangxs.page.feedback.BookFeedbackDialog
import com.zalratec.hailiangxs.page.feedback.FeedbackDialog
import com.zalratec.hailiangxs.page.main.shujia.ShelfDialog
import com.zalratec.hailiangxs.page.share.ShareDialog
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object DialogUtils{
    enum class TicketLoginState{
        unlogin,        //未登录
        firstlogin,     //首次登录
        logined         //已登录
    }

    var dialogCount = 0

    /**
     * Holds the last popup that showPushDialog actually showed, so that a second push popup is
     * skipped while this one is still showing. The lint suppression only silences the warning
     * about a static field keeping a dialog, and with it an activity, alive.
     */
    @SuppressLint("StaticFieldLeak")
    var popupDialog:PopupDialog? = null

    /**
     * Same role as popupDialog, but for the image-ad branch of showPushDialog; the two fields are
     * checked separately, so one popup and one image ad can be on screen together.
     */
    @SuppressLint("StaticFieldLeak")
    var bannerDialog:ImageAdDialog? = null

    private var changeAccountCallback : ChangeAccountCallback? = null

    /**
     * Single shared slot: each showRemoveBindDialog call overwrites it, and the unbind success
     * handler calls whichever callback was stored last.
     */
    private var bindCallback : BindCallback? = null

    /**
     * Fetches the new-user coupon detail asynchronously and shows the coupon dialog only when the
     * response carries a non-null result. If the result is empty, the persisted flag is not
     * cleared and a later showNewCouponsDialog call will request again.
     */
    private class CouponsDetailSubscriber(private val activity: Activity): EmptySubscriber<CouponsDetailResp>(){
        override fun onSuccess(resp: CouponsDetailResp?) {
            super.onSuccess(resp)
            resp?.result?.let {
                SPUtils.getInstance().put("showNewCouponsDialog",false)
                NewUserCouponDialog(activity,it).show()
            }
        }
    }

    /**
     * 展示邀请Dialog
     *
     * @param activity
     */
    fun showInviteDialog(activity: Activity, value1: Int, value2: Int){
        // The flag is cleared only after the dialog is shown to a user whose is_register equals 1.
        // If sysInit or login_info is null, the comparison is false and the check repeats on the
        // next call.
        if(SPUtils.getInstance().getBoolean("showInviteDialog",true)){
            val isRegister = XsApp.getInstance().sysInit?.login_info?.is_register
            if (isRegister==1) {
                InviteDialog(activity).show()
                SPUtils.getInstance().put("showInviteDialog", false)
            }
        }
    }

    fun showNewCouponsDialog(activity: Activity) {//首次展现新用户优惠券弹窗
        if(SPUtils.getInstance().getBoolean("showNewCouponsDialog",true)){
            val isRegister = XsApp.getInstance().sysInit?.login_info?.is_register
            if (isRegister==1) {
                val couponsRelId = XsApp.getInstance().sysInit?.sys_conf?.coupons_rel_id
                // The request and the flag update both run in CouponsDetailSubscriber, so nothing
                // is stored until the server answers with a result.
                BookApiClient.getMainInstance().getNewsCouponsDetails(couponsRelId.toString())
                    .subscribe(CouponsDetailSubscriber(activity))
            }
        }
    }
    /**
     * 展示新用户VIPDialog
     *
     * @param activity
     */
    fun showNewUserVipDialog(activity: Activity, value1: Int, value2: Int) {
        // Shows the VIP dialog only when the flag is still true, an open_status entry matches the
        // module check, and the user is registered. A null sysInit yields an empty list, so
        // nothing is shown.
        if(SPUtils.getInstance().getBoolean("showNewUserVipDialog",true)){
            val sysInit = XsApp.getInstance().sysInit
            val openStatus: MutableList<OpenStatusBean> = sysInit?.open_status ?: ArrayList()
            for (bean in openStatus) {
                if (bean.module_id == 10 && bean.is_open == 1) {//vip开关打开
                    val sysInit = XsApp.getInstance().sysInit
                    val isRegister = sysInit?.login_info?.is_register
                    if (isRegister==1) {
                        NewUserVipDialog(activity,value1,value2).show()
                        SPUtils.getInstance().put("showNewUserVipDialog", false)
                    }
                }
            }
        }
    }

    fun showBookDialog(activity: Activity, value:Int,book: Books.Book) {
        BookDialog(activity,value,book).show()
    }

    fun showShelfDialog(activity: Activity) {
        val marketPackage = AppInfo.getMarketPackage()
        // Requires a non-empty market package and a positive AppUtils.isAppInstalled check before the shelf dialog
        // is created.
        if (!TextUtils.isEmpty(marketPackage) && AppUtils.isAppInstalled(marketPackage)) {
            ShelfDialog(activity,marketPackage).show()
        }
    }


    public fun showPushDialog(activity: Activity, pushBean: PushBean) {
        // A jump_id of exactly "3" selects the PopupDialog path; any other value, including null,
        // goes to the ImageAdDialog path.
        val b = "3" == pushBean.jump_id
        if(b){
            popupDialog?.let {
                if(it.isShowing)return
            }
            // The dialog is built before the lifecycle check, so a destroyed activity still gets a
            // dialog object, but it is dismissed without showing and is not stored in popupDialog.
            val dialog:PopupDialog = PopupDialog(activity,pushBean.id.toInt(),pushBean.content?:"",pushBean.pic)
            if(activity.isDestroyed){
                dialog.dismiss()
            }else{
                dialog.show()
                popupDialog = dialog
            }

        } else {

            bannerDialog?.let {
                if(it.isShowing)return
            }

            val dialog = ImageAdDialog(activity, pushBean.pic, pushBean.jump_url, pushBean.jump_id)

            if(activity.isDestroyed){
                dialog.dismiss()
            }else{
                dialog.show()
                bannerDialog = dialog
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    fun showMainRecommendDialog(activity: Activity) {
        // The key combines a fixed prefix with today's date in yyyy-MM-dd form, so the
        // once-per-day flag is naturally fresh on a new calendar day.
        val key = "mainRecommendDialog"+ SimpleDateFormat("yyyy-MM-dd").format(Date())
        if (SPUtils.getInstance().getBoolean(key, true)) {
            val ads: List<AdInfoResp.AdBean>? = AppInfo.sj7Ads
            if (ads != null && ads.size > 0) {


                // Picks one ad from AppInfo.sj7Ads. On the first show, redirect_type "3" ads are
                // preferred; afterwards, or when no "3" ad qualifies, the first non-"3" ad is
                // used. Example: types ["1","3","3"] where both "3" ads have market_code ",0,".
                // The first-show path collects two candidates but picks neither, so adItem stays
                // null, and the fallback loop selects the "1" ad.
                var adItem:AdInfoResp.AdBean? = null
                //第一次
                if (SPUtils.getInstance().getBoolean("one_show", true)) {

                    val adItems: MutableList<AdInfoResp.AdBean> = ArrayList(6)
                    for (bean in ads) {//获取前五个弹窗
                        if (bean.redirect_type == "3") {
                            adItems.add(bean)
                            // Stops after the fifth match, since the check runs after each add and
                            // size 5 is the first value above 4.
                            if (adItems.size > 4) break
                        }
                    }

                    // With exactly one candidate it is used directly, and one_show stays true.
                    // Only the multi-candidate branch clears one_show, and only when it finds a
                    // qualifying item.
                    if(adItems.size==1){
                        adItem = adItems[0]
                    }else if(adItems.size>1){
                        for (bean in adItems) {//有一个非空就
                            if (bean.market_code != ",0,") {
                                SPUtils.getInstance().put("one_show", false)
                                adItem = bean
                                break
                            }
                        }
                    }
                }else{
                    //第二次
                    for (bean in ads) {
                        if (bean.redirect_type != "3") {
                            adItem = bean
                            break
                        }
                    }

                }


                // Fallback for both paths: if no item was chosen, the first ad whose redirect_type
                // is not "3" is taken. If every ad is type "3", nothing is shown.
                if (adItem==null) {
                    for (bean in ads) {
                        if (bean.redirect_type != "3"){
                            adItem = bean
                            break
                        }
                    }
                }

                // Only ads whose sdk_type is "2" produce a dialog; any other chosen ad is silently
                // ignored, but the daily flag below is still written.
                if (adItem != null && adItem.sdk_type == "2") {
                    var type: String = "0"
                    var chapterId: String = "1"
                    if (adItem.redirect_type == "3") {
                        try {
                            val base64Str = adItem.redirect_url
                            // For type-"3" ads, redirect_url holds Base64 text of a JSON object
                            // whose "type" and "chapterid" string fields decide the action.
                            val paramsStr = String(
                                Base64.decode(
                                    base64Str,
                                    Base64.DEFAULT
                                ), Charsets.UTF_8
                            )
                            XsApp.getInstance().logDebug(paramsStr)
                            val params: HashMap<String, Any>? = parseJsonToMap(paramsStr)
                            // A null map or a non-string value throws inside the try. If "type"
                            // succeeds but "chapterid" fails, the new type is kept and chapterId
                            // remains "1".
                            type = params?.get("type") as String
                            chapterId = params?.get("chapterid") as String
                        } catch (e: Exception) {
                            // 解析失败时沿用默认的章节ID
                        }
                        // A parsed type of "1" hands off to openBookChapter. Every other value,
                        // including the default "0" left by a parse failure, shows a PopupDialog
                        // that carries the chapter id.
                        if ("1" == type) {
                            openBookChapter(
                                activity,
                                adItem.book_id,
                                chapterId
                            )
                        } else {
                            val content = adItem.describe?: ""
                            val dialog =
                                PopupDialog(
                                    activity, adItem.book_id,
                                    content,
                                    adItem.pic_url,
                                    chapterId
                                )
                            dialog.show()
                            // The dialog is shown first and then dismissed at once if the activity
                            // was already destroyed. This is the reverse of the check-then-show
                            // order used in showPushDialog.
                            if (activity.isDestroyed) dialog.dismiss()
                        }
                    } else {
                        val dialog =
                            ImageAdDialog(
                                activity,
                                adItem.pic_url,
                                adItem.redirect_url,
                                adItem.redirect_type
                            )
                        dialog.show()
                        if (activity.isDestroyed) dialog.dismiss()
                    }

                }

            }
            // Runs whenever the daily key was still true, even if the ad list was empty or no ad
            // matched, so the check happens at most once per day.
            SPUtils.getInstance().put(key, false)
        }
    }

    fun openBookChapter(mContext: Activity, bookId: Int, chapterid: String) {

    }

    /**
     * Copies only the top level of a JSON object into a map, using org.json's own value types
     * (String, Integer, nested JSONObject/JSONArray, JSONObject.NULL). Invalid or null input is
     * caught, its stack trace printed, and null returned.
     */
    fun parseJsonToMap(jsonString: String?): HashMap<String, Any>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val keys = jsonObject.keys()
            val map = HashMap<String, Any>()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject[key]
                map[key] = value
            }
            return map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    public fun showBookFeedbackDialog(activity: Activity, bookMap: HashMap<String, String>) {
        BookFeedbackDialog(activity,bookMap).show()
    }



    public fun showAddToShelfDialog(mContext: BaseActivity, book: Books.Book, fromSource: String,from_id:Int,globalSwitch:Int) {
        // The presence check uses the shelf list's contains, so it depends on Books.Book equality.
        // When the book is already shelved, a CloseBookReadEvent is posted to EventBus and no
        // dialog is shown.
        if(XsApp.getInstance().books.contains(book)){
            EventBus.getDefault().post(CloseBookReadEvent())
            return
        }

        var dialog = AddToShelfDialog(mContext,book,fromSource,from_id,globalSwitch)
        dialog.show()

    }

    fun showConfirmDialog(activity: Activity,
                          title:String = "提示",
                          content:String = "确认移除书架？",
                          listener:DialogInterface.OnClickListener?, hasCancel:Boolean = true) {
        // hasCancel only adds a "取消" (cancel) button that dismisses; the "确定" (confirm) button
        // always uses the caller's listener. The defaults produce a "remove from shelf"
        // confirmation.
        if(hasCancel)  {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定",listener)
                .setNegativeButton("取消", ::onDismissClick)
                .create()
                .show()
        }else{
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定",listener)
                .create()
                .show()
        }

    }

    /**
     * Signature matches DialogInterface.OnClickListener, so it can be passed as a function
     * reference for the negative button.
     */
    private fun onDismissClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun showCouponDialog(activity: Activity, bean: CouponsListResp.CouponsListBean){
        CouponDialog(activity,bean).show()
    }

    fun showNoticeDialog(activity: Activity){
        NoticeDialog(activity).show()
    }

    fun showFeedbackDialog(activity: Activity,novelId:Int = 0,chapterId:Int = 0) {
        FeedbackDialog(activity,novelId,chapterId).show()
    }

    public fun showGiftDialog(activity:Activity, from:Int) {
        GiftDialog(activity,from).show()
    }

    /**
     * Dismisses first, then sends the w_type value ("wx" or "alipay" as passed to
     * showRemoveBindDialog) to the unbind API.
     */
    private fun onConfirmUnbindClick(dialog: AlertDialog,type: String,view: View) {
        dialog.dismiss()
        val map: MutableMap<String,String> = HashMap()
        map["w_type"] = type
        BookApiClient.getMainInstance().removeBinding(map)
            .subscribe(object : EmptySubscriber<BaseBean>(){
                override fun onSuccess(bean : BaseBean?) {
                    super.onSuccess(bean)
                    // A response that fails AppInfo.isSuccessCode shows the server message;
                    // bindCallback fires only on success, and a transport error shows a generic
                    // failure toast.
                    if(AppInfo.isSuccessCode(bean?.code)){
                        ToastUtils2.showToast("解绑成功")
                        bindCallback?.success()
                    }else{
                        ToastUtils2.showToast(bean?.message)
                    }
                }

                override fun onError(e1: Throwable?) {
                    super.onError(e1)
                    ToastUtils2.showToast("解绑失败")
                }
            })
    }

    private fun onConfirmAccountClick(callBack: ChangeAccountCallback, dialog: AlertDialog, view: View) {
        callBack.onConfirm()
        dialog.dismiss()
    }

    /**
     * 解绑提示
     *
     * @param activity
     */
    fun showRemoveBindDialog(activity: Activity,type:String,callBack: BindCallback) {
        // Stored in the shared field instead of being captured, so only the latest caller is
        // notified when the unbind request succeeds.
        bindCallback = callBack
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_remove_bind, null)
        val dialog = builder.create()
        // show() runs before setContentView, so the AlertDialog's own window setup is already in
        // place when the inflated layout replaces the content. The transparent background and
        // dp-based size are then applied to that window.
        dialog.show()
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        val window = dialog.window
        val params = window?.attributes
        // Size is set through SizeUtils.dp2px on design values of 250 by 247.
        params?.width = SizeUtils.dp2px(250f) //宽高可设置具体大小
        params?.height = SizeUtils.dp2px(247f)
        params?.gravity = Gravity.CENTER
        window?.attributes = params
        val mCancelTv: TextView = view.findViewById(R.id.mCancelTv)
        val mSureTv: TextView = view.findViewById(R.id.mSureTv)
        mCancelTv.setOnClickListener { v ->
            onCancelBindClick(dialog, v)
        }
        mSureTv.setOnClickListener { v ->
            onConfirmUnbindClick(dialog,type,v)
        }
        var name = ""
        // Only "wx" and "alipay" set an icon and a display name. Any other type leaves the
        // layout's default image and an empty name, so the title reads just "解绑" (unbind).
        when (type) {
            "wx" -> {
                (view.findViewById<View>(R.id.mBindImg) as ImageView).setImageResource(R.drawable.bind_wechat)
                name = "微信"
            }
            "alipay" -> {
                (view.findViewById<View>(R.id.mBindImg) as ImageView).setImageResource(R.drawable.bind_alipay)
                name = "支付宝"
            }
        }
        (view.findViewById<View>(R.id.mBindTv) as TextView).text = "解绑$name"
        val content = (view.findViewById<View>(R.id.mBindContentTv) as TextView)
        content.text = "当前${name}解绑后将无法对该账号进行 提现,确定解绑${name}吗？"

    }

    /**
     * 更换账号提示
     *
     * @param activity
     */
    fun showChangeAccountDialog(activity: Activity, callBack: ChangeAccountCallback) {
        // Stored for reference, but the confirm button below calls the callBack parameter directly
        // through onConfirmAccountClick.
        changeAccountCallback = callBack
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_chang_account, null)
        val dialog = builder.create()
        dialog.show()
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        val window = dialog.window
        val params = window?.attributes
        params?.width = SizeUtils.dp2px(315f) //宽高可设置具体大小
        params?.height = SizeUtils.dp2px(327f)
        params?.gravity = Gravity.CENTER
        window?.attributes = params
        //        获取上一次登录的信息
        val info = CacheManager.getLastLogin()
        val imageView = view.findViewById<View>(R.id.mHeadIv) as ImageView
        ImageLoader.loadCircle(imageView, info.userAvater)
        var name = ""
        // Maps the last login's platName to the account kind in the prompt: "QQ" and "WeChat" are
        // matched exactly, and any other value, including null, is treated as a phone number.
        if (info.platName == "QQ") {
            name = "QQ号？"
        } else if (info.platName == "WeChat") {
            name = "微信号？"
        } else {
            name = "手机号？"
        }
        (view.findViewById<View>(R.id.mContentTv) as TextView).text = "是否要更换绑定的$name"
        (view.findViewById<View>(R.id.mNameTv) as TextView).text = info.userName
        val mCancelTv = view.findViewById<TextView>(R.id.mCancelTv)
        val mCloseRl = view.findViewById<RelativeLayout>(R.id.mCloseBtn)
        val mSureTv = view.findViewById<TextView>(R.id.mSureTv)
        mCancelTv.setOnClickListener { v ->
            onCancelAccountClick(dialog, v)
        }
        mCloseRl.setOnClickListener { v ->
            onCloseAccountClick(dialog, v)
        }
        // Confirm runs the callback before dismissing, so the callback still sees the dialog as
        // open. Cancel and the close button only dismiss.
        mSureTv.setOnClickListener { v ->
            onConfirmAccountClick(callBack, dialog, v)
        }
    }



    /**
     * 解绑支付宝或者微信的回调
     */
    interface BindCallback {
        fun success()
    }

    /**
     * 更换账号的回调
     */
    interface ChangeAccountCallback {
        fun onConfirm()
    }

    private fun onCancelBindClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun onCancelAccountClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun onCloseAccountClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * 展示奖励dialog
     *
     * @param activity
     */
    fun showRewardDialog(activity: Activity, value: Int) {
        // Shows ReadRestDialog with the given value; nothing is checked or stored first.
        ReadRestDialog(activity,value).show()
    }


    fun showWelcomeDialog(activity: Activity) {
        ServiceDialog(activity).show()
    }

    fun showShareDialog(
        context: Activity,
        url:String = "",
        title:String = "",
        des:String = "",
        img_url:String = "",
    ) {
        // Every share field defaults to an empty string, so callers can pass only the values they
        // have.
        ShareDialog(context,url,title,des,img_url).show()
    }


    /**
     * 参数互不相同时执行block，否则返回null
     */
    fun <R> runIfArgsMatch(args: Array<Any?>, block: () -> R): R?
        = if (args.toSet().size == args.size) block() else null

    public fun showChapterDialog(activity: Activity, mBook: Books.Book, chapterId:String) {

    }
}
