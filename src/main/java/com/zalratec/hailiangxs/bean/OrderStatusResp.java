package com.zalratec.hailiangxs.bean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@kotlin.Metadata(
        mv = {1, 6, 0},
        k = 1,
        d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0002\u0018\u00002\u00020\u0001:\u0001\u000bB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\t\u001a\u00020\nH\u0016R\u001c\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\b\u00a8\u0006\f"},
        d2 = {"Lcom/zalratec/hailiangxs/bean/OrderStatusResp;", "Lcom/zalratec/hailiangxs/bean/BaseBean;", "()V", "result", "Lcom/zalratec/hailiangxs/bean/OrderStatusResp$OrderStatusBean;", "getResult", "()Lcom/zalratec/hailiangxs/bean/OrderStatusResp$OrderStatusBean;", "setResult", "(Lcom/zalratec/hailiangxs/bean/OrderStatusResp$OrderStatusBean;)V", "toString", "", "OrderStatusBean", "app_xsyOppoRelease"},
        xi = 48
)
public final class OrderStatusResp extends BaseBean {


    @Nullable private OrderStatusResp.OrderStatusBean result;


    @Nullable
    public final OrderStatusResp.OrderStatusBean getResult() {
        return this.result;
    }

    public final void setResult(@Nullable OrderStatusResp.OrderStatusBean result) {
        this.result = result;
    }


    @NotNull
    @Override
    public String toString() {
        return "OrderStatusResp(result=" + result + ")";
    }


    @kotlin.Metadata(
            mv = {1, 6, 0},
            k = 1,
            d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\f\u001a\u00020\rH\u0016R\u0018\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0086D\u00a2\u0006\n\n\u0002\u0010\u0007\u001a\u0004\b\u0005\u0010\u0006R\u0018\u0010\b\u001a\u0004\u0018\u00010\u0004X\u0086D\u00a2\u0006\n\n\u0002\u0010\u0007\u001a\u0004\b\t\u0010\u0006R\u0018\u0010\n\u001a\u0004\u0018\u00010\u0004X\u0086D\u00a2\u0006\n\n\u0002\u0010\u0007\u001a\u0004\b\u000b\u0010\u0006\u00a8\u0006\u000e"},
            d2 = {"Lcom/zalratec/hailiangxs/bean/OrderStatusResp$OrderStatusBean;", "", "()V", "order_status", "", "getOrder_status", "()Ljava/lang/Integer;", "Ljava/lang/Integer;", "product_id", "getProduct_id", "product_type", "getProduct_type", "toString", "", "app_xsyOppoRelease"},
            xi = 48
    )
    public static final class OrderStatusBean {


        @Nullable private final Integer order_status = 0;
        @Nullable private final Integer product_id = this.order_status;
        @Nullable private final Integer product_type = this.product_id;


        @Nullable
        public final Integer getOrder_status() {
            return this.order_status;
        }


        @Nullable
        public final Integer getProduct_id() {
            return this.product_id;
        }


        @Nullable
        public final Integer getProduct_type() {
            return this.product_type;
        }


        @NotNull
        @Override
        public String toString() {
            return "OrderStatusBean(order_status=" + order_status + ", product_id=" + product_id + ", product_type=" + product_type + ")";
        }

    }

}
