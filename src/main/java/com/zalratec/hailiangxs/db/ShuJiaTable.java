/*
 * Defines the table name and column names of the bookshelf table, exposed through getters on the
 * single INSTANCE. Every column string of BookCacheTable appears here with the same value. Further
 * columns record whether there is something new, the last chapter's name, the last update time,
 * the recent reading time and a state.
 */
package com.zalratec.hailiangxs.db;

import androidx.annotation.NonNull;

public final class ShuJiaTable {
   /**
    * The only instance, assigned in the static block. The private constructor prevents more.
    */
   @NonNull
   public static final ShuJiaTable INSTANCE;
   @NonNull
   private static final String authorName = "author_name";
   @NonNull
   private static final String bookBrief = "book_brief";
   @NonNull
   private static final String bookCover = "book_cover";
   @NonNull
   private static final String bookId = "book_id";
   @NonNull
   private static final String bookIsAction = "book_is_action";
   @NonNull
   private static final String bookName = "book_name";
   @NonNull
   private static final String categoryName = "category_name";
   /**
    * Column for a new-content flag. Nothing in these classes fixes its type or values.
    */
   @NonNull
   private static final String hasNew = "has_new";
   @NonNull
   private static final String lastIndex = "last_index";
   @NonNull
   private static final String lastName = "last_name";
   /**
    * Spelled "uptime" without an underscore in both the field and the column string.
    */
   @NonNull
   private static final String lastUptime = "last_uptime";
   @NonNull
   private static final String recentReadingTime = "recent_reading_time";
   @NonNull
   private static final String state = "state";
   /**
    * All table-name constants in these classes are upper case, while their column names are lower
    * case.
    */
   @NonNull
   private static final String tableName = "TABLE_SHUJIA";

   static {
      ShuJiaTable table = new ShuJiaTable();
      INSTANCE = table;
   }

   private ShuJiaTable() {
   }

   @NonNull
   public final String getAuthorName() {
      return authorName;
   }

   @NonNull
   public final String getBookId() {
      return bookId;
   }

   @NonNull
   public final String getBookIsAction() {
      return bookIsAction;
   }

   @NonNull
   public final String getBookName() {
      return bookName;
   }

   @NonNull
   public final String getCategoryName() {
      return categoryName;
   }

   @NonNull
   public final String getBookCover() {
      return bookCover;
   }

   @NonNull
   public final String getHasNew() {
      return hasNew;
   }

   @NonNull
   public final String getBookBrief() {
      return bookBrief;
   }

   @NonNull
   public final String getLastIndex() {
      return lastIndex;
   }

   @NonNull
   public final String getLastName() {
      return lastName;
   }

   @NonNull
   public final String getLastUptime() {
      return lastUptime;
   }

   @NonNull
   public final String getTableName() {
      return tableName;
   }

   @NonNull
   public final String getRecentReadingTime() {
      return recentReadingTime;
   }

   @NonNull
   public final String getState() {
      return state;
   }
}
