/*
 * Reads device identifiers. getDeviceId takes the telephony device id from the given context.
 * getAndroidId reads the ANDROID_ID secure setting through the app context and returns an empty
 * string when the setting is null.
 */
package com.zalratec.hailiangxs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import com.zalratec.hailiangxs.XsApp

object DeviceInfo {
    /** The IMEI; it needs READ_PHONE_STATE, and newer systems refuse it to apps (SecurityException). */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String =
        Settings.Secure.getString(XsApp.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
