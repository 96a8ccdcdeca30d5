package com.wellebex.medclientuikit.listener;

import android.os.SystemClock;
import android.view.View;

/** Click listener that drops a click coming less than 500 ms after the last one it passed on. */
public abstract class OnClickEffectiveListener implements View.OnClickListener
{
    /**
     * Starts 500 ms in the past, so the first click at uptime 0 or later passes.
     */
    private long lastClick = -500;

    @Override
    public void onClick(View v)
    {
        long now = SystemClock.uptimeMillis();
        // If the clock is behind lastClick, the click passes and becomes the new reference.
        if (now >= lastClick && now - lastClick < 500)
            return;
        lastClick = now;
        onClickEffective(v);
    }

    public abstract void onClickEffective(View v);
}
