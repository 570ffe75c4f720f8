/*
 * Wraps a nullable chapter-purchase result holding user, balance, book-balance, amount and status
 * numbers, read only through getters.
 */
package com.zalratec.hailiangxs.bean;

import org.jetbrains.annotations.Nullable;

public final class ChapterBuyResp extends BaseBean {

    public static final class ChapterBuyBean {

        @Nullable
        private final java.lang.Integer user_id = 0;
        @Nullable
        private final java.lang.Integer user_balance = 0;
        @Nullable
        private final java.lang.Integer total_balance = 0;
        @Nullable
        private final java.lang.Integer today_balance = 0;
        /**
         * gmt_modified is an Integer like the others, so any value stored here must fit in 32
         * bits.
         */
        @Nullable
        private final java.lang.Integer gmt_modified = 0;
        @Nullable
        private final java.lang.Integer book_balance = 0;
        @Nullable
        private final java.lang.Integer total_book_balance = 0;
        @Nullable
        private final java.lang.Integer real_amount = 0;
        @Nullable
        private final java.lang.Integer buy_chapter_status = 0;

        /**
         * Returns the boxed Integer as stored, so unboxing into an int throws if reflection left
         * it null.
         */
        @Nullable
        public final java.lang.Integer getUser_id() {
            return this.user_id;
        }

        @Nullable
        public final java.lang.Integer getUser_balance() {
            return this.user_balance;
        }

        @Nullable
        public final java.lang.Integer getTotal_balance() {
            return this.total_balance;
        }

        @Nullable
        public final java.lang.Integer getToday_balance() {
            return this.today_balance;
        }

        @Nullable
        public final java.lang.Integer getGmt_modified() {
            return this.gmt_modified;
        }

        @Nullable
        public final java.lang.Integer getBook_balance() {
            return this.book_balance;
        }

        @Nullable
        public final java.lang.Integer getTotal_book_balance() {
            return this.total_book_balance;
        }

        @Nullable
        public final java.lang.Integer getReal_amount() {
            return this.real_amount;
        }

        @Nullable
        public final java.lang.Integer getBuy_chapter_status() {
            return this.buy_chapter_status;
        }
    }

    /**
     * Null until set, so callers must check it before reading any field of the bean.
     */
    @Nullable
    private ChapterBuyBean result;

    @Nullable
    public final ChapterBuyBean getResult() {
        return this.result;
    }

    /**
     * Replaces the held result; passing null clears it.
     */
    public final void setResult(@Nullable ChapterBuyBean result) {
        this.result = result;
    }
}
