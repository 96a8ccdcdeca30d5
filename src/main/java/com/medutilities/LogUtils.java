/*
 * Android info and error logging is gated by one static flag, false at start, so logInfo and
 * logError write nothing until enableLog(true) is called.
 */
package com.medutilities;

import android.util.Log;

/** Logging that stays off until enableLog(true). */
public class LogUtils
{
    private static boolean enabled = false;

    public static void enableLog(boolean on)
    {
        enabled = on;
    }

    public static void logInfo(String tag, String msg)
    {
        if (enabled)
            Log.i(tag, msg);
    }

    public static void logError(String tag, String msg)
    {
        if (enabled)
            Log.e(tag, msg);
    }
}
