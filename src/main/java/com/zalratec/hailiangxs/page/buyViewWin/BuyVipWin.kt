/*
 * Shows a bottom popup where the user picks a payment channel and a product, then passes the
 * choice to PayAuthHelper to start a recharge. show builds the window once, and building it loads
 * the enabled channels. Choosing a channel loads that channel's product list, which is cached per
 * channel after the first request, and marks a default product. The current channel (payType), the
 * two cached lists and selectedIndex are shared state: getProductList and selectProduct read the
 * list for payType, so payType must be set before selection runs. The companion functions forward
 * click and network callbacks into the instance.
 */
package com.zalratec.hailiangxs.page.buyViewWin

import android.annotation.SuppressLint
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.PayTypeResp
import com.zalratec.hailiangxs.bean.ProductResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.PayAuthHelper
import com.zalratec.hailiangxs.utils.ScreenUtils
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

/**
 * The instance is meant to be kept and reused. The window, views and cached product lists survive
 * dismiss, and a later show only refreshes user info and the dismiss callback.
 */
class BuyVipWin {

    private var activity: BaseActivity? = null
    private var popupWindow: PopupWindow? = null
    private var contentView: View? = null
    private  var vipProducts: List<ProductResp.ProductBean>? = null
    private  var coinProducts: List<ProductResp.ProductBean>? = null
    private  var productAdapter: ProductAdapter = ProductAdapter()
    /**
     * Channel code, 1 or 11. It starts at 1, so the list key is defined even if no pay-type
     * response arrives.
     */
    private  var payType = 1
    /**
     * The type passed to show, forwarded unchanged to requestRecharge.
     */
    private var source = 0
    /**
     * Index into the list for payType. It is not range-checked when set, so readers use getOrNull.
     */
    private  var selectedIndex = 0
    private var productRecyclerView: RecyclerView? = null
    private var weChatIcon: ImageView? = null
    private  var aliPayIcon: ImageView? = null
    private var weChatLayout: RelativeLayout? = null
    private var aliPayLayout: RelativeLayout? = null
    private var avatarView: ImageView? = null
    private var userNameView: TextView? = null
    private var vipLogoView: ImageView? = null
    private var vipContentView: TextView? = null
    private  var vipDateView: TextView? = null
    private  var payButtonView: TextView? = null

    companion object {

        private  fun refreshProductSelection(win: BuyVipWin) {
            win.selectDefaultProduct()
        }

        private fun choosePayType(win: BuyVipWin, type: Int) {
            win.selectPayType(type)
        }

        private fun onAliPayClicked(win: BuyVipWin, view: android.view.View) {
            choosePayType(win, 11)
        }

        private fun onWeChatClicked(win: BuyVipWin, view: android.view.View) {
            choosePayType(win, 1)
        }

        private fun setVipProducts(win: BuyVipWin, value: List<ProductResp.ProductBean>?) {
            win.vipProducts = value
        }

        private fun setCoinProducts(win: BuyVipWin, value: List<ProductResp.ProductBean>?) {
            win.coinProducts = value
        }

        private fun getProductAdapter(win: BuyVipWin): ProductAdapter {
            return win.productAdapter
        }

        private fun getProductRecyclerView(win: BuyVipWin): RecyclerView? {
            return win.productRecyclerView
        }

        private fun getWeChatLayout(win: BuyVipWin): RelativeLayout? {
            return win.weChatLayout
        }

        private fun getAliPayLayout(win: BuyVipWin): RelativeLayout? {
            return win.aliPayLayout
        }

        private fun getActivity(win: BuyVipWin): BaseActivity? {
            return win.activity
        }

        /**
         * Does nothing unless show has set an activity, the current channel's list is loaded and
         * selectedIndex points at an item. A missing product_id is sent as 0, and the literal 4 is
         * the same value requestProducts sends as product_type.
         */
        private fun onBottomLayoutClicked(win: BuyVipWin, view: android.view.View) {
            val baseActivity = win.activity ?: return
            val currentProducts = win.getProductList() ?: return
            val selectedProduct = currentProducts.getOrNull(win.selectedIndex) ?: return
            PayAuthHelper.requestRecharge(
                baseActivity,
                win.payType,
                selectedProduct.product_id ?: 0,
                0,
                4,
                selectedProduct.price,
                selectedProduct.product_name,
                selectedProduct.is_renew,
                win.source,
                false
            )
        }

        private fun onProductItemClicked(
            win: BuyVipWin,
            adapter: BaseQuickAdapter<*, *>,
            view: android.view.View,
            position: Int
        ) {
            win.selectProduct(position)
        }
    }

