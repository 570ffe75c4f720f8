/*
 * Wraps one row of a multi-type search list: itemType picks the row kind from the TYPE_ constants,
 * and book or word carries the data for rows that need it.
 */
package com.zalratec.hailiangxs.page.search

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.WordsResp

class SearchResultItem(private var itemType: Int) : MultiItemEntity {

    var book: Books.Book? = null
    var word: WordsResp.WordBean? = null





    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_BOOK = 1
        const val TYPE_WORD = 2
        const val TYPE_MORE = 3
        const val TYPE_EMPTY = 4
    }

    override fun getItemType(): Int {
        return itemType
    }

    /**
     * A row can change kind after creation, which changes what getItemType reports to the list
     * adapter.
     */
    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }
}
