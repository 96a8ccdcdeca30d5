/*
 * Shows a zoomable body image and reports which outlined body part a confirmed single tap lands
 * in. The constructor sends every touch to a GestureDetector. On a confirmed tap, its listener
 * maps each part's polygon points from image coordinates to widget coordinates with
 * CoordTransImage2Widget and tests the tap point against them. setDataList must supply the parts
 * before the first tap arrives, and setListener's callback receives the matching part's name and
 * JSON.
 */
package com.wellebex.gxqrmyy.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.medutilities.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BodyPartView extends ImageViewTouchBase {
	
	private GestureDetector mGestureDetector;
	private Paint mPaint = new Paint();
	private HsBaseActivity mParent;
	private IBodyPartClickListener mListener;
	public interface IBodyPartClickListener {
		void onBodyPartClicked(String name, JSONObject bpData) ;
	}
	
	
	/**
	 * Parts are tested in list order, so where polygons overlap the earlier entry wins.
	 */
	private ArrayList<BodyPartData> mDataList = null;
	
	/*
	 * DOC: 点击事件监听器
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			for (int i = 0; i < mDataList.size(); i ++) {
				BodyPartData bpData = mDataList.get(i);
				ArrayList<PointF> polygon = new ArrayList<PointF>();
				for (int j = 0; j < bpData.listPoints.size(); j ++) {
					polygon.add(
							CoordTransImage2Widget(bpData.listPoints.get(j)));
				}
				if (CommonUtils.isPointInPolygon(new PointF(x, y), polygon)) {
					if (mListener != null) {
						mListener.onBodyPartClicked(bpData.name, bpData.toJson());
					}
					// Returning false after a hit stops the search at the first matching part; a
					// tap outside every polygon falls through to the default handling.
					return false;
				}
			}
			return super.onSingleTapConfirmed(event);
		}

	}

	/*
	 * DOC: 坐标变换: 从图像坐标系变换到屏幕坐标系
	 */
	private PointF CoordTransImage2Widget(PointF point) {
		// The bitmap scaled by mBaseZoom is centred in the view, so cx and cy are the margins on
		// each side. For example, a view width of 1000 and a bitmap width of 400 at zoom 2 gives
		// cx = (1000 - 800) / 2 = 100, and image x 50 maps to 50 * 2 + 100 = 200.
		float cx = (mThisWidth - mBitmapDisplayed.getWidth() * mBaseZoom) / 2.0f;
		float cy = (mThisHeight- mBitmapDisplayed.getHeight()* mBaseZoom) / 2.0f;
		
		PointF newPoint = new PointF();
		newPoint.x = point.x * mBaseZoom + cx;
		newPoint.y = point.y * mBaseZoom + cy;
		return newPoint;
	}
	
	public BodyPartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		// The cast requires the view to be inflated with an HsBaseActivity context; any other
		// context throws ClassCastException here.
		mParent = (HsBaseActivity) context;
		
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mGestureDetector = new GestureDetector(context, new MyGestureListener());
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's return value decides whether this view consumes the touch.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	public void setListener(IBodyPartClickListener listener) {
		mListener = listener;
	}
	
	public void setDataList(ArrayList<BodyPartData> dataList) {
		mDataList = dataList;
	}
}
