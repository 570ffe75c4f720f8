/*
 * Thin facade over BookMarkDao for listing, checking, deleting and saving a book's bookmarks. Each
 * call goes straight to the DAO and holds no state of its own.
 */
package com.zalratec.hailiangxs.manager;

import com.zalratec.hailiangxs.bean.support.BookMarkBean;
import com.zalratec.hailiangxs.db.BookMarkDao;

import java.util.List;

import kotlin.collections.CollectionsKt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BookMarkManager {
   @NonNull
   public static final BookMarkManager INSTANCE = new BookMarkManager();

   private BookMarkManager() {
   }

   @NonNull
   public final List<BookMarkBean> getBookMarks(@Nullable Integer bookId) {
      // toMutableList copies the DAO result into a new list, so callers can add or remove entries
      // without affecting what the DAO returned.
      return CollectionsKt.toMutableList(BookMarkDao.INSTANCE.queryByBookId(bookId));
   }

   public final boolean hasBookMark(@Nullable Integer bookId, @Nullable String title) {
      // Existence is checked by the pair of book id and title, not by position.
      return BookMarkDao.INSTANCE.exists(bookId, title);
   }

   public final void deleteBookMarks(int bookId) {
      // Passes the book id to the DAO's deleteById.
      BookMarkDao.INSTANCE.deleteById(bookId);
   }

   public final void saveBookMark(@Nullable BookMarkBean bookMark) {
      BookMarkDao.INSTANCE.insert(bookMark);
   }
}
