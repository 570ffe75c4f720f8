/*
 * Screen for picking books on the shelf and removing them. It fills a 3-column grid with the
 * app-wide book list through BookshelfEditAdapter. It keeps the delete label "删除(n)" and the
 * select-all toggle label in step with the adapter's selection. Selection changes reach it through
 * the adapter's listener, and the toggle button also updates the labels directly. Removal only
 * runs after a confirm dialog.
 */
package com.zalratec.hailiangxs.page.bookshelfedit

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_bookshelf_edit.*

class BookShelfEditActivity : BaseActivity(), View.OnClickListener {
    private var mSjAdapter: BookshelfEditAdapter? = null

    // Starts the screen and applies in_from_right as the entering animation and stay_300 for the
    // calling activity.
    companion object Launcher {
        fun start(context: Activity) {
            val intent = Intent(context, BookShelfEditActivity::class.java)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getPageName(): String {
        return "编辑书架页面"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bookshelf_edit
    }

    override fun initViews() {

        viewTitle.setOnClickLeftListener{
            closeActivity()
        }

        mSjAdapter = BookshelfEditAdapter(this)
        rvEdit.layoutManager = GridLayoutManager(this, 3)
        rvEdit.adapter = mSjAdapter
        // The adapter reports the new selected count after each change, and refreshDeleteCount
        // redraws both labels from it.
        mSjAdapter?.setSelectionListener { count -> refreshDeleteCount(count) }

        tv_sel.setOnClickListener(this)
        tv_del.setOnClickListener(this)
    }

    // The toggle clears everything when all books are selected, otherwise it selects all. For
    // example, with 12 books the labels become "删除(12)" and "取消"; toggling again gives "删除(0)" and
    // "全选".
    override fun onClick(v: View?) {

        if (v == tv_sel) {
            if (mSjAdapter?.isAllSelected == true) {
                mSjAdapter?.clearSelection()
                tv_del.text = String.format("删除(%d)", 0)
                tv_sel.text = "全选"
            } else {
                mSjAdapter?.selectAll()
                tv_del.text = String.format("删除(%d)", mSjAdapter?.selectedCount)
                tv_sel.text = "取消"
            }
        } else if (v == tv_del) {
            // When nothing is selected, no dialog is shown.
            if (mSjAdapter?.selectedCount == 0) return
            DialogUtils.showConfirmDialog(this, "书籍移出", "确认要移出所选" + mSjAdapter?.selectedCount + "本书籍？",
                    DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                        confirmDelete(dialog, which)
                    })
        }
    }

    private fun closeActivity() {
        finish()
    }

    private fun refreshDeleteCount(count: Int) {
        tv_del.text = String.format("删除(%d)", count)
        if (mSjAdapter?.isAllSelected == true) {
            tv_sel.text = "取消"
        } else {
            tv_sel.text = "全选"
        }
    }

    override fun initData() {
        // This does nothing if initViews has not yet created the adapter.
        mSjAdapter?.setBooks(XsApp.getInstance().books)
    }

    // Runs only from the dialog's confirm button; it removes the selected books through the
    // adapter, then closes the dialog.
    private fun confirmDelete(dialog: DialogInterface?, which: Int) {
        mSjAdapter?.delete()
        dialog!!.dismiss()
    }
}
