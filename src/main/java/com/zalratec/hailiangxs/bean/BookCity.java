/*
 * Holds a Serializable response with an int code, a menudesc object and a list of book rows, all
 * read and written through plain getters and setters with no checks. The menudesc object binds
 * five numeric JSON keys to five nested classes of identical shape, each holding a head image,
 * content and author string. Each row describes one book by name, author, category, cover, intro,
 * status and id. Nothing is computed; callers get back the same object and list references that
 * were set or parsed.
 */
package com.zalratec.hailiangxs.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookCity implements Serializable {

    private int code;
    private MenudescBean menudesc;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public MenudescBean getMenudesc() {
        return menudesc;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object; null
     * if rows was never set.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMenudesc(MenudescBean menudesc) {
        this.menudesc = menudesc;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class MenudescBean implements Serializable {

        /**
         * Without this annotation Gson would match the JSON key "entry109" instead of "109", and
         * the field would stay null.
         */
        @SerializedName("109")
        private Entry109Bean entry109;

        @SerializedName("110")
        private Entry110Bean entry110;
        @SerializedName("111")
        private Entry111Bean entry111;
        @SerializedName("112")
        private Entry112Bean entry112;
        @SerializedName("114")
        private Entry114Bean entry114;

        /**
         * Null when the "109" key was absent; the same holds for the other four getters.
         */
        public Entry109Bean getEntry109() {
            return entry109;
        }

        public void setEntry109(Entry109Bean entry109) {
            this.entry109 = entry109;
        }

        public Entry110Bean getEntry110() {
            return entry110;
        }

        public Entry111Bean getEntry111() {
            return entry111;
        }

        public Entry112Bean getEntry112() {
            return entry112;
        }

        public Entry114Bean getEntry114() {
            return entry114;
        }

        public void setEntry110(Entry110Bean entry110) {
            this.entry110 = entry110;
        }

        public void setEntry111(Entry111Bean entry111) {
            this.entry111 = entry111;
        }

        public void setEntry112(Entry112Bean entry112) {
            this.entry112 = entry112;
        }

        public void setEntry114(Entry114Bean entry114) {
            this.entry114 = entry114;
        }

        /**
         * Same three string fields as the other entry classes; being a separate type, an
         * Entry110Bean cannot be passed where an Entry109Bean is expected, even though the data is
         * alike.
         */
        public static class Entry110Bean implements Serializable {

            private String head_image;
            private String content;
            private String author;

            public String getHead_image() {
                return head_image;
            }

            public String getContent() {
                return content;
            }

            public String getAuthor() {
                return author;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAuthor(String author) {
                this.author = author;
            }
        }

        /**
         * Bound to key "109"; under Gson's default naming, its fields match the JSON keys
         * head_image, content and author and stay null when those are absent.
         */
        public static class Entry109Bean implements Serializable {

            private String head_image;
            private String content;
            private String author;

            public String getHead_image() {
                return head_image;
            }

            public String getContent() {
                return content;
            }

            public String getAuthor() {
                return author;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAuthor(String author) {
                this.author = author;
            }
        }

        /**
         * Bound to key "111"; holds the same three strings as every other entry class.
         */
        public static class Entry111Bean implements Serializable {

            private String head_image;
            private String content;
            private String author;

            public String getHead_image() {
                return head_image;
            }

            public String getContent() {
                return content;
            }

            public String getAuthor() {
                return author;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAuthor(String author) {
                this.author = author;
            }
        }

        /**
         * Bound to key "112"; its shape is identical to the other entry classes.
         */
        public static class Entry112Bean implements Serializable {

            private String head_image;
            private String content;
            private String author;

            public String getHead_image() {
                return head_image;
            }

            public String getContent() {
                return content;
            }

            public String getAuthor() {
                return author;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAuthor(String author) {
                this.author = author;
            }
        }

        /**
         * Bound to key "114", the highest key mapped here.
         */
        public static class Entry114Bean implements Serializable {

            private String head_image;
            private String content;
            private String author;

            public String getHead_image() {
                return head_image;
            }

            public String getContent() {
                return content;
            }

            public String getAuthor() {
                return author;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAuthor(String author) {
                this.author = author;
            }
        }
    }

    /**
     * One book entry; its snake_case field names match JSON keys directly under Gson's default
     * naming, so no annotations are needed.
     */
    public static class RowsBean implements Serializable {

        private String book_name;
        private String author;
        private String cate_name;
        private String cover;
        private String intro;
        /**
         * status and book_id are primitives, so an absent key yields 0, which cannot be told apart
         * from a real 0.
         */
        private int status;
        private int book_id;

        public String getAuthor() {
            return author;
        }

        public int getBook_id() {
            return book_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCover() {
            return cover;
        }

        public String getIntro() {
            return intro;
        }

        public int getStatus() {
            return status;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        /**
         * Stores the value as given; no range check is made on status.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
