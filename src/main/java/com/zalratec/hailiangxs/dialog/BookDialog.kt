/*
 * Shows the purchase prompt for one locked chapter and lets the reader buy it with book coins,
 * toggle automatic buying, or go to recharge. onCreate reads the cached chapter for book and
 * chapterId, fills in price, balance and VIP pricing, then binds the main button to buying or
 * recharging depending on the cached balance. Buying sends a one-chapter purchase request and
 * reports success through EventPoster. The automatic-buy flag lives in CacheManager and is shared
 * by the radio button and the request.
 */
package com.zalratec.hailiangxs.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ChapterBuyResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.page.coin.CoinRechargeActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.EventTracker

class BookDialog : Dialog {

    /**
     * Kept as an Activity so the recharge screen can be started from it.
     */
    var mActivity: Activity
    var book: Books.Book
    /**
     * Together with book.book_id, picks the cached chapter whose name and prices are shown and the
     * chapter that submitBuy pays for.
     */
    var chapterId: Int

    constructor(mContext: Activity, chapterId: Int, book: Books.Book) : super(mContext) {
        this.mActivity = mContext
        this.chapterId = chapterId
        this.book = book
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_listen)
        val mWindow = window
        mWindow?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val mWParams = it.attributes
            mWParams.dimAmount = 0.4f
            it.attributes = mWParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Outside taps do not close the prompt; the cancel button or back key still do.
        setCanceledOnTouchOutside(false)

        val bookChapter = CacheManager.getBookChapter(book.book_id, chapterId)
        // VIP readers see the struck-through original price beside the member price and discount;
        // others see only the required-coin line, which is filled in below in both cases.
        if (UserManager.isVip()) {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.GONE
            findViewById<TextView>(R.id.tv_old_coin).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            findViewById<TextView>(R.id.tv_old_coin).text = "原价:${bookChapter.getOrig_price()}书币"
            findViewById<TextView>(R.id.tv_vip_coin).text = "会员价:${bookChapter.getPrice()}书币"
            findViewById<TextView>(R.id.tv_vip_discount).text = "会员${XsApp.getInstance().getSysInit()?.sys_conf?.vip_book_discount}折"
        } else {
            findViewById<RelativeLayout>(R.id.layout_vip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_need_coin).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_title).text = bookChapter.getName()
        findViewById<TextView>(R.id.tv_need_coin).text = "所需书币：${bookChapter.getPrice()}"
        findViewById<TextView>(R.id.tv_surplus_coin).text = "书币余额：${CacheManager.getUserBookBalance()}"
        findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = CacheManager.getAutoBuy()
        findViewById<LinearLayout>(R.id.layout_auto_pay).setOnClickListener {
            onAutoPayClick(it)
        }
        // A price equal to the balance counts as affordable: price 30 with balance 30 gives the
        // plain buy button, while price 31 gives the recharge-and-buy button.
        if (bookChapter.getPrice() > CacheManager.getUserBookBalance()) {
            findViewById<TextView>(R.id.mVipOpen).text = "充值并购买"
            findViewById<TextView>(R.id.mVipOpen).setOnClickListener {
                onRechargeClick(it)
            }
        } else {
            findViewById<TextView>(R.id.mVipOpen).text = "购买"
            findViewById<TextView>(R.id.mVipOpen).setOnClickListener {
                onBuyClick(it)
            }
        }
        findViewById<TextView>(R.id.mVipCancel).setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun show() {
        super.show()
    }

    /**
     * The automatic-buy choice is read when the request is sent, not when the dialog opened.
     */
    private fun submitBuy() {
        // Automatic buying on sends "1" and off sends "2".
        var buy_chapter_status = "2"
        if (CacheManager.getAutoBuy()) {
            buy_chapter_status = "1"
        }
        var params = HashMap<String, String>()
        params["book_id"] = "${book.book_id}"
        params["chapter_id"] = "$chapterId"
        params["chapter_number"] = "1"
        params["asset_type"] = "1"
        params["buy_chapter_status"] = buy_chapter_status
        BookApiClient.getMainInstance().getChapterBuy(params)
                .subscribe(object : EmptySubscriber<ChapterBuyResp>() {
                    override fun onSuccess(t: ChapterBuyResp) {
                        // Only a response carrying a result counts as a purchase; an empty result
                        // posts nothing.
                        if (t.getResult() != null) {
                            EventPoster.postBuyChapterSuccess()
                        }
                    }
                })
    }

    /**
     * Flips the persisted flag and reads it back, so the radio button always mirrors what
     * CacheManager stores.
     */
    private fun onAutoPayClick(view: View) {
        CacheManager.setAutoBuy(!CacheManager.getAutoBuy())
        findViewById<RadioButton>(R.id.btn_auto_pay).isChecked = CacheManager.getAutoBuy()
    }

    /**
     * Opens recharge with the read flag set and logs it, closing the prompt without buying
     * anything.
     */
    private fun onRechargeClick(view: View) {
        CoinRechargeActivity.startWithReadFlag(mActivity, true)
        EventTracker.postProductLog(3, 2, bookId = book.book_id)
        dismiss()
    }

    /**
     * Dismisses right after starting the request; the subscriber touches no dialog views, so the
     * result is still handled once the prompt is gone.
     */
    private fun onBuyClick(view: View) {
        submitBuy()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
