package com.medutilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Unit conversion to pixels: PixValue.dip.valueOf(8) gives 8 dp in pixels. */
public enum PixValue
{
    dip;

    /**
     * System display metrics read once at class load. With density 2.0, valueOf(8) gives 16.
     */
    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public float valueOf(float value)
    {
        return value * m.density;
    }
}
