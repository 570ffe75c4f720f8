/*
 * Defines the table name and column names of one database table as string constants. They are
 * handed out through getters on the single INSTANCE, so code building queries can take the names
 * from one place instead of repeating literals.
 */
package com.zalratec.hailiangxs.db;

import androidx.annotation.NonNull;

public final class BookCacheTable {
   /**
    * The only instance. The static block below assigns it, and the private constructor stops other
    * code from creating more.
    */
   @NonNull
   public static final BookCacheTable INSTANCE;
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
   @NonNull
   private static final String lastIndex = "last_index";
   /**
    * Changing any of these strings changes the name that every caller of the matching getter will
    * address. Each string is repeated under the same column in ShuJiaTable, so the two classes
    * must be kept in step.
    */
   @NonNull
   private static final String tableName = "TABLE_BOOK_CACHE_RECORD";

   static {
      BookCacheTable table = new BookCacheTable();
      INSTANCE = table;
   }

   private BookCacheTable() {
   }

   @NonNull
   public final String getAuthorName() {
      return authorName;
   }

   @NonNull
   public final String getBookBrief() {
      return bookBrief;
   }

   @NonNull
   public final String getBookCover() {
      return bookCover;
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
   public final String getLastIndex() {
      return lastIndex;
   }

   @NonNull
   public final String getTableName() {
      return tableName;
   }
}
