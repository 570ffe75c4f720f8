/*
 * A book list arrives in either result or rows, and which one is filled depends on the source.
 * Book equality rests only on book_id, so list lookups and hash sets treat any two copies of one
 * book as the same entry, whatever their progress fields. ShuJiaRecommendBook adds no fields; only
 * its type sets it apart.
 */
package com.zalratec.hailiangxs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A list of books: the shelf (rows), a server page (result) and the Book entity itself. */
public class Books extends BaseBean {
    public List<Book> result;
    public List<Book> rows;

    /** One book, as the server and the shelf database hold it; books are equal by book_id. */
    public static class Book implements Serializable {
        public int book_id;
        public String book_name;
        public String author_name;
        public String book_cover;
        public String book_brief;
        public String category_name;
        public int category_id;
        public Integer category_category;
        /**
         * Boxed with a default of 0: a field absent from the answer reads 0, but an explicit JSON
         * null leaves it null.
         */
        public Integer pay_type = 0;
        public int book_hot_num;
        public long book_from_id;
        public int chapter_count;
        public String chapter_list;
        public String chapter_new_name;
        public int last_chapter;
        public String last_name;
        public long last_uptime;
        public Integer update_time = 0;
        public Long read_time = 0L;
        public int has_new;
        public int is_recommend;
        public boolean book_is_action;
        public int book_shelf_type;
        public String book_shelf_title;
        public String book_shelf_describe;
        public String book_shelf_tags;
        public String content;
        public int total_price;
        public String statistics_id;
        /**
         * Starts empty rather than null, so getBuyChapterids can be iterated without a null check
         * unless a setter or parser replaces it.
         */
        public List<String> buyChapterids = new ArrayList<>();
        public BuyChapterBean user_book_chapter_list;

        public int is_recommend() {
            return is_recommend;
        }

        public int getHas_new() {
            return has_new;
        }

        public void setHas_new(int has_new) {
            this.has_new = has_new;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setLast_uptime(long last_uptime) {
            this.last_uptime = last_uptime;
        }

        /**
         * Accepts null; getRead_time then reports 0.
         */
        public void setRead_time(Long read_time) {
            this.read_time = read_time;
        }

        public int getLast_chapter() {
            return last_chapter;
        }

        public long getLast_uptime() {
            return last_uptime;
        }

        public long getRead_time() {
            // Unboxes through a null check, so a null read_time gives 0 instead of a
            // NullPointerException.
            return read_time == null ? 0 : read_time;
        }

        public int getBook_shelf_type() {
            return book_shelf_type;
        }

        public int getBook_hot_num() {
            return book_hot_num;
        }

        public String getContent() {
            return content;
        }

        public List<String> getBuyChapterids() {
            return buyChapterids;
        }

        public BuyChapterBean getUser_book_chapter_list() {
            return user_book_chapter_list;
        }

        @Override
        public boolean equals(Object o) {
            // Only book_id counts: two copies of book 1024 with different last_chapter are equal.
            // A ShuJiaRecommendBook and a Book with the same id are also equal, because instanceof
            // accepts the subclass.
            return o instanceof Book && ((Book) o).book_id == book_id;
        }

        @Override
        public int hashCode() {
            // Returns the id itself, so it stays consistent with equals; book 1024 hashes to 1024.
            return book_id;
        }
    }

    /** A book the server recommends for the shelf; it follows the shelf's own books. */
    public static class ShuJiaRecommendBook extends Book {
    }
}
