package com.heytap.mcssdk.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import message.MessageRecord;

/** Stand-in for the HeyTap push SDK (not served, a push service): message statistics are kept in RECORDS instead of being sent. */
public final class StatUtil {
    public static final List<MessageRecord> RECORDS = Collections.synchronizedList(new ArrayList<>());

    private StatUtil() {
    }

    public static boolean statisticMessage(Context context, List<MessageRecord> records) {
        if (context == null || records == null) {
            return false;
        }
        RECORDS.addAll(records);
        return true;
    }
}
