package com.zalratec.hailiangxs.bean;

import java.util.List;

import r3.e_2;

/**
 * Consumption order list; each entry records one spend of an asset on a book's chapters.
 */
public final class ConsumeOrderResp extends BaseBean {

    public static final class ConsumeOrderBean {

        @e_2
        private final java.lang.Integer id = 0;
        @e_2
        private final java.lang.Integer asset_type = 0;
        @e_2
        private final java.lang.Integer price = 0;
        @e_2
        private java.lang.String book_name;
        /**
         * Kept as a raw string as received; nothing here parses it.
         */
        @e_2
        private java.lang.String chapter_sets;
        @e_2
        private java.lang.String chapter_name;
        @e_2
        private java.lang.String create_time;

        @e_2
        public final java.lang.Integer getId() {
            return this.id;
        }

        @e_2
        public final java.lang.Integer getAsset_type() {
            return this.asset_type;
        }

        @e_2
        public final java.lang.Integer getPrice() {
            return this.price;
        }

        @e_2
        public final java.lang.String getBook_name() {
            return this.book_name;
        }

        @e_2
        public final java.lang.String getChapter_sets() {
            return this.chapter_sets;
        }

        @e_2
        public final java.lang.String getChapter_name() {
            return this.chapter_name;
        }

        @e_2
        public final java.lang.String getCreate_time() {
            return this.create_time;
        }
    }

    @e_2
    private List<ConsumeOrderBean> result;

    @e_2
    public final List<ConsumeOrderBean> getResult() {
        return this.result;
    }

    public final void setResult(@e_2 List<ConsumeOrderBean> result) {
        this.result = result;
    }
}
