package com.zalratec.hailiangxs.utils.audio

/** Listener for the audio download queue of ListenAudioCache. */
interface DownloadCallback {
    /**
     * Each event names its task by book id and chapter id.
     */
    fun onTaskSuccess(bookId: Int, chapterId: Int)
    fun onTaskProgress(bookId: Int, chapterId: Int, progress: Float)
    fun onTaskEnd(bookId: Int, chapterId: Int, e: Exception?, noNetwork: Boolean)
}
