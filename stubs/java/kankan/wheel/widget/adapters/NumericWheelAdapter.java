// Replaces the android-wheel library's NumericWheelAdapter: items min..max, item i being min + i.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter implements WheelViewAdapter {
	private final int min, max;

	public NumericWheelAdapter(Context context, int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return Math.max(0, max - min + 1);
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? Integer.toString(min + index) : null;
	}
}
