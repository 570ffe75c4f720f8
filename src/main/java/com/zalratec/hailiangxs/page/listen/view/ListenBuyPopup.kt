/*
 * Shows a bottom sheet that offers three ways to buy chapters of a listened book (this chapter,
 * the next batch of up to ten, or all the rest) and reports the choice to a caller's listener.
 * show stores the activity, chapter, catalog and book, builds or reuses the window through
 * getPopupWindow, then fills titles, prices and VIP notes and preselects the first option. A
 * tapped option goes through selectOption, which records selectedIndex and updates the bottom
 * price. The buy button passes selectedIndex and batchCount to the listener. While open, the popup
 * is registered on the default EventBus so coin events refresh the balance, and it unregisters on
 * dismissal.
 */
package com.zalratec.hailiangxs.page.listen.view

import android.annotation.SuppressLint
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookChapterBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.GetCoinEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBuyPopup {

    private var contentView: View? = null
    private var popupWindow: PopupWindow? = null

    private var activity: BaseActivity? = null
    private var chapter: BookChapterBean? = null
    private var book: Books.Book? = null
    private var chapterList: List<BookCatalogs.BookCatalog>? = null
    private var onBuyListener: ((index: Int, count: Int) -> Unit)? = null

    /**
     * Filled once in getPopupWindow in the order this chapter, next batch, all; a view's position
     * here is the index selectOption stores and the buy listener receives.
     */
    private val optionViews = mutableListOf<LinearLayout>()
    private var selectedIndex = 0
    /**
     * Chapter count of the middle option, set by show to at most 10 and sent to the buy listener
     * with selectedIndex.
     */
    private var batchCount = 10

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun getPopupWindow(): PopupWindow {
        val popup = popupWindow
        // On reuse the views and click listeners already exist, so only the balance is refreshed
        // here; show rewrites the rest.
        if (popup != null) {
            val myPrice = "${CacheManager.getUserBookBalance()}" + ChapterCacheUtils.coinName
            contentView?.findViewById<TextView>(R.id.tv_my_price)?.text = myPrice
            return popup
        }
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.view_bottom_listen_buy, null, false)
            .also { contentView = it }
        val w = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(300f).toInt())
        popupWindow = w
        val myPrice = "${CacheManager.getUserBookBalance()}" + ChapterCacheUtils.coinName
        contentView?.findViewById<TextView>(R.id.tv_my_price)?.text = myPrice
        // The order of these three lookups fixes the option indices; an id missing from the layout
        // would shift the later options down by one.
        contentView?.findViewById<LinearLayout>(R.id.tv_buy_item_this_chapter)?.let {
            it.setOnClickListener { view -> onThisChapterClick(view) }
            optionViews.add(it)
        }
        contentView?.findViewById<LinearLayout>(R.id.tv_buy_item_last_ten)?.let {
            it.setOnClickListener { view -> onLastTenClick(view) }
            optionViews.add(it)
        }
        contentView?.findViewById<LinearLayout>(R.id.tv_buy_item_all)?.let {
            it.setOnClickListener { view -> onAllClick(view) }
            optionViews.add(it)
        }
        contentView?.findViewById<TextView>(R.id.tv_buy_btn)?.let {
            it.setOnClickListener { _ -> onBuyClick(it) }
        }
        setupPopupWindow(w)
        return w
    }

    private fun onThisChapterClick(v: View) = selectOption(v)

    private fun onLastTenClick(v: View) = selectOption(v)

    private fun onAllClick(v: View) = selectOption(v)

    private fun onBuyClick(v: View) {
        onBuyListener?.invoke(selectedIndex, batchCount)
    }

    @SuppressLint("SetTextI18n")
    fun show(
        activity: BaseActivity,
        bookChapterBean: BookChapterBean,
        nextId: Int,
        chapterList: List<BookCatalogs.BookCatalog>,
        bookModel: Books.Book,
        listener: ((index: Int, count: Int) -> Unit)?,
        onDismiss: (() -> Unit)?
    ) {
        this.activity = activity
        this.chapter = bookChapterBean
        this.chapterList = chapterList
        this.book = bookModel

        getPopupWindow().showAtLocation(
            activity.window.decorView,
            Gravity.BOTTOM, 0, 0
        )
        this.chapter = bookChapterBean

        // With 25 catalog entries and nextId 20 this gives 5, so the middle option covers 5
        // chapters and reads 后5章.
        val unbought = chapterList.size - nextId
        batchCount = if (unbought > 10) 10 else unbought

        val title = "从：<font color='#E65F59'>${bookChapterBean.name}</font>开始购买"
        contentView?.findViewById<TextView>(R.id.tv_buy_win_title)?.text =
            Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)

        contentView?.findViewById<TextView>(R.id.tv_buy_item_1_price)?.text =
            "${bookChapterBean.price}${ChapterCacheUtils.coinName}"
        contentView?.findViewById<TextView>(R.id.tv_buy_item_2_price)?.text =
            "${priceForCount(batchCount)}${ChapterCacheUtils.coinName}"
        contentView?.findViewById<TextView>(R.id.tv_buy_item_ten_chapter)?.text = "后${batchCount}章"

        contentView?.findViewById<TextView>(R.id.tv_buy_item_3_price)?.text =
            "${calcAllChaptersPrice()}${ChapterCacheUtils.coinName}"

        // Non-VIP users see the free-for-VIP note when pay_type is 1, otherwise the configured VIP
        // discount, or an empty note when no discount is configured.
        if (UserManager.isVip()) {
            contentView?.findViewById<TextView>(R.id.tv_buy_item_1_message)?.text = "已尊享VIP价"
            contentView?.findViewById<TextView>(R.id.tv_buy_item_2_message)?.text = "已尊享VIP价"
            contentView?.findViewById<TextView>(R.id.tv_buy_item_3_message)?.text = "已尊享VIP价"
        } else {
            val msg = if (bookModel.pay_type == 1) "VIP免费听"
            else {
                val discount = XsApp.instance.sysInit?.sys_conf?.vip_book_discount
                if (discount != null) "VIP会员${discount.toInt()}折" else ""
            }
            contentView?.findViewById<TextView>(R.id.tv_buy_item_1_message)?.text = msg
            contentView?.findViewById<TextView>(R.id.tv_buy_item_2_message)?.text = msg
            contentView?.findViewById<TextView>(R.id.tv_buy_item_3_message)?.text = msg
        }

        // Resets the selection on every show, so selectedIndex and the bottom price never carry
        // over from a previous opening.
        optionViews.getOrNull(0)?.let { selectOption(it) }

        onBuyListener = listener
        // Replaced on each show, so only the latest onDismiss runs.
        popupWindow?.setOnDismissListener {
            onDismiss?.invoke()
            EventBus.getDefault().unregister(this)
        }
        // Keeps a repeated show from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun selectOption(v: View) {
        // Stays 0 when v is none of the options, which then selects the first option's index and
        // price.
        var found = 0
        optionViews.forEachIndexed { i, option ->
            if (v == option) {
                option.setBackgroundResource(R.drawable.shap_coin_normal)
                found = i
            } else {
                option.setBackgroundResource(R.drawable.shap_coin_normal_no_sele)
            }
        }

        // Tapping the middle option sets found to 1, the bottom price becomes
        // priceForCount(batchCount), and buying then sends (1, batchCount).
        val text = when (found) {
            0 -> "${chapter?.price}"
            1 -> "${priceForCount(batchCount)}"
            2 -> "${book?.total_price}"
            else -> ""
        }
        contentView?.findViewById<TextView>(com.xsy.dedaolisten.R.id.tv_price)?.text = text

        selectedIndex = found
    }

    // Price of the next [count] chapters, not counting the ones already bought
    private fun priceForCount(count: Int): Int {
        var actualCount = count
        // With next_id 5 and count 3 the ids checked are 4, 5 and 6; if only "5" is bought and the
        // price is 30, the result is 2 × 30 = 60.
        val startId = (chapter?.next_id ?: 0) - 1
        val endIndex = startId + count
        for (i in startId until endIndex) {
            if (book?.buyChapterids?.contains(i.toString()) == true) actualCount--
        }
        return (chapter?.price ?: 0) * actualCount
    }

    /**
     * 100 catalog entries, book_hot_num 5 and 20 bought ids at price 30 give 75 × 30 = 2250;
     * returns 0 when the catalog or book is unset.
     */
    private fun calcAllChaptersPrice(): Int {
        val unbought = chapterList?.let { list ->
            book?.let { b -> list.size - b.book_hot_num - b.buyChapterids.size }
        } ?: return 0
        return (chapter?.price ?: 0) * unbought
    }

    /**
     * Focusable lets the popup take touches and back presses; with outside touches enabled a tap
     * outside dismisses it.
     */
    private fun setupPopupWindow(window: PopupWindow?) {
        window?.isOutsideTouchable = true
        window?.isTouchable = true
        window?.isFocusable = true
        window?.animationStyle = R.style.ipopwindow_anim_style
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun coin(event: GetCoinEvent) {
        contentView?.findViewById<TextView>(R.id.tv_my_price)?.text =
            "${CacheManager.getUserBookBalance()}" + ChapterCacheUtils.coinName
    }

    /**
     * Dismissal runs the listener set in show, which calls onDismiss and unregisters from
     * EventBus.
     */
    fun dismiss() {
        popupWindow?.dismiss()
    }

}
