/*
 * Compares the device's Android ID with one recorded in a hidden file on external storage, then
 * reports the result to the server along with whether the device is rooted. The first run creates
 * the file and writes the current ID. Later runs read its first line and return 1 when that line
 * no longer contains the ID, and 0 otherwise. Every outcome goes through `reportUserType`, which
 * sends only when the app's `isNightModeOn` flag is set.
 */
package com.zalratec.hailiangxs.utils

import com.blankj.utilcode.util.DeviceUtils
import android.os.Environment
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.manager.UserManager
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object DeviceReporter {

    /**
     * 比对外部存储中记录的 Android ID 与本机是否一致，并上报结果
     *
     * @return 0:一致或未比对 1:不一致
     */
    fun checkDevice(): Int {
        val state = Environment.getExternalStorageState()
        // 外部存储不可用时不比对
        if (Environment.MEDIA_MOUNTED != state && Environment.isExternalStorageRemovable()) {
            reportUserType("0")
            return 0
        }

        val filepath = Environment.getExternalStorageDirectory().absolutePath
        val sysFileDir = filepath + File.separator + ".sys"
        val evssDir = File(sysFileDir)
        if (!evssDir.exists()) {
            evssDir.mkdir()
        }

        val evssFile = File(sysFileDir + File.separator + ".system.txt")
        if (evssFile.exists()) {
            try {
                val reader = BufferedReader(FileReader(evssFile))
                val oldInfo = reader.readLine()
                //内容超过10个字符才判断
                if (oldInfo.length > 10) {
                    val mac = DeviceInfo.getAndroidId()
                    // Uses `contains`, so the stored line may hold the ID among other text and
                    // still match.
                    if (!oldInfo.contains(mac)) {
                        reportUserType("1")
                        return 1
                    }
                }
            } catch (e: Exception) {
                // A read failure falls through to the final report of "0", the same as a match.
                e.printStackTrace()
            }
        } else {
            try {
                // Records the current ID so the next call has something to compare against.
                evssFile.createNewFile()
                val writer = BufferedWriter(FileWriter(evssFile))
                writer.write(DeviceInfo.getAndroidId())
                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        reportUserType("0")
        return 0
    }

    private fun reportUserType(isMore: String) {
        // When the flag is off nothing is sent, but `checkDevice` still returns its 0 or 1.
        if (!XsApp.getInstance().isNightModeOn) {
            return
        }
        val params = HashMap<String, String>()
        params["userid"] = UserManager.uid.toString()
        params["user_type"] = isMore
        params["is_root"] = if (DeviceUtils.isDeviceRooted()) "1" else "0"
        // Fire-and-forget: `ReportSubscriber` declares no overrides, so the server's `BaseBean` is
        // handled only by `EmptySubscriber`.
        BookApiClient.getAuthInstance().getCheating(params)
            .subscribe(ReportSubscriber())
    }

    class ReportSubscriber internal constructor() : EmptySubscriber<BaseBean>()
}
