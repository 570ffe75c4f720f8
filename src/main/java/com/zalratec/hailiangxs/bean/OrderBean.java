/*
 * Holds a payment order as fourteen nullable strings, with one getter for each and a toString that
 * prints them all. No setter or constructor in this class assigns a field. Every value therefore
 * stays null unless it is filled from outside, for example by reflection during deserialization.
 */
package com.zalratec.hailiangxs.bean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OrderBean  {
    @Nullable
    private String appid;
    @Nullable
    private String partnerid;
    @Nullable
    private String prepayid;
    @Nullable
    private String noncestr;
    /**
     * Named packageName because package is a reserved word in Java and cannot be a field name;
     * getPackage exposes it under that word.
     */
    @Nullable
    private String packageName;
    @Nullable
    private String sign;
    @Nullable
    private String sign_url;
    @Nullable
    private String order_id;
    @Nullable
    private String timestamp;
    @Nullable
    private String open_type;
    @Nullable
    private String payment_url;
    @Nullable
    private String pay_type;
    @Nullable
    private String referer_url;
    @Nullable
    private String return_url;

    @Nullable
    public final String getAppid() {
        return this.appid;
    }

    @Nullable
    public final String getPartnerid() {
        return this.partnerid;
    }

    @Nullable
    public final String getPrepayid() {
        return this.prepayid;
    }

    @Nullable
    public final String getNoncestr() {
        return this.noncestr;
    }

    /**
     * The getter name follows the word package rather than the field name packageName, so
     * JavaBeans-style property lookup sees it as package.
     */
    @Nullable
    public final String getPackage() {
        return this.packageName;
    }

    @Nullable
    public final String getSign() {
        return this.sign;
    }

    @Nullable
    public final String getSign_url() {
        return this.sign_url;
    }

    @Nullable
    public final String getOrder_id() {
        return this.order_id;
    }

    @Nullable
    public final String getTimestamp() {
        return this.timestamp;
    }

    @Nullable
    public final String getOpen_type() {
        return this.open_type;
    }

    @Nullable
    public final String getPayment_url() {
        return this.payment_url;
    }

    @Nullable
    public final String getPay_type() {
        return this.pay_type;
    }

    @Nullable
    public final String getReferer_url() {
        return this.referer_url;
    }

    @Nullable
    public final String getReturn_url() {
        return this.return_url;
    }
    @NotNull
    @Override
    public String toString() {
        // Joins every field in declaration order, and null fields print as the text null.
        // packageName is labelled `package` to match its getter.
        return "OrderBean(appid=" + appid + ", partnerid=" + partnerid + ", prepayid=" + prepayid + ", noncestr=" + noncestr + ", `package`=" + packageName + ", sign=" + sign + ", sign_url=" + sign_url + ", order_id=" + order_id + ", timestamp=" + timestamp + ", open_type=" + open_type + ", payment_url=" + payment_url + ", pay_type=" + pay_type + ", referer_url=" + referer_url + ", return_url=" + return_url + ")";
    }

}
