package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * On/off switch holding 1 or 0. Only a change made by the user reaches the delegate: setting the
 * value from code (setToggleValue) does not call it.
 */
public class SwitchView extends ToggleButton
{
    public interface SwitchViewDelegate
    {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    private SwitchViewDelegate mDelegate;

    /**
     * True only during setToggleValue's setChecked, which calls the listener synchronously.
     */
    private boolean mFromCode;

    public SwitchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // A change made by code is not passed on; a change made by the user is passed on
                // only if a delegate is set.
                if (!mFromCode && mDelegate != null)
                    mDelegate.onCheckedChanged(buttonView, isChecked);
            }
        });
    }

    public void setDelegate(SwitchViewDelegate delegate)
    {
        mDelegate = delegate;
    }

    public void setToggleText(String on, String off)
    {
        setTextOn(on);
        setTextOff(off);
        setToggleValue(getToggleValue()); // shows the new text
    }

    public void setToggleValue(int value)
    {
        mFromCode = true;
        // Any non-zero value turns the switch on.
        setChecked(value != 0);
        mFromCode = false;
    }

    public int getToggleValue()
    {
        return isChecked() ? 1 : 0;
    }
}
