/*
 * Image promotion dialog. It loads picUrl into ivImg, and a tap on the image hands redirectType
 * and redirectUrl to AppInfo.openJumpTarget and then dismisses. Outside taps are ignored, so the
 * image, mCloseBtn or the back key close it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.utils.AppInfo
import com.zalratec.hailiangxs.utils.imgloader.ImageLoader
import kotlinx.android.synthetic.main.dialog_shujia_active.*

class ImageAdDialog(mContext: Activity, pic_url: String, redirect_url: String, redirect_type: String) : Dialog(mContext) {
    var activity: Activity = mContext
    // Loaded through ImageLoader.loadBookCover, the same call used for book covers elsewhere.
    val picUrl:String = pic_url
    val redirectUrl:String = redirect_url
    // Stored as text and parsed with toInt() on click, so it must be a decimal integer string.
    // toInt throws NumberFormatException otherwise.
    val redirectType:String = redirect_type

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shujia_active)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = it.attributes
            layoutParams.dimAmount = 0.4f
            it.attributes = layoutParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)

        ImageLoader.loadBookCover(ivImg, picUrl)

        ivImg.setOnClickListener {
            AppInfo.openJumpTarget(activity,redirectType.toInt(),0,jumpUrl = redirectUrl)
            dismiss()
        }

        mCloseBtn.setOnClickListener {
            dismiss()
        }

    }

    override fun show() {
        super.show()
    }

}
