package com.zalratec.hailiangxs.utils

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.yanzhenjie.permission.a_2
import com.yanzhenjie.permission.f_2
import com.yanzhenjie.permission.i_2

object LocationPermission {
    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    private const val REQUEST_LOCATION = 778
    private const val REQUEST_SETTING = 779

    private fun resumeRequest(requestCode: Int, di: i_2) {
        if (requestCode == REQUEST_LOCATION) {
            di.b()
        }
    }

    fun requestLocationPermission(activity: Activity, callback: (() -> Unit)?) {
        val request =
            a_2.p(activity)
                .a(REQUEST_LOCATION)
                .f(LOCATION_PERMISSIONS)
                .h { requestCode, di -> resumeRequest(requestCode, di) }
                .i(PermissionCallback(activity, callback))
        request.start()
    }

    class PermissionCallback(private val activity: Activity, private val callback: (() -> Unit)?) :
        f_2 {
        override fun a(requestCode: Int, grantPermissions: MutableList<String>) {
            callback?.invoke()
        }

        override fun b(requestCode: Int, deniedPermissions: MutableList<String>) {
            if (requestCode == REQUEST_LOCATION && !a_2.n(
                    activity,
                    *LOCATION_PERMISSIONS
                ) && a_2.i(activity, LOCATION_PERMISSIONS.asList())
            ) {
                val setting = a_2.e(activity, REQUEST_SETTING)

                val dialog = AlertDialog.Builder(activity)
                    .setTitle("权限申请失败")
                    .setMessage("部分权限未授权，会影响部分功能的使用")
                    .setPositiveButton("好，去设置") { di, _ -> setting.execute() }
                    .setNegativeButton("不设置") { di, _ -> setting.cancel() }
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
