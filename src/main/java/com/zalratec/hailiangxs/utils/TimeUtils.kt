package com.zalratec.hailiangxs.utils

import java.util.Calendar

object TimeUtils {
    /** Whether this moment (milliseconds) falls on today's date. */
    @JvmStatic
    fun isSameDay(millis: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        // Year and day of year are compared in the device's time zone, so moments 1 ms apart
        // across midnight differ.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    /** Milliseconds from now until a server time (seconds), 0 once it has passed. */
    @JvmStatic
    fun getMillisUntil(endSeconds: Long): Long = (endSeconds * 1000 - System.currentTimeMillis()).coerceAtLeast(0)
}
