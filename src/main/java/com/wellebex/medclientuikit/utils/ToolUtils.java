package com.wellebex.medclientuikit.utils;

import android.os.SystemClock;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ToolUtils
{
    /** Two accepted taps closer than this (ms) make the second a fast double click. */
    private static final long DOUBLE_CLICK_MS = 500;

    /**
     * Starts 500 ms in the past, so the first call at uptime 0 or later returns false.
     */
    private static long lastClick = -DOUBLE_CLICK_MS;

    /**
     * One guard shared by all callers: true when this call comes less than 500 ms after the last
     * call that returned false; a call that returns false becomes the new reference (also when
     * the clock went back, as between tests).
     */
    public static boolean isFastDoubleClick()
    {
        long now = SystemClock.uptimeMillis();
        // Static state: a tap on one screen can make a tap on another screen count as fast.
        if (now >= lastClick && now - lastClick < DOUBLE_CLICK_MS)
            return true;
        lastClick = now;
        return false;
    }

    /** value with exactly digits decimals, rounded half up: 12.5 gives "12.50", 2.345 gives "2.35". */
    public static String keepDecimal(float value, int digits)
    {
        // Float.toString gives the shortest decimal that reads back as value. Rounding that text
        // keeps 2.345 at 2.35, where the exact binary value can lie off the half.
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
