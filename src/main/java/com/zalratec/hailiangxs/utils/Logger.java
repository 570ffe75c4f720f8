/*
 * Static helpers that write debug and error messages to Android's log under one fixed tag;
 * logThrowable logs the full stack trace and ignores null.
 */
package com.zalratec.hailiangxs.utils;

import android.util.Log;

public class Logger
{
    private static final String TAG = "Sample-debug";

    public static void logThrowable(Throwable ex)
    {
        if (ex == null)
        {
            return;
        }

        Log.e(TAG, Log.getStackTraceString(ex));
    }

    public static void logDebug(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void logError(String msg)
    {
        Log.e(TAG, msg);
    }
}
