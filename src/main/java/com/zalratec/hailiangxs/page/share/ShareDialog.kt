/*
 * Bottom-anchored sheet with a dimmed background that lists share targets in a four-column grid
 * backed by ShareAdapter. When onCreate runs, the content fields are passed to the adapter
 * together with the dialog itself, so a tap can close the sheet.
 */
package com.zalratec.hailiangxs.page.share

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.zalratec.hailiangxs.R

class ShareDialog(context: Activity, var url: String = "",
                  var title:String = "",
                  var des:String = "",
                  var img:String = ""):Dialog(context) {

    /**
     * Set in init from the constructor's Activity; the adapter uses it to inflate the cells.
     */
    lateinit var hostActivity: Activity
    var adapter: ShareAdapter?=null
    init {
        hostActivity = context
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before setContentView, so window setup comes
        // first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.bottom_menu_animation)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        val attrs=window?.attributes
        attrs?.dimAmount=0.4f // 设置背景暗度
        window?.attributes = attrs
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        // The adapter takes url, title, des and img at this point; reassigning them on the dialog
        // later does not change what gets shared.
        adapter = ShareAdapter(hostActivity,url, title, des, img, this)
        val shareTypeRv = findViewById<RecyclerView>(R.id.mShareItem)
        val layoutManager = GridLayoutManager(shareTypeRv.context, 4)
        shareTypeRv.layoutManager = layoutManager
        shareTypeRv.adapter = this.adapter
        // Four names in a four-column grid make a single row.
        adapter?.setPlatforms(listOf(Wechat.Name, WechatMoments.Name, QQ.Name, QZone.Name))

    }

}
