/*
 * Runs the coin top-up screen, from choosing a coin pack or the highlighted VIP offer to starting
 * payment through PayAuthHelper. initData fires the coupon, payment-channel and product-list
 * requests; their async results fill the pack grid, the coupon card and the VIP card. The price to
 * pay is not computed on click alone: the adapter's bind of the checked row calls
 * applyCouponsToPrice, so any notify on the adapter recomputes payMoney and couponsId from the
 * current pack, coupon and toggle. The shared state that pay reads is productId, payType,
 * couponsId and payMoney. Back and close show a coupon dialog while coupons exist and no payment
 * success event has arrived.
 */
package com.zalratec.hailiangxs.page.coin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CloneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.bean.MineResp
import com.zalratec.hailiangxs.bean.PaySuccessEvent
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.bean.ReadTimeEvent
import com.zalratec.hailiangxs.bean.finshActivity
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.coupons.CouponsBottomSheet
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.CountDownHelper
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.PayAuthHelper
import com.zalratec.hailiangxs.utils.TimeUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

//充值书币
class CoinRechargeActivity : BaseActivity() , View.OnClickListener, CouponsBottomSheet.CouponSelectListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    override fun getPageName(): String {
        return "充值书币"
    }
    private var productAdapter: ProductAdapter? = null
    /**
     * Payment channel code sent with the order: 1 is WeChat and 11 is Alipay, matching the
     * recharge_type values from the pay-type list.
     */
    private var payType: Int = 1
    /**
     * Zero means nothing is chosen yet; the pay button refuses to proceed while it is zero.
     */
    private var productId: Int = 0
    private var productName: String = ""
    private var isFromRead = false
    private var bookId = 0
    /**
     * Coupon toggle on the card; it is read by applyCouponsToPrice, so flipping it only changes
     * the price once the checked row is rebound.
     */
    private var isCouponsSelected = true
    private var couponsList: MutableList<CouponsListResp.CouponsListBean>? = null
    /**
     * The buy_vip_year click sets this to 200 as a marker that the VIP card is chosen instead of a
     * grid row, which also blocks the default is_select row from being re-chosen in convert.
     */
    var lastCheckedPosition = -1//最后一个点击正在充值的位置
    /**
     * Index into couponsList of the coupon picked in the sheet; applyCouponsToPrice tries this
     * coupon first.
     */
    private var couponsPosition = 0
    private var couponsSheetDialog:CouponsBottomSheet? = null
    /**
     * Amount passed to the coin order; after a coupon it is price minus coupon value, clamped at
     * zero.
     */
    private var payMoney = 0.00f
    private var isVipSelected:Boolean = false
    /**
     * True while a grid pack is the choice; the VIP click sets it false so every grid row binds as
     * unselected.
     */
    private var isChangeGoldItem: Boolean = true
    private var vipItem: ProductResp.ProductBean? = null
    /**
     * Per-channel cache of coin packs, filled by loadProducts so switching channel back does not
     * refetch.
     */
    private  var listAliPay:List<ProductResp.ProductBean>? = null
    private  var listWeixin:List<ProductResp.ProductBean>? = null
    /**
     * Coupon id sent with the order; 0 means no coupon, which is what every no-coupon branch and
     * the VIP choice set.
     */
    private var couponsId = 0
    private var isPaySuccess = false
    /**
     * Adapter position to checked flag; convert paints a row as selected only when its entry is
     * true.
     */
    var checkedMap: HashMap<Int, Boolean> = HashMap()
    companion object {
        // Both extras are read back in initViews under the same keys, "isFromRead" and "isBookid";
        // bookId is later passed to every recharge request.
        fun startWithBookId(context: Activity,bookId:Int = 0, isFromRead:Boolean = false) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("isFromRead",isFromRead)
            intent.putExtra("isBookid",bookId)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
        // Puts no book id, so initViews falls back to 0.
        fun startWithReadFlag(context: Activity,isFromRead:Boolean  = false) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("isFromRead", isFromRead)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
        // The cast requires the passed list object to be Serializable, or it throws at the call.
        fun startWithCoupons(context: Activity,couPonsList:List<CouponsListResp.CouponsListBean>) {
            val intent = Intent(context, CoinRechargeActivity::class.java)
            intent.putExtra("couPonsList",couPonsList as Serializable)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    /**
     * Plays the exit animation that mirrors the slide-in the starters use.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun initViews() {
        findViewById<TitleView>(R.id.title_bar).setOnClickLeftListener { this.finish() }
        statusBarColor = R.color.listen_bg
        isFromRead = intent.getBooleanExtra("isFromRead",false)
        bookId = intent.getIntExtra("isBookid",0)


        // Coming from the reader swaps the header: the buy header shows and the charge header and
        // title bar hide.
        if (isFromRead){
            findViewById<RelativeLayout>(R.id.rl_buy_icon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_charge_icon).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.title_layout).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.rl_buy_icon).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_charge_icon).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.title_layout).visibility = View.VISIBLE
        }

        // Both balance views start from the cached balance; only tv_read_coin is later updated by
        // refreshUserInfo.
        findViewById<TextView>(R.id.tv_coin).text =
            CacheManager.getUserBookBalance().toString()
        findViewById<TextView>(R.id.tv_read_coin).text =
            CacheManager.getUserBookBalance().toString()

        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutWeChat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layoutAliPay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_buy_chapter_record).setOnClickListener(this)
        findViewById<ImageView>(R.id.im_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_coupons).setOnClickListener(this)
        findViewById<CardView>(R.id.cardView).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.vip_show_item).visibility = View.GONE
        productAdapter = ProductAdapter()
        productAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
        // Tapping a pack deselects the VIP card, records the pack, moves the check mark and prices
        // it with or without coupons.
        productAdapter?.setOnItemClickListener { adapter, view, position ->
            isChangeGoldItem = true
            isVipSelected = false
            val bean = adapter.getItem(position) as ProductResp.ProductBean
            bean.product_id?.toInt()?.let { productId = it }
            productName = bean.product_name
            updateSelectedPosition(position)
            // updateSelectedPosition has already asked for a full rebind, so the checked row's
            // bind will run applyCouponsToPrice again with the same pack.
            if (couponsList!!.isNotEmpty()){
                applyCouponsToPrice(bean)
            }else{
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${bean.price}"
                payMoney = bean.price
            }
            setBuyVipBackground(false)
        }

        findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->

        })
        findViewById<View>(com.xsy.dedaolisten.R.id.buy_vip_year).setOnClickListener { view ->
            if (lastCheckedPosition != 200) {
                lastCheckedPosition = 200
                setBuyVipBackground(true)
                isVipSelected = true
                isChangeGoldItem = false
                // The VIP order uses no coupon, so couponsId is cleared and the grid check marks
                // are wiped.
                productId = vipItem?.product_id ?: 0
                couponsId = 0
                clearChecked()
            }
        }
        findViewById<TextView>(R.id.show_vip_more).setOnClickListener { view ->
            VipActivity.start(this)
        }

        // Clears a leftover paying flag so the first onResume does not query an order this screen
        // never started.
        PayAuthHelper.paying = false
    }
    override fun onClick(view: View?) {
        when (view) {
            findViewById<ImageView>(R.id.img_back) -> {
                // After a payment success event the back arrow leaves directly; otherwise the
                // first coupon is offered in a dialog instead of closing.
                if (isPaySuccess) {
                    finish()
                    return
                }
                if (couponsList!!.isNotEmpty()){
                    DialogUtils.showCouponDialog(this@CoinRechargeActivity,couponsList?.get(0)!!)
                }else{
                    finish()
                }
            }
            findViewById<TextView>(R.id.tv_pay) -> {
                // Guards against paying before any pack or VIP item was set.
                if (productId == 0) {
                    ToastUtils2.show("请选择商品")
                    return
                }
                if (isVipSelected){
                    // The VIP order sends product type 4 with the VIP item's own price and renew
                    // flag, while the coin order sends 3 with the coupon-adjusted payMoney; these
                    // match the product_type values used when loading each list.
                    PayAuthHelper.requestRecharge(this, payType, vipItem?.product_id ?: 0, couponsId,4,vipItem?.price ?: 0f,vipItem?.product_name ?: "",vipItem?.is_renew ?: 0,bookId,)
                }else {
                    PayAuthHelper.requestRecharge(this, payType, productId, couponsId,3,payMoney, productName,0,bookId)
                }
            }
            // Switching channel marks it, reloads the VIP item for it and shows that channel's
            // pack list, cached or fetched.
            findViewById<RelativeLayout>(R.id.layoutWeChat) -> {
                selectPayType(1)
                showProducts(1)
            }
            findViewById<RelativeLayout>(R.id.layoutAliPay) -> {
                selectPayType(11)
                showProducts(11)
            }
            findViewById<TextView>(R.id.tv_right),findViewById<TextView>(R.id.tv_buy_chapter_record) -> {
                CoinOrderListActivity.launch(this)
            }
            findViewById<ImageView>(R.id.im_close) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_refresh) -> {
                refreshUserInfo()
            }
            findViewById<TextView>(R.id.tv_select_coupons) -> {
                if (couponsList!!.isNotEmpty()){
                    couponsSheetDialog?.show()
                }else{
                    ToastUtils2.show("暂无优惠券")
                }
            }
            findViewById<CardView>(R.id.cardView) -> {
                toggleCouponSelected()
            }
        }
    }

    /**
     * Same rule as the back arrow; returning true swallows the back key while the coupon dialog is
     * shown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPaySuccess) return super.onKeyDown(keyCode, event)
            if (couponsList!!.isNotEmpty()){
                DialogUtils.showCouponDialog(this@CoinRechargeActivity,couponsList?.get(0)!!)
            }else{
                return super.onKeyDown(keyCode, event)

            }
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is set while an external payment is in progress, so coming back triggers a
        // single order-status query and then clears it.
        if (PayAuthHelper.paying) {
            PayAuthHelper.queryOrderStatus()
            PayAuthHelper.paying = false
        }

    }
    override fun onStop() {
        super.onStop()
        // Hides any loading indicator left up when the screen goes to the background.
        dismissLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {
        // Once set, back and the back arrow close the screen without the coupon dialog.
        isPaySuccess = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: finshActivity) {
        this@CoinRechargeActivity.finish()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Starts with an empty list so the sheet and the isNotEmpty checks have a list before the
        // coupon request returns.
        couponsList = mutableListOf()
        loadCoupons()
        couponsSheetDialog = CouponsBottomSheet(this, couponsList!!)
        couponsSheetDialog?.setOnUseListener(this)
        loadPayTypes()
        // The Alipay list is fetched up front; loadPayTypes only calls showProducts for WeChat,
        // since choosing Alipay reuses this request.
        loadProducts(11)

        // The requests above are already sent; without a network the retry button reruns all of
        // initData, recreating the coupon list and sheet.
        if (!NetworkUtils.isConnected()) {
            findViewById<View>(R.id.layoutNoNet).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvbutton).setOnClickListener {
                initData()
            }
        } else {
            findViewById<View>(R.id.layoutNoNet).visibility = View.GONE
        }

        val text = "4、支付成功后可能需要等待一会才能到账，如一直未到账，联系我们，并提供您的用户ID：" + UserManager.userInfo2.user_number + "；"
        findViewById<TextView>(R.id.tv_lianxi).text = text
    }

    //加载优惠券信息
    private fun loadCoupons() {
        showLoading()
        // Fetches up to 1000 coupons in one page; the list replaces couponsList and refreshes the
        // sheet when present.
        BookApiClient.getMainInstance().getCouponsList("1","1","1000").subscribe(object : EmptySubscriber<CouponsListResp>() {

            override fun onResult(isSuccess: Boolean, couponsListResp: CouponsListResp?, t: Throwable?) {
                super.onResult(isSuccess, couponsListResp, t)
                dismissLoading()
            }

            override fun onSuccess(resp: CouponsListResp) {
                super.onSuccess(resp)
                resp.result?.let {
                    couponsList = it
                    couponsSheetDialog?.update(couponsList!!)
                }
            }
        })
    }
    private fun loadProducts(type: Int) {
        val map: MutableMap<String, String> = HashMap()
        // Any type other than 11 is requested as WeChat ("1"); product_type "3" asks for coin
        // packs.
        map["recharge_type"] = if (type == 11) "11" else "1"
        map["product_type"] = "3"
        showLoading()
        BookApiClient.getMainInstance().getProductList(map).subscribe(object : EmptySubscriber<ProductResp>() {
            override fun onSuccess(t: ProductResp) {
                t.result?.let {
                    val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
                    // The layout manager is set again on each result, giving a two-column grid.
                    mRecyclerView.layoutManager = GridLayoutManager(this@CoinRechargeActivity, 2)
                    // A late list for a channel that is no longer chosen is only cached.
                    if (type == payType || (if (type == 11) listWeixin else listAliPay) == null) {
                        productAdapter?.replaceData(it)
                    }
                    // Shows the first coupon on the card whenever a pack list arrives.
                    showCouponDetail(0)
                    when(type){
                        1 -> { listWeixin = it }
                        11 -> { listAliPay = it }
                    }
                }
            }

            override fun onError(t: Throwable?) {
                super.onError(t)
                dismissLoading()
                LogUtils.e(t)
            }

            override fun onResult(isSuccess: Boolean, productResp: ProductResp?, e: Throwable?) {
                super.onResult(isSuccess, productResp, e)
                dismissLoading()
            }
        })
    }
    private fun loadVipItem(type: Int){
        val map: MutableMap<String, String> = HashMap()
        // product_type "4" asks for VIP items for the given channel.
        map["recharge_type"] = type.toString()
        map["product_type"] = "4"
        showLoading()
        BookApiClient.getMainInstance().getProductList(map).subscribe(object : EmptySubscriber<ProductResp>() {
            override fun onSuccess(productResp: ProductResp) {
                productResp.result?.let {
                    showVipItem(it)
                }
            }

            override fun onFailure(msg: String?) {
                super.onFailure(msg)
                // A failed request hides the VIP card, while vipItem keeps its previous value.
                findViewById<LinearLayout>(R.id.vip_show_item).visibility = View.GONE
            }

            // Runs after success and failure alike, so loading is dismissed once either way.
            override fun onResult(isSuccess: Boolean, productResp: ProductResp?, e: Throwable?) {
                super.onResult(isSuccess, productResp, e)
                dismissLoading()
            }
        })
    }
    //开启优惠券详情
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun showCouponDetail(position:Int){
        // An empty coupon list leaves the card as it is; otherwise the card shows the coupon at
        // position with a live countdown to its end_time.
        couponsList?.let {
            if (it.isNotEmpty()) {
                setCouponVisible(true)
                isCouponsSelected = true
                findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
                val couponsListBean = it[position]
                CountDownHelper.getInstance().start(TimeUtils.getMillisUntil(couponsListBean.end_time).toLong(), object : CountDownHelper.TickListener {
                    override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
                        findViewById<TextView>(R.id.tv_countdown).text = "${day}天${hour}小时${minute}分${second}秒"
                    }

                    override fun onFinish() {
                    }

                })
                findViewById<TextView>(R.id.tv_coupons).text = "${couponsListBean.price}元${couponsListBean.title}"
                findViewById<TextView>(R.id.tv_full).text = "满${couponsListBean.using_price}元可用"
                // The rebind reaches the checked row's bindSelectedState, which recomputes the
                // price against the newly shown coupon.
                if (isCouponsSelected){
                    productAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
    //支付方式信息
    private fun loadPayTypes(){
        BookApiClient.getMainInstance().getPayList().subscribe(object : EmptySubscriber<PayTypeResp>() {
            override fun onSuccess(t: PayTypeResp) {
                t.result?.let {
                    var hasAli = false
                    var hasWx = false
                    // Only recharge_type 1 and 11 are handled; status 1 shows the channel's row,
                    // anything else hides it.
                    for (payTypeBean in it) {
                        if (payTypeBean.recharge_type == 1) {
                            findViewById<RelativeLayout>(R.id.layoutWeChat).visibility = if (payTypeBean.status == 1) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_pay_wx).text = payTypeBean.channel_name
                            if (payTypeBean.status == 1) hasWx = true
                        } else if (payTypeBean.recharge_type == 11) {
                            findViewById<RelativeLayout>(R.id.layoutAliPay).visibility = if (payTypeBean.status == 1) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_pay_zfb).text = payTypeBean.channel_name
                            if (payTypeBean.status == 1) hasAli = true
                        }
                    }
                    // Alipay wins when both channels are enabled; if neither is, no channel is
                    // selected and payType keeps its default.
                    if (hasAli){
                        selectPayType(11)
                    }else if (hasWx){
                        selectPayType(1)
                        showProducts(1)
                    }
                    // The cover view is removed only after a pay-type list arrives.
                    findViewById<View>(R.id.back_hiddle_view).visibility = View.GONE
                }
            }
        })
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun toggleCouponSelected(){
        if (!isCouponsSelected){
            findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
            isCouponsSelected = true
        }else{
            findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_normal)
            isCouponsSelected = false
        }
        productAdapter?.notifyDataSetChanged()
    }
    //切换优惠券相关控件的显示（下单页面）
    private fun setCouponVisible(boolean: Boolean){
        if (boolean){
            findViewById<CardView>(R.id.cardView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_select_coupons).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.VISIBLE
        }else{
            findViewById<CardView>(R.id.cardView).visibility = View.GONE
            findViewById<TextView>(R.id.tv_select_coupons).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
        }
    }
    /**
     * Decides the price and coupon for one pack and refreshes the sheet with per-coupon
     * availability.
     */
    private fun applyCouponsToPrice(bean: ProductResp.ProductBean){
        val couponsListBean: MutableList<CouponsListResp.CouponsListBean> = mutableListOf()
        var number = 0
        var index = -1
        // Each coupon is deep-copied so the not-reached note and tag go only on the copies shown
        // in the sheet, leaving couponsList unmarked. Example: price 30 with using_price values
        // 20, 50 and 10 gives number 2 and index 2, and the second copy reads 订单未满50元.
        couponsList!!.forEachIndexed { _index, it ->
            val readValue = CloneUtils.deepClone(it, GsonUtils.getType(
                CouponsListResp.CouponsListBean::class.java,
                CouponsListResp.CouponsListBean::class.java)
            )
            couponsListBean.add(readValue)
            if (bean.price >= it.using_price) {
                number++
                index = _index
            } else {
                couponsListBean[_index].no_available = "订单未满" + it.using_price + "元"
                couponsListBean[_index].tag = "不可用"
            }
        }
        // With no fitting coupon the sheet keeps its previous contents.
        if (number > 0) {
            couponsSheetDialog?.update(couponsListBean)
        }
        var couponsListBean1 = couponsList!![couponsPosition]
        // Four cases. Selected coupon fits: apply it. Selected coupon doesn't fit but another
        // does: switch to that one. Toggle off with the selected coupon not fitting: show the
        // fitting one but send no coupon id and show full price. Anything else: full price, no coupon id.
        if (isCouponsSelected && bean.price >= couponsListBean1.using_price){
            setCouponVisible(true)
            findViewById<TextView>(R.id.tv_pay_coupons).text = "已优惠${couponsListBean1.price}元"
            showSelectedCoupon(couponsPosition)
            // Example: a 30 pack with a 5 coupon pays 25; a 40 coupon would go negative and is
            // clamped to 0.
            var price = bean.price - couponsListBean1.price
            if (price <= 0){
                price = 0.00f
            }
            payMoney = price
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${price}"
            couponsId = couponsListBean1.id
        }
        else if (isCouponsSelected && bean.price < couponsListBean1.using_price){
            // index is the last fitting coupon in list order, not the one with the biggest
            // discount.
            if (index != -1){
                var price = bean.price - couponsList!![index].price
                if (price <= 0){
                    price = 0.00f
                }
                payMoney = price
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${price}"
                findViewById<TextView>(R.id.tv_pay_coupons).text = "已优惠${couponsList!![index].price}元"
                showSelectedCoupon(index)
                couponsId = couponsList!![index].id
            }else{
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${bean.price}"
                payMoney = bean.price
                setCouponVisible(false)
                couponsId = 0
            }
        }
        else if (!isCouponsSelected && bean.price < couponsListBean1.using_price){
            if (index != -1){
                // showSelectedCoupon sets isCouponsSelected to true, so the toggle is turned back
                // off after it. No coupon id is sent while payMoney stays at full price.
                showSelectedCoupon(index)
                isCouponsSelected = false
                findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_normal)
                findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
                couponsId = 0
            }else{
                setCouponVisible(false)
                couponsId = 0
            }
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${bean.price}"
            payMoney = bean.price
        }
        else{
            // Reached when the toggle is off and the pack meets the selected coupon's minimum: the
            // card stays, but no discount or coupon id is applied.
            couponsId = 0
            setCouponVisible(true)
            findViewById<TextView>(R.id.tv_pay_coupons).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay_price).text = "¥${bean.price}"
            payMoney = bean.price
        }
        // An empty coupons_price skips the parse; a positive value shows the rebate text, anything
        // else hides the rebate row.
        if (bean.coupons_price != "" && bean.coupons_price.toFloat() > 0){
            var text = "充值成功后立返${bean.coupons_price}元充值优惠券"
            findViewById<TextView>(R.id.tv_full_anti_content).text = text
        }else{
            findViewById<LinearLayout>(R.id.lin_full_anti).visibility = View.GONE
        }
    }
    @SuppressLint("SetTextI18n")
    private fun showSelectedCoupon(index: Int){
        setCouponVisible(true)
        isCouponsSelected = true
        findViewById<ImageView>(R.id.iv_selected).setBackgroundResource(R.drawable.ic_vip_selected)
        val coupon = couponsList!![index]
        CountDownHelper.getInstance().start(TimeUtils.getMillisUntil(coupon.end_time).toLong(), object : CountDownHelper.TickListener {
            override fun onTick(day: Long, hour: Long, minute: Long, second: Long) {
                findViewById<TextView>(R.id.tv_countdown).text = "${day}天${hour}小时${minute}分${second}秒"
            }

            override fun onFinish() {
            }

        })
        findViewById<TextView>(R.id.tv_coupons).text = "${coupon.price}元${coupon.title}"
        findViewById<TextView>(R.id.tv_full).text = "满${coupon.using_price}元可用"
    }

    /**
     * Sheet callback: remembers the chosen index so the next price computation starts with it,
     * then shows it on the card.
     */
    override fun onUse(position: Int) {
        couponsPosition = position
        showCouponDetail(position)
    }

    /**
     * Types other than 1 and 11, and channels not yet cached, fall through to a fresh load.
     */
    private fun showProducts(type: Int) {
        // 已缓存的商品列表直接展示，否则重新加载
        when(type){
            1 -> listWeixin?.let {
                productAdapter?.replaceData(it)
                return
            }
            11 -> listAliPay?.let {
                productAdapter?.replaceData(it)
                return
            }
        }
        loadProducts(type)
    }

    inner class ProductAdapter : BaseQuickAdapter<ProductResp.ProductBean, BaseViewHolder>(
        R.layout.item_coin_product
    ) {
        /**
         * Binding does more than draw: the checked row's bind recomputes the price, and the first
         * row flagged is_select becomes the default choice.
         */
        override fun convert(helper: BaseViewHolder, item: ProductResp.ProductBean) {

            helper.setText(R.id.tv_item_coin_num, "${item.amount}书币")
                .setText(com.xsy.dedaolisten.R.id.tv_price, "¥ " + item.price)
                .setText(R.id.tv_send_price, "再送" + item.gift_amount)
                .setVisible(R.id.iv_give_coin, item.show_type == "3")
                .setText(R.id.tv_counter_price, "反" + item.coupons_price + "元券")
                .setVisible(R.id.tv_counter_price, item.coupons_price != "")
            if (isChangeGoldItem){
                // Only rows marked in checkedMap get the pressed background and the price
                // recomputation.
                if (checkedMap[helper.adapterPosition] == true){
                    bindSelectedState(helper, item)
                }else{ //单选
                    helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
                }
                if (item.is_select == 1) {
                    // The default applies once, while nothing has been chosen; after that
                    // lastCheckedPosition is no longer -1 and later binds skip it.
                    if (lastCheckedPosition == -1) {
                        lastCheckedPosition = helper.adapterPosition
                        item.product_id?.toInt()?.let { productId = it }
                        item.product_name?.let { productName = it }
                        checkedMap[lastCheckedPosition] = true
                        bindSelectedState(helper, item)
                    }
                }
            }else{
                checkedMap[helper.adapterPosition] == false
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
            }



        }
        // 绑定选中状态并计算支付金额
        private fun bindSelectedState(helper: BaseViewHolder, item: ProductResp.ProductBean) {
            helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_pressd)
            item.product_id?.toInt()?.let { productId = it }
            item.product_name?.let { productName = it }
            if (couponsList!!.isNotEmpty()) {
                applyCouponsToPrice(item)
            }else{
                findViewById<TextView>(R.id.tv_pay_price).text = "¥${item.price}"
                payMoney = item.price
            }
        }
    }

    /**
     * Only a success code updates anything: it posts the read time, shows the fresh balance and
     * stores the VIP expiry (null becomes 0) in the cached user info.
     */
    private fun refreshUserInfo() {
        BookApiClient.getMainInstance().getMineInfo().subscribe(object : EmptySubscriber<MineResp>() {
            override fun onSuccess(mineResp: MineResp) {
                if (AppInfo.isSuccessCode(mineResp.code)) {
                    mineResp.result?.let {
                        it.read_time?.let { readTime ->
                            EventBus.getDefault().post(ReadTimeEvent(readTime.toLong().toInt()))
                        }
                        findViewById<TextView>(R.id.tv_read_coin).text = "" + it.book_balance
                        val userInfo2 = UserManager.userInfo2
                        userInfo2.vip_effective_time = it.vip_effective_time ?: 0L
                        CacheManager.saveUserInfo(userInfo2)
                        ToastUtils2.show("刷新成功")
                    }
                }
            }
        })
    }

    /**
     * Tapping the checked row again does nothing; otherwise the old row is unmarked and the whole
     * list rebinds so the new row binds as selected.
     */
    private fun updateSelectedPosition(position: Int) {
        if (lastCheckedPosition == position) return
        checkedMap[position] = true
        if (lastCheckedPosition > -1) {
            checkedMap[lastCheckedPosition] = false
            productAdapter?.notifyItemChanged(lastCheckedPosition)
        }
        productAdapter?.notifyDataSetChanged()
        this.lastCheckedPosition = position

    }
    /**
     * Any type other than 1 marks Alipay; each change reloads the VIP card for the new channel.
     */
    private fun selectPayType(type: Int) {
        payType = type
        if (type == 1) {
            findViewById<ImageView>(R.id.imgWeChat).setBackgroundResource(R.drawable.ic_vip_selected)
            findViewById<ImageView>(R.id.imgAliPay).setBackgroundResource(R.drawable.ic_vip_normal)
        } else {
            findViewById<ImageView>(R.id.imgAliPay).setBackgroundResource(R.drawable.ic_vip_selected)
            findViewById<ImageView>(R.id.imgWeChat).setBackgroundResource(R.drawable.ic_vip_normal)
        }
        loadVipItem(payType)
    }

    /**
     * Shows the first item with is_select 1. A description split on "*" whose first part is "s"
     * shows its last part struck through, so "s*99" shows a struck-through 99.
     */
    private fun showVipItem(result: List<ProductResp.ProductBean>) {
        var isShow = false
        for (productBean2 in result) {
            if (productBean2.is_select == 1) {
                isShow = true
                findViewById<TextView>(R.id.vip_item_title).text = productBean2.product_name
                findViewById<TextView>(R.id.vip_item_detail).text = productBean2.product_desc
                val arr = productBean2.product_desc?.split("*")
                if (arr != null && (arr.size > 1) && (arr.first() == "s")) {
                    findViewById<TextView>(R.id.vip_item_detail).text = Html.fromHtml("<s>" + arr.last() + "</s>")
                }
                findViewById<TextView>(R.id.vip_item_price).text = "¥${productBean2.price}"
                findViewById<LinearLayout>(R.id.vip_show_item).visibility = View.VISIBLE
                vipItem = productBean2
                break
            }
        }
        if (!isShow) {
            findViewById<LinearLayout>(R.id.vip_show_item).visibility = View.GONE
        }
    }

    private fun setBuyVipBackground(isSelected: Boolean) {
        if (isSelected) {
            findViewById<LinearLayout>(R.id.buy_vip_year).setBackgroundResource(R.drawable.shap_coin_pressd)
        } else {
            findViewById<LinearLayout>(R.id.buy_vip_year).setBackgroundResource(R.drawable.shap_coin_normal)
        }
    }

    /**
     * Emptying the map makes every row bind as unselected on the rebind.
     */
    private fun clearChecked() {
        checkedMap.clear()
        productAdapter?.notifyDataSetChanged()
    }

}
