/*
 * Manages offline chapter audio for listening: it checks chapter access, queues downloads one at a
 * time, XOR-encodes finished files into per-book folders under the app's external files directory,
 * and tracks books and chapters in LitePal tables. downloadBook walks a catalog list chapter by
 * chapter through ChapterCacheUtils. Each granted chapter becomes an AudioChapterRef in taskQueue,
 * and the downloading flag keeps a single AudioDownloader running while its success or error
 * handler starts the next task on the UI thread of currentActivity. Progress, success and failure
 * go both to the optional downloadCallback and out as EventBus events. Playback reads a chapter by
 * decoding it into a scratch folder that is cleared on each request, and listening positions sit
 * in listenLogCache until flushAllLogs writes them to the preference stores.
 */
package com.zalratec.hailiangxs.utils.audio

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.EncryptUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.BookCatalogs
import com.zalratec.hailiangxs.bean.BookCatalogs.BookCatalog
import com.zalratec.hailiangxs.bean.Books.Book
import com.zalratec.hailiangxs.page.listen.service.ListenPlayController
import com.zalratec.hailiangxs.page.listen.tool.AudioDownloadFailedEvent
import com.zalratec.hailiangxs.page.listen.tool.AudioDownloadSuccEvent
import com.zalratec.hailiangxs.page.listen.tool.AudioModelHolder
import com.zalratec.hailiangxs.page.login.AgreeLoginDialog
import com.zalratec.hailiangxs.page.main.MainActivity
import com.zalratec.hailiangxs.utils.ChapterCacheUtils
import com.zalratec.hailiangxs.utils.SpCaches
import com.zalratec.hailiangxs.utils.StorageFileUtils
import com.zalratec.hailiangxs.utils.XorFileUtils
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * A single instance, so the queue, flags and log cache are shared by every caller for the life of
 * the process.
 */
object ListenAudioCache {

    // 下载回调
    private var downloadCallback: DownloadCallback? = null

    //下载中的书籍id
    var bookId = 0
    /**
     * Set when the book delete dialog is shown and read in its confirm callback, so playback is
     * stopped only if that book was playing when the dialog opened.
     */
    private var isDeletingBookPlaying = false
    /**
     * Same as above for the chapter dialog, set from the book id and chapter name check at show
     * time.
     */
    private var isDeletingChapterPlaying = false

    /**
     * Application instance from XsApp, used for storage paths and for Glide.
     */
    private val ctx = XsApp.instance
    val context: XsApp get() = ctx

    /**
     * True while one AudioDownloader task runs; processNextTask checks it so tasks run strictly
     * one after another, and both onSuccess and onTaskEnd reset it.
     */
    private var downloading = false
    /**
     * FIFO order: enqueueTask appends at the tail and processNextTask takes the head.
     */
    private val taskQueue = LinkedList<AudioChapterRef>()

    /**
     * The next queued task is started through this activity's runOnUiThread, so when it is null a
     * finished task does not start the next one.
     */
    var currentActivity: MainActivity? = null
    /**
     * Filled by downloadBook with the chapter ids of the book in bookId; entries are removed as
     * tasks of that book end.
     */
    var downloadingChapterIds = arrayListOf<Int>()

    // 缓存日志----------------------------------------------------------------------------------
    val listenLogCache = ConcurrentHashMap<String, ListenLogModel>()     //存储播放日志

    // 初始化----------------------------------------------------------------------------------
    fun init(context: Context) {
        getBaseDir()
    }

    // 是否有待下载任务
    fun hasPendingTasks(): Boolean = taskQueue.isNotEmpty()

    /**
     * Appends temp/ with no separator, so a base of X/aFile gives X/aFiletemp/, a folder beside
     * aFile where downloads land before encoding.
     */
    private fun getTempDir(): String {
        return "${getBaseDir()}temp/"
    }

    /**
     * Gives X/aFilesec beside aFile, the scratch folder for decoded chapters; because it is not
     * inside aFile, the book folder listing in getDownloadedBooks does not see it.
     */
    private fun getSecDir(): String {
        return "${getBaseDir()}sec"
    }

