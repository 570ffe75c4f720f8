package com.zalratec.hailiangxs.bean;

import java.util.ArrayList;
import java.util.List;

/** Body of /app/read/bookshelf: a device’s shelf, keyed by its alias. */
public class ShelfBookInfo {
    /**
     * Starts with an empty book list, so rows can be added without a null check.
     */
    public Data data = new Data();

    public static class Data {
        public String dev_id;
        public List<Book.BookInfo> book = new ArrayList<>();
    }

    public static class Book {
        public static class BookInfo {
            public int book_id;
            public long read_time;
        }
    }
}
