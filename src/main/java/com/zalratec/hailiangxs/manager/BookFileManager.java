/*
 * Keeps a whole book on device storage: the chapter catalogue as JSON, one file per chapter, and
 * the total space these take. Files are located through StorageFileUtils by book id and chapter.
 * getCatalogs reads back what saveCatalogs writes. saveChapterContent writes only chapters whose
 * pay status in CacheManager is 0. Most read and write failures are swallowed, and callers get an
 * empty list, null or nothing.
 */
package com.zalratec.hailiangxs.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalratec.hailiangxs.StoragePaths;
import com.zalratec.hailiangxs.bean.BookCatalogs;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.support.BookCacheRecord;
import com.zalratec.hailiangxs.utils.StorageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存整本书到存储空间
 */

public class BookFileManager {
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static BookFileManager instance;

    public static BookFileManager getInstance() {  // 获取单例对象
        if (instance == null) instance = new BookFileManager();
        return instance;
    }

    public synchronized void runSynchronized(Runnable run) {
    }

    /**
     * 返回已使用的缓存大小
     */
    public String getTotalCacheSize() throws Exception {

        // Adds the raw byte sizes of every cached book's directory and formats the total only once
        // at the end.
        long cacheSize = 0;
        for (BookCacheRecord record : BookCacheManager.INSTANCE.listCaches()) {
            File file = StorageFileUtils.getBookDir(record.getBookId());
            cacheSize += StorageFileUtils.getFolderSize(file.getAbsolutePath());
        }

        return StorageFileUtils.formatFileSize(cacheSize);
    }

    /**
     * 返回空闲的缓存大小（固定为 0）
     */
    public synchronized String getEmptyCacheSize() {
        long size = 0;

        return StorageFileUtils.formatFileSize(size);
    }

    /**
     * 返回书本目录
     */
    public List<BookCatalogs.BookCatalog> getCatalogs(int bookId) {
        try {
            // Any failure here, such as a missing file or malformed JSON, is caught and turns into
            // an empty list.
            String file = StorageFileUtils.readFileToString(StorageFileUtils.getChapterListPath(bookId));

            // Strips leading ideographic spaces (U+3000) and whitespace so the JSON parser sees
            // the opening bracket first.
            String s = file.replaceAll("^[\\u3000\\s]+", "");

            return new Gson().fromJson(s, new TypeToken<List<BookCatalogs.BookCatalog>>() {
            }.getType());
        } catch (Exception ignored) {
            return new ArrayList<>();
        }
    }

    public File getChapterFile(int bookId, int chapter) {
        File file = StorageFileUtils.getChapterFile(bookId, chapter);
        // A missing file has length 0, so both an absent and an empty chapter file count as not
        // cached and return null.
        if (file == null || file.length() <= 0) return null;
        return file;
    }

    /**
     * 返回缓存目录下的books（完本）
     */
    @Deprecated
    public Map<String, Books.Book> getCachedBooks() {

        // Treats each subfolder of BOOK_DIR that has a parsable book.json and a positive
        // chapter_count as a candidate book. Inside it, the subdirectory holding the most files
        // wins, counting its files minus one as chapters. The book is kept only if that count
        // exceeds 80% of chapter_count. Example: with chapter_count 100, a subdirectory holding 86
        // files gives 85/100 = 0.85, so the book is kept. One holding 81 files gives exactly 0.8,
        // so it is skipped. Results are keyed by the winning subdirectory's name, so a later book
        // with the same name replaces an earlier one.
        Map<String, Books.Book> books = new HashMap<>();

        File[] files = new File(StoragePaths.BOOK_DIR).listFiles();
        if (files == null) return books;
        if (files.length == 0) return books;
        for (File f : files) {
            String jsonPath = f.getAbsolutePath() + File.separator + "book.json";
            try {
                File jsonFile = new File(jsonPath);
                if (!jsonFile.exists()) continue;
                String json = StorageFileUtils.readFileToString(jsonPath);
                Books.Book book = new Gson().fromJson(json, Books.Book.class);

                if (book.chapter_count <= 0) continue;
                if (!f.isDirectory()) continue;
                File[] listFiles = f.listFiles();
                if (listFiles == null || listFiles.length == 0) continue;

                int max = 0;
                String sub = "";
                for (File file : listFiles) {
                    if (!file.isDirectory()) continue;

                    File[] fs = file.listFiles();
                    if (fs == null || fs.length == 0) continue;

                    int temp = fs.length - 1;
                    // Strict comparison, so on a tie the first subdirectory found is kept. If
                    // every subdirectory holds a single file, max stays 0, sub stays empty, and
                    // the book is skipped.
                    if (temp > max) {
                        max = temp;
                        sub = file.getName();
                    }
                }

                if (TextUtils.isEmpty(sub)) continue;

                if (((double) max / book.chapter_count) > 0.8) {
                    books.put(sub, book);
                }

            } catch (Exception ignored) {
            }
        }
        return books;
    }

    /**
     * 保存章节列表
     */
    public void saveCatalogs(int bookId, List<BookCatalogs.BookCatalog> chapterList) {
        try {
            File chapterListFile = StorageFileUtils.getChapterListFile(bookId);
            // Serialises the list with Gson in the same shape that getCatalogs parses back. Errors
            // are dropped silently.
            StorageFileUtils.writeStringToFile(chapterListFile.getAbsolutePath(), new Gson().toJson(chapterList), false);
        } catch (Exception ignored) {
        }
    }

    /**
     * 保存章节
     */
    public void saveChapterContent(int bookId, int chapter, String content) {
        // Only chapters whose pay status is 0 are written. Any other status returns without
        // touching storage.
        if (CacheManager.getBookChapter(bookId,chapter).getPay_status()!=0){
            return;
        }
        File chapterFile = StorageFileUtils.getChapterFile(bookId, chapter);
        StorageFileUtils.writeStringToFile(chapterFile.getAbsolutePath(), content, false);
    }
}
