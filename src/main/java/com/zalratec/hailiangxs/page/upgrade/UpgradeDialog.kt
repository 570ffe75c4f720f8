/*
 * Prompts the user about an app upgrade described by an UpgradeBean. checkUpdate reads the bean
 * from the app's init data and shows the dialog only when its version_code is above the installed
 * one. Tapping update opens DownloadProgressDialog. A forced upgrade ("1") hides the later button,
 * blocks cancelling and keeps this prompt open beneath the download. An UpgradeFailEvent closes
 * the prompt.
 */
package com.zalratec.hailiangxs.page.upgrade

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.UpgradeBean
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.utils.ToastUtils2

import kotlinx.android.synthetic.main.dialog_promptview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpgradeDialog(context: Context, data: UpgradeBean) : Dialog(context), View.OnClickListener {
    var headerView: View? = null
    var footerView: View? = null
    var upgradeBean: UpgradeBean = data


    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    override fun onClick(v: View?) {
        if (v == tvThink) {
            dismiss()
        } else if (v == tvUpdate) {
            // The string flag is mapped to the Int that DownloadProgressDialog expects: "1"
            // becomes 1 and anything else becomes 0.
            DownloadProgressDialog(context, upgradeBean.url, if (upgradeBean!!.force_upgrade == "1") 1 else 0).show()
            // Only an explicit "0" closes the prompt; with "1" or any other value it stays behind
            // the download dialog.
            if (upgradeBean!!.force_upgrade == "0") {
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_promptview)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val params = it.attributes
            params.dimAmount = 0.4f//0<params.dimAmount<1 //对背景遮罩的透明度百分比设置
            it.attributes = params
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        tvUpdate.setOnClickListener(this)
        // tvThink gets its own lambda instead of this listener, with the same result as its branch
        // in onClick.
        tvThink.setOnClickListener{
            dismiss()
        }

        if (upgradeBean!!.force_upgrade == "1") {
            setCancelable(false)
            tvThink.visibility = View.GONE
        } else {
            tvThink.visibility = View.VISIBLE
            setCancelable(true)
        }
        if (!TextUtils.isEmpty(upgradeBean!!.text)) {
            tvDes.text = upgradeBean?.text
        }
    }

    /**
     * A download failure closes the prompt, which for a forced upgrade is the only way it closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveProgress(event: UpgradeFailEvent) {
        dismiss()
    }

    companion object {
        fun checkUpdate(context: Context, isInquiry: Boolean) {
            // Exceptions while reading the init data or showing the dialog are ignored, and a null
            // upgrade_info shows nothing, not even the toast.
            try {
                val upgradeBeanInfo = XsApp.getInstance().sysInit?.upgrade_info
                upgradeBeanInfo?.let{
                    if (it.version_code > XsApp.getInstance().versionCode) {
                        UpgradeDialog(context, it).show()
                    } else {
                        // isInquiry marks a check the user asked for, the only case that gets
                        // up-to-date feedback.
                        if (isInquiry) ToastUtils2.showToast("已经是最新版本")
                    }
                }
            } catch (e: Exception) {
            }

        }
    }
}
