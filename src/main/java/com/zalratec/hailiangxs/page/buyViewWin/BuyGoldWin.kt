/*
 * Runs a bottom popup for buying coins. It checks which payment types the server enables, fetches
 * the product list for the chosen type and caches it, shows it in a two-column grid with one entry
 * marked, and sends the marked entry to PayAuthHelper on confirm. payType decides which cached
 * list is read by selection, display and purchase, and mSelectedPosition indexes into that list.
 * show must run first because inflation needs mActivity. While the popup is open the object
 * listens on EventBus, and a BuyCoinSuccessEvent closes it.
 */
package com.zalratec.hailiangxs.page.buyViewWin

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BuyCoinSuccessEvent
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.api.BookApi
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.PayAuthHelper
import com.zalratec.hailiangxs.utils.ScreenUtils

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuyGoldWin {

    /**
     * Product list for payType 11. It stays null until the first successful fetch for that type
     * and is then reused on every later switch.
     */
    private var vipProducts: List<ProductResp.ProductBean>? = null

    private var normalProducts: List<ProductResp.ProductBean>? = null

    private var aliPayView: View? = null
    private var wecharPayView: View? = null

    private var aliPayImg: ImageView? = null
    private var wecharPayImg: ImageView? = null

    private var payType = 1 //1微信  11支付宝

    private var mActivity: BaseActivity? = null
    private var popupWindow: PopupWindow? = null

    private var mView: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mProductAdapter = ProductAdapter()
    /**
     * Index into the list for the current payType. It is written only by selectProduct and read by
     * sureClick.
     */
    private var mSelectedPosition = 0

    private var mSource = 0

    inner class ProductAdapter : BaseQuickAdapter<ProductResp.ProductBean, BaseViewHolder>(R.layout.item_coin_product) {

        override fun convert(helper: BaseViewHolder, item: ProductResp.ProductBean) {
            helper.setText(R.id.tv_item_coin_num, item.amount.toString() + "书币")
                .setText(com.xsy.dedaolisten.R.id.tv_price, "¥ " + item.price)
                .setText(R.id.tv_send_price, "再送" + item.gift_amount)
                .setVisible(R.id.iv_give_coin, item.show_type == "3")
                .setText(R.id.tv_counter_price, "反" + item.coupons_price + "元券")
                .setVisible(R.id.tv_counter_price, item.coupons_price != "")
            if (item.is_select == 1) {
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_pressd)
            } else {
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
            }
        }

    }

    /**
     * Keeps the first entry flagged is_select == 1 and clears the flag on every later entry,
     * falling back to index 0. Example: flags [0,1,1] select index 1 and reset index 2. An empty
     * list still calls selectProduct(0), which marks nothing, so sureClick later returns without
     * buying.
     */
    private fun selectDefaultProduct() {
        val list = getCurrentProducts() ?: return
        var hasDefaultSelect = false
        list.forEachIndexed { index, bean ->
            if (hasDefaultSelect) {
                bean.is_select = 0
            }
            if (bean.is_select == 1) {
                selectProduct(index)
                hasDefaultSelect = true
            }
        }
        if (!hasDefaultSelect) {
            selectProduct(0)
        }
    }

    private fun configurePopup(window: PopupWindow?) {
        window?.isOutsideTouchable = true
        window?.isTouchable = true
        window?.isFocusable = true
        window?.animationStyle = R.style.ipopwindow_anim_style
    }

    /**
     * Any type other than 11 is treated as 1. payType is updated before selectDefaultProduct so
     * the new list is read. If that list is not cached yet, selectDefaultProduct returns early and
     * loadProducts selects later, after its fetch succeeds.
     */
    private fun switchPayType(type: Int) {
        if (type == 11) {
            showProducts(11)
            updatePayTypeViews(11)
        } else {
            showProducts(1)
            updatePayTypeViews(1)
        }
        selectDefaultProduct()
    }

    /**
     * Builds the window only once and reuses it afterwards. mActivity must already be set by show,
     * because inflation uses it.
     */
    private fun ensurePopupWindow(): PopupWindow {
        popupWindow?.let {
            return it
        }
        mView = LayoutInflater.from(mActivity).inflate(R.layout.win_buygold, null, false)
        // The height is 75% of the screen. Example: a 1920 px screen gives 1440 px.
        val height = (ScreenUtils.getScreenHeight() * 0.75).toInt()
        var width = LinearLayout.LayoutParams.MATCH_PARENT
        popupWindow = PopupWindow(mView, width, height)
        aliPayView = mView?.findViewById(com.xsy.dedaolisten.R.id.layoutAliPay) //支付宝
        aliPayView?.setOnClickListener { switchPayType(11) }
        wecharPayView = mView?.findViewById(com.xsy.dedaolisten.R.id.layoutWeChat) //微信
        wecharPayView?.setOnClickListener { switchPayType(1) }
        aliPayImg = mView?.findViewById(com.xsy.dedaolisten.R.id.imgAliPay)
        wecharPayImg = mView?.findViewById(com.xsy.dedaolisten.R.id.imgWeChat)
        mRecyclerView = mView?.findViewById(com.xsy.dedaolisten.R.id.mRecyclerView)
        mProductAdapter.bindToRecyclerView(mRecyclerView)
        mProductAdapter.setOnItemClickListener { _, _, position -> selectProduct(position) }
        mView?.findViewById<View>(R.id.bottom_layout)?.setOnClickListener {
            sureClick() //确认购买
        }
        configurePopup(popupWindow)
        loadPayTypes()
        return popupWindow!!
    }

    /**
     * Does nothing when there is no activity, no cached list for the current payType, or the
     * stored index is out of range. A null product_id is sent as 0, and the other numeric and
     * boolean arguments are fixed values.
     */
    private fun sureClick() {
        val activity = mActivity ?: return
        val list = getCurrentProducts() ?: return
        val bean = list.getOrNull(mSelectedPosition) ?: return
        PayAuthHelper.requestRecharge(
            activity, payType, bean.product_id ?: 0, 0, 3,
            bean.price, bean.product_name, bean.is_renew,
            mSource, false
        )
    }

    /**
     * Type 1 maps to normalProducts, and every other payType maps to vipProducts.
     */
    private fun getCurrentProducts(): List<ProductResp.ProductBean>? {
        return if (payType == 1) normalProducts else vipProducts
    }

    /**
     * Any type other than 11 is requested as "1", but the result is cached only when type is
     * exactly 1 or 11. A null result leaves the adapter and caches untouched, and errors are only
     * logged.
     */
    private fun loadProducts(type: Int) {
        val map: MutableMap<String, String> = HashMap()
        map["recharge_type"] = if (type == 11) "11" else "1"
        map["product_type"] = "3"
        BookApi.getInstance().getProductList(map).subscribe(object : EmptySubscriber<ProductResp>() {
            override fun onSuccess(data: ProductResp) {
                data.result?.let { products ->
                    val manager = GridLayoutManager(mActivity, 2)
                    mRecyclerView?.layoutManager = manager
                    mProductAdapter.replaceData(products)
                    if (type == 1) {
                        this@BuyGoldWin.normalProducts = products
                    } else if (type == 11) {
                        this@BuyGoldWin.vipProducts = products
                    }
                    selectDefaultProduct()
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                LogUtils.e(e)
            }
        })
    }

    /**
     * A cached list, even an empty one, is shown directly. Only a null cache triggers a network
     * fetch.
     */
    private fun showProducts(type: Int) {
        when (type) {
            1 -> normalProducts?.let {
                mProductAdapter.replaceData(it)
                return
            }
            11 -> vipProducts?.let {
                mProductAdapter.replaceData(it)
                return
            }
        }
        loadProducts(type)
    }

    /**
     * Clears every flag and then marks one, so at most one entry stays selected. An out-of-range
     * position marks nothing but is still stored. A full refresh is used because both the old and
     * the new selected cells change.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectProduct(position: Int) {
        if (payType == 1) {
            normalProducts?.forEach { it.is_select = 0 }
            normalProducts?.getOrNull(position)?.let { it.is_select = 1 }
        } else {
            vipProducts?.forEach { it.is_select = 0 }
            vipProducts?.getOrNull(position)?.let { it.is_select = 1 }
        }
        mProductAdapter.notifyDataSetChanged()
        mSelectedPosition = position
    }

    /**
     * payType is written only here. A type other than 1 or 11 updates payType but leaves both
     * icons unchanged.
     */
    private fun updatePayTypeViews(type: Int) {
        this.payType = type
        when (type) {
            1 -> {
                wecharPayImg?.setBackgroundResource(R.drawable.ic_vip_selected)
                aliPayImg?.setBackgroundResource(R.drawable.ic_vip_normal)
            }
            11 -> {
                aliPayImg?.setBackgroundResource(R.drawable.ic_vip_selected)
                wecharPayImg?.setBackgroundResource(R.drawable.ic_vip_normal)
            }
        }
    }

    /**
     * Each call replaces the dismiss listener. The isRegistered check keeps repeated calls from
     * registering twice on EventBus, and dismissing unregisters. The payment types are fetched
     * again on every show.
     */
    fun show(activity: BaseActivity, source: Int, onDismiss: (() -> Unit)?) {
        this.mActivity = activity
        this.mSource = source
        ensurePopupWindow().let {
            it.showAtLocation(
                activity.window.decorView, Gravity.BOTTOM, 0, 0
            )
            onShown()
            it.setOnDismissListener {
                onDismiss?.invoke()
                EventBus.getDefault().unregister(this)
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        loadPayTypes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun coin(event: BuyCoinSuccessEvent) {
        ChapterCacheUtils.refreshMine {
            dismiss()
        }
    }

    /**
     * Entries with recharge_type 1 or 11 show their option when status is 1 and hide it otherwise.
     * Type 11 wins when enabled. Example: entries {1, status 1} and {11, status 0} hide type 11,
     * show type 1, and switch to 1. If neither type is enabled, no switch happens and the grid
     * stays empty.
     */
    private fun loadPayTypes() {
        val client = BookApi.getInstance()
        client.getPayList().subscribe(object : EmptySubscriber<PayTypeResp>() {
            override fun onSuccess(data: PayTypeResp) {
                data.result?.let { payTypes ->
                    var weChatEnable = false
                    var aliEnable = false
                    for (payTypeBean in payTypes) {
                        if (payTypeBean.recharge_type == 1) {
                            wecharPayView?.visibility = if (payTypeBean.status == 1) View.VISIBLE else View.GONE
                            if (payTypeBean.status == 1)
                                weChatEnable = true
                            continue
                        }
                        if (payTypeBean.recharge_type == 11) {
                            aliPayView?.visibility = if (payTypeBean.status == 1) View.VISIBLE else View.GONE
                            if (payTypeBean.status == 1)
                                aliEnable = true
                        }
                    }
                    if (aliEnable) {
                        switchPayType(11)
                    } else {
                        if (weChatEnable) {
                            switchPayType(1)
                        }
                    }
                }
            }
        })
    }

    /**
     * An empty hook, called right after the window is placed on screen.
     */
    fun onShown() {
    }

    /**
     * Does nothing if the window was never built. Dismissing fires the listener that unregisters
     * from EventBus.
     */
    fun dismiss() {
        popupWindow?.dismiss()
    }
}
