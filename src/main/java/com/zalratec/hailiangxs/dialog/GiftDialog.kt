/*
 * Dismissible notice of points awarded for reading. onCreate dims the window to 0.6 and colors the
 * point count with colorPrimary. The user can close it by tapping outside or the close layout.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.zalratec.hailiangxs.R
import kotlinx.android.synthetic.main.dialog_gift_convert.*

/**
 * @ClassName GiftDialog
 * 阅读礼物赠送
 */
class GiftDialog(mContext: Activity, integral: Int) : Dialog(mContext) {
    var activity: Activity = mContext
    var integral: Int = integral

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before setContentView, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_gift_convert)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = it.attributes
            layoutParams.dimAmount = 0.6f
            it.attributes = layoutParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        var ss = SpannableString("获得 $integral 积分")
        // The span starts after the 3-character prefix '获得 ' and covers only the digits. Integral
        // 120 gives '获得 120 积分' and colors indices 3 to 6.
        ss.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.colorPrimary)),3,integral.toString().length+3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvIntegral.text = ss

        setCanceledOnTouchOutside(true)

        findViewById<LinearLayout>(R.id.layoutClose).setOnClickListener {
            dismiss()
        }

    }

    override fun show() {
        super.show()
    }

}
