/*
 * Binds each Book to an item_history row: its name, its read time as a Chinese-format date, its
 * author, its cover and a shelf button. The button's label and background depend on whether
 * XsApp's books contain the item. The button's clicks are registered here and handled by
 * HistoryActivity's child-click listener.
 */
package com.zalratec.hailiangxs.page.history

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter(val context: HistoryActivity) : BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_history) {
    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: Book?) {
        // Computed each time a row is bound, so notifyDataSetChanged refreshes shelf state for
        // every visible row.
        val isFav = XsApp.getInstance().getBooks().contains(item)
        helper
            .setText(R.id.mBookNameTv, item?.book_name ?: "")
            .setText(
                com.xsy.dedaolisten.R.id.mReadTimeTv,
                SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                    .format(Date((item?.read_time ?: 0L) * 1000))
            )
            .setText(com.xsy.dedaolisten.R.id.tv_book_author, item?.author_name ?: "")
            .addOnClickListener(R.id.tvDetail)
            .setText(R.id.tvDetail, if (isFav) "已入书架" else "加入书架")
            .setBackgroundRes(
                R.id.tvDetail,
                if (isFav) R.drawable.shap_no_read_book else R.drawable.shap_read_book
            )
        ImageLoader.loadBookCover(
            helper.getView<ImageView>(com.xsy.dedaolisten.R.id.iv_book_icon),
            item?.book_cover ?: ""
        )
    }
}
