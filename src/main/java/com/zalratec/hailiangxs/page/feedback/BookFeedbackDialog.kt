/*
 * A dialog lets the reader pick one or more chapter-error reasons from a fixed two-column grid and
 * send them as one report. onCreate fills the grid from reasons, routes cell taps to toggleReason,
 * and wires the submit and close buttons. toggleReason adds or removes the tapped position in
 * selectedReasons and restyles that cell and the submit button. submitReport joins the chosen
 * reason texts, reads the book identifiers from bookMap, posts them through EventTracker, shows a
 * toast and dismisses. The selection lives only in this dialog instance.
 */
package com.zalratec.hailiangxs.page.feedback

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.EventTracker
import com.zalratec.hailiangxs.utils.ScreenUtils

import kotlinx.android.synthetic.main.dialog_book_feedback.*

class BookFeedbackDialog(context: Context, private val bookMap: HashMap<String, String>)
    : Dialog(context) {

    private val reasons = listOf("内容加载失败", "乱码错别字", "内容缺失或空白", "排版混乱", "内容与标题不符", "章节重复")
    // Keyed by grid position, so a second tap on the same cell finds the entry and removes it;
    // each value is the matching text from reasons.
    private val selectedReasons = HashMap<Int, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_book_feedback)
        mRv.layoutManager = GridLayoutManager(context, 2)
        mRv.addItemDecoration(ItemSpacingDecoration())
        titleAdapter = TitleAdapter()
        // Binding ties the adapter to mRv, and getViewByPosition in toggleReason uses that binding
        // to find a cell's view.
        titleAdapter?.bindToRecyclerView(mRv)
        titleAdapter?.replaceData(reasons)
        titleAdapter?.setOnItemClickListener { adapter, view, position ->
            toggleReason(position)
        }
        mSubmitView.setOnClickListener {
            submitReport()
        }
        mCloseBtn.setOnClickListener {
            dismiss()
        }
    }

    private var titleAdapter: TitleAdapter? = null

    inner class TitleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_book_feedback) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.text, item)
        }
    }

    private fun toggleReason(position: Int) {
        if (position < 0) {
            return
        }
        // The tapped cell's TextView is fetched so its colors can be switched in place without
        // rebinding the list.
        val textView = titleAdapter?.getViewByPosition(
            position,
            R.id.text
        ) as TextView
        if (selectedReasons.containsKey(position)) {
            textView.setTextColor(context.resources.getColor(R.color._666666))
            textView.setBackgroundResource(R.drawable.shap_book_gray_line)
            selectedReasons.remove(position)
        } else {
            textView.setTextColor(context.resources.getColor(R.color.colorPrimary))
            textView.setBackgroundResource(R.drawable.shap_primary_line)
            selectedReasons[position] = reasons[position]
        }
        // The submit button looks active only while at least one reason is selected, which is the
        // same condition submitReport checks.
        if (selectedReasons.size > 0) {
            mSubmitView.setBackgroundResource(R.drawable.shap_green_status_5)
            mSubmitView.setTextColor(context.resources.getColor(R.color.white))
        } else {
            mSubmitView.setBackgroundResource(R.drawable.shap_grey_status_5)
            mSubmitView.setTextColor(context.resources.getColor(R.color._666666))
        }
    }

    private fun submitReport() {
        // With nothing selected, nothing is posted and the dialog stays open.
        if (selectedReasons.size == 0) {
            return
        }
        // Strip the surrounding brackets from the collection's string form
        val dataOfError = selectedReasons.values.toString().substring(1, selectedReasons.values.toString().length - 1)
        // Missing keys fall back to "0" for the source and to empty strings for the ids, so the
        // log is still posted.
        val fromSource = bookMap["from_source"] ?: "0"
        val novels_id = bookMap["novels_id"] ?: ""
        val chapters_id = bookMap["chapters_id"] ?: ""
        val book_volume = bookMap["book_volume"] ?: ""
        // Reasons A and B become "A, B", in the map's iteration order rather than the order they
        // were tapped.
        EventTracker.postErrorLog(1, fromSource, dataOfError, novels_id, book_volume, chapters_id)
        ToastUtils.showShort("章节报错成功")
        dismiss()
    }

    // Adds a gap between the two grid columns
    internal class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // In a two-span grid, even positions are the left column and get a 5dp right gap, and
            // odd positions get a 5dp left gap. That makes 10dp between the columns; for example,
            // position 3 is odd, so it sits in the right column.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.right = ScreenUtils.dpToPx(5.0f)
            } else {
                outRect.left = ScreenUtils.dpToPx(5.0f)
            }
        }
    }
}
