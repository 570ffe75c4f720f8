/*
 * Wraps a nullable list of consumption-order records, each with a numeric id, asset type and price
 * and a string book name, chapter sets, chapter name and creation time.
 */
package com.zalratec.hailiangxs.bean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ConsumeOrderResp extends BaseBean {

    /**
     * The three Integer fields are final and start at 0, while the four String fields start null;
     * none has a setter, so values other than these defaults can only be set by reflection.
     */
    public static final class ConsumeOrderBean {

        @Nullable
        private final java.lang.Integer id = 0;
        @Nullable
        private final java.lang.Integer asset_type = 0;
        @Nullable
        private final java.lang.Integer price = 0;
        @Nullable
        private java.lang.String book_name;
        @Nullable
        private java.lang.String chapter_sets;
        @Nullable
        private java.lang.String chapter_name;
        @Nullable
        private java.lang.String create_time;

        @Nullable
        public final java.lang.Integer getId() {
            return this.id;
        }

        @Nullable
        public final java.lang.Integer getAsset_type() {
            return this.asset_type;
        }

        @Nullable
        public final java.lang.Integer getPrice() {
            return this.price;
        }

        @Nullable
        public final java.lang.String getBook_name() {
            return this.book_name;
        }

        @Nullable
        public final java.lang.String getChapter_sets() {
            return this.chapter_sets;
        }

        @Nullable
        public final java.lang.String getChapter_name() {
            return this.chapter_name;
        }

        @Nullable
        public final java.lang.String getCreate_time() {
            return this.create_time;
        }
    }

    @Nullable
    private List<ConsumeOrderBean> result;

    /**
     * Returns the stored list itself, null until set, so callers must check it, and their edits
     * show in this object.
     */
    @Nullable
    public final List<ConsumeOrderBean> getResult() {
        return this.result;
    }

    public final void setResult(@Nullable List<ConsumeOrderBean> result) {
        this.result = result;
    }
}
