package com.zalratec.hailiangxs.page.detail.moreComment

import com.zalratec.hailiangxs.page.detail.BaseCommentAdapter

/** The view types of CommentAdapter's sections, from BaseCommentAdapter's. */
object VIEW_TYPES {
    /**
     * These only alias BaseCommentAdapter's types, so both adapters always agree on them.
     */
    val allLookType = BaseCommentAdapter.TYPE_ALL_LOOK
    val guessLikeType = BaseCommentAdapter.TYPE_GUESS_LIKE
    val bookType = BaseCommentAdapter.TYPE_BOOK
    val bookFooterType = BaseCommentAdapter.TYPE_BOOK_FOOTER
}
