package com.zalratec.hailiangxs.bean;

import org.jetbrains.annotations.Nullable;

public final class CouponsDetailResp extends BaseBean {


    @Nullable private CouponsDetailBean result;

    @Nullable
    public final CouponsDetailBean getResult() {
        return this.result;
    }

    public final void setResult(@Nullable CouponsDetailBean result) {
        this.result = result;
    }

    @kotlin.Metadata(
            mv = {1, 6, 0},
            k = 1,
            d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u000b\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002R\u0013\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\bX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0013\u0010\u000b\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\bX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\nR\u0013\u0010\u000f\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\bX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\n\u00a8\u0006\u0013"},
            d2 = {"Lcom/zalratec/hailiangxs/bean/CouponsDetailResp$CouponsDetailBean;", "", "()V", "c_title", "", "getC_title", "()Ljava/lang/String;", "coupons_id", "", "getCoupons_id", "()I", "effective_time", "getEffective_time", "price", "getPrice", "tag", "getTag", "using_price", "getUsing_price", "app_xsyOppoRelease"},
            xi = 48
    )
    public static final class CouponsDetailBean {


        private int coupons_id;
        @Nullable private String c_title;
        private int using_price;
        private int price;
        @Nullable private String effective_time;
        @Nullable private String tag;


        public final int getCoupons_id() {
            return this.coupons_id;
        }


        @Nullable
        public final String getC_title() {
            return this.c_title;
        }


        public final int getUsing_price() {
            return this.using_price;
        }


        public final int getPrice() {
            return this.price;
        }


        @Nullable
        public final String getEffective_time() {
            return this.effective_time;
        }


        @Nullable
        public final String getTag() {
            return this.tag;
        }

    }

}
