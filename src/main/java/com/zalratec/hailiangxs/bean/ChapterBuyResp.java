package com.zalratec.hailiangxs.bean;

import r3.e_2;

/**
 * Result of a chapter purchase; result is null until set or filled from the response.
 */
public final class ChapterBuyResp extends BaseBean {

    /**
     * All fields are final and start at 0 in Java, so only reflection-based deserialization such
     * as Gson can fill them; the constructor never does.
     */
    public static final class ChapterBuyBean {

        @e_2
        private final java.lang.Integer user_id = 0;
        @e_2
        private final java.lang.Integer user_balance = 0;
        @e_2
        private final java.lang.Integer total_balance = 0;
        @e_2
        private final java.lang.Integer today_balance = 0;
        @e_2
        private final java.lang.Integer gmt_modified = 0;
        @e_2
        private final java.lang.Integer book_balance = 0;
        @e_2
        private final java.lang.Integer total_book_balance = 0;
        @e_2
        private final java.lang.Integer real_amount = 0;
        @e_2
        private final java.lang.Integer buy_chapter_status = 0;

        @e_2
        public final java.lang.Integer getUser_id() {
            return this.user_id;
        }

        @e_2
        public final java.lang.Integer getUser_balance() {
            return this.user_balance;
        }

        @e_2
        public final java.lang.Integer getTotal_balance() {
            return this.total_balance;
        }

        @e_2
        public final java.lang.Integer getToday_balance() {
            return this.today_balance;
        }

        @e_2
        public final java.lang.Integer getGmt_modified() {
            return this.gmt_modified;
        }

        @e_2
        public final java.lang.Integer getBook_balance() {
            return this.book_balance;
        }

        @e_2
        public final java.lang.Integer getTotal_book_balance() {
            return this.total_book_balance;
        }

        @e_2
        public final java.lang.Integer getReal_amount() {
            return this.real_amount;
        }

        @e_2
        public final java.lang.Integer getBuy_chapter_status() {
            return this.buy_chapter_status;
        }
    }

    @e_2
    private ChapterBuyBean result;

    @e_2
    public final ChapterBuyBean getResult() {
        return this.result;
    }

    public final void setResult(@e_2 ChapterBuyBean result) {
        this.result = result;
    }
}
