/*
 * Shows the result of a shake as a dialog whose body depends on shakeBean.type. Types 1, 2 and 3
 * inflate coin, product or coupon layouts under a success title, type 0 inflates a fail layout,
 * and any other value adds no body. onCreate sets up the window, inserts those views, loads a
 * video ad into fl_ad and wires the close, cancel and sure buttons; show then sets the bottom
 * sheet peek height once. Every button posts an IsShakeEvent carrying shakeAccepted and then
 * dismisses, and the sure button also opens a screen chosen by type and finishes hostActivity.
 */
package com.zalratec.hailiangxs.page.shake

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.IsShakeEvent
import com.zalratec.hailiangxs.bean.ShakeResp
import com.zalratec.hailiangxs.bean.ShakeSuccessEvent
import com.zalratec.hailiangxs.page.coin.CoinOrderListActivity
import com.zalratec.hailiangxs.page.coupons.CouponsListActivity
import com.zalratec.hailiangxs.page.videoad.VideoAdLoader
import com.zalratec.hailiangxs.page.vip.VipActivity
import com.zalratec.hailiangxs.page.wallet.WalletActivity
import com.zalratec.hailiangxs.utils.AppInfo

import org.greenrobot.eventbus.EventBus

/**
 * shakeAccepted starts true and is overwritten by whichever button is pressed; shakeCount is read
 * by the type 0 branch and decremented for every other type.
 */
