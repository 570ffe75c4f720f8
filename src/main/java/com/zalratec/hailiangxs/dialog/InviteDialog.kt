/*
 * Invite-code dialog with two modes chosen by code. An empty code shows an input field with a
 * cancel button, and a non-empty code is shown read-only. Submitting a typed code calls
 * BookApiClient addInvite, and on success the returned rmd_code is saved into the cached user
 * info. The dismiss listener set last shows the new-user VIP dialog on dismiss. The success path
 * without showToast clears that listener and shows the VIP dialog itself, so it appears once.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.AddInviteResp
import com.zalratec.hailiangxs.manager.CacheManager
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.DialogUtils
import kotlinx.android.synthetic.main.dialog_invite.*

class InviteDialog(mContext: Activity, val showToast:Boolean = false, val code:String="") : Dialog(mContext) {

    // Host activity, passed to DialogUtils.showNewUserVipDialog.
    var activity: Activity = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = it.attributes
            layoutParams.dimAmount = 0.4f
            it.attributes = layoutParams
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(false)

        if (TextUtils.isEmpty(code)) {
            inputCodeLayout.visibility=View.VISIBLE
            hasInviteLayout.visibility=View.GONE
            cancel_tv.visibility = View.VISIBLE
        } else {
            inputCodeLayout.visibility=View.GONE
            hasInviteLayout.visibility=View.VISIBLE
            cancel_tv.visibility = View.GONE
            code_tv.text = code
        }

        sure_tv.setOnClickListener {
            // With a preset code the button only closes, and the dismiss listener then shows the
            // VIP dialog.
            if (!TextUtils.isEmpty(code)) {
                dismiss()
            } else {
                var inviteCode = edit_invite_code.text.toString()
                // An empty field only shows a toast. No request is sent and the dialog stays open.
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtils.showShort("请输入邀请码")
                } else {
                    BookApiClient.getMainInstance().addInvite(inviteCode).subscribe(object : EmptySubscriber<AddInviteResp>() {
                        override fun onSuccess(t: AddInviteResp) {
                            if (t.code == 10000) {
                                var userInfo = UserManager.userInfo2
                                // result is read with a safe call, so a missing result writes null
                                // into rmd_code before saving.
                                userInfo.rmd_code= t.result?.rmd_code
                                CacheManager.saveUserInfo(userInfo)
                                if (showToast) {
                                    ToastUtils.showShort(t.message)
                                } else {
                                    DialogUtils.showNewUserVipDialog(activity,0,0)
                                    // Cleared before the dismiss below so the listener set at the
                                    // end of onCreate does not show the VIP dialog a second time.
                                    // With showToast the listener stays and shows it on dismiss.
                                    this@InviteDialog.setOnDismissListener(null)
                                }
                                dismiss()
                            } else {
                                // Any response code other than 10000 shows the server message and
                                // keeps the dialog open for another try.
                                ToastUtils.showShort(t.message)
                            }
                        }

                    })
                }
            }
        }

        cancel_tv.setOnClickListener {
            dismiss()
        }

        // Registered before any click can happen, so cancel, the preset-code button and the
        // showToast success all trigger it.
        setOnDismissListener({
            DialogUtils.showNewUserVipDialog(activity,0,0)
        })

    }

    override fun show() {
        super.show()
    }



}
