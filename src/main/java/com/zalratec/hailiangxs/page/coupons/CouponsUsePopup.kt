/*
 * Shows a small dropdown with two choices, recharge and opening VIP, and passes the tap to a
 * listener before closing. Construction inflates the layout, sets wrap-content size, focus and
 * outside-touch dismissal, and attaches the click handlers. toggle opens the popup below an
 * anchor, or closes it if it is already showing. Every dismissal sets the activity window's alpha
 * back to fully opaque.
 */
package com.zalratec.hailiangxs.page.coupons

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.zalratec.hailiangxs.R

class CouponsUsePopup(
    private val activity: Activity
) : PopupWindow(activity) {

    private var contentView: View? = null
    private var listener: CouponsPopupListener? = null

    init {
        initView()
    }

    private fun setupListeners() {
        val rechargeLayout =
            getContentView().findViewById<LinearLayout>(R.id.ll_recharge)
        val openVipLayout =
            getContentView().findViewById<LinearLayout>(R.id.ll_open_vip)
        rechargeLayout.setOnClickListener { v -> onRechargeClicked(v) }
        openVipLayout.setOnClickListener { v -> onOpenVipClicked(v) }
    }

    private fun onRechargeClicked(v: View) {
        // The listener runs before dismiss, while the popup is still showing; with no listener the
        // tap only closes it.
        listener?.onRecharge()
        dismiss()

    }

    private fun onOpenVipClicked(v: View) {
        listener?.onOpenVip()
        dismiss()
    }


    private fun initView() {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with a null parent drops the root's XML layout params, so the size comes from
        // the width and height set below.
        contentView = inflater.inflate(R.layout.pop_coupons_use, null)
        setContentView(contentView)
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        // With focus and outside touch, a tap outside or the back key dismisses the popup, which
        // also runs the alpha reset.
        this.isOutsideTouchable = true
        this.update()

        // Color 0 is fully transparent, so only the inflated layout's own drawing is visible.
        val dw: ColorDrawable =
            ColorDrawable(0)
        this.setBackgroundDrawable(dw)
        setupListeners()
        this.setOnDismissListener { restoreWindowAlpha() }
    }

    private fun restoreWindowAlpha() {
        val attributes: WindowManager.LayoutParams = activity.window.attributes
        attributes.alpha = 1.0F
        activity.window.attributes = attributes
    }

    fun setListener(clickListner: CouponsPopupListener) {
        this.listener = clickListner
    }

    fun toggle(parent: View) {
        if (!isShowing) {
            // Half the anchor's layout width, e.g. 200 px gives 100, so the popup starts at the
            // anchor's middle; MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
            var offsetX = parent.layoutParams.width / 2
            showAsDropDown(parent, offsetX, 0)
        } else {
            dismiss()
        }
    }

    interface CouponsPopupListener {
        fun onRecharge()
        fun onOpenVip()
    }
}
