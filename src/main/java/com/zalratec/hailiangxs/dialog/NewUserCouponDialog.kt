/*
 * Shows a title-less dialog on a transparent window, filled from one coupon's fields. The close
 * button only dismisses it, while the confirm button dismisses it and opens the coupon list.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsDetailResp
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity

/** The new user's coupon, offered once: its value, threshold and validity, and the way to the coupon list. */
class NewUserCouponDialog(private val activity: Activity, private val coupon: CouponsDetailResp.CouponsDetailBean) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupons)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // A null c_title adds nothing to the text, rather than the word null.
        findViewById<TextView>(R.id.mTvTitle).text = "新人专享" + coupon.price + "元" + (coupon.c_title ?: "")
        findViewById<TextView>(R.id.mTvMoney).text = coupon.price.toString()
        findViewById<TextView>(R.id.mTvFull).text = "满" + coupon.using_price + "可用"
        findViewById<TextView>(R.id.mTvValidity).text = coupon.effective_time
        findViewById<TextView>(R.id.btn_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_ensure).setOnClickListener {
            // Dismisses first, so the dialog does not stay open on this activity behind the list
            // page.
            dismiss()
            CouponsListActivity.start(activity, "")
        }
    }
}
