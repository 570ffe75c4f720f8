/*
 * Shows a bottom popup that lists DownloadItem entries in a three-column grid. Tapping an entry
 * makes it the only checked one, passes it to the caller's callback and closes the popup. The
 * PopupWindow, its content view and its listeners are built on the first show and reused on later
 * calls. Those listeners read the callback fields, so each show's callbacks take effect. The items
 * list is shared with the adapter by reference, so checked flags set in selectChapter are what the
 * adapter draws.
 */
package com.zalratec.hailiangxs.page.audionew.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.page.audionew.DownloadItem
import com.zalratec.hailiangxs.page.listen.tool.OnItemClickListener
import com.zalratec.hailiangxs.utils.ScreenUtils

// 选择弹框
class ChapterSelectPopup {
    /**
     * Set by show before the popup is built. It is used for inflation and for resolving the text
     * colors in the adapter, which skips coloring while this is null.
     */
    private var activity: BaseActivity? = null
    private var popupWindow: PopupWindow? = null
    private var contentView: View? = null
    private var layoutManager: GridLayoutManager? = null
    private val adapter = ChapterAdapter()
    /**
     * The adapter holds this exact list object, so it is refilled in place rather than replaced.
     */
    private val items = mutableListOf<DownloadItem>()
    /**
     * Replaced on every show. The click listener installed once in createPopupWindow reaches this
     * field through selectChapter.
     */
    private var onChapterSelected: ((DownloadItem) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var chapters: List<BookCatalogs.BookCatalog>? = null;

    /**
     * Anchors the popup to the bottom of the activity's decor view, stores the callbacks, then
     * refills the shared list from data and rebinds the grid.
     */
    @SuppressLint("SetTextI18n")
    fun show(
        activity: BaseActivity,
        data: ArrayList<DownloadItem>,
        selectLen: Int,
        onChapterSelected: ((DownloadItem) -> Unit)?,
        onDismiss: (() -> Unit)?
    ) {
        // This must come before createPopupWindow, because on the first call that method inflates
        // the layout through this activity.
        this.activity = activity;
        this.chapters = chapters;
        val popup = createPopupWindow()
        popup.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        this.onChapterSelected = onChapterSelected
        this.onDismiss = onDismiss;
        // Clearing and refilling keeps the list the adapter already holds. For example, 5 old
        // entries and 3 new ones leave 3.
        items.clear()
        items.addAll(data)
        adapter.setItems(items)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * Returns the cached window if there is one. Otherwise it inflates the bottom layout, attaches
     * a 3-column grid and the shared adapter, sets the title, installs the click and dismiss
     * listeners, and caches a full-width window 300 dp tall.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun createPopupWindow(): PopupWindow {
        if (popupWindow != null) return popupWindow!!
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_bottom_select_chapter, null, false)
        layoutManager = GridLayoutManager(activity, 3)
        contentView?.findViewById<RecyclerView>(R.id.m_rv_select_chapter)?.let { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }
        contentView?.findViewById<TextView>(R.id.tv_buy_win_title)?.text ="选择章节";
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                selectChapter(position)
            }

            // Long presses do nothing; only a tap selects.
            override fun onItemLongClick(view: View, position: Int) {

            }
        })
        popupWindow =
            PopupWindow(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(300f).toInt()
            )
        setupPopupWindow(popupWindow)
        popupWindow?.setOnDismissListener { onPopupDismiss()  }
        return popupWindow!!
    }

    private fun setupPopupWindow(window: PopupWindow?) {
        // Outside touches close the popup, and being focusable lets it receive key input while
        // shown.
        window?.apply {
            isOutsideTouchable = true
            isTouchable = true
            isFocusable = true
            animationStyle = R.style.ipopwindow_anim_style
        }
    }

    /**
     * With 4 items and position 2, the checked flags become false, false, true, false. The grid is
     * then redrawn, and the entry goes to the callback only if the position is in range.
     * Dismissing afterwards also fires onDismiss through the dismiss listener, so the selection
     * callback runs before the dismiss callback.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectChapter(position: Int) {
        items.forEachIndexed { index, item ->
            item.checked = index == position
        }
        adapter.notifyDataSetChanged()

        items.getOrNull(position)?.let { chapter ->
            onChapterSelected?.invoke(chapter)
        }


        dismiss()
    }

    private fun onPopupDismiss() {
        onDismiss?.invoke();
    }

    /**
     * Checked entries get the main color and the selected background; all others get black text
     * and the plain background.
     */
    private inner class ChapterAdapter :
        RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>() {
        private var itemsData: List<DownloadItem>? = null
        private var itemClickListener: OnItemClickListener? = null

        fun setOnItemClickListener(listener: OnItemClickListener) {
            this@ChapterAdapter.itemClickListener = listener
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(items: List<DownloadItem>?) {
            itemsData = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (itemsData == null) 0 else itemsData!!.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ChapterViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.item_select_chapter_cell,
                parent,
                false
            )
            return ChapterViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: ChapterViewHolder,
            position: Int
        ) {

            // A position outside the list leaves the holder's content unchanged.
            itemsData?.getOrNull(position)?.let { book ->

                val mA = this@ChapterSelectPopup.activity
                if (book.checked) {
                    if(mA != null) holder.getTitleView()?.setTextColor(mA.resources.getColor(R.color.main, null));
                    holder.getTitleView()?.setBackgroundResource(R.drawable.bg_listen_item_bt_bg_sele)
                } else {
                    if(mA != null)  holder.getTitleView()?.setTextColor(mA.resources.getColor(R.color.black, null));
                    holder.getTitleView()?.setBackgroundResource(R.drawable.bg_listen_item_bt_bg)
                }
                holder.getTitleView()?.text = book.title

            }
            // The click handler captures the position at bind time and passes it through to
            // selectChapter.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener { view ->
                    itemClickListener?.onItemClick( view, position)
                }
            }


        }

        /**
         * Looks up the title text view once, when the holder is created.
         */
        inner class ChapterViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private var titleView: TextView? = null
            fun setTitleView(titleView: TextView?) {
                this.titleView = titleView
            }

            fun getTitleView(): TextView? {
                return titleView
            }

            init {
                titleView = itemView.findViewById(R.id.tv_select_item)
            }
        }
    }
}
