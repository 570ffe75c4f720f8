/*
 * Posts each toast to the main looper so any thread can show one; showToast, showTip and e all
 * just call show.
 */
package com.zalratec.hailiangxs.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zalratec.hailiangxs.XsApp

/** Short toasts from any thread; an empty text shows nothing. */
object ToastUtils2 {
    @JvmStatic
    fun show(text: String?) {
        // Null or empty text returns before any Handler is created.
        if (text.isNullOrEmpty()) return
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(XsApp.getContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showToast(text: String?) = show(text)

    @JvmStatic
    fun showTip(text: String?) = show(text)

    @JvmStatic
    fun e(text: String?) = show(text)
}
