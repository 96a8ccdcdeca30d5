// Replaces the android-wheel library's WheelView (kankan.wheel.widget): a small working wheel picker that
// draws the adapter's items around the current one as text; a vertical drag or a tap changes the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
	private WheelViewAdapter adapter;
	private int current, visible = 5;
	private boolean cyclic, scrolling;
	private float downY, lastY, offset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visible = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	/** Makes index current (wrapped when cyclic, else kept in range) and tells the change listeners. */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) return;
		// On a wheel that is not cyclic, an index out of range is clamped to the first or last
		// item here, whereas android-wheel's WheelView ignores it and keeps the current item.
		index = cyclic ? (index % n + n) % n : Math.max(0, Math.min(n - 1, index));
		if (index == current) return;
		int old = current;
		current = index;
		invalidate();
		for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 10), widthSpec),
				resolveSize(itemHeight() * visible + getPaddingTop() + getPaddingBottom(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count(), ih = itemHeight();
		float mid = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, mid - ih / 2f, getWidth(), mid + ih / 2f, paint);
		float base = mid + offset - (paint.ascent() + paint.descent()) / 2;
		for (int i = -visible / 2 - 1; n > 0 && i <= visible / 2 + 1; i++) {
			int idx = current + i;
			if (cyclic) idx = (idx % n + n) % n;
			else if (idx < 0 || idx >= n) continue;
			CharSequence text = adapter.getItemText(idx);
			if (text == null) continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text.toString(), getWidth() / 2f, base + i * ih, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		int ih = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				if (Math.abs(y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
			}
			offset += y - lastY;
			lastY = y;
			// Dragging down brings the previous items to the middle.
			while (Math.abs(offset) > ih / 2f) {
				int step = offset > 0 ? -1 : 1, old = current;
				setCurrentItem(current + step);
				if (old == current) {
					offset = 0;
					break;
				}
				offset += step * ih;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger drops any part-item offset at once, with no fling or settling
			// animation, unlike android-wheel, where the wheel keeps turning after a fling and
			// settles on an item before scrolling is reported finished.
			offset = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				setCurrentItem(current + Math.round((y - getHeight() / 2f) / ih));
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
