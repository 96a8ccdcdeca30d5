/*
 * Keeps a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text. Text changes and focus changes both re-run updateClear. A touch released over the icon's
 * strip at the right edge empties the field, and that emptying in turn hides the icon.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText showing a clear icon at its right end while focused and not empty; a tap on it empties the field. */
public class ClearEditText extends EditText
{
    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        mClear.setBounds(0, 0, size, size);
        updateClear();
    }

    private void updateClear()
    {
        // The EditText constructor can report text or focus before mClear is assigned after
        // super(), so those early calls do nothing.
        if (mClear == null)
            return;
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previous)
    {
        super.onFocusChanged(focused, direction, previous);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Hit area example: with width 300, right padding 10 and a 48 px icon, only a release at x
        // above 242 clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClear.getBounds().width())
        {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
