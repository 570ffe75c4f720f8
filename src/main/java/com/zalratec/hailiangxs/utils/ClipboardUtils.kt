package com.zalratec.hailiangxs.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zalratec.hailiangxs.XsApp

object ClipboardUtils {
    /** Puts this text on the clipboard (an empty text clears what was there). */
    @JvmStatic
    fun copyText(text: String) {
        // Goes through the app context, so callers need no activity of their own.
        val clipboard = XsApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