class ShakeDialog(
    val hostActivity: Activity,
    var shakeAccepted: Boolean = true,
    var shakeCount: Int,
    val shakeBean: ShakeResp.ShakeBean?
) :
        Dialog(hostActivity) {
    /**
     * Set only for types 1 to 3, so for type 0 and unknown types the sure listener is never
     * attached.
     */
    private var sureView: TextView? = null
    private var cancelView: TextView? = null
    /**
     * Takes mRelRoot's current layout params, switches them to full width and wrap-content height,
     * and assigns them to the given title view before it is added.
     */
    private fun matchParentWidth(view: View) {
        var layoutParams = findViewById<RelativeLayout>(R.id.mRelRoot).getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        view.setLayoutParams(layoutParams)
    }

    /**
     * Measured height of content_layout; zero means show has not measured it yet, so the peek
     * height is set only on the first show.
     */
    var contentHeight = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, which is why this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shake)



        // Transparent background with a 0.8 dim behind a centred window; the later setLayout call
        // widens it to the full screen width.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window!!.attributes
        layoutParams.dimAmount = 0.8f
        layoutParams.gravity = Gravity.CENTER
        window!!.attributes = layoutParams

        val window = window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setCanceledOnTouchOutside(false)
        var contentView: View? = null
        var titleView: View? = null
        // A null shakeBean matches no branch, which leaves both views null so nothing is inserted.
        when (shakeBean?.type) {
            1 -> {
                contentView = View.inflate(hostActivity, R.layout.include_dialog_shake_coin, null)
                titleView =
                        View.inflate(hostActivity, R.layout.include_dialog_shake_success_title, null)
                titleView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvTitle).setText("恭喜摇到" + shakeBean?.coin + "积分")
                contentView.findViewById<TextView>(R.id.tv_detail).setText(shakeBean?.coin.toString())
                matchParentWidth(titleView)
                cancelView = contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mCancelTv)
                sureView = contentView.findViewById<TextView>(R.id.mSureTv)
            }

            2 -> {
                contentView = View.inflate(hostActivity, R.layout.include_dialog_shake_product, null)
                titleView =
                        View.inflate(hostActivity, R.layout.include_dialog_shake_success_title, null)
                titleView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvTitle).setText("恭喜摇到" + shakeBean?.name)
                matchParentWidth(titleView)
                cancelView = contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mCancelTv)
                sureView = contentView.findViewById<TextView>(R.id.mSureTv)
                contentView.findViewById<ImageView>(R.id.mIvIcon).setImageResource(
                    when (shakeBean?.product_type) {
                        3 -> {
                            R.drawable.ic_coin
                        }
                        else -> {
                            R.drawable.ic_vip
                        }
                    }
                )
                contentView.findViewById<TextView>(R.id.tv_detail).setText("X " + shakeBean?.num)
            }
            3 -> {
                contentView =
                        View.inflate(hostActivity, R.layout.include_dialog_shake_coupons, null)
                titleView =
                        View.inflate(hostActivity, R.layout.include_dialog_shake_success_title, null)
                titleView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvTitle).setText("恭喜摇到优惠券")
                matchParentWidth(titleView)
                cancelView = contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mCancelTv)
                sureView = contentView.findViewById<TextView>(R.id.mSureTv)
                // price and using_price use integer division, so a price of 1050 shows 10 and a
                // using_price of 2000 shows 20; a using_price of 0 selects the other fixed label.
                contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvMoney).setText((shakeBean!!.price.toInt() / 100).toString())
                contentView.findViewById<TextView>(R.id.mTvRightContent).setText("优惠券")
                contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvFull).setText(
                    when (shakeBean!!.using_price) {
                        0 -> {
                            "无门槛"
                        }
                        else -> {
                            "满" + shakeBean!!.using_price / 100 + "可用"
                        }
                    }
                )
                contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvValidity).setText("有效期" + shakeBean!!.preiod_validity + "天")
            }
            0 -> {
                contentView = View.inflate(hostActivity, R.layout.include_dialog_shake_fail, null)
                titleView =
                        View.inflate(hostActivity, R.layout.include_dialog_shake_fail_title, null)
                matchParentWidth(titleView)
                titleView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mTvTitle).setText("再接再厉")
                contentView.findViewById<TextView>(R.id.tv_detail).setText(shakeBean?.content)
                cancelView = contentView.findViewById<TextView>(com.xsy.dedaolisten.R.id.mCancelTv)

                // The share view is revealed only when shakeCount is 5 or more at creation.
                if (shakeCount >= 5) {
                    contentView.findViewById<TextView>(R.id.tv_share).visibility = View.VISIBLE
                }
            }
        }

        // Content goes first in view_background_content, and the title goes at index 2 of
        // mRelRoot, which needs at least two children already there or addView throws.
        contentView?.let { findViewById<LinearLayout>(R.id.view_background_content).addView(it, 0) }
        titleView?.let { findViewById<RelativeLayout>(R.id.mRelRoot).addView(it, 2) }

        var adContainer = findViewById<FrameLayout>(R.id.fl_ad)
        // The ad is requested on every creation, whatever the shake type.
        VideoAdLoader.loadAndShow(
            adContainer,
            hostActivity,
            AppInfo.getPosTitle("pos_29")
        )

        findViewById<RelativeLayout>(R.id.mCloseBtn).setOnClickListener {
            onCloseClick(it)
        }
        cancelView?.setOnClickListener {
            onCancelClick(it)
        }
        sureView?.setOnClickListener {
            onSureClick(it)
        }

        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> isBackKeyPressed(dialog, keyCode, event) })

        // A null shakeBean also passes this test, so it decrements shakeCount and posts a
        // ShakeSuccessEvent too; the dim amount on the window attributes drops from 0.8 to 0.6.
        if (shakeBean?.type != 0) {
            val window = this.window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes.dimAmount = 0.6f
            shakeCount--
            EventBus.getDefault().post(ShakeSuccessEvent());
        }
    }

    override fun show() {
        super.show()
        // Runs after super.show so that onCreate has already inflated the layout. measure(0, 0)
        // passes UNSPECIFIED specs, which gives the content its natural height, and
        // BottomSheetBehavior.from needs design_bottom_sheet to be a CoordinatorLayout child with
        // that behavior.
        if (contentHeight == 0) {
            val contentView = findViewById<View>(R.id.content_layout)
            contentView?.measure(0, 0)
            contentHeight = contentView!!.measuredHeight
            val behavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.design_bottom_sheet))
            behavior.setPeekHeight(contentHeight)
        }
    }

    // Swallows the back key so the dialog cannot be dismissed with it
    private fun isBackKeyPressed(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Close and cancel behave the same way: they record a refusal in shakeAccepted, post it, and
     * dismiss without leaving the host activity.
     */
    private fun onCloseClick(view: View) {
        shakeAccepted=false;
        EventBus.getDefault().post(IsShakeEvent(shakeAccepted));
        dismiss()
    }

    private fun onCancelClick(view: View) {
        shakeAccepted=false;
        EventBus.getDefault().post(IsShakeEvent(shakeAccepted));
        dismiss()
    }

    private fun onSureClick(view: View) {
        // The event is posted and the dialog dismissed before navigation. For type 2, a
        // product_type of 3 opens the coin order list and any other product_type opens the VIP
        // screen.
        shakeAccepted=true;
        EventBus.getDefault().post(IsShakeEvent(shakeAccepted));
        dismiss()
        when (shakeBean?.type) {
            1 -> {
                WalletActivity.start(hostActivity)
            }
            2 -> {
                when (shakeBean?.product_type) {
                    3 -> {
                        CoinOrderListActivity.launch(hostActivity)
                    }
                    else -> {
                        VipActivity.start(hostActivity, false)
                    }
                }
            }
            3 -> {
                CouponsListActivity.start(hostActivity, "")
            }
        }
        // The host activity is finished after every sure click, once the target screen has been
        // started.
        hostActivity.finish()
    }
}
