/*
 * A two-button dialog whose button labels come from the constructor. The left button sends false
 * and the right button sends true to the optional callback, and each click then dismisses the
 * dialog. textAgree is a public handle to the body text view.
 */
package com.zalratec.hailiangxs.page.login

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.R

class AgreeLoginDialog(context: Context, val leftText: String, val rightText: String, private val callback: ((Boolean) -> Unit)?) : Dialog(context, R.style.alphadialog)  {
    var textAgree: TextView
    init {
        setContentView(R.layout.dialog_agree_login)
        findViewById<TextView>(R.id.agree_btn_no).text = leftText
        findViewById<TextView>(R.id.agree_btn_yes).text = rightText
        textAgree = findViewById(R.id.text_agree)

        findViewById<TextView>(R.id.agree_btn_no).setOnClickListener {
            onLeftClick(it)
        }
        findViewById<TextView>(R.id.agree_btn_yes).setOnClickListener {
            onRightClick(it)
        }
    }



    private fun onLeftClick(view: View) {
        callback?.invoke(false)
        dismiss()
    }

    private fun onRightClick(view: View) {
        callback?.invoke(true)
        dismiss()
    }
}
