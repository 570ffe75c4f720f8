/*
 * Binds FeedItem rows to two layouts by item type. A book row shows the cover, text and pay tag;
 * an ad row shows a TTNativeAd's text and first image and registers its container for clicks. Ad
 * clicks and impressions are sent to EventTracker under adPosition.
 */
package com.zalratec.hailiangxs.page.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader

/**
 * The book lists of the category, rank and zone pages: a row per book (FeedItem.TYPE_BOOK) and a
 * feed-ad row (FeedItem.TYPE_AD) where the list holds one; adPosition is the ad log's location.
 */
class MultiBooksAdapter(context: Context?, data: MutableList<FeedItem>, private val adPosition: Int) :
    BaseMultiItemQuickAdapter<FeedItem, BaseViewHolder>(data) {

    init {
        // Sets the adapter's context from the constructor instead of waiting for it to be
        // attached.
        mContext = context
        addItemType(FeedItem.TYPE_BOOK, R.layout.item_multi_book)
        addItemType(FeedItem.TYPE_AD, R.layout.lt_shu_jia_list_ad)
    }

    override fun convert(helper: BaseViewHolder, item: FeedItem) {
        when (helper.itemViewType) {
            // The row layout follows the view type; a row whose book or ad is null is left
            // unbound.
            FeedItem.TYPE_BOOK -> item.book?.let { book ->
                ImageLoader.loadBookCover(helper.getView(R.id.iv_book_icon), book.book_cover)
                helper.setText(R.id.tv_book_title, book.book_name)
                    .setText(R.id.tv_book_intro, book.book_brief)
                    .setText(R.id.tv_book_author, book.author_name)
                    .setText(R.id.tv_book_status, book.category_name)
                AppInfo.setBookTagImage(helper.getView(R.id.img_tag_free), book.pay_type)
            }
            FeedItem.TYPE_AD -> item.ad?.let { ad ->
                helper.setText(R.id.tvName, ad.title).setText(R.id.tvDescription, ad.description)
                // Only the first image of the ad is shown, and none is loaded when the list is
                // null or empty.
                ad.imageList?.firstOrNull()?.let { ImageLoader.loadBookCover(helper.getView(R.id.simpleView), it.imageUrl) }
                val container = helper.getView<ViewGroup>(R.id.adContainer)
                // The whole container is the clickable view, and the creative view list is empty.
                ad.registerViewForInteraction(container, listOf<View>(container), listOf(), object : TTNativeAd.AdInteractionListener {
                    // Plain clicks and creative clicks log the same values.
                    override fun onAdClicked(view: View, ad: TTNativeAd) = EventTracker.postAdLog(2, adPosition, 1, 1)
                    override fun onAdCreativeClick(view: View, ad: TTNativeAd) = EventTracker.postAdLog(2, adPosition, 1, 1)
                    override fun onAdShow(ad: TTNativeAd) = EventTracker.postAdLog(3, adPosition, 1, 1)
                })
            }
        }
    }
}
