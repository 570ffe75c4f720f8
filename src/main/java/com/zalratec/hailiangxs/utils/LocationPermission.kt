/*
 * Requests fine-location permission through AndPermission and runs an optional callback when the
 * flow ends, whether or not it was granted. The rationale hook resumes the request at once. On
 * failure, a permanently denied permission brings up a dialog offering the settings screen, and
 * the callback runs when that dialog is dismissed. In every other case the callback runs right
 * away.
 */
package com.zalratec.hailiangxs.utils

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.Rationale

object LocationPermission {
    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * These two request codes tell the permission request apart from the settings-dialog request.
     */
    private const val REQUEST_LOCATION = 778
    private const val REQUEST_SETTING = 779

    /**
     * Resumes without showing any explanation, and only for `REQUEST_LOCATION`; any other code
     * leaves the request paused.
     */
    private fun resumeRequest(requestCode: Int, di: Rationale) {
        if (requestCode == REQUEST_LOCATION) {
            di.resume()
        }
    }

    fun requestLocationPermission(activity: Activity, callback: (() -> Unit)?) {
        val request =
            AndPermission.with(activity)
                .requestCode(REQUEST_LOCATION)
                .permission(*LOCATION_PERMISSIONS)
                .rationale { requestCode, di -> resumeRequest(requestCode, di) }
                .callback(PermissionCallback(activity, callback))
        request.start()
    }

    class PermissionCallback(private val activity: Activity, private val callback: (() -> Unit)?) :
        PermissionListener {
        override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
            callback?.invoke()
        }

        override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
            // The settings dialog appears only for the location request, while the permission is
            // still missing and AndPermission reports it as always denied.
            if (requestCode == REQUEST_LOCATION && !AndPermission.hasPermission(
                    activity,
                    *LOCATION_PERMISSIONS
                ) && AndPermission.hasAlwaysDeniedPermission(activity, LOCATION_PERMISSIONS.asList())
            ) {
                val setting = AndPermission.defineSettingDialog(activity, REQUEST_SETTING)

                val dialog = AlertDialog.Builder(activity)
                    .setTitle("权限申请失败")
                    .setMessage("部分权限未授权，会影响部分功能的使用")
                    .setPositiveButton("好，去设置") { di, _ -> setting.execute() }
                    .setNegativeButton("不设置") { di, _ -> setting.cancel() }
                // Both buttons dismiss the dialog, as does the back key, so the callback runs once
                // however the dialog closes.
                dialog.setOnDismissListener { di ->
                    callback?.invoke()
                }
                dialog.show()
            } else {
                callback?.invoke()
            }
        }
    }
}
