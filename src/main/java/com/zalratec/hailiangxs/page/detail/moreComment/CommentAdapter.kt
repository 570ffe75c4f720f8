/*
 * Shows a one-column comment list in four sections: a hot-comments title row, the hot comment
 * rows, a latest-comments title row and the latest comment rows. All rows live in the inherited
 * dataSource, grouped by view type. The init block registers the sections in display order.
 * setHotComments and setLatestComments replace a section, and appendNewComments extends the latest
 * one; each then refreshes the whole list. Item count, view type and binding all read from
 * dataSource by adapter position, so they stay consistent with each other.
 */
package com.zalratec.hailiangxs.page.detail.moreComment

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.Comment
import com.zalratec.hailiangxs.page.detail.BaseCommentAdapter

class CommentAdapter(mContext: Context, type: Int, mRv: RecyclerView) : BaseCommentAdapter(mContext, type, mRv) {
    override fun isWriteEnabled(): Boolean {
        return false
    }

    /**
     * Maps the type from getItemViewType to a holder. Both title types inflate the same title
     * layout but get different holders. Hot and latest comments share the comment row layout. Any
     * other type falls through to a footer placeholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder2 {
        return when (i) {
            VIEW_TYPES.allLookType -> {
                val view = inflater.inflate(R.layout.view_comment_title, parent, false)
                WriteCommentHeaderViewHolder(view)
            }
            VIEW_TYPES.guessLikeType -> {
                val view1 = inflater.inflate(R.layout.view_comment_title, parent, false)
                CommentTitleViewHolder(view1)
            }
            VIEW_TYPES.bookType, VIEW_TYPES.bookFooterType -> {
                val view2 = inflater.inflate(R.layout.item_comment, parent, false)
                CommentViewHolder(view2)
            }
            else -> {
                val view4 = inflater.inflate(R.layout.view_detail_footer, parent, false)
                PlaceholderViewHolder(view4)
            }
        }
    }

    /**
     * Replaces the hot section, then redraws every row, because positions after it shift when its
     * size changes.
     */
    fun setHotComments(list: List<Comment>?) {
        dataSource.setItems(VIEW_TYPES.bookType, list)
        notifyDataSetChanged()
    }

    fun setLatestComments(list: List<Comment>?) {
        dataSource.setItems(VIEW_TYPES.bookFooterType, list)
        notifyDataSetChanged()
    }


    /**
     * Adds to the end of the latest section without clearing what it already holds, unlike
     * setLatestComments.
     */
    fun appendNewComments(list: List<Comment>?) {
        dataSource.addItems(VIEW_TYPES.bookFooterType, list)
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return dataSource.itemCount
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder2, i: Int) {
        baseViewHolder.bind(dataSource.getItem(i))
    }

    /**
     * The type comes from the section that owns position i, which is the value onCreateViewHolder
     * switches on.
     */
    override fun getItemViewType(i: Int): Int {
        return dataSource.getType(i)
    }

    /**
     * Reads the id of the last item when it is a Comment, which holds while the last section has rows.
     * If it is empty, the last item is the "最新书评" title and this gives 0. Gives 0 when the list has no
     * items.
     */
    val lastCommentId: Int?
        get() = if (dataSource.itemCount > 0) dataSource.getItem(dataSource.itemCount - 1).let { if (it is Comment) it.id else 0 } else 0

    /**
     * Sections are registered title, list, title, list. That order decides where each block
     * appears, and lastCommentId relies on the latest list being registered last. Both comment
     * lists start as null until a setter is called.
     */
    init {
        dataSource.setItem(
            VIEW_TYPES.allLookType,
            TitleItem("最热书评")
        )
        dataSource.setItems(VIEW_TYPES.bookType, null)
        dataSource.setItem(
            VIEW_TYPES.guessLikeType,
            TitleItem("最新书评")
        )
        dataSource.setItems(VIEW_TYPES.bookFooterType, null)
        // A span count of 1 makes the grid a single vertical column.
        mRv.layoutManager = GridLayoutManager(mContext, 1)
    }
}
