package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.AlertDialog

/** The reward for a reading stretch: the points it earned. */
class ReadRestDialog(activity: Activity, value: Int) : AlertDialog(activity) {
    init {
        setTitle("休息一下")
        // value is shown as given; 20 reads "本次阅读，获得 20 积分".
        setMessage("本次阅读，获得 $value 积分")
        setButton(BUTTON_POSITIVE, "知道了") { dialog, _ -> dialog.dismiss() }
    }
}
