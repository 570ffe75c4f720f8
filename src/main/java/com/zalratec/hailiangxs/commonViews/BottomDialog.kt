/*
 * A full-width dialog pinned to the bottom of the screen. Its camera, gallery and cancel rows all
 * report to one ImagePickListener, which tells them apart by the clicked view's id. The dialog
 * never dismisses itself, so the listener must dismiss it.
 */
package com.zalratec.hailiangxs.commonViews

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.zalratec.hailiangxs.R

/** A bottom sheet for choosing the picture's source: camera, gallery or cancel. */
class BottomDialog(context: Context, private val listener: ImagePickListener?) : Dialog(context) {

    interface ImagePickListener {
        fun onDialogClick(dialog: BottomDialog?, view: View?)
    }

    init {
        setContentView(R.layout.dialog_bottom)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With a null listener, taps on the rows do nothing, not even close the dialog.
        for (id in intArrayOf(R.id.tv_open_phone, R.id.tv_open_gallery, R.id.tv_cancel)) {
            findViewById<View>(id).setOnClickListener { listener?.onDialogClick(this, it) }
        }
    }
}
