/*
 * Welcome alert with the app name in its title and one button that only dismisses it.
 */
package com.zalratec.hailiangxs.dialog

import android.app.Activity
import android.app.AlertDialog
import com.zalratec.hailiangxs.R

/** The welcome shown to a new user. */
class ServiceDialog(activity: Activity) : AlertDialog(activity) {
    init {
        // The title is built from the app_name string resource, so it follows the localized app
        // name.
        setTitle("欢迎使用" + activity.getString(R.string.app_name))
        setMessage("海量好书，免费畅听")
        setButton(BUTTON_POSITIVE, "开始使用") { dialog, _ -> dialog.dismiss() }
    }
}
