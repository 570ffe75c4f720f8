/*
 * Builds a drop-down menu from pop_layout with rows for local import, shelf management and
 * switching the shelf mode. The constructor inflates the layout, sizes the window to its content
 * and wires the rows. Each row's handler closes the menu after its action, and closing the menu
 * resets the host activity's window alpha to 1. Mode switching is passed to the ShelfMenuCallback
 * set through setListener, while the management row opens BookShelfEditActivity directly.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.page.bookshelfedit.BookShelfEditActivity

class ShelfMenuPopup(private val activity: Activity) : PopupWindow(activity) {
    /**
     * Stays null until setListener is called; until then, the mode row only closes the menu.
     */
    private var listener: ShelfMenuCallback? = null
    private var contentView: View? = null

    interface ShelfMenuCallback {
        //切换模式
        fun onModeChanged()

        //书架管理
        fun onManageClicked()
    }


    //本地导入
    private fun onLocalBookClick(view: View) {
        dismiss()
    }

    //书架管理
    private fun onManageClick(view: View){
        BookShelfEditActivity.start(activity)
        dismiss()
    }

    //切换模式
    private fun onModeClick(view: View){
        listener?.onModeChanged()//切换模式
        dismiss()
    }

    private fun initView() {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.pop_layout, null)
        setContentView(contentView)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside the menu, or the back key, close it.
        isFocusable = true
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(0x00000000))
        setupItems()
        setOnDismissListener { restoreWindowAlpha() }
    }

    private fun setupItems() {
        val llLocalbook = getContentView().findViewById<LinearLayout>(R.id.ll_localbook)
        val llShelfMode = getContentView().findViewById<LinearLayout>(R.id.ll_shelfmode)
        val ivShelfMode = getContentView().findViewById<ImageView>(R.id.iv_shelfmode)
        val tvShelfMode = getContentView().findViewById<TextView>(R.id.tv_shelfmode)
        val llShelfManege = getContentView().findViewById<LinearLayout>(R.id.ll_shelfmanage)
        // Any cached mode other than "grid" shows the cover-mode label with the grid icon; "grid"
        // shows the list-mode label with the list icon.
        if (CacheManager.getShelfMode() != "grid") {
            tvShelfMode.text = "封面模式"
            ivShelfMode.setImageResource(R.drawable.mode_grid)
        } else {
            tvShelfMode.text = "列表模式"
            ivShelfMode.setImageResource(R.drawable.mode_list)
        }
        llLocalbook.setOnClickListener { view -> onLocalBookClick(view) }
        llShelfManege.setOnClickListener { view -> onManageClick(view) }
        llShelfMode.setOnClickListener { view -> onModeClick(view) }
    }

    private fun restoreWindowAlpha() { //透明度恢复正常
        val lp = activity.getWindow().getAttributes()
        lp.alpha = 1f //0.0-1.0
        activity.getWindow().setAttributes(lp)
    }

    fun setListener(clickListner: ShelfMenuCallback) {
        this.listener = clickListner
    }

    fun toggleAsDropDown(parent: View) {
        if (!isShowing) {
            // The x offset is half the anchor's declared layout width, so 200 px gives 100.
            // WRAP_CONTENT and MATCH_PARENT are negative constants, so for them the offset becomes
            // -1 or 0.
            showAsDropDown(parent, parent.layoutParams.width / 2, 0)
        } else {
            dismiss()
        }
    }

    /**
     * Property initializers and init blocks run in textual order. If this block were placed above
     * them, the contentView = null initializer would run after initView and clear the field.
     */
    init {
        initView()
    }
}
