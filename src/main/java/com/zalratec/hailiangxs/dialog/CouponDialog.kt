/*
 * Modal coupon reminder that shows the amount, title and minimum spend, plus a live countdown to
 * the coupon's end time. onCreate fills the fields and starts a CountDownHelper countdown. Each
 * tick rewrites the validity text, and the finish callback dismisses the dialog. Outside taps and
 * the back key are both blocked, so only the two buttons or the countdown's end close it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp
import com.zalratec.hailiangxs.utils.CountDownHelper
import com.zalratec.hailiangxs.utils.TimeUtils

/**
 * @ClassName CouponDialog
 * 优惠券
 */
class CouponDialog(mContext: Activity, bean: CouponsListResp.CouponsListBean) : Dialog(mContext) {
    /**
     * Host activity, finished by the close button together with the dialog.
     */
    var activity: Activity = mContext
    val coupon=bean;

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupons)

        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = it.attributes
            layoutParams.dimAmount = 0.8f
            it.attributes = layoutParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)

        // price goes through toInt() in both the title and the large amount, while using_price is
        // shown unchanged.
        findViewById<TextView>(R.id.mTvTitle).text="您有"+coupon.price.toInt()+"元"+coupon.title+"待使用"
        findViewById<TextView>(R.id.mTvMoney).text=""+coupon.price.toInt()
        findViewById<TextView>(R.id.mTvFull).text="满"+coupon.using_price+"可用"

        // Time left until coupon.end_time, as computed by TimeUtils.getMillisUntil and widened to
        // Long for the countdown.
        var validity=TimeUtils.getMillisUntil(coupon.end_time)

        // Each tick replaces the whole string, so days 1, hours 2, minutes 3, seconds 4 render
        // '1天2小时3分4秒 后过期'.
        CountDownHelper.getInstance().start(validity.toLong(),object: CountDownHelper.TickListener {
            override fun onTick(days: Long, hours: Long, minutes: Long, seconds: Long) {
                findViewById<TextView>(R.id.mTvValidity).text=days.toString() + "天" + hours + "小时" + minutes + "分" + seconds + "秒 后过期"
            }

            override fun onFinish() {
                dismiss()
            }
        })




        // Close also finishes the host activity, whereas btn_ensure only dismisses.
        findViewById<TextView>(R.id.btn_close).setOnClickListener {
            dismiss()
            activity.finish()
        }

        findViewById<TextView>(R.id.btn_ensure).setOnClickListener {
            dismiss()
        }

        // 屏蔽返回键
        setOnKeyListener{ dialog: DialogInterface, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes every back event, down and up, so Dialog's default back
                // handling never cancels it. Other keys return false and pass through.
                true
            } else{
                false
            }
        }

    }

}
