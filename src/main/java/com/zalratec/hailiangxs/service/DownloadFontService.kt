/*
 * Downloads font files one at a time in a started service. onStartCommand queues each FontData in
 * mQueue. startNextDownload runs the head of the queue on an IO thread, with isRunning blocking a
 * second concurrent download. downloadFont streams the body to a temp file, posts percent progress
 * through EventPoster, then moves the file over the per-type font file and returns its path or
 * null. When the main-thread subscriber gets its result, it removes the entry and starts the next
 * one.
 */
package com.zalratec.hailiangxs.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.FontData
import com.zalratec.hailiangxs.manager.EventPoster
import com.zalratec.hailiangxs.rxjava.EmptySubscriber
import com.zalratec.hailiangxs.utils.ToastUtils2
import com.zalratec.hailiangxs.utils.StorageFileUtils

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DownloadFontService: Service() {

    companion object Launcher {

        private val EXTRA_FONT_DATA = "FONT_DATA"

        public fun start(context: Context, data: FontData) {
            val intent = Intent(context, DownloadFontService::class.java)
            intent.putExtra(EXTRA_FONT_DATA, data)
            context.startService(intent)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private val mQueue: MutableList<FontData> = mutableListOf()
    private var isRunning = false

    /**
     * Duplicates are detected with FontData equality and only trigger a toast. startNextDownload
     * is still called, and it returns at once if a download is already running.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val fontData = intent.getSerializableExtra(EXTRA_FONT_DATA)
            if (fontData != null) {
                if (fontData is FontData) {
                    if (mQueue.contains(fontData)) {
                        ToastUtils2.showToast("已经在下载队列")
                    } else {
                        mQueue.add(fontData)
                    }
                }
                startNextDownload()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The head stays in mQueue while it downloads, so a repeat request for the same font during
     * the download is reported as already queued.
     */
    private fun startNextDownload() {
        if (isRunning) {
            return
        }
        if (mQueue.size == 0) {
            return
        }
        val fontData: FontData = mQueue[0]
        isRunning = true
        // just(null) only supplies a trigger item. The map runs downloadFont on Schedulers.io(),
        // and the result is delivered on the main thread.
        Observable.just<Void>(null)
            .observeOn(Schedulers.io())
            .map { downloadFont(fontData, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : EmptySubscriber<String>() {
                override fun onSuccess(s: String?) {

                }

                override fun onFailure(s: String?) {
                    ToastUtils2.showToast("下载失败")
                }

                // Removes the finished entry by value regardless of success, clears the flag, then
                // recurses to start the next queued font.
                override fun onResult(success: Boolean, s: String?, e: Throwable?) {
                    mQueue.remove(fontData)
                    isRunning = false
                    startNextDownload()
                }
            })
    }

    private fun downloadFont(fontData: FontData, v: Void?): String? {
        val tempFile = StorageFileUtils.createFontTempFile()
        val apiClient = BookApiClient.getMainInstance()
        val body = apiClient.downloadFile(fontData.url).execute().body()!!
        var progress = 0L
        val max = body.contentLength()
        val buff = ByteArray(4096)
        var len = -1
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            inputStream = body.byteStream()
            outputStream = FileOutputStream(tempFile)
            // Each chunk adds to progress, which is expressed as a share of contentLength. For
            // example, 2048 of 8192 bytes gives 25 percent, posted against fontData.type.
            while ((inputStream.read(buff).also { len = it }) != -1) {
                outputStream.write(buff, 0, len)
                progress += len
                val percent = (progress * 100 / max).toInt()
                EventPoster.postFontDownload(fontData.type, percent)
            }
            outputStream.flush()
            val targetFile = StorageFileUtils.getFontFile(fontData.type)
            // Any existing font file is deleted before the temp file is renamed onto it. When
            // getFontFile returns null, the method returns null and the temp file stays where it
            // is.
            targetFile?.delete()
            var path: String? = null
            if (targetFile != null) {
                tempFile.renameTo(targetFile)
                path = targetFile.absolutePath
            }
            return path
        } catch (e: Exception) {
            // Any exception inside the try yields null instead of reaching the subscriber.
            return null
        } finally {
            // a stream that fails to close discards the result
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