    //app文件应用存储位置
    private fun getAppDataDir(): String? {
        // 应用专属外部存储目录
        val externalFilesDir = ctx.getExternalFilesDir("")
        // Null when the external files directory is not available; the callers then fall back to
        // an empty path.
        return externalFilesDir?.absolutePath
    }

    /**
     * Cover images go under X/img/<bookId>, apart from the audio tree under X/aFile; empty when
     * there is no external directory.
     */
    private fun getImageDir(): String {
        val appDataDir = getAppDataDir()
        if (appDataDir == null || appDataDir.isBlank()) {
            return ""
        }
        return "$appDataDir/img"
    }

    /**
     * 从数据库查询所有已下载有声书列表（现有有声书实体）
     */
    fun getDownloadedBooks(): ArrayList<AudioBook> {
        val result = ArrayList<AudioBook>()
        val baseDir = getBaseDir()
        // Folder names under the base dir are book ids; a DB book with no matching non-empty
        // folder has its row and cover file removed.
        val dirFiles = listFileNames(baseDir).toMutableList()
        // When the base dir has no entries at all, the DB rows are left untouched and an empty
        // list is returned.
        if (dirFiles.size>0){
            val dbBooks = LitePal.findAll(AudioBook::class.java)
            dbBooks.forEach { item ->
                if (dirFiles.contains(item.bookID.toString())){
                    val bookDitFiles  = listFileNames("$baseDir/${item.bookID}").toMutableList()
                    if (bookDitFiles.size>0){
                        for (name in bookDitFiles) {
                            // Each file name is an encoded book and chapter id; a name that
                            // decodes to "12345" for book 12 yields chapter 345, stored in tags as
                            // text.
                            val id = parseChapterId( item.bookID, name)
                            item.tags.add(id.toString())
                        }
                        // status is set to the number of chapter files found.
                        item.status = bookDitFiles.size
                        result.add(item)
                    }else{
                        deleteBookRecord(item.updateTime)
                        // author holds the cover URL (see saveBookRecord), and the cover file is
                        // named by the MD5 of that URL, so this removes the matching cover.
                        deleteImageFile(item.bookID,item.author)
                    }
                }else{
                    deleteBookRecord(item.updateTime)
                    deleteImageFile(item.bookID,item.author)
                }
            }
        }
        return result
    }

    // 查询已下载的书籍
    fun getDownloadedBook(bookId: Int): AudioBook? {
        // Returns the first matching row, or null when the book was never saved.
        val list = LitePal.where("bookID=?", bookId.toString()).find(AudioBook::class.java)
        return list?.firstOrNull()
    }

    @SuppressLint("SetTextI18n")
    fun showDeleteBookDialog(context: Context, bookM: AudioBook,deleteBlock:((Boolean)->Unit)?) {
        val deleteDialog = AgreeLoginDialog(
            context, "取消", "删除"
        ) {
            // Removal order is cover folder, audio folder, book row, then every BookChapter row of
            // the book; playback is stopped last, and only if the book was playing when the dialog
            // opened.
            if (it) {
                deleteBookCache(bookM.bookID)
                deleteBookDir(bookM.bookID)
                deleteBookRecord(bookM.updateTime)
                deleteBookLogs(bookM.bookID)
                if (isDeletingBookPlaying) ListenPlayController.stopPlay(context)
            }
            // deleteBlock gets the user's choice either way, including cancel.
            deleteBlock?.invoke(it)
        }
        // All three must hold for the "playing" wording; a loaded but paused book gets the plain
        // prompt, and playback is then not stopped.
        if (ListenPlayController.isPlaying && ListenPlayController.isLoaded && ListenPlayController.bookId() == bookM.bookID) {
            deleteDialog.textAgree.text = "${"该书正在播放中，是否删除"}《${bookM.intro}》，并停止播放"
            isDeletingBookPlaying = true
        } else {
            deleteDialog.textAgree.text = "${"是否删除"}《${bookM.intro}》"
            isDeletingBookPlaying = false
        }
        deleteDialog.setCancelable(true)
        deleteDialog.show()
    }

    fun deleteChapter(bookId: Int, chapterModel: BookCatalogs.BookCatalog){
        // The encoded file is removed first, then the row is matched by book id and chapter id.
        deleteChapterFile(bookId, chapterModel._id)
        LitePal.deleteAll(
            BookChapter::class.java,
            "bookid=$bookId and chapterid=${chapterModel._id}"
        )
    }

