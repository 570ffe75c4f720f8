/*
 * Reading-exit dialog that shows the points earned, optionally features one recommended book, and
 * offers to add the current book to the shelf when XsApp's book list lacks it. onCreate sets up
 * the dimmed window and calls showRecommend. It then wires cancel and add-to-shelf, and both post
 * CloseBookReadEvent on EventBus after the dialog is handled.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.CloseBookReadEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.synthetic.main.dialog_read_back.*
import org.greenrobot.eventbus.EventBus
import java.util.Random

/**
 * @ClassName AddToShelfDialog
 *     阅读赠送或者退出阅读时弹窗
 */
class AddToShelfDialog(mContext: BaseActivity, book: Books.Book, fromSource :String, readDuration: Int, integral: Int) : Dialog(mContext) {
    /**
     * Host activity, used for resources, for the isDestroyed check on cancel, and as the start
     * context for BookDetailActivity and addBookToShelf.
     */
    var activity: BaseActivity = mContext
    var book: Books.Book = book
    var fromSource :String= fromSource
    var readDuration: Int = readDuration
    var integral: Int = integral
    /**
     * Exactly one of mCommentLayout and topImg is visible afterwards. Candidates are
     * CacheManager.getBookRecommendBooks(2) as filtered by AppInfo.removeReadBooks.
     */
    private fun showRecommend() {
        val books=CacheManager.getBookRecommendBooks(2)
        var nonreadBooks=AppInfo.removeReadBooks(books)
        if (nonreadBooks.isNotEmpty()) {
            // 显示小编推荐
            mCommentLayout.visibility = View.VISIBLE
            topImg.visibility = View.GONE
            // This local shadows the book field, so the card shows and opens the recommended book,
            // not the one being read. nextInt(size) picks an index from 0 to size-1 (3 candidates
            // give 0, 1 or 2), and the isNotEmpty guard keeps nextInt(0), which throws, from being
            // reached.
            var book = nonreadBooks[Random().nextInt(nonreadBooks.size)]
            ImageLoader.loadBookCover(findViewById<ImageView>(R.id.mCoverIv), book.book_cover)
            findViewById<TextView>(R.id.mBookTv).text = book.book_name
            findViewById<TextView>(R.id.mContentTv).text = book.content
            EventTracker.postPositionLog(3, "60008", book.book_id.toString())
            mCommentLayout.setOnClickListener {
                BookDetailActivity.start(activity, book.book_id, "60008")
                dismiss()
            }

        } else{
            // 不显示小编推荐
            mCommentLayout.visibility = View.GONE
            topImg.visibility = View.VISIBLE

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_read_back)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = it.attributes
            layoutParams.dimAmount = 0.6f
            it.attributes = layoutParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        setCanceledOnTouchOutside(true)

        // Must run after setContentView so that mCommentLayout, topImg and the findViewById
        // lookups resolve.
        showRecommend()


        findViewById<TextView>(R.id.tvCancel).setOnClickListener {

            // 当前Activity存在才关闭
            if (!activity.isDestroyed) {
                dismiss()
            }

            // Posted even when the activity is destroyed and dismiss was skipped.
            EventBus.getDefault().post(CloseBookReadEvent())
        }

        val ss = SpannableString("本次阅读，获得 ${integral.toString() + " "}积分")
        // The colored run includes the trailing space. With integral 25 the text is '本次阅读，获得 25
        // 积分', and the 8-character prefix puts the span at indices 8 to 11, covering '25 '.
        ss.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.colorPrimary)), 8, (integral.toString() + " ").length + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvReadTip).text = ss

        // contains depends on Books.Book equality. When the book is already present, tvSjStatus
        // keeps its layout text and gets no click listener here.
        if (!XsApp.getInstance().books.contains(book)) {
            findViewById<TextView>(R.id.tvSjStatus).text = "加入书架"
            findViewById<TextView>(R.id.tvSjStatus).setOnClickListener {
                AppInfo.addBookToShelf(activity, book, fromSource)
                // The dialog is dismissed before the event is posted, as on cancel but without the
                // isDestroyed check.
                dismiss()
                EventBus.getDefault().post(CloseBookReadEvent())
            }

        }

    }


    override fun show() {
        super.show()
    }

}
