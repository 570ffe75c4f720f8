/*
 * Defines the table name and column names of a reading-history table as constants, reachable
 * through getters on the single INSTANCE. Every field here has a matching getter. Several columns
 * (author, brief, cover, id, name, category) share their strings with the other table classes.
 */
package com.zalratec.hailiangxs.db;

import androidx.annotation.NonNull;

public final class HistoryTable {
   /**
    * The only instance, assigned in the static block. The private constructor keeps it unique.
    */
   @NonNull
   public static final HistoryTable INSTANCE;
   @NonNull
   private static final String authorName = "author_name";
   @NonNull
   private static final String bookBrief = "book_brief";
   @NonNull
   private static final String bookCover = "book_cover";
   /**
    * Unlike every other column name in these classes, this one is upper case. Code that compares
    * column names as plain strings must use this exact spelling, so take it from the getter rather
    * than retyping it.
    */
   @NonNull
   private static final String bookFromId = "BOOK_FROM_ID";
   @NonNull
   private static final String bookId = "book_id";
   @NonNull
   private static final String bookName = "book_name";
   /**
    * Holds the category id, kept apart from category_name, which holds the category's name.
    */
   @NonNull
   private static final String cateId = "cate_id";
   @NonNull
   private static final String categoryName = "category_name";
   @NonNull
   private static final String chapterNewName = "chapter_new_name";
   @NonNull
   private static final String isRecommend = "is_recommend";
   @NonNull
   private static final String payType = "pay_type";
   @NonNull
   private static final String sourceId = "source_id";
   @NonNull
   private static final String state = "state";
   /**
    * A column separate from state. Both are declared, and callers choose which one to read or
    * write.
    */
   @NonNull
   private static final String stateLocal = "state_local";
   @NonNull
   private static final String tableName = "TABLE_HISTORY";
   /**
    * The string has no underscore between read and time, unlike the field and getter names. A
    * hand-typed "today_read_time" would therefore address a different column.
    */
   @NonNull
   private static final String todayReadTime = "today_readtime";

   static {
      HistoryTable table = new HistoryTable();
      INSTANCE = table;
   }

   private HistoryTable() {
   }

   @NonNull
   public final String getAuthorName() {
      return authorName;
   }

   @NonNull
   public final String getBookFromId() {
      return bookFromId;
   }

   @NonNull
   public final String getBookId() {
      return bookId;
   }

   @NonNull
   public final String getBookName() {
      return bookName;
   }

   @NonNull
   public final String getCateId() {
      return cateId;
   }

   @NonNull
   public final String getCategoryName() {
      return categoryName;
   }

   @NonNull
   public final String getChapterNewName() {
      return chapterNewName;
   }

   @NonNull
   public final String getBookCover() {
      return bookCover;
   }

   @NonNull
   public final String getBookBrief() {
      return bookBrief;
   }

   @NonNull
   public final String getIsRecommend() {
      return isRecommend;
   }

   @NonNull
   public final String getTableName() {
      return tableName;
   }

   @NonNull
   public final String getPayType() {
      return payType;
   }

   @NonNull
   public final String getTodayReadTime() {
      return todayReadTime;
   }

   @NonNull
   public final String getSourceId() {
      return sourceId;
   }

   @NonNull
   public final String getState() {
      return state;
   }

   @NonNull
   public final String getStateLocal() {
      return stateLocal;
   }
}
