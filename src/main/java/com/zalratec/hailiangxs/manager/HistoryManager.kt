/*
 * Wraps the book API and HistoryDao for reading history. reportProgress sends a progress upload
 * and discards its outcome, while syncHistory returns an Observable that the caller must subscribe
 * to. The remaining public methods forward directly to HistoryDao. Single removals and clearing go
 * through markDeleted and markAllDeleted, whereas resetHistoryTable calls clearHistory.
 */
package com.zalratec.hailiangxs.manager

import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.History
import com.zalratec.hailiangxs.bean.HistoryRequest
import com.zalratec.hailiangxs.bean.HistoryResp
import com.zalratec.hailiangxs.db.HistoryDao
import okhttp3.ResponseBody
import rx.Observable
import rx.Subscriber

/**
 * 阅读历史管理器
 * 
 * 集中管理云端阅读历史同步、本地历史记录的增删改逻辑
 */
object HistoryManager {
    
    /**
     * 同步阅读进度到云端
     * @param bookId 书籍ID
     * @param chapterId 章节ID
     * @param chapter_name 章节标题
     */
    fun reportProgress(bookId: Int, chapterId: Int, chapter_name: String) {
        val service = BookApiClient.getMainInstance()
        // SyncSubscriber ignores every callback, including onError, so a failed upload is silent
        // and is not retried here.
        service.getAddReadHRistory(bookId, chapterId, chapter_name).subscribe(SyncSubscriber())
    }
    
    /**
     * 同步阅读历史
     * @param updateList 更新列表
     * @param deleteList 删除列表
     * @param version 版本号
     * @param type 同步类型
     */
    fun syncHistory(
                updateList: List<History>? = null,
                deleteList: List<History>? = null,
                version: Int? = 1,
                type: Int? = null
    ): Observable<HistoryResp> {
        // With the defaults, a bare call sends no update or delete lists, version 1 and no type.
        val request = HistoryRequest(updateList, deleteList, version, type)
        val service = BookApiClient.getMainInstance()
        // The identity map passes each response through unchanged. No request is made until a
        // subscriber attaches to the returned Observable.
        return service.syncHistorys(request).map { e -> e }
    }

    private fun saveHistories(histories: List<History>, state: Int) {
        HistoryDao.saveAllWithLocalState(histories, state)
    }

    fun deleteHistories(ids: List<Int>?) {
        HistoryDao.deleteByIds(ids)
    }

    fun getHistories(): List<History> {
        return HistoryDao.getActiveHistory()
    }

    fun getPendingHistories(): List<History> {
        return HistoryDao.getDeletedHistory()
    }

    fun getSyncedHistories(): List<History> {
        return HistoryDao.getPendingHistory()
    }

    fun resetHistoryTable() {
        HistoryDao.clearHistory()
    }
    
    /**
     * 保存单条阅读历史
     */
    fun saveHistory(history: History?) {
        history?.let {
            // The history's own state_local is passed as the state for the save, and a null
            // history does nothing.
            HistoryDao.saveAllWithLocalState(listOf(it), it.state_local)
        }
    }
    
    /**
     * 删除单条阅读历史
     */
    fun removeHistory(id: Int?) {
        HistoryDao.markDeleted(id)
    }
    
    /**
     * 清空所有阅读历史缓存
     */
    fun clearHistoryCache() {
        HistoryDao.markAllDeleted()
    }

    /**
     * 同步订阅者，不处理结果
     */
    private class SyncSubscriber : Subscriber<ResponseBody>() {
        /**
         * All three overrides are empty, so both results and errors are discarded.
         */
        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
        }

        override fun onNext(result: ResponseBody) {
        }
    }
}
