/*
 * Defines the table name and column names of a reading-progress table: a book id, a chapter index
 * and a start and end position. They are exposed through getters on the single INSTANCE.
 */
package com.zalratec.hailiangxs.db;

import androidx.annotation.NonNull;

public final class ReadScheduleTable {
   /**
    * The only instance, assigned in the static block. The private constructor blocks others.
    */
   @NonNull
   public static final ReadScheduleTable INSTANCE;
   @NonNull
   private static final String bookId = "book_id";
   /**
    * The chapter column here is named chapter_index, whereas BookMarkTable uses plain chapter.
    */
   @NonNull
   private static final String chapterIndex = "chapter_index";
   @NonNull
   private static final String endPos = "end_pos";
   @NonNull
   private static final String startPos = "start_pos";
   @NonNull
   private static final String tableName = "TABLE_BOOK_READ_SCHEDULE";

   static {
      ReadScheduleTable table = new ReadScheduleTable();
      INSTANCE = table;
   }

   private ReadScheduleTable() {
   }

   @NonNull
   public final String getBookId() {
      return bookId;
   }

   @NonNull
   public final String getChapterIndex() {
      return chapterIndex;
   }

   @NonNull
   public final String getEndPos() {
      return endPos;
   }

   @NonNull
   public final String getStartPos() {
      return startPos;
   }

   @NonNull
   public final String getTableName() {
      return tableName;
   }
}