    /**
     * 显示"配置支付方式"与"获取会员商品列表"
     */
    private fun loadPayTypes() {
        // Runs once, when the window is first built. Each channel row is visible only when its
        // status is 1, and recharge types other than 1 and 11 are ignored. Channel 11 wins when
        // both are enabled. If neither is enabled, no channel is chosen, so payType keeps its
        // value and no products are loaded.
        BookApiClient.getMainInstance().getPayList().subscribe(object : EmptySubscriber<PayTypeResp>() {
            override fun onSuccess(t: PayTypeResp) {
                val typeList = t.result ?: return
                var hasWechatPay = false
                var hasAlipayActivity = false
                typeList.forEach { payType ->
                    when (payType.recharge_type) {
                        1 -> {
                            getWeChatLayout(this@BuyVipWin)?.visibility =
                                if (payType.status == 1) android.view.View.VISIBLE else android.view.View.GONE
                            if (payType.status == 1) hasWechatPay = true
                        }

                        11 -> {
                            getAliPayLayout(this@BuyVipWin)?.visibility =
                                if (payType.status == 1) android.view.View.VISIBLE else android.view.View.GONE
                            if (payType.status == 1) hasAlipayActivity = true
                        }
                    }
                }
                when {
                    hasAlipayActivity -> choosePayType(this@BuyVipWin, 11)
                    hasWechatPay -> choosePayType(this@BuyVipWin, 1)
                }
            }
        })
    }

    private fun requestProducts(type: Int) {
        val params = HashMap<String, String>()
        // Any type other than 11 requests channel 1, but the cache branch below stores results
        // only for 1 and 11.
        params["recharge_type"] = if (type == 11) {
            "11"
        } else {
            "1"
        }
        params["product_type"] = "4"
        BookApiClient.getMainInstance().getProductList(params)
            .subscribe(object : EmptySubscriber<ProductResp>() {
                override fun onSuccess(t: ProductResp) {
                    val result = t.result ?: return
                    // The two-column grid manager is set again on every successful response, not
                    // only the first.
                    val layoutManager = GridLayoutManager(getActivity(this@BuyVipWin), 2)
                    getProductRecyclerView(this@BuyVipWin)?.layoutManager = layoutManager
                    // The adapter shows the new list before the selection pass runs, and that pass
                    // redraws it through notifyDataSetChanged.
                    getProductAdapter(this@BuyVipWin).replaceData(result)
                    when (type) {
                        1 -> setCoinProducts(this@BuyVipWin, result)
                        11 -> setVipProducts(this@BuyVipWin, result)
                    }
                    // Needed because the selectDefaultProduct call in selectPayType returned early
                    // while this list was still null.
                    refreshProductSelection(this@BuyVipWin)
                }

                override fun onError(e: Throwable?) {
                    LogUtils.e(e)
                    super.onError(e)
                }
            })
    }

    /**用户会员信息*/
    private fun updateUserInfo() {
        // Runs on every show, so the header reflects the current cached VIP flag and user info.
        val isVip = CacheManager.getUserVip() == 1
        val userInfo = UserManager.userInfo2

        avatarView?.let {
            ImageLoader.loadCircle(it, userInfo.avatar)
        }

        userNameView?.text = if (TextUtils.isEmpty(userInfo.nickname)) "游客" else userInfo.nickname

        if (isVip) {
            vipLogoView?.setImageResource(R.drawable.ic_vip_logo)
            vipContentView?.text = "尊享会员权益"
            vipDateView?.text = Html.fromHtml("<u>您已成功开通VIP，有效期至${userInfo.vip_expire_time}</u>")
            // When sign is 1, the expiry message is replaced by the auto-renew message.
            if (Integer.valueOf(userInfo.sign) == 1) {
                vipDateView?.text = Html.fromHtml("<u>您已成功开通VIP，${userInfo.vip_expire_time}自动续期</u>")
            }
            payButtonView?.text = "立即续费"
        } else {
            vipLogoView?.setImageResource(R.drawable.ic_vip_logo_normal)
            vipContentView?.text = "会员全场无广告"
            vipDateView?.text = "立即开通VIP，尊享会员权益"
            payButtonView?.text = "立即开通"
        }
    }

