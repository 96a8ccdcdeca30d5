/*
 * Draws the image as usual and, while flagged, paints a red box over its top right corner with
 * white "专家" centred in it; setFlag repaints at once.
 */
package com.wellebex.gxqrmyy.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with a "专家" (expert) mark in its top right corner when flagged. */
public class FlagImageView extends ImageView {
	private boolean flag;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flag) {
			// The box is half the width wide and a quarter of the width tall: for a 200 px view it
			// spans x 100–200, y 0–50, with 40 px text centred on x 150 and its baseline at y 40.
			float size = getWidth() / 4f;
			paint.setColor(0xFFE84C3D);
			canvas.drawRect(getWidth() - 2 * size, 0, getWidth(), size, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(size * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("专家", getWidth() - size, size * 0.8f, paint);
		}
	}
}
