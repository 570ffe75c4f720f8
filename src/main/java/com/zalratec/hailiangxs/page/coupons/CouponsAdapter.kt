/*
 * Binds each coupon to item_coupons and shows its status on btn_use, enabling that button only for
 * unused coupons; clicks on btn_use and tv_rule go to the adapter's child-click listener.
 */
package com.zalratec.hailiangxs.page.coupons

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp

/**
 * Coupon rows by status: an unused coupon can be used (btn_use); expired and used ones say so.
 * tv_rule toggles the rule detail.
 */
class CouponsAdapter(data: List<CouponsListResp.CouponsListBean>) :
    BaseMultiItemQuickAdapter<CouponsListResp.CouponsListBean, BaseViewHolder>(data) {

    /**
     * All three statuses share one layout, so a status differs only in what convert writes into
     * it.
     */
    init {
        addItemType(CouponsListResp.CouponsListBean.EXPIRED, R.layout.item_coupons)
        addItemType(CouponsListResp.CouponsListBean.UNUSED, R.layout.item_coupons)
        addItemType(CouponsListResp.CouponsListBean.USED, R.layout.item_coupons)
    }

    /**
     * Fills the price, title, minimum-spend line, expiry and rule text on every bind, so a
     * recycled row never keeps an earlier coupon's values.
     */
    override fun convert(helper: BaseViewHolder, item: CouponsListResp.CouponsListBean) {
        val usable = item.status == CouponsListResp.CouponsListBean.UNUSED
        // Price and using_price are cut to whole numbers by toInt, so 9.9 shows as 9.
        helper.setText(R.id.tv_coupon_price, item.price.toInt().toString())
            .setText(R.id.tv_coupon_title, item.title)
            .setText(R.id.tv_coupon_using, "满${item.using_price.toInt()}可用")
            .setText(R.id.tv_coupon_expire, item.expire_desc)
            .setText(R.id.tv_rule_detail, item.detail)
            .setText(R.id.btn_use, when (item.status) {
                CouponsListResp.CouponsListBean.UNUSED -> "去使用"
                CouponsListResp.CouponsListBean.USED -> "已使用"
                else -> "已过期"
            })
            .addOnClickListener(R.id.btn_use, R.id.tv_rule)
        // Set on every bind, because a recycled row may come from a coupon with another status; a
        // disabled btn_use takes no clicks.
        helper.getView<android.view.View>(R.id.btn_use).isEnabled = usable
    }
}
