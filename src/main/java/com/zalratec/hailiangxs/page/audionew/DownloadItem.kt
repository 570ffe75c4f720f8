package com.zalratec.hailiangxs.page.audionew

/**
 * 下载项
 */
class DownloadItem(val title: String, var checked: Boolean, val bookId: Int, val chapterCount: Int) {
}
