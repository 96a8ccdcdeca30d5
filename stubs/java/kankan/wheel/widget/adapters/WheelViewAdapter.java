// Replaces the android-wheel library's adapter type (kankan.wheel.widget.adapters): the items a WheelView shows.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	/** The text of item index, or null to show nothing. */
	CharSequence getItemText(int index);
}
