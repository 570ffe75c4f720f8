package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData analytics SDK (not served): it sends nothing and keeps the names of
 * the events and orders it was given, newest last.
 */
public final class TalkingDataSDK {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private TalkingDataSDK() {
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        // Keeps the id only, dropping value and params.
        EVENTS.add(eventId);
    }

    public static void onPlaceOrder(TalkingDataOrder order, String accountId, Map<String, Object> params) {
        EVENTS.add("placeOrder:" + order.orderId);
    }

    public static void onOrderPaySucc(TalkingDataOrder order, String payType, String accountId) {
        EVENTS.add("orderPaySucc:" + order.orderId);
    }
}