    private fun loadProducts(type: Int) {
        // A cache hit shows the stored list at once. A miss starts a request, and the grid keeps
        // its previous contents until the response arrives.
        val cachedProducts = when (type) {
            1 -> coinProducts
            11 -> vipProducts
            else -> null
        }
        if (cachedProducts != null) {
            getProductAdapter(this@BuyVipWin).replaceData(cachedProducts)
        } else {
            requestProducts(type)
        }
    }

    private fun selectPayType(payType: Int) {
        // Order matters here. updatePayTypeIcons sets payType, which selectDefaultProduct reads
        // through getProductList. For an uncached channel the list is still null at this point, so
        // selection waits for the request callback.
        when (payType) {
            11 -> {
                loadProducts(11)
                updatePayTypeIcons(11)
            }
            else -> {
                loadProducts(1)
                updatePayTypeIcons(1)
            }
        }
        selectDefaultProduct()
    }

    /**选中指定位置的商品*/
    @SuppressLint("NotifyDataSetChanged")
    private fun selectProduct(index: Int) {
        // Every item is cleared first, so at most one carries is_select 1. For an out-of-range
        // index, all items end up cleared but selectedIndex still takes the index, and the pay
        // button then does nothing.
        val currentList = if (payType == 1) coinProducts else vipProducts
        val item = currentList?.getOrNull(index)
        currentList?.forEach { it.is_select = 0 }
        item?.let { it.is_select = 1 }
        getProductAdapter(this).notifyDataSetChanged()
        selectedIndex = index
    }

    /**更新支付方式图标状态*/
    private fun updatePayTypeIcons(type: Int) {
        // The only place payType changes. An unknown type still updates payType but leaves both
        // icons as they were.
        payType = type
        when (type) {
            1 -> {
                weChatIcon?.setBackgroundResource(R.drawable.ic_vip_selected)
                aliPayIcon?.setBackgroundResource(R.drawable.ic_vip_normal)
            }

            11 -> {
                aliPayIcon?.setBackgroundResource(R.drawable.ic_vip_selected)
                weChatIcon?.setBackgroundResource(R.drawable.ic_vip_normal)
            }
        }
    }

    private fun selectDefaultProduct() {
        val currentList = getProductList() ?: return
        var hasDefault = false
        // The first item already flagged by the server wins, and later flagged items are cleared.
        // For example, flags [0,1,1] select index 1 and leave [0,1,0]. With no flag, index 0 is
        // chosen; an empty list sets selectedIndex to 0 with nothing marked.
        currentList.forEachIndexed { index, item ->
            if (hasDefault) {
                item.is_select = 0
            } else {
                if (item.is_select == 1) {
                    selectProduct(index)
                    hasDefault = true
                }
            }
        }
        if (!hasDefault) {
            selectProduct(0)
        }
    }

