/*
 * Thin facade over ReadScheduleDao for finding, saving and deleting a book's reading position by
 * book id. It holds no state, and each method delegates directly.
 */
package com.zalratec.hailiangxs.manager;

import com.zalratec.hailiangxs.bean.support.BookReadScheduleBean;
import com.zalratec.hailiangxs.db.ReadScheduleDao;

import java.io.IOException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ReadScheduleManager {
   @NonNull
   public static final ReadScheduleManager INSTANCE = new ReadScheduleManager();

   private ReadScheduleManager() {
   }

   @Nullable
   public final BookReadScheduleBean getReadSchedule(@Nullable Integer bookId) {
      // Returns whatever the DAO finds, or null if nothing is stored for that book id.
      return ReadScheduleDao.INSTANCE.findByBookId(bookId);
   }

   public final void saveReadSchedule(@Nullable BookReadScheduleBean record) {
      ReadScheduleDao.INSTANCE.save(record);
   }

   /**
    * Removes the saved reading position for the book. Any IOException is printed and not rethrown.
    */
   public final void deleteReadSchedule(int bookId) {
      try {
         // the DAO does not declare IOException; this lets the handler below compile
         if (false) {
            throw (IOException) null;
         }
         ReadScheduleDao.INSTANCE.deleteByBookId(bookId);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
