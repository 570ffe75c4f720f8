/*
 * Shows a list of coupons in a Material bottom sheet dialog and reports which one the user chose
 * to use. Construction inflates the layout and wires a RecyclerView to a CouponsAdapter over the
 * coupon list, putting in an empty list when none is given, and update later swaps the adapter's
 * data. A child click on a row either passes the row position to the listener and closes the
 * sheet, or shows and hides that row's rule text. On the first show the content is measured, and
 * the sheet opens at that height.
 */
package com.zalratec.hailiangxs.page.coupons

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.CouponsListResp

class CouponsBottomSheet(context: Context, var coupons: List<CouponsListResp.CouponsListBean>?) :
    BottomSheetDialog(context) {

    /**
     * Assigned in setupViews during construction, so update can always rely on it.
     */
    private lateinit var adapter: CouponsAdapter
    /**
     * Zero means the peek height has not been set yet; show fills it once and keeps it for later
     * shows.
     */
    var contentHeight: Int = 0
    var listener: CouponSelectListener? = null

    init {
        setContentView(R.layout.view_bottom_sheet)
        setupViews()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.tv_title)!!.setOnClickListener { view ->
            onTitleClicked(view)
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)!!.isNestedScrollingEnabled = true
        findViewById<RecyclerView>(R.id.mRecyclerView)!!.layoutManager = LinearLayoutManager(context)
        // A null list is replaced so the adapter never gets null; the sheet then shows no rows.
        if (coupons == null) {
            coupons = ArrayList()
        }
        adapter = CouponsAdapter(coupons!!)
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClicked(adapter, view, position)
        }
    }

    private fun onTitleClicked(view: View) {
        dismiss()
    }

    private fun onItemChildClicked(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        var bean = adapter.data[position] as CouponsListResp.CouponsListBean
        when (view?.id) {
            R.id.btn_use -> {
                // Only the position is passed, so the listener has to index the same list it gave
                // to the constructor or to update.
                listener?.onUse(position)
                this@CouponsBottomSheet.dismiss()
            }
            R.id.tv_rule -> {
                // The detail text is toggled on the row's own view, so the open or closed state
                // lives only in that view.
                var textView = adapter.getViewByPosition(position, R.id.tv_rule_detail) as TextView
                if (textView.visibility == View.VISIBLE) {
                    textView.visibility = View.GONE
                } else {
                    textView.visibility = View.VISIBLE
                }
            }
        }
    }

    fun setOnUseListener(click: CouponSelectListener) {
        this.listener = click
    }

    override fun show() {
        super.show()
        // On first show, use the measured content height as the sheet's peek height
        if (contentHeight == 0) {
            val contentLayout = findViewById<View>(R.id.content_layout)
            // Passing 0 for both specs means UNSPECIFIED with size 0, so the measured height is
            // what the content wants without limits.
            contentLayout?.measure(0, 0)
            contentHeight = contentLayout?.measuredHeight!!
            // design_bottom_sheet is the container that BottomSheetDialog's own layout provides
            // around the content.
            val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.peekHeight = contentHeight
        }
    }

    fun update(coupons: List<CouponsListResp.CouponsListBean>?) {
        this.coupons = coupons
        // Swapping data does not reset contentHeight, so the peek height stays at the first
        // measurement.
        this.adapter.setNewData(this.coupons)

    }

    interface CouponSelectListener {
        fun onUse(position: Int)
    }
}
