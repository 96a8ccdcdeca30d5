package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its bitmap into the view, centred (the base matrix, scale mBaseZoom), and
 * applies the user's zoom and pan on top of it (the supplementary matrix).
 */
public class ImageViewTouchBase extends ImageView
{
    protected Bitmap mBitmapDisplayed;

    /**
     * -1 until the first layout; fitBase leaves the base matrix as identity while there is no
     * size.
     */
    protected int mThisWidth = -1, mThisHeight = -1;

    protected float mBaseZoom = 1f;

    protected final Matrix mBaseMatrix = new Matrix();

    protected final Matrix mSuppMatrix = new Matrix();

    private final Matrix mDisplayMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // setImageMatrix only takes effect under ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        // Every new bitmap drops the user's zoom and pan.
        setImageBitmapResetBase(bm, true);
    }

    /** Shows bitmap fitted to the view; resetSupp also drops the current zoom and pan. */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp)
    {
        // Calls super directly, because this class's setImageBitmap comes back here.
        super.setImageBitmap(bitmap);
        mBitmapDisplayed = bitmap;
        if (resetSupp)
            mSuppMatrix.reset();
        fitBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        mThisWidth = right - left;
        mThisHeight = bottom - top;
        // Refits on every layout; the user's zoom and pan are kept.
        fitBase();
    }

    private void fitBase()
    {
        mBaseMatrix.reset();
        if (mBitmapDisplayed != null && mThisWidth > 0 && mThisHeight > 0)
        {
            int w = mBitmapDisplayed.getWidth(), h = mBitmapDisplayed.getHeight();
            // Fits the whole bitmap. A 540x480 bitmap in a 1080x1920 view gives min(2, 4) = 2.
            mBaseZoom = Math.min(mThisWidth / (float) w, mThisHeight / (float) h);
            mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
            // Centres the rest. In the example, 960 px tall leaves 960, so the shift is (0, 480).
            mBaseMatrix.postTranslate((mThisWidth - w * mBaseZoom) / 2f, (mThisHeight - h * mBaseZoom) / 2f);
        }
        applyMatrix();
    }

    protected void applyMatrix()
    {
        mDisplayMatrix.set(mBaseMatrix);
        // The supplementary matrix applies after the base, so zoom focus and pan are in view
        // pixels.
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }
}
