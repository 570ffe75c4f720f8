package com.zalratec.hailiangxs.page.main.mine

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.hailiangxs.R
import razerdp.basepopup.BasePopupWindow

class CouponPopup(context: Activity) : BasePopupWindow(context) {
    private var listener: OnCouponClickListener? = null

    init {
        setContentView(R.layout.pop_push_coupons)
        initListeners()
    }

    private fun initListeners() {
        // A tap anywhere on the root notifies the listener first and then always dismisses, even
        // when no listener was set.
        findViewById<LinearLayout>(R.id.lin_root).setOnClickListener {
            listener?.onClick()
            dismiss()
        }
    }

    fun setCouponText(content: String) {
        // The text view is looked up through the com.xsy.dedaolisten R class, not
        // com.zalratec.hailiangxs.R, so that id must exist in the inflated pop_push_coupons layout.
        findViewById<TextView>(com.xsy.dedaolisten.R.id.tv_coupons).setText("￥ " + content + "优惠券待使用")
    }

    fun setOnCouponClickListener(clickListner: OnCouponClickListener) {
        listener = clickListner
    }

    interface OnCouponClickListener {
        fun onClick()
    }
}
