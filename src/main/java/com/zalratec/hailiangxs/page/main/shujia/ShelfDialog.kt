/*
 * Shows a rating prompt with two buttons and stores the result in SPUtils preferences under
 * praiseKey and recordWeekKey. The left button saves the current time under recordWeekKey and
 * closes the dialog. The right button calls openMarket and then closes the dialog. openMarket
 * opens this package's market page inside the destChannel app and sets praiseKey to true if the
 * launch succeeds; on any exception it sets praiseKey to false and saves the time instead.
 */
package com.zalratec.hailiangxs.page.main.shujia

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.SPUtils
import com.zalratec.hailiangxs.R

/**
 * destChannel is the package name that the market intent is restricted to.
 */
class ShelfDialog( mContext: Activity,var destChannel: String) : Dialog( mContext) {
    var activity: Activity

    init {
        //获取activity对象
        this.activity =mContext
    }

    companion object {
       var praiseKey = "user_praise" //是否已跳转应用市场好评的key
       var recordWeekKey = "record_week" //上次记录时间的key
    }

    //返回
    private fun onLeftClick(view: View){
         SPUtils.getInstance().put(recordWeekKey, System.currentTimeMillis())
         dismiss()
    }

    //打开应用市场好评
    private fun onRightClick(view: View){
        openMarket()
        dismiss()
    }

    //跳转到应用市场界面
    fun openMarket() {
        try {
            val uri =  Uri.parse("market://details?id=" + activity.getPackageName())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // With setPackage, only the destChannel app may handle the intent; if that app is
            // absent, startActivity throws and the catch branch records the failure.
            intent.setPackage (destChannel)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
           activity.startActivity(intent)
            SPUtils.getInstance().put(praiseKey, true)
        }catch ( e: Exception) {
            SPUtils.getInstance().put(praiseKey, false)
            SPUtils.getInstance().put(recordWeekKey, System.currentTimeMillis())
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_praise)
        val window = window
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.dimAmount = 0.4f
            setAttributes(lp)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Taps outside the dialog do not close it, so the two buttons are the usual way out.
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.viewLeft).setOnClickListener { onLeftClick(it) }
        findViewById<View>(R.id.viewRight).setOnClickListener { onRightClick(it) }
    }

    override fun show() {
        super.show()
    }
}
