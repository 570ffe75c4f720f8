/*
 * Bottom-anchored exit confirmation that names the app through
 * AppInfo.getString2(R.string.app_name). Exit finishes the host activity, and cancel only closes
 * the dialog. Feature, gravity and animation are set before super.onCreate, while dim and full
 * width are applied after setContentView.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.AppInfo
import kotlinx.android.synthetic.main.dialog_exit_app.*

class NoticeDialog(context: Activity) : Dialog(context) {

    var activity: Activity = context

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before any content is set, as requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.bottom_menu_animation)
        super.onCreate(savedInstanceState)


        setContentView(R.layout.dialog_exit_app)
        //使用属性方法设置对话框的样式
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0.4f
        window?.attributes = layoutParams
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // MATCH_PARENT width with WRAP_CONTENT height makes the panel span the screen at the
        // bottom gravity set above.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)


        tvExit.setOnClickListener {
            // The dialog is dismissed before its owning activity finishes.
            dismiss()
            activity.finish()
        }

        tvCancel.setOnClickListener {
            dismiss()
        }

        tvTip.text = "确定要退出"+AppInfo.getString2(R.string.app_name)+"吗？"

    }
}
