/*
 * Pinch and drag edit the supplementary matrix of ImageViewTouchBase. Pinches go through the scale
 * detector, which keeps mZoom, the zoom over the fitted size, in step with that matrix, and drags
 * pan only while zoomed in. Each change ends with applyMatrix, which lays the edit over the base
 * fit.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** ImageViewTouchBase that the user zooms with two fingers (1x to 4x of the fitted size) and drags. */
public class ImageViewTouch extends ImageViewTouchBase
{
    private final ScaleGestureDetector mScale;

    private final GestureDetector mDrag;

    private float mZoom = 1f;

    public ImageViewTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mScale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector d)
            {
                // Clamps to 1..4: at mZoom 3.5 a factor of 1.5 gives 4, so the matrix is scaled by
                // 4/3.5 about the pinch centre.
                float z = Math.max(1f, Math.min(4f, mZoom * d.getScaleFactor()));
                mSuppMatrix.postScale(z / mZoom, z / mZoom, d.getFocusX(), d.getFocusY());
                mZoom = z;
                // Back at the fitted size, any pan is dropped too, so the image sits centred
                // again.
                if (z == 1f)
                    mSuppMatrix.reset();
                applyMatrix();
                return true;
            }
        });
        mDrag = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                if (mZoom > 1f)
                {
                    // dx and dy are the distance scrolled since the last event, opposite to the
                    // finger's motion, hence the negation.
                    mSuppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmapResetBase(android.graphics.Bitmap bitmap, boolean resetSupp)
    {
        if (resetSupp)
            mZoom = 1f;
        super.setImageBitmapResetBase(bitmap, resetSupp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mScale.onTouchEvent(event);
        if (!mScale.isInProgress())
            mDrag.onTouchEvent(event);
        return true;
    }
}
