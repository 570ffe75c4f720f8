/*
 * Request body for the logged-in user's shelf changes, listing books to post and books to delete,
 * each with its read time.
 */
package com.zalratec.hailiangxs.bean;

import java.util.ArrayList;
import java.util.List;

/** Body of /app/read/userBookshelf: the logged-in user’s shelf changes. */
public class UserShelfInfo {
    /**
     * Data and both lists are created up front, so callers can add to them directly.
     */
    public Data data = new Data();

    public static class Data {
        public List<ShortInfo> post = new ArrayList<>();
        public List<ShortInfo> delete = new ArrayList<>();
    }

    public static class ShortInfo {
        public int book_id;
        public long read_time;
    }
}
