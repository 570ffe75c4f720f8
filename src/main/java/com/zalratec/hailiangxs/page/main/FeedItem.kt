/*
 * A row model for a multi-type list that carries either a book or a feed ad, with the view type
 * fixed at construction and returned by getItemType.
 */
package com.zalratec.hailiangxs.page.main

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books

class FeedItem(private val itemType: Int) : MultiItemEntity {
    companion object {
        // 广告
        const val TYPE_AD = 2

        // 书
        const val TYPE_BOOK = 1
    }

    var position = 0
    var book: Books.Book? = null
    var ad: TTFeedAd? = null
    var visible = true
    var clickable = true

    override fun getItemType(): Int {
        return itemType
    }
}
