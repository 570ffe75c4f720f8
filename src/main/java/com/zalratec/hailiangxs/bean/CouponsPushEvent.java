package com.zalratec.hailiangxs.bean;

/** A coupon arrived by push (its JSON). */
public class CouponsPushEvent {
    /**
     * Raw JSON; each receiver parses it.
     */
    public final String json;

    public CouponsPushEvent(String json) {
        this.json = json;
    }
}
