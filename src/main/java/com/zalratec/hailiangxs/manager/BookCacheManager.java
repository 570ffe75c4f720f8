/*
 * Connects cache records stored through BookCacheDao with the on-disk folders of cached books.
 * Deleting removes both the record and the book's directory tree. Listing adds a human-readable
 * size, measured from each book's directory, to every record. Lookup and saving pass straight
 * through to the DAO.
 */
package com.zalratec.hailiangxs.manager;

import com.zalratec.hailiangxs.bean.support.BookCacheRecord;
import com.zalratec.hailiangxs.db.BookCacheDao;
import com.zalratec.hailiangxs.utils.StorageFileUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BookCacheManager {
   @NonNull
   public static final BookCacheManager INSTANCE = new BookCacheManager();

   private BookCacheManager() {
   }

   public final void deleteCache(int bookId) {
      try {
         // The record is removed before the files. If an IOException comes from the directory
         // deletion, the record is already gone and the exception is only printed.
         BookCacheDao.INSTANCE.deleteById(bookId);
         StorageFileUtils.deleteFileTree(StorageFileUtils.getBookDir(bookId));
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Each record's size is recomputed by walking its book directory on every call. Exceptions
    * other than the caught kind propagate to the caller.
    */
   @NonNull
   public final List<BookCacheRecord> listCaches() throws Exception {
      List<BookCacheRecord> records = BookCacheDao.INSTANCE.queryAll();
      Iterator<BookCacheRecord> iterator = records.iterator();

      while(iterator.hasNext()) {
         BookCacheRecord record = iterator.next();
         long size = StorageFileUtils.getFolderSize(StorageFileUtils.getBookDir(record.getBookId()).getAbsolutePath());
         record.setSize(StorageFileUtils.formatFileSize(size));
      }

      return records;
   }

   @Nullable
   public final BookCacheRecord getCacheRecord(@Nullable Integer bookId) {
      return BookCacheDao.INSTANCE.queryById(bookId);
   }

   public final void saveCacheRecord(@Nullable BookCacheRecord record) {
      BookCacheDao.INSTANCE.save(record);
   }


}
