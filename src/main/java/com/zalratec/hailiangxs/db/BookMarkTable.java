/*
 * Defines the table name and column names of a bookmark table, where each row ties a book id to a
 * chapter, a title, a description and a start and end position. The names are exposed through
 * getters on the single INSTANCE.
 */
package com.zalratec.hailiangxs.db;

import androidx.annotation.NonNull;

public final class BookMarkTable {
   /**
    * The only instance, created in the static block. The private constructor prevents any other.
    */
   @NonNull
   public static final BookMarkTable INSTANCE;
   @NonNull
   private static final String bookId = "book_id";
   @NonNull
   private static final String chapter = "chapter";
   @NonNull
   private static final String desc = "desc";
   /**
    * Same strings as the position columns in ReadScheduleTable, so only the table name tells the
    * two apart.
    */
   @NonNull
   private static final String endPos = "end_pos";
   @NonNull
   private static final String startPos = "start_pos";
   @NonNull
   private static final String tableName = "TABLE_BOOK_MARK";
   @NonNull
   private static final String title = "title";

   static {
      BookMarkTable table = new BookMarkTable();
      INSTANCE = table;
   }

   private BookMarkTable() {
   }

   @NonNull
   public final String getBookId() {
      return bookId;
   }

   @NonNull
   public final String getChapter() {
      return chapter;
   }

   @NonNull
   public final String getDesc() {
      return desc;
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

   @NonNull
   public final String getTitle() {
      return title;
   }
}
