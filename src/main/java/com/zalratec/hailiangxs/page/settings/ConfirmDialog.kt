/*
 * Shows a two-button confirmation dialog. The cancel button is wired once, at construction, to
 * dismiss. setDialogContent fills in the title, message and button labels and attaches the
 * optional confirm callback, which runs before the dialog dismisses.
 */
package com.zalratec.hailiangxs.page.settings

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.zalratec.hailiangxs.R

class ConfirmDialog(context: Context) : Dialog(context, R.style.alphadialog) {

    init {
        setContentView(R.layout.dialog_nomal)
        findViewById<TextView>(R.id.agree_btn_no).setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(onConfirm: (() -> Unit)?, view: View) {
        onConfirm?.invoke()
        dismiss()
    }


    private fun onCancelClick(view: View) {
        dismiss()
    }

    fun setDialogContent(
        title: String,
        mes: String,
        yesBtn: String,
        noBtn: String,
        onConfirm: (() -> Unit)?
    ) {
        findViewById<TextView>(R.id.text_title).text = title
        findViewById<TextView>(R.id.text_message).text = mes
        findViewById<TextView>(R.id.agree_btn_yes).text = yesBtn
        findViewById<TextView>(R.id.agree_btn_no).text = noBtn
        // Each call replaces the yes listener, so the last onConfirm passed wins; a null callback
        // only dismisses.
        findViewById<TextView>(R.id.agree_btn_yes).setOnClickListener {
            onConfirmClick(onConfirm, it)
        }
    }
}