    /**显示会员购买弹窗*/
    fun show(activity: BaseActivity, type: Int, onDismiss: (() -> Unit)?) {
        this.activity = activity
        source = type
        // The first call inflates the views with this activity. Later calls reuse those views even
        // if a different activity is passed.
        val window = ensurePopupWindow()
        window.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        updateUserInfo()
        // Replaced on each show, so only the latest onDismiss is invoked.
        popupWindow?.setOnDismissListener {
            onDismiss?.invoke()
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    private fun getProductList(): List<ProductResp.ProductBean>? {
        return if (payType == 1) coinProducts else vipProducts
    }

    private fun ensurePopupWindow(): PopupWindow {
        // Returns the existing window, so the view lookups, listeners and pay-type request below
        // run once per instance.
        if (popupWindow != null) return popupWindow!!

        val layoutInflater = LayoutInflater.from(activity)
        contentView = layoutInflater.inflate(R.layout.win_buyvip, null, false)
        // The window is three quarters of the screen height; for example, 1920 px gives 1440.
        val screenHeight = (ScreenUtils.getScreenHeight() * 0.75).toInt()
        popupWindow =
            PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)

        setupPopupWindow(popupWindow)

        weChatIcon = contentView?.findViewById(com.xsy.dedaolisten.R.id.imgWeChat)
        aliPayIcon = contentView?.findViewById(com.xsy.dedaolisten.R.id.imgAliPay)
        avatarView = contentView?.findViewById(com.xsy.dedaolisten.R.id.img_head)
        userNameView = contentView?.findViewById(com.xsy.dedaolisten.R.id.tv_user)
        vipLogoView = contentView?.findViewById(com.xsy.dedaolisten.R.id.ic_vip_logo)
        vipContentView = contentView?.findViewById(com.xsy.dedaolisten.R.id.tv_vip_content)
        vipDateView = contentView?.findViewById(com.xsy.dedaolisten.R.id.tv_vip_date)
        payButtonView = contentView?.findViewById(com.xsy.dedaolisten.R.id.tv_pay)

        aliPayLayout = contentView?.findViewById(com.xsy.dedaolisten.R.id.layoutAliPay)
        aliPayLayout?.setOnClickListener { view ->
            onAliPayClicked(this, view)
        }

        weChatLayout = contentView?.findViewById(com.xsy.dedaolisten.R.id.layoutWeChat)
        weChatLayout?.setOnClickListener { view ->
            onWeChatClicked(this, view)
        }

        contentView?.findViewById<android.view.View>(R.id.bottom_layout)?.setOnClickListener { view ->
            onBottomLayoutClicked(this, view)
        }

        productRecyclerView = contentView?.findViewById(com.xsy.dedaolisten.R.id.mRecyclerView)
        // The adapter is bound to the recycler view here, but the grid layout manager is added
        // only when products arrive.
        productAdapter.bindToRecyclerView(productRecyclerView)
        productAdapter.setOnItemClickListener { adapter, view, position ->
            onProductItemClicked(this, adapter, view, position)
        }

        loadPayTypes()

        return popupWindow!!
    }

    private fun setupPopupWindow(window: PopupWindow?) {
        window?.isOutsideTouchable = true
        window?.isTouchable = true
        // Because the window is both focusable and outside-touchable, a tap outside it or the back
        // key dismisses it.
        window?.isFocusable = true
        window?.animationStyle = R.style.ipopwindow_anim_style
    }

    inner class ProductAdapter :
        BaseQuickAdapter<ProductResp.ProductBean, BaseViewHolder>(R.layout.item_vip_product) {

        /**
         * Binds one product cell. The highlight depends only on is_select, which selectProduct
         * maintains.
         */
        override fun convert(helper: BaseViewHolder, item: ProductResp.ProductBean) {
            helper.setText(R.id.tv_item_coin_num, item.product_name)
                .setText(com.xsy.dedaolisten.R.id.tv_price, "¥ ${item.price}")
                .setText(R.id.tv_send_price, item.product_desc)
                .setVisible(R.id.iv_give_coin, item.show_type == "3")
                .setText(R.id.tv_counter_price, "反${item.coupons_price}元券")
                .setVisible(R.id.tv_counter_price, item.coupons_price != "")

            // A description of the form "s*text" is redrawn with a strikethrough on the part after
            // the last "*"; for example, "s*30" shows a struck-through 30. Any other description
            // keeps the plain text set above.
            val productDesc = item.product_desc
            if ((productDesc?.length ?: 0) > 0) {
                val parts = productDesc?.split("*")
                if (parts != null && parts.size > 1) {
                    if (parts.first() == "s") {
                        helper.setText(R.id.tv_send_price, Html.fromHtml("<s>${parts.last()}</s>"))
                    }
                }
            }

            if (item.is_select == 1) {
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_pressd)
            } else {
                helper.setBackgroundRes(R.id.lin_root, R.drawable.shap_coin_normal)
            }
        }
    }
}
