/*
 * Downloads an APK from a URL passed in the start intent and then opens the system installer for
 * it. `start` puts the URL in an extra, and `onStartCommand` reads it back. Unless a download is
 * already running, `startDownload` runs `downloadApk` on an IO thread and returns to the main
 * thread to launch the install intent. Progress percentages and failures are posted through
 * `EventPoster`. `isRunning` is set before the download and cleared in `onResult`, so a second
 * start meanwhile only shows a toast.
 */
package com.zalratec.hailiangxs.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.StorageFileUtils
import com.zalratec.hailiangxs.utils.getIntentString
import com.zalratec.hailiangxs.utils.ToastUtils2
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UpgradeService : Service() {
    companion object {
        private val URL_KEY = "URL"

        fun start(context: Context, url: String?) {
            val intent = Intent(context, UpgradeService::class.java)
            intent.putExtra(URL_KEY, url)
            context.startService(intent)
        }

        /**
         * Calls the API synchronously through `execute()`, so it must run off the main thread. If
         * the existing file's length equals the server's content length, the file is reused
         * without downloading. Otherwise it streams 4096-byte chunks into the file and posts a
         * percentage after each chunk. Any exception deletes the partial file and is rethrown, so
         * it ends in the subscriber's failure path.
         */
        private fun downloadApk(service: UpgradeService, v: Void?): String? {
            val file: File = StorageFileUtils.getApkDownloadFile(service.url)
            val responseBody: ResponseBody = BookApiClient.getMainInstance().downloadFile(service.url).execute().body()!!
            val contentLength: Long = responseBody.contentLength()
            // 已有完整的文件时直接使用
            if (contentLength > 0 && file.length() == contentLength) {
                responseBody.close()
                return file.absolutePath
            }
            val bytes = ByteArray(4096)
            try {
                responseBody.byteStream().use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        var len: Int = inputStream!!.read(bytes)
                        var downloadedLength: Long = 0
                        while (len != -1) {
                            outputStream.write(bytes, 0, len)
                            downloadedLength += len
                            // Multiplying before dividing keeps Long integer division from
                            // truncating early; e.g. 2048 of 8192 bytes gives 204800 / 8192 = 25.
                            val currentProgress = (100 * downloadedLength / contentLength).toInt()
                            EventPoster.postUpgradeDownload(UpgradeDownloadEvent(currentProgress))
                            len = inputStream.read(bytes)
                        }
                        outputStream.flush()
                        return file.absolutePath
                    }
                }
            } catch (e: Exception) {
                // Removes the incomplete file so a half-written APK is not left in the download
                // location.
                file.delete()
                throw e
            }
            return null
        }
    }

    private var url: String? = null
    /**
     * Guards against overlapping downloads; it is read and written only on the main thread,
     * because `onResult` is observed there.
     */
    private var isRunning = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        // A null intent becomes an empty URL, which the check below ignores. The default
        // `START_STICKY` result from super lets the system restart the service with a null intent.
        url = if (intent == null) "" else intent.getIntentString(URL_KEY) ?: ""
        if (!TextUtils.isEmpty(url)) {
            if (isRunning) {
                ToastUtils2.show("正在下载中...")
            } else {
                startDownload()
            }
        }
        return result
    }

    private fun startDownload() {
        ToastUtils2.show("开始下载...")
        isRunning = true
        val service = this
        // `just(null)` emits a single item, so the map runs exactly once. The first `observeOn`
        // moves that work to the IO scheduler, and the second brings the resulting path back to
        // the main thread.
        Observable.just(null)
            .observeOn(Schedulers.io())
            .map { v -> downloadApk(service, v) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : EmptySubscriber<String?>() {
                override fun onSuccess(message: String?) {
                    if (message != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // `NEW_TASK` is required to start an activity from a Service context, and
                        // the read grant lets the installer open the content URI.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                        // `getUriForFile` throws if this authority has no matching `FileProvider`
                        // or the file lies outside its configured paths.
                        intent.setDataAndType(
                            FileProvider.getUriForFile(
                                XsApp.getInstance(),
                                "com.xsy.dedaolisten.fileprovider",
                                File(message)
                            ),
                            "application/vnd.android.package-archive"
                        )
                        service.startActivity(intent)
                    }
                }

                // Listeners of `UpgradeFailEvent` decide how to surface the failure; nothing here
                // retries.
                override fun onFailure(message: String?) {
                    EventPoster.postUpgradeFailEvent(UpgradeFailEvent())
                }

                override fun onResult(success: Boolean, message: String?, e: Throwable?) {
                    isRunning = false
                }
            })
    }
}
