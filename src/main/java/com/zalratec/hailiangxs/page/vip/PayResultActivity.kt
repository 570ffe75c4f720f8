/*
 * Shows the outcome of a payment from values passed as Intent extras by launch, and offers one
 * button whose action depends on that outcome. initViews reads the extras and fills in the price,
 * product name, title and status. On success it also posts the tab-change and pay-success events
 * and opens VipActivity or CoinRechargeActivity. On failure the button retries the recharge
 * through PayAuthHelper with the same values. On success the button posts a finshActivity event
 * and closes this screen. The extra keys written in launch must match the keys read in initViews
 * and onSureClicked.
 */
package com.zalratec.hailiangxs.page.vip

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.finshActivity
import com.zalratec.hailiangxs.bean.support.ChangeTabEvent
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.PayAuthHelper
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.getIntentString
import org.greenrobot.eventbus.EventBus

class PayResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_pay
    }
    override fun initViews() {
        findViewById<TitleView>(R.id.mTitleView).setOnClickLeftListener {
            finishActivity()
        }
        val toast = intent.getIntentString("toast")
        ToastUtils2.showToast(toast)

        // Missing extras fall back to false or 0, so an Intent without "isSuccess" shows the
        // failure state.
        val isSuccess = intent.getBooleanExtra("isSuccess", false)
        val type = intent.getIntExtra("payType", 0)
        val productType = intent.getIntExtra("payProductType", 0)
        val price = intent.getFloatExtra("price", 0f)
        val productId = intent.getIntExtra("product_id", 0)
        val productName = intent.getIntentString("product_name")
        val couponsId = intent.getIntExtra("coupons_id", 0)
        val isLianxu = intent.getIntExtra("isLianxu", 0)
        // The price is shown through a string template, so 30f appears as "30.0".
        findViewById<TextView>(R.id.tv_price).text = "$price"
        findViewById<TextView>(R.id.tv_day).text = productName
        // Product type 4 selects the VIP wording; any other value, including the default 0, is
        // treated as a coin recharge.
        if (productType == 4) {
            findViewById<TitleView>(R.id.mTitleView).setTitle("VIP会员")
        } else {
            findViewById<TitleView>(R.id.mTitleView).setTitle("充值书币")
        }
        if (isSuccess) {
            findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.ic_vip_success)
            // These events are posted as soon as the success screen is built, before the user
            // presses anything.
            EventBus.getDefault().post(ChangeTabEvent(2))
            EventPoster.postPaySuccess()
            if (productType == 4) {   //VIP
                findViewById<TextView>(R.id.tv_type).text = "您已成功开通VIP会员"
                ActivityUtils.startActivity(VipActivity::class.java)
            } else {  //书币
                findViewById<TextView>(R.id.tv_type).text = "充值书币成功"
                ActivityUtils.startActivity(CoinRechargeActivity::class.java)
            }
            findViewById<TextView>(R.id.tv_sure).text = "立即体验"
        } else {
            findViewById<ImageView>(R.id.img_type).setImageResource(R.drawable.ic_vip_fail)
            findViewById<TextView>(R.id.tv_type).text = "支付失败"
            findViewById<TextView>(R.id.tv_sure).text = "继续充值"
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onSureClicked(
                isSuccess,
                productType,
                type,
                productId,
                couponsId,
                price,
                productName,
                isLianxu
            )
        }
    }
    private fun onSureClicked(
        isSuccess: Boolean,
        productType: Int,
        type: Int,
        productId: Int,
        couponsId: Int,
        price: Float,
        productName: String,
        isLianxu: Int,
    ) {
        if (isSuccess) {
            // When VipActivity.shouldReturnToMain() is true, the page unwinds to MainActivity;
            // passing false to finishToActivity keeps MainActivity itself open while the
            // activities above it are finished.
            if (VipActivity.shouldReturnToMain()) {
                EventBus.getDefault().post(ChangeTabEvent(2))
                EventBus.getDefault().post(finshActivity())
                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                finish()
            } else {
                if (productType == 4) {
                    EventBus.getDefault().post(finshActivity())
                    finish()
                } else {
                    EventBus.getDefault().post(finshActivity())
                    finish()
                }
            }
        } else {
            // isBookid is read only here, at click time, and defaults to 0 just as it does in
            // launch.
            val isBook = intent.getIntExtra("isBookid", 0)
            // The retry reuses the original payment type, product id, coupon id, price, product
            // name and isLianxu from the extras.
            PayAuthHelper.requestRecharge(this, type, productId, couponsId, productType, price, productName, isLianxu, isBook)
        }
    }
    private fun finishActivity() {
        finish()
    }
    /**
     * Finishing in onStop closes this screen as soon as it stops being visible, so pressing back
     * from a later screen does not land on it again.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }
    override fun initData() {
    }

    override fun getPageName(): String {
        return "会员权益"
    }
    companion object launcher {
        /**
         * isBookid is the only optional argument. Each of the other values is written under the
         * key that initViews reads back.
         */
        fun launch(
            activity: Activity?,
            toast: String?,
            isSuccess: Boolean,
            payType: Int,
            payProductType: Int,
            price: Float,
            productId: Int,
            productName: String?,
            couponsId: Int,
            isLianxu: Int,
            isBookid: Int = 0,
        ) {
            val i = Intent(activity, PayResultActivity::class.java)
            i.putExtra("toast", toast)
            i.putExtra("isSuccess", isSuccess)
            i.putExtra("payType", payType)
            i.putExtra("payProductType", payProductType)
            i.putExtra("price", price)
            i.putExtra("product_id", productId)
            i.putExtra("product_name", productName)
            i.putExtra("coupons_id", couponsId)
            i.putExtra("isBookid", isBookid)
            i.putExtra("isLianxu", isLianxu)
            activity?.startActivity(i)
            // The slide-in transition is applied right after startActivity so that it animates
            // this launch.
            activity?.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }
}
