/*
 * Downloads book archives one at a time and unpacks each into its book's directory, reporting
 * every step as DownloadMessage events on EventBus. Requests arrive either through start, which
 * launches the service with a book id and URL, or as DownloadQueue events posted to EventBus. Both
 * paths end in addToDownloadQueue, which appends to the shared static queue and starts the head
 * entry when nothing is running. startDownload fetches and extracts on the io scheduler. Then, on
 * the main thread, it removes the entry, clears the busy flag and posts a fresh DownloadQueue
 * event so the next entry starts.
 */
package com.zalratec.hailiangxs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.zalratec.hailiangxs.api.BookApiClient;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.support.BookCacheRecord;
import com.zalratec.hailiangxs.bean.support.DownloadMessage;
import com.zalratec.hailiangxs.bean.support.DownloadQueue;
import com.zalratec.hailiangxs.manager.BookCacheManager;
import com.zalratec.hailiangxs.manager.BookShelfManager;
import com.zalratec.hailiangxs.rxjava.EmptySubscriber;
import com.zalratec.hailiangxs.utils.ToastUtils2;
import com.zalratec.hailiangxs.utils.StorageFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadBookService extends Service {

    private static final String TAG = "DownloadBookService";
    private static final String EXTRA_BOOK_ID = "BOOK_ID";
    private static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";

    /**
     * Static, so isInQueue can be asked without a service instance. Entries stay here until their
     * download finishes, so the head is the one in progress.
     */
    public static List<DownloadQueue> downloadQueues = new ArrayList<>();

    /**
     * True while an entry is being processed; it keeps a second download from starting in
     * parallel.
     */
    public boolean downloading = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context, Books.Book book, String fileUrl) {
        if (book == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadBookService.class);
            intent.putExtra(EXTRA_BOOK_ID, book.book_id);
            intent.putExtra(EXTRA_DOWNLOAD_URL, fileUrl);
            context.startService(intent);
        } catch (Exception e) {
        }
        // Runs even if starting the service threw. It saves a cache record with a zero size and
        // removes the book from the shelf.
        BookCacheRecord cacheRecord = new BookCacheRecord(book.book_id,
                0, book.book_name, book.author_name, book.book_cover
                , book.book_brief, book.category_name, book.book_is_action, "0B");
        BookCacheManager.INSTANCE.saveCacheRecord(cacheRecord);
        BookShelfManager.INSTANCE.deleteBook(book);
    }

    public static boolean isInQueue(Integer bookId) {
        for (DownloadQueue downloadQueue : downloadQueues) {
            if (downloadQueue.bookId == bookId) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing id becomes 0 and a missing URL becomes an empty string; addToDownloadQueue
            // then drops the id-0 request.
            int bookId = intent.getIntExtra(EXTRA_BOOK_ID, 0);
            String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            if (downloadUrl == null) {
                downloadUrl = "";
            }
            addToDownloadQueue(new DownloadQueue(bookId, downloadUrl));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Also an EventBus subscriber delivered on the main thread, so any component can enqueue a
     * book by posting a DownloadQueue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void addToDownloadQueue(DownloadQueue downloadQueue) {
        // Entries that are null or have no positive id are not queued. They still fall through to
        // the start check below, which lets an event without a valid id simply restart the queue.
        if (downloadQueue == null || downloadQueue.bookId <= 0) {
            //  无用的数据
        } else {
            boolean in = false;
            for (int i = 0; i < downloadQueues.size(); i++) {
                DownloadQueue queue = downloadQueues.get(i);
                // Duplicates are detected by book id only; a repeated request is rejected with a
                // toast and nothing else happens.
                if (queue.bookId == downloadQueue.bookId) {
                    in = true;
                    break;
                }
            }
            if (in) {
                ToastUtils2.show("当前缓存任务已存在,等待下载中");
                return;
            }
            postMessage(new DownloadMessage(downloadQueue.bookId, "等待下载", false));
            downloadQueues.add(downloadQueue);
            ToastUtils2.show("成功加入缓存队列");
        }

        // Always starts the head of the list rather than the entry just added, so downloads run in
        // arrival order.
        if (downloadQueues.size() > 0 && !downloading) {
            downloading = true;
            startDownload(downloadQueues.get(0));
        }
    }

    void cancelDownload(DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return;
        }
        // Marks the entry cancelled and posts a final message; the entry leaves the queue only in
        // onResult.
        downloadQueue.isCancel = true;
        postMessage(new DownloadMessage(downloadQueue.bookId, "网络异常，取消下载", true));
    }

    public synchronized void startDownload(DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return;
        }
        postMessage(new DownloadMessage(downloadQueue.bookId, "开始下载", false));
        // Runs downloadBook on the io scheduler and handles the result on the main thread.
        // downloadBook reports failures as false rather than throwing, so onFailure is reached
        // only by an unexpected exception.
        Observable.just(downloadQueue).observeOn(Schedulers.io()).map(new Func1<DownloadQueue, Boolean>() {
            @Override
            public Boolean call(DownloadQueue downloadQueue) {
                return downloadBook(downloadQueue);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptySubscriber<Boolean>() {
            @Override
            public void onFailure(String msg) {
                ToastUtils2.show("下载失败,请重试");
                postMessage(new DownloadMessage(downloadQueue.bookId, "下载失败,请重试", true));
            }

            @Override
            public void onResult(boolean isSuccess, Boolean aBoolean, Throwable error) {
                // Runs after onSuccess or onFailure. Removing the entry and clearing the flag
                // before posting the empty event is what lets addToDownloadQueue start the next
                // queued book.
                downloadQueue.isFinish = true;
                downloadQueues.remove(downloadQueue);
                downloading = false;
                postQueueEvent(new DownloadQueue());
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    ToastUtils2.show("缓存完成");
                    postMessage(new DownloadMessage(downloadQueue.bookId, "缓存完成", true));
                } else {
                    ToastUtils2.show("下载失败,请重试");
                    postMessage(new DownloadMessage(downloadQueue.bookId, "下载失败,请重试", true));
                }
            }
        });
    }

    boolean downloadBook(DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return false;
        }
        ResponseBody responseBody;
        try {
            // Synchronous request on the io thread; a network failure cancels the entry and
            // returns false.
            responseBody = BookApiClient.getMainInstance().downloadFile(downloadQueue.url).execute().body();
        } catch (IOException e) {
            LogUtils.eTag(TAG, e.toString());
            cancelDownload(downloadQueue);
            return false;
        }
        File tempFile = StorageFileUtils.createIdTimestampFile(downloadQueue.bookId);
        long count = responseBody.contentLength();
        byte[] buff = new byte[4096];
        long sum = 0;
        int len;
        try (InputStream is = responseBody.byteStream(); OutputStream os = new FileOutputStream(tempFile)) {
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
                sum += len;
                // The percentage is bytes so far times 100 divided by the reported length; for
                // example, 4096 of 8192 gives 50. Values above 100 are not posted. A zero length
                // makes the division throw, which the catch below turns into a cancelled download.
                int result = (int) (sum * 100 / count);
                if (result <= 100) {
                    postMessage(new DownloadMessage(downloadQueue.bookId, "下载进度：" + result + "%", false));
                }
            }
            os.flush();
            postMessage(new DownloadMessage(downloadQueue.bookId, "开始解压...", false));
            //  解压压缩包
            StorageFileUtils.extractTarGzSafe(tempFile.getAbsolutePath(), StorageFileUtils.getBookDir(downloadQueue.bookId).getAbsolutePath());
            tempFile.delete();
            postMessage(new DownloadMessage(downloadQueue.bookId, "解压完成", false));
            return true;
        } catch (Exception e) {
            LogUtils.eTag(TAG, e.toString());
            cancelDownload(downloadQueue);
            return false;
        }
    }


    private void postMessage(DownloadMessage downloadMessage) {
        EventBus.getDefault().post(downloadMessage);
    }

    public static void postQueueEvent(DownloadQueue downloadQueue) {
        EventBus.getDefault().post(downloadQueue);
    }
}
