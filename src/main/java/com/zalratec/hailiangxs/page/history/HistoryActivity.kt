/*
 * Shows the user's reading history from the server in a vertical list and lets them open, delete
 * or shelve entries. loadHistory fills historyData and hands it to HistoryAdapter. Item taps cache
 * the book's purchased chapters and open its detail page. Long presses delete one entry locally
 * and on the server. The title's right button clears everything through deleteBookHistory("all")
 * plus deleteAllHistory. showEmptyView sets the isHaveData flag, which then blocks further
 * clear-all attempts, and shelf events only redraw the list so its labels re-check shelf
 * membership.
 */
package com.zalratec.hailiangxs.page.history

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BookResp
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.bean.BuyChapterBean
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.HistoryManager
import com.zalratec.hailiangxs.page.detail.BookDetailActivity
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_history.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.HashMap

class HistoryActivity : BaseActivity() {
    /**
     * Built with this activity as its context, so it exists before initViews attaches it to the
     * RecyclerView.
     */
    private val historyAdapter: HistoryAdapter = HistoryAdapter(this)
    /**
     * Filled by loadHistory and handed to the adapter; each removal or clear here is followed by
     * notifyDataSetChanged.
     */
    private val historyData: ArrayList<Book> = ArrayList()
    /**
     * Starts true and only showEmptyView sets it to false; nothing here sets it back to true.
     */
    private var isHaveData = true

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() {
        statusBarColor = R.color.listen_bg
        mTitleView.setOnClickLeftListener {
            finish()
        }
        mTitleView.setOnClickRightListener {
            // Once the empty view has been shown, clear-all only shows a toast and no dialog
            // opens.
            if (!isHaveData) {
                ToastUtils2.showToast("记录已为空")
                return@setOnClickRightListener
            }
            // On confirm, the server delete and the local clear both start at once; the local
            // clear does not wait for the server response.
            DialogUtils.showConfirmDialog(this, "删除提示", "确认删除全部历史？", { dialog, _ ->
                deleteBookHistory("all")
                deleteAllHistory()
                dialog.dismiss()
            })
        }
        mHistoryRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mHistoryRv.adapter = historyAdapter

        historyAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val entity = adapter.data[position]
            // A non-Book entry gives a null id, and that null is still passed to the detail
            // request.
            val mBook: Book? = (if (entity is Book) entity else null)
            val id = mBook?.book_id
            showLoading()
            BookApiClient.getMainInstance().getNovelDetail(id)
                .subscribe(object : EmptySubscriber<BookResp?>() {
                    // Hides the loading shown before the request; onSuccess below does not call
                    // dismissLoading itself.
                    override fun onResult(success: Boolean, t: BookResp?, throwable: Throwable?) {
                        super.onResult(success, t, throwable)
                        dismissLoading()
                    }

                    override fun onSuccess(t: BookResp?) {
                        super.onSuccess(t)
                        if (t != null) {
                            val result: Book? = t.result
                            if (result != null) {
                                // Reads the cached map of purchased chapters, stores this book's
                                // list under its id as a string (book 42 becomes key "42"), and
                                // saves the map back before the detail page opens.
                                val chapterMap =
                                    CacheManager.getBuyChapterMap(
                                        BuyChapterBean::class.java
                                    )
                                chapterMap["" + result.book_id] =
                                    result.user_book_chapter_list
                                CacheManager.saveBuyChapterMap(
                                    chapterMap
                                )
                                LogUtils.e(
                                    "ChapterMap" + chapterMap,
                                    CacheManager.getBuyChapterMap(BuyChapterBean::class.java)
                                )
                                openDetail(result.book_id, result.book_from_id)
                            }
                        }
                    }
                })
        }


