/*
 * Binds a bookshelf RecyclerView whose rows are either books, shown as a list row, grid cell or
 * recommendation card, or ad slots filled from the bytedance feed and express ad SDKs. The item's
 * itemType picks the layout registered in init, and convert dispatches on the holder's view type
 * to one bind method. Ad callbacks look up the ShelfItem at the holder's current adapter position
 * and use its isReady and isVisible flags so each item posts at most one click log and one show
 * log. The express ad bound last is kept in expressAd so the host can call destroyAd.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

class ShuJiaAdapter(
    val context: Context,
    data: MutableList<ShelfItem>,
) : BaseMultiItemQuickAdapter<ShelfItem, BaseViewHolder>(data) {

    /**
     * Each type id passed to addItemType must match the itemType of the ShelfItems supplied, or
     * the adapter cannot find a layout for that row.
     */
    init {
        addItemType(0, R.layout.lt_shu_jia_list)
        addItemType(5, R.layout.lt_sj_list_recommend)
        addItemType(1, R.layout.lt_shu_jia_grid)
        addItemType(2, R.layout.lt_shu_jia_list_ad)
        addItemType(4, R.layout.layout_ad_container)
        addItemType(6, R.layout.lt_shu_jia_list_nt_ad)

        // Only book rows (types 0, 1 and 5) react to a tap; ad rows fall through to the empty
        // branch and handle clicks through the ad SDK listeners instead.
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShelfItem
            when (item.itemType) {
                1 -> openBookDetail(item.book, position)
                0 -> openBookDetail(item.book, position)
                5 -> openBookDetail(item.book, position)
                else -> {
                }
            }
            // After opening the detail page, the position log records whether the tapped book was
            // a recommended one (is_recommend == 1) or a regular shelf book, tagged with its
            // book_id.
            if (item.itemType == 0 || item.itemType == 1 || item.itemType == 5) {
                item.book?.let {
                    if (it.is_recommend == 1) {
                        EventTracker.postPositionLog(4, "10001", "${it.book_id}")
                    } else {
                        EventTracker.postPositionLog(4, "10002", "${it.book_id}")
                    }
                }
            }
        }
        // Any long press, on a book or an ad, opens the shelf editor; the context must be an
        // Activity, otherwise the cast throws ClassCastException.
        setOnItemLongClickListener { adapter, view, i ->
            BookShelfEditActivity.start(context as Activity)
            true
        }
        // Span size comes from the item's own resolveType(), read from the list captured at
        // construction, so the grid can give list-style rows and grid cells different widths.
        setSpanSizeLookup { gridLayoutManager, position ->
            data[position].resolveType()
        }
    }

    /**
     * Holds only the most recently bound express ad; each bindExpressAd call overwrites it, so
     * destroyAd releases that one ad.
     */
    var expressAd: TTNativeExpressAd? = null
    /**
     * Each branch uses !! on the payload for its type, so a type 0, 1 or 5 item needs a book, type
     * 2 a feedAd and type 6 an expressAd, or binding throws NullPointerException.
     */
    override fun convert(helper: BaseViewHolder, item: ShelfItem) {
        when (helper.itemViewType) {
            5 -> {
                bindRecommendBook(helper, item.book!!)
            }

            0 -> {
                bindBookListItem(helper, item.book!!)
            }

            1 -> {
                bindBookShelfItem(helper, item.book!!)
            }

            2 -> {
                bindFeedAdLarge(helper, item.feedAd!!)
            }

            3 -> {
                // With pos_3 enabled, the cover card and title are hidden and the express ad is
                // rendered into the container; otherwise the same row shows a feed ad image and
                // title.
                if (AppInfo.isPosEnabled("pos_3")) {
                    val adContainer = helper.getView<LinearLayout>(R.id.frNativeExpressAd)
                    helper.getView<CardView>(com.xsy.dedaolisten.R.id.cardView).visibility = View.GONE
                    helper.getView<TextView>(R.id.tvName).visibility = View.GONE
                    adContainer.visibility = View.VISIBLE
                    bindExpressAd(helper, item.expressAd!!, adContainer)
                } else {
                    bindFeedAdWithImage(helper, item.feedAd!!)
                }
            }

            6 -> {
                val adContainer = helper.getView<LinearLayout>(R.id.frNativeExpressAd)
                bindExpressAd(helper, item.expressAd!!, adContainer)
            }
        }
    }

    fun destroyAd() {
        expressAd?.destroy()
    }

    /**
     * The adContainer view is both the registered container and the only click view, and no
     * creative views are passed. Callbacks go to a NativeAdListener tied to this holder, so they
     * resolve the item by its position at callback time.
     */
    fun registerFeedAdInteraction(helper: BaseViewHolder, item: TTFeedAd) {
        val clickViews = ArrayList<View>()
        clickViews.add(helper.getView(com.xsy.dedaolisten.R.id.adContainer))
        val creativeViews = ArrayList<View>()
        item.registerViewForInteraction(
            helper.getView(com.xsy.dedaolisten.R.id.adContainer),
            clickViews,
            creativeViews,
            NativeAdListener(helper, this)
        )
    }


    fun bindBookShelfItem(helper: BaseViewHolder, item: Books.Book) {
        helper.setVisible(R.id.ivFreeTag, true)
        helper.setVisible(R.id.simpleView, true)
        ImageLoader.loadBookCover(helper.getView(R.id.simpleView), item.book_cover)
        helper.setVisible(R.id.ivAdd, false)
        helper.setText(R.id.tvName, item.book_name)
        helper.setVisible(R.id.ivRecommend, item.is_recommend == 1)
        helper.setVisible(R.id.ivHasNew, item.has_new == 1)
        AppInfo.setBookTagImage(helper.getView(R.id.ivFreeTag), item.pay_type)
    }

    fun bindFeedAdWithImage(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.title)
        // Reads the first image unconditionally, so a feed ad with an empty imageList throws
        // IndexOutOfBoundsException here.
        ImageLoader.loadBookCover(helper.getView(R.id.simpleView), item.imageList[0].imageUrl)
        registerFeedAdInteraction(helper, item)
    }

    fun bindBookListItem(helper: BaseViewHolder, item: Books.Book) {
        helper.setVisible(R.id.ivAdd, false)
        helper.setVisible(R.id.simpleView, true)
        helper.setVisible(R.id.vBottomLine, true)
        helper.setVisible(R.id.tvUpdateTime, true)
        helper.setVisible(R.id.ivFreeTag, true)
        ImageLoader.loadBookCover(helper.getView(R.id.simpleView), item.book_cover)
        helper.setVisible(R.id.ivRecommend, item.is_recommend == 1)
        helper.setVisible(R.id.tvNew, item.has_new == 1)
        helper.setText(R.id.tvName, item.book_name)
        helper.setText(
            R.id.tvUpdateTime,
            AppInfo.formatTimeAgo(item.update_time)
        )

        // An empty or null chapter_new_name clears the text so a recycled view does not keep the
        // previous book's chapter.
        if (!TextUtils.isEmpty(item.chapter_new_name)) {
            helper.setText(R.id.tvChapter, "最新：${item.chapter_new_name}")
        } else {
            helper.setText(R.id.tvChapter, "")
        }
        // The cached read history decides the status line: an empty value shows the unread label,
        // otherwise the stored chapter is shown after the read prefix, each in its own color.
        CacheManager.getReadBookHistory(item.book_id).let {
            if (TextUtils.isEmpty(it)) {
                helper.setText(R.id.tvReadedChapter, "未读")
                helper.setTextColor(R.id.tvReadedChapter, Color.parseColor("#FB4A43"))
            } else {
                helper.setText(R.id.tvReadedChapter, "已读：${it}")
                helper.setTextColor(R.id.tvReadedChapter, Color.parseColor("#FC9647"))
            }
        }
        AppInfo.setBookTagImage(helper.getView(R.id.ivFreeTag), item.pay_type)
    }

    fun bindFeedAdLarge(helper: BaseViewHolder, item: TTFeedAd) {
        helper.setText(R.id.tvName, item.title)
        helper.setText(R.id.tvDescription, item.description)
        ImageLoader.loadBookCover(helper.getView(R.id.simpleView), item.imageList[0].imageUrl)
        helper.setImageBitmap(R.id.adlogo, item.adLogo)
        registerFeedAdInteraction(helper, item)
    }

    /**
     * Storing the ad before rendering means destroyAd can reach it even if rendering never
     * completes.
     */
    fun bindExpressAd(
        helper: BaseViewHolder,
        item: TTNativeExpressAd,
        viewGroup: ViewGroup
    ) {
        expressAd = item
        renderExpressAd(item, viewGroup, helper)
    }

    fun renderExpressAd(
        ad: TTNativeExpressAd,
        viewGroup: ViewGroup,
        helper: BaseViewHolder
    ) {
        // Click and show handlers check adapterPosition >= 0 first, because the callback can fire
        // after the holder has been detached or recycled, when no position is valid.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogUtils.e("广告被点击")
                if (helper.adapterPosition >= 0) {
                    val item = getItem(helper.adapterPosition)
                    LogUtils.e("广告 onAdClicked" + ad.interactionType + "被点击")
                    // isReady gates logging so repeated clicks on the same item post only once;
                    // the second argument is 2 for a type 6 item and 3 otherwise.
                    if (item != null && item.isReady) {
                        if (item.getType() == 6) {
                            EventTracker.postAdLog(3, 2, 1, 6)
                        } else {
                            EventTracker.postAdLog(3, 3, 1, 6)
                        }
                        item.isReady = false
                    }
                }
            }

            override fun onAdShow(view: View, type: Int) {
                LogUtils.e("广告展示")
                if (helper.adapterPosition >= 0) {
                    val item = getItem(helper.adapterPosition)
                    // isVisible works like isReady for impressions: the first show is logged, then
                    // the flag is cleared so later shows of the same item are skipped.
                    if (item != null && item.isVisible) {
                        if (item.getType() == 6) {
                            EventTracker.postAdLog(2, 2, 1, 6)
                        } else {
                            EventTracker.postAdLog(2, 3, 1, 6)
                        }
                        item.isVisible = false
                    }
                }
            }

            override fun onRenderFail(view: View, message: String, code: Int) {
                LogUtils.e("ExpressView", "render fail:");
            }

            // Clearing the container before adding the rendered view keeps a reused row from
            // stacking an old ad view under the new one.
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                LogUtils.e("渲染成功");
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }

        })
        ad.render()
    }

    fun bindRecommendBook(helper: BaseViewHolder, it: Books.Book) {
        helper
            .setText(com.xsy.dedaolisten.R.id.tv_book_title, it.book_shelf_title)
            .setText(com.xsy.dedaolisten.R.id.tv_book_intro, it.book_shelf_describe)
            .setText(com.xsy.dedaolisten.R.id.tv_book_author, it.author_name)

        if (!TextUtils.isEmpty(it.book_shelf_tags)) {
            // Tags are split on "|", trimmed to the first three, then reversed and popped from the
            // front. For "a|b|c|d" this gives [c,b,a], so tvTag3 shows c, tvTag2 b and tvTag1 a.
            // For "a|b" tvTag3 shows b, tvTag2 a and tvTag1 is hidden.
            var list = it.book_shelf_tags.split("|").toMutableList();
            if (list.size > 3) {
                list = list.subList(0, 3)
            }
            list.reverse()
            if (list.size > 0) {
                helper.setVisible(R.id.tvTag3, true)
                helper.setText(R.id.tvTag3, list.removeAt(0))
            }
            if (list.size > 0) {
                helper.setVisible(R.id.tvTag2, true)
                helper.setText(R.id.tvTag2, list.removeAt(0))
            } else {
                // In this holder API setGone(id, false) sets the view to GONE, so unused tag slots
                // take no space.
                helper.setGone(R.id.tvTag2, false)
            }
            if (list.size > 0) {
                helper.setVisible(R.id.tvTag1, true)
                helper.setText(R.id.tvTag1, list.removeAt(0))
            } else {
                helper.setGone(R.id.tvTag1, false)
            }
        } else {
            helper.setGone(R.id.tvTag1, false)
            helper.setGone(R.id.tvTag2, false)
            helper.setGone(R.id.tvTag3, false)
        }
        helper.setImageDrawable(
            com.xsy.dedaolisten.R.id.img_tag_free,
            context.getDrawable(R.drawable.shujia_recommend)
        )
        ImageLoader.loadBookCover(helper.getView(com.xsy.dedaolisten.R.id.iv_book_icon), it.book_cover)
    }


    /**
     * A null book does nothing; position is accepted but not used for navigation.
     */
    fun openBookDetail(book: Books.Book?, position: Int) {
        book?.let {
            BookDetailActivity.start(context, bookId = it.book_id, bookFrom = "${it.book_from_id}")
        }
    }

    /**
     * Receives feed ad interaction callbacks for one holder and attributes them to whichever
     * ShelfItem currently sits at that holder's adapter position.
     */
    private inner class NativeAdListener(
        private val emptyViewHolder: BaseViewHolder,
        private val adapter: ShuJiaAdapter
    ) : TTNativeAd.AdInteractionListener {
        //广告的创意点击回调
        override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
            ad?.let {
                LogUtils.e("广告 onAdCreativeClick" + it.title + "被点击")
            }
        }

        //广告的点击回调
        override fun onAdClicked(view: View, ad: TTNativeAd?) {
            // Returns early when the ad is missing or the holder has no valid position, since
            // getItem needs a position that is in range.
            if (ad == null || emptyViewHolder.adapterPosition < 0) {
                return
            }

            LogUtils.e("广告 onAdClicked" + ad.title + "被点击")
            adapter.getItem(emptyViewHolder.adapterPosition)?.run {
                // Same one-shot rule as the express ad path, except the branch here tests
                // getType() == 2 to choose the second log argument.
                if (this.isReady) {
                    if (this.getType() == 2) {
                        EventTracker.postAdLog(3, 2, 1, 6)
                    } else {
                        EventTracker.postAdLog(3, 3, 1, 6)
                    }
                    this.isReady = false
                }
            }
        }

        override fun onAdShow(ad: TTNativeAd?) {
            ad?.let {
                // Returning from inside the let ends the whole callback, so no show is logged for
                // a holder that is no longer bound.
                if (emptyViewHolder.adapterPosition < 0) {
                    return
                }
                adapter.getItem(emptyViewHolder.adapterPosition)?.run {
                    if (this.isVisible) {
                        if (this.getType() == 2) {
                            EventTracker.postAdLog(2, 2, 1, 6)
                        } else {
                            EventTracker.postAdLog(2, 3, 1, 6)
                        }
                        this.isVisible = false
                    }
                }
            }
        }

    }
}