    // 已下载的章节
    fun getDownloadedChapters(bookid:Int): ArrayList<BookChapter> {
        val result = ArrayList<BookChapter>()
        val records = LitePal
            .where("bookid=?", bookid.toString())
            .find(BookChapter::class.java)
        records.forEach { item ->
            if (isChapterDownloaded(item.index, item.duration)){
                result.add(item)
            }
        }
        return result
    }

    fun downloadBook(book: Book, list: ArrayList<BookCatalog> ){
        // When offline nothing is queued and the tracking list is left as it was.
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort("没有网络")
            return
        }
        // Replaces any earlier tracking list, so only the newest book's chapters are tracked.
        downloadingChapterIds.clear()
        list.forEach { item ->
            downloadingChapterIds.add(item._id)
        }
        bookId = book.book_id
        // Starts the chain at index 0; downloadChapter then moves through the list one callback at
        // a time.
        downloadChapter(book, list, 0)
    }


    @SuppressLint("SetTextI18n")
    fun showDeleteChapterDialog(context: Context,bookid: Int,chapterModel:BookChapter,deleteBlock:((Boolean)->Unit)?) {
        val deleteDialog = AgreeLoginDialog(
            context, "取消", "删除"
        ) {
            if (it) {
                // duration holds the chapter id, so this finds the encoded file the same way
                // isChapterDownloaded does.
                deleteChapterFile(bookid, chapterModel.duration)
                deleteChapterRecord(chapterModel.bookId)
                if (isDeletingChapterPlaying){
                    ListenPlayController.stopPlay(context)
                }
            }
            deleteBlock?.invoke(it)
        }
        // 同时校验章节名
        if (ListenPlayController.isPlaying
            && ListenPlayController.isLoaded
            && ListenPlayController.bookId() == bookid
            && ListenPlayController.chapterName == chapterModel.name
        ) {
            deleteDialog.textAgree.text = "${"该章节正在播放中，是否删除"}《${chapterModel.name}》，并停止播放"
            isDeletingChapterPlaying = true
        }else{
            deleteDialog.textAgree.text = "${"是否删除"}《${chapterModel.name}》"
            isDeletingChapterPlaying = false
        }
        deleteDialog.setCancelable(true)
        deleteDialog.show()
    }

    // 章节是否已下载（文件存在）
    fun isChapterDownloaded(bookId: Int, chapterId: Int): Boolean {
        // The test is only whether the encoded file exists; its size and content are not checked.
        val path = "${getBaseDir()}/${bookId}/${getFileName(bookId, chapterId)}"
        return File(path).exists()
    }

    private fun getLastKey(bookId: Int): String {
        // Preference key for a book's most recent log, e.g. book 12 gives "12lastKey"; flushLog
        // writes it and getListenLog reads it.
        return "${bookId}lastKey"
    }

    @SuppressLint("CheckResult")
    private fun downloadChapter(bookData: Book, list: ArrayList<BookCatalog>, index: Int) {
        // The recursion ends once index passes the last item.
        val bean = list.getOrNull(index) ?: return
        ChapterCacheUtils.checkChapterPaid(
            bookData,
            bean._id
        ) { chapterBean, failed, _ ->
            if (!failed && chapterBean != null) {
                val key = XsApp.instance.osKeyId
                bean.content = (chapterBean.content ?: "").replace("osskey201908", key)
                enqueueChapter(bookData, bean, bean.indexTemp)
            } else {
                val downloadFailed = AudioChapterRef(
                    bookData.book_id,
                    bean._id,
                    "",
                    bean.indexTemp
                )
                EventBus.getDefault().post(
                    AudioDownloadFailedEvent(downloadFailed)
                )
            }
            // Runs after either branch, so one failed chapter does not stop the rest; each step
            // waits for the previous check's callback.
            downloadChapter(bookData, list, index + 1)
        }
    }

    // 进入下载队列
    fun enqueueChapter(book: Book, chapter: BookCatalog, index: Int) {
        // When offline the callback gets onTaskEnd with the network flag true, and no book or
        // chapter record is saved.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("没有网络")
            downloadCallback?.onTaskEnd(book.book_id, chapter._id, null, true)
            return
        }
        enqueueTask(book.book_id, chapter._id, chapter.content, index)
        // The task is queued first and then started if the downloader is idle; a busy downloader
        // picks it up when its current task ends.
        processNextTask()
        saveBookRecord(book)
        saveChapterRecord(book.book_id, chapter)
    }

    private fun startTask(f: AudioChapterRef) {
        val url = f.chapterUrl
        // Only an empty URL takes this branch, since an empty string never starts with http; the
        // task is ended as a failure and the queue moves on through onTaskEnd.
        if (url.isEmpty() && !url.startsWith("http")) {
            onTaskEnd(f, null)
            return
        }
        downloading = true
        var lastStep = 0
        // The temp file name is the task's two ids joined together, and lastStep tracks progress
        // buckets for this task only.
        AudioDownloader().download(url, getTempDir(), "${f.order}${f.bookId}", object :
            AudioDownloader.DownloadCallback {
            override fun onError(e: Exception?) {
                onTaskEnd(f, e)
            }
            override fun onSuccess(file: File?) {
                downloading = false
                if (f.order == bookId) {
                    downloadingChapterIds.remove(f.bookId)
                }
                downloadCallback?.onTaskSuccess(f.order, f.bookId)
                EventBus.getDefault().post(
                    AudioDownloadSuccEvent(f)
                )
                // The next download is scheduled before this file is encoded into the book folder.
                currentActivity?.runOnUiThread {
                    processNextTask()
                }
                // The file is encoded into the book folder under the getFileName name, and the
                // temp copy is deleted.
                file?.let { i ->
                    encryptFile(i,getBookDir(f.order), getFileName(f.order, f.bookId), true)
                }
            }
            override fun onProgress(progress: Float) {
                downloadCallback?.onTaskProgress(f.order, f.bookId, progress)
                // Progress is bucketed by tens: 37.5 gives step 3 and position 30, and an
                // AudioModelHolder event goes out only when the bucket changes, while
                // downloadCallback gets every update.
                val step = (progress / 10).toInt()
                if (lastStep != step) {
                    lastStep = step
                    f.position = step * 10
                    EventBus.getDefault().post(
                        AudioModelHolder(f)
                    )

                }
            }
        })
    }

    private fun processNextTask() {
        // Does nothing while a task runs; that task's end handler calls this again.
        if (taskQueue.isEmpty() || downloading) return
        val f = taskQueue.removeAt(0)
        startTask(f)
    }

    private fun onTaskEnd(f: AudioChapterRef, e: Exception?) {
        downloading = false
        if (f.order == bookId) {
            downloadingChapterIds.remove(f.bookId)
        }
        // When offline the whole queue is dropped and the callback is flagged true with no failure
        // event; otherwise a failure event is posted and the next task starts.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort("没有网络")
            downloadCallback?.onTaskEnd(f.order, f.bookId, e, true)
            taskQueue.clear()
            return
        }
        EventBus.getDefault().post(
            AudioDownloadFailedEvent(f)
        )
        downloadCallback?.onTaskEnd(f.order, f.bookId, e, false)
        currentActivity?.runOnUiThread {
            processNextTask()
        }
    }

    // 预加载封面，加载完成后复制到书籍图片目录
    private fun preloadCover(url: String, bookId: Int) {
        // downloadOnly fetches the raw file, which onResourceReady copies to X/img/<bookId>/<MD5
        // of url>, the same path that getImagePath returns.
        Glide.with(ctx)
            .downloadOnly()
            .load(url)
            .addListener(object : RequestListener<File> {
                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    resource?.let {
                        val outPath = getBookImageDir(bookId)
                        val fileName = EncryptUtils.encryptMD5ToString(url)
                        copyFile(it,outPath,fileName)
                    }
                    // Returning false lets Glide carry on with its normal handling.
                    return false
                }
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            }).preload()
    }

    private fun copyFile(file: File, outFileUrl: String, fileName: String): Boolean {
        if (file == null) {
            return false
        }
        val fileDir = File(outFileUrl)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val copiedFile = File(fileDir, fileName)
        // Any older copy is deleted first, so the copy starts from an empty file.
        if (copiedFile.exists()) {
            copiedFile.delete()
        }
        try {
            copiedFile.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val outChannel = FileInputStream(file).channel
            val inChannel = FileOutputStream(copiedFile).channel
            // The whole source is copied in one channel transfer; a failure while opening or
            // copying returns false, while errors on close are only printed.
            outChannel.transferTo(0, outChannel.size(), inChannel)
            try {
                outChannel.close()
                inChannel.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            return false
        }
        return true
    }

    // 解密章节文件，返回解密后的文件路径
    private fun decryptFile(
        src: String, dstDir: String,
        dstName: String
    ): String {
        val fileS = File(src)
        // A missing source returns an empty string, which getDecryptedChapterPath reports with a
        // toast.
        if (!fileS.exists()) {
            return ""
        }
        val encryptedBytes = FileInputStream(fileS)
        val bytes = ByteArray(fileS.length().toInt())
        encryptedBytes.read(bytes)
        encryptedBytes.close()
        // Uses the same key string as encryptFile, so the stored bytes go through xorBytes again
        // with identical key bytes.
        val key = "1xQ$**$1xQ${199 - 1}"
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val decryptedBytes = XorFileUtils.xorBytes(bytes, keyBytes)
        // The decoded bytes are written to dstDir/dstName, and that path is returned.
        writeEncryptedBytes(decryptedBytes, dstDir, dstName)
        return "$dstDir/$dstName"
    }

    // 加密下载的文件并写入书籍目录，可选删除原文件
    private fun encryptFile(file: File, outFileUrl: String, fileName: String, deleteSource: Boolean) {
        val inputStream = FileInputStream(file)
        // The whole file is read into one in-memory array sized by its length.
        val bytes = ByteArray(file.length().toInt())
        inputStream.read(bytes)
        inputStream.close()
        val key = "1xQ$**$1xQ${199 - 1}"
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val allData = XorFileUtils.xorBytes(bytes, keyBytes)
        writeEncryptedBytes(allData, outFileUrl, fileName)
        if (deleteSource) {
            file.delete()
        }
    }

    // 将数据写入指定目录下的文件
    private fun writeEncryptedBytes(encryptedBytes: ByteArray, outFileUrl: String, fileName: String) {
        val fileDir = File(outFileUrl)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val writeFile = File(fileDir, fileName)
        // An existing file of the same name is removed before writing.
        if (writeFile.exists()) {
            writeFile.delete()
        }
        var inputStream: ByteArrayInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream("$outFileUrl/$fileName")
            inputStream = ByteArrayInputStream(encryptedBytes)
            // Copies in 1024-byte chunks; exceptions are printed and not rethrown, so callers get
            // no sign of a failed write.
            val buffer = ByteArray(1024)
            var len: Int
            while (true) {
                len = inputStream.read(buffer)
                if (len == -1) break
                outputStream.write(buffer, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    // 删除缓存----------------------------------------------------------------------------------
    fun clearTempFiles() {
        // Removes the decoded scratch folder and the download temp folder; book folders and covers
        // are kept.
        deleteSecDir()
        deleteTempDir()
    }

    private fun deleteTempDir(){
        val file = File(getTempDir())
        if (file.exists()){
            StorageFileUtils.deleteFileTree(file)
        }
    }

    private fun deleteSecDir(){
        val file = File(getSecDir())
        if (file.exists()){
            StorageFileUtils.deleteFileTree(file)
        }

    }

    private fun deleteBookDir(bookId:Int){
        val file = File(getBookDir(bookId))
        // Unlike the temp and sec folders, there is no existence check before this call.
        StorageFileUtils.deleteFileTree(file)
    }

    private fun deleteBookLogs(bookId:Int){
        // Removes every BookChapter row with this book id; listen positions kept in preferences
        // are not touched.
        LitePal.deleteAll(
            BookChapter::class.java,
            "bookid=?",
            bookId.toString()
        )
    }

    private fun deleteBookCache(bookId:Int){
        val file = File(getBookImageDir(bookId))
        StorageFileUtils.deleteFileTree(file)
    }

    private fun deleteBookRecord(bookId:Long){
        // Deletes the AudioBook row whose primary id equals the given value.
        LitePal.delete(AudioBook::class.java, bookId)
    }

    private fun deleteChapterFile(bookId: Int, chapterId: Int){
        val path = "${getBookDir(bookId)}/${getFileName(bookId, chapterId)}"
        val file = File(path)
        if (file.exists()){
            file.delete()
        }
    }

    private fun deleteChapterRecord(bookId: Long){
        // Deletes the BookChapter row whose primary id equals the given value.
        LitePal.delete(BookChapter::class.java, bookId)
    }

    private fun deleteImageFile(bookId:Int,fileName:String){
        val dirPath = getBookImageDir(bookId)
        val fileDir = File(dirPath)
        // Creates the folder if it is absent, then deletes the file named by the MD5 of the given
        // string.
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val copiedFile = File(fileDir, EncryptUtils.encryptMD5ToString(fileName))
        if (copiedFile.exists()){
            copiedFile.delete()
        }
    }

    // 加密后的章节文件名
    private fun getFileName(bookId: Int, chapterId: Int): String {
        // The plain text is book id then chapter id, e.g. "12345" for book 12 chapter 345, run
        // through AesCipher with a fixed key; isChapterDownloaded, deleteChapterFile and
        // getDecryptedChapterPath rebuild the name this way.
        return AesCipher.encrypt("$1xQ${199 - 1}", "$bookId$chapterId")
    }

    // 文件名解密后为书籍id+章节id，去掉书籍id前缀得到章节id
    private fun parseChapterId(bookId: Int, data: String): Int {
        val decrypted = AesCipher.decrypt(
            "$1xQ${199 - 1}",
            data
        )
        // If what remains after the prefix is not a number, the book id itself is returned.
        return decrypted.removePrefix("$bookId").toIntOrNull() ?: bookId
    }

    //书籍根目录位置
    private fun getBaseDir(): String {
        val appDataDir = getAppDataDir()
        // Empty when there is no external files directory; every audio path is built on this
        // value.
        if (appDataDir == null || appDataDir.isBlank()) {
            return ""
        }
        return "$appDataDir/aFile"
    }

    fun getDecryptedChapterPath(context: Context, bookId: Int, chaID: Int): String {
        val path = "${getBaseDir()}/$bookId/${getFileName(bookId, chaID)}"
        // 清理旧的解密文件，避免占用空间
        deleteSecDir()
        // 以书籍id和章节id拼接作为解密文件名
        val result = decryptFile(path, getSecDir(), "$bookId${chaID}")
        if (result.isEmpty()) ToastUtils.showShort("文件错误，请重新下载")
        return result
    }

    fun getDecryptedChapterPathOf(
        context: Context,
        bookId: Int,
        downloadChapterModel: BookChapter
    ): String {
        // In BookChapter rows, duration holds the chapter id.
        return getDecryptedChapterPath(context, bookId, downloadChapterModel.duration)
    }


    private fun getBookDir(bookId: Int): String {
        return "${getBaseDir()}/${bookId}"
    }

    // 播放日志----------------------------------------------------------------------------------
    //播放章节进度
    fun getListenProgress(bookId: Int, chapterId: Int): Long {
        val key = "$bookId$chapterId"
        // Reads the value flushLog stored under the same joined key; returns 0 when there is none.
        val sizeByte = SpCaches.prefs.getLongOr(key, 0L)
        return sizeByte
    }

    // 存储播放最新的日志
    fun updateListenProgress(
        bookId: Int,
        chapterId: Int,
        progress: String,
        size: Long,
        chaName: String
    ) {
        //书籍id+章节id
        val chapterKey = "$bookId$chapterId"

        //判断是否有已添加
        var log = listenLogCache[chapterKey]
        // An existing cached entry is updated in place, and chaName is used only when the entry is
        // first created.
        if (log != null) {
            log.progress = progress
            log.curr = size
        } else {
            log = buildListenLog(bookId, chapterId, progress, size, chaName)
            // Keyed by bookChapterid, which equals chapterKey.
            listenLogCache.put(log.bookChapterid, log)
        }


    }

    //所有播放日志
    fun getListenLogs(bookID: Int): ArrayList<ListenLogModel> {
        val result = ArrayList<ListenLogModel>()
        val cursor: List<ListenLogModel> = LitePal.where(
            "bookid=?",
            "$bookID"
        ).find(ListenLogModel::class.java)
        result.addAll(cursor)
        return result
    }


    //最近播放日志
    fun getListenLog(bookID: Int): ListenLogModel?{
        return SpCaches.prefs2.getObject(getLastKey(bookID),
            ListenLogModel::class.java)
    }

    //保存播放日志
    private fun flushLog(chapterId:String, log: ListenLogModel) {
        val key = SpCaches.prefs
        // curr goes to prefs under bookChapterid for getListenProgress, and the whole log goes to
        // prefs2 under the book's lastKey for getListenLog; when several chapters of one book are
        // flushed, the later write wins.
        key.putLong(log.bookChapterid, log.curr)
        listenLogCache.remove(chapterId)
        val spde = SpCaches.prefs2
        spde.putObject(getLastKey(log.bookid), log)
    }

    fun flushAllLogs(){
        // ConcurrentHashMap allows removal while iterating, so a full pass leaves the cache empty
        // unless entries are added meanwhile.
        listenLogCache.forEach { (chapterId, log) ->
            flushLog(chapterId,log)
        }
    }



    //生成播放日志
    private fun buildListenLog(
        bookId: Int,
        chapterId: Int,
        chapterProgress: String,
        size: Long,
        chaName: String
    ): ListenLogModel {
        //数据对象
        val valuesMode = ListenLogModel()
        valuesMode.bookid=bookId
        valuesMode.chapterid=chapterId
        // Must match the key used by updateListenProgress and getListenProgress.
        valuesMode.bookChapterid="$bookId$chapterId"
        valuesMode.progress=chapterProgress
        valuesMode.curr=size
        valuesMode.setChapterName(chaName)

        return  valuesMode
    }



    // 获取书籍图片地址
    fun getImagePath(bookId: Int, imageUrl: String): String {
        // Creates the folder and builds the expected cover path without checking that the file
        // exists; preloadCover writes it once a chapter of the book is queued.
        val dirPath = getBookImageDir(bookId)
        val fileDir = File(dirPath)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val fileName = EncryptUtils.encryptMD5ToString(imageUrl)
        val copiedFile = "${getBookImageDir(bookId)}/${fileName}"
        return copiedFile
    }

    private fun getBookImageDir(bookId: Int): String{
        return "${getImageDir()}/${bookId}"
    }

    private fun listFileNames(directoryPath: String): ArrayList<String> {
        val directory = File(directoryPath)
        val fileNames = arrayListOf<String>()
        // A missing folder yields an empty list.
        if (directory.exists()) {
            directory.listFiles().forEach { file ->
                fileNames.add(file.name)
            }
        }
        return fileNames
    }

    // 预加载封面并保存书籍记录
    private fun saveBookRecord(bookData: Book) {
        // The cover is preloaded every time a chapter is queued, while the row is inserted only
        // once per book id.
        preloadCover(bookData.book_cover, bookData.book_id)
        //判断数据库中是否已有此书
        val isExit = LitePal.isExist(
            AudioBook::class.java,
            "bookID=?",
            bookData.book_id.toString()
        )

        if (!isExit) {
            AudioBook().apply {
                //书籍id
                bookID = bookData.book_id
                //书籍来源id
                title = bookData.book_from_id.toString()

                //书籍封面
                author = bookData.book_cover
                //书籍名称
                intro = bookData.book_name

                coverUrl = bookData.author_name
                this.save()
            }

        }
    }

    private fun saveChapterRecord(
        bookId: Int,
        chapter: BookCatalog
    ) {
        // Keeps one row per book and chapter pair, so queuing the same chapter again adds no
        // duplicate.
        if (LitePal.isExist(
                BookChapter::class.java,
                "bookid=? and chapterid=?",
                bookId.toString(),
                chapter._id.toString()
            )
        ) return
        BookChapter().apply {
            //书籍id
            index = bookId
            //章节id
            duration = chapter._id
            //章节字数
            size = chapter.word_num.toLong()
            //章节名称
            name = chapter.chapter_name
            this.save()
        }
    }

    // 队列保存
    private fun enqueueTask(bookId: Int, chapterId: Int, chapterUrl: String, order: Int) {
        val task = AudioChapterRef(
            bookId,
            chapterId,
            chapterUrl,
            order
        )
        // Only appends; processNextTask is what starts the work.
        taskQueue.add(task)
    }

}