        // Returns true so the long press is consumed and does not also count as a tap.
        historyAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, _, position ->
            val entity = adapter.data[position]
            val mBook: Book? = (if (entity is Book) entity else null)
            if (mBook != null) {
                DialogUtils.showConfirmDialog(
                    this@HistoryActivity,
                    "删除提示",
                    "确认删除本条阅读记录？",
                    { dialog, _ ->
                        HistoryManager.removeHistory(mBook.book_id)
                        deleteBookHistory(mBook.book_id.toString())
                        historyData.removeAt(position)
                        historyAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                        // When the last entry is deleted, the empty view is shown and clear-all is
                        // blocked from then on.
                        if (adapter.data.size == 0) {
                            //进入空页面
                            showEmptyView()
                        }
                    }
                )
            }
            true
        }

        // Tapping the shelf button adds the book only if XsApp's books do not already contain it;
        // if the book is already shelved, nothing happens.
        historyAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tvDetail) {
                // This cast assumes every adapter entry is a Book.
                val book = adapter.data[position] as Book
                if (!XsApp.getInstance().getBooks().contains(book)) {
                    AppInfo.addBookToShelf(this, book, "历史")
                }
            }
        }
    }

    /**
     * Sends a delete request with no retry. The value is either a single book id as text or "all".
     */
    fun deleteBookHistory(book_id: String) {
        BookApiClient.getMainInstance().getDelReadHRistory(book_id)
            .subscribe(object : Subscriber<ResponseBody>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    // Any error is logged; the request is not re-sent.
                    LogUtils.e("deleteBookHistory $book_id", e)
                }

                // The response body is ignored; only errors are handled.
                override fun onNext(result: ResponseBody) {}
            })
    }

    /**
     * Clears the local history table on the io scheduler, then on the main thread empties the
     * saved recognize-user map and the list, and shows the empty view.
     */
    fun deleteAllHistory() {
        showLoading()
        // just emits one item, so ClearHistoryAction runs once on an io thread; its Unit result
        // then reaches the subscribe block on the main thread.
        Observable.just(null as Void?)
            .map(ClearHistoryAction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                //清空缓存
                CacheManager.saveRecognizeUserMap(
                    HashMap()
                )
                dismissLoading()
                historyData.clear()
                historyAdapter.notifyDataSetChanged()
                showEmptyView()
            }
    }

    override fun initData() {
        loadHistory()
    }


    override fun getPageName(): String {
        return "阅读历史页面"
    }

    /**
     * EventBus delivers shelf updates on the main thread, and a full redraw makes convert re-check
     * shelf membership for each row's button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCollectView(event: UpdateShuJiaEvent?) {
        refreshCollectState()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshCollectState() {
        historyAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadHistory() {
        showLoading()
        // Makes a single request with fixed arguments. A response with code 10000 and a non-empty
        // result replaces the list; any other code, an empty result or a failure shows the empty
        // view.
        BookApiClient.getMainInstance().getReadHRistory(100, 1)
            .subscribe(object : EmptySubscriber<Books>() {
                override fun onFailure(message: String?) {
                    super.onFailure(message)
                    dismissLoading()
                    onEmptyResult()
                }

                // Only forwards the call; loading is dismissed in onSuccess and onFailure instead.
                override fun onResult(success: Boolean, t: Books?, throwable: Throwable?) {
                    super.onResult(success, t, throwable)
                }

                override fun onSuccess(t: Books) {
                    super.onSuccess(t)
                    dismissLoading()
                    // For example, code 10000 with three books replaces historyData with those
                    // three, while code 10000 with zero books goes to onEmptyResult.
                    if (t.code == 10000 && t.result.isNotEmpty()) {
                        historyData.clear()
                        historyData.addAll(t.result)
                        historyAdapter.setNewData(historyData)
                    } else {
                        onEmptyResult()
                    }
                }
            })
    }

    private fun openDetail(bookId: Int, bookFromId: Long) {
        // book_from_id is passed as text, for example 7L becomes "7".
        BookDetailActivity.start(this@HistoryActivity, bookId, bookFromId.toString())
    }

    private fun onEmptyResult() {
        showEmptyView()
    }

    fun showEmptyView() {
        // Only shows the no-data layout; the RecyclerView's visibility is left unchanged.
        inc_no_data.visibility = View.VISIBLE
        isHaveData = false
    }

    companion object {
        fun startActivity(activity: Activity?) {
            // A null activity means nothing starts; otherwise the page slides in from the right.
            activity?.apply {
                startActivity(Intent(activity, HistoryActivity::class.java))
                overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
            }
        }
    }

    override fun finish() {
        // Plays the reverse of the animation used in startActivity, sliding the page out to the
        // right.
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }
}
