/*
 * Lays data out as centred text cells in a GridView. It rounds the cell count up to whole rows, so
 * the last row is filled out with padding cells.
 */
package com.wellebex.gxqrmyy.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.medutilities.PixValue;
import com.wellebex.gxqrmyy.util.TypedAdapter;

import java.util.List;

/** A grid of text cells, padded with empty (disabled, null item) cells to whole rows. */
public class GridAdapter extends TypedAdapter<Object> {
	private GridView grid;

	@SuppressWarnings("unchecked")
	public GridAdapter(GridView grid, List<?> data) {
		super((List<Object>) data);
		this.grid = grid;
	}

	@Override
	public int getCount() {
		// Kept at least 1 so the division below cannot fail while the grid reports no column count
		// yet.
		int columns = Math.max(1, grid.getNumColumns());
		// Rounds up to a multiple of the column count. For example, 7 items in 3 columns gives (7
		// + 2) / 3 * 3 = 9 cells.
		return (super.getCount() + columns - 1) / columns * columns;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only positions with a non-null item respond to taps.
		return getItem(position) != null;
	}

	@Override
	protected int getType(int position) {
		return 0;
	}

	@Override
	protected int getTypeCount() {
		return 1;
	}

	@Override
	protected View getTypedView(int position, int type, ViewGroup parent) {
		// Each cell is a new centred TextView with 15 sp text. It is as wide as its column, with
		// the height PixValue.dip gives for 48.
		TextView view = new TextView(parent.getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(15);
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) PixValue.dip.valueOf(48)));
		return view;
	}

	@Override
	protected void getTypedViewValue(ViewGroup parent, View view, int position, int type) {
	}
}
