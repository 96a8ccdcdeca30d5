package com.medutilities;

import android.content.Context;
import android.widget.Toast;

public class MessageNewUtils
{
    /** Shows msg as a toast; kind (callers pass 4) asks for the long display time. */
    public static void showMessageCustom(Context ctx, String msg, int kind)
    {
        // Any kind of 4 or more gives LENGTH_LONG; lower values give LENGTH_SHORT.
        Toast.makeText(ctx, msg, kind >= 4 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
