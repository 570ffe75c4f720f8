package com.tendcloud.tenddata;

/** Stand-in for TalkingData's order record (not served): an order id, its amount and currency. */
public final class TalkingDataOrder {
    public final String orderId;
    public final int amount;
    public final String currency;

    private TalkingDataOrder(String orderId, int amount, String currency) {
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
    }

    public static TalkingDataOrder createOrder(String orderId, int amount, String currency) {
        return new TalkingDataOrder(orderId, amount, currency);
    }
}
