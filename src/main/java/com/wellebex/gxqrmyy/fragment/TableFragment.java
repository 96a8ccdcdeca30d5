/*
 * Builds a TableLayout in code from a TableAdapter: one header row of titles above
 * adapter.getRows() data rows, each cell a TextView. Each setter for borders, cell style or
 * adapter rebuilds the whole table, though only once both the view and an adapter exist. The cells
 * are also kept in one flat list so invalidate can refill a single cell in place. Clicks on cells
 * the adapter enables reach the listener with data-row and column indexes.
 */
package com.wellebex.gxqrmyy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.gxqrmyy.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

/** A table of a TableAdapter: a header row of titles, then the rows; enabled cells report clicks. */
public class TableFragment extends Fragment {

	public interface OnCellClickListener {
		/** row and column of a data cell, from 0. */
		void onCellClick(View item, int row, int column);
	}

	private TableLayout table;
	private TableAdapter adapter;
	private OnCellClickListener listener;
	/**
	 * A cellBackground of 0 means no drawable; the defaults give 1 dp light grey lines and black
	 * text.
	 */
	private int borderWidth = 1, borderColor = 0xFFCCCCCC, cellBackground, textColor = Color.BLACK;
	/** The cells in row-major order, header row first. */
	private List<TextView> cells = new ArrayList<TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		table = new TableLayout(inflater.getContext());
		table.setStretchAllColumns(true);
		build();
		return table;
	}

	/** Width (dp) and colour of the lines between the cells. */
	public void setBorderStyle(int width, int color) {
		borderWidth = width;
		borderColor = color;
		build();
	}

	/** Background (a drawable) and text colour of the data cells. */
	public void setCellTextStyle(int backgroundRes, int color) {
		cellBackground = backgroundRes;
		textColor = color;
		build();
	}

	public void setTableAdapter(TableAdapter adapter) {
		this.adapter = adapter;
		build();
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		this.listener = listener;
	}

	/** Shows again the cell at cellIndex (row-major, header row included) from the adapter. */
	public void invalidate(int cellIndex) {
		// Indexes out of range, and calls made before an adapter is set, are ignored.
		if (adapter != null && cellIndex >= 0 && cellIndex < cells.size()) {
			int columns = adapter.getColumns();
			// With 3 columns, cellIndex 7 gives row 7/3-1 = 1, the second data row, and column 7%3
			// = 1; indexes 0–2 give row -1, the header.
			fill(cells.get(cellIndex), cellIndex / columns - 1, cellIndex % columns);
		}
	}

	private void build() {
		if (table == null || adapter == null) {
			return;
		}
		table.removeAllViews();
		cells.clear();
		// The lines are the table's background showing through gaps: the table is padded top and
		// left, and each cell has right and bottom margins of the same width. Width 1 at density
		// 2.0 gives 2 px lines.
		int line = (int) (borderWidth * getResources().getDisplayMetrics().density);
		table.setBackgroundColor(borderColor);
		table.setPadding(line, line, 0, 0);
		// Row -1 stands for the header, so the loop makes getRows()+1 rows.
		for (int row = -1; row < adapter.getRows(); row++) {
			TableRow tableRow = new TableRow(table.getContext());
			for (int column = 0; column < adapter.getColumns(); column++) {
				TextView cell = new TextView(table.getContext());
				cell.setGravity(Gravity.CENTER);
				cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
				cell.setPadding(line + 4, 8, line + 4, 8);
				// Width 0 with weight 1 shares each row's width evenly among the columns.
				TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
				params.setMargins(0, 0, line, line);
				tableRow.addView(cell, params);
				cells.add(cell);
				fill(cell, row, column);
			}
			table.addView(tableRow);
		}
	}

	private void fill(TextView cell, final int row, final int column) {
		cell.setText(row < 0 ? adapter.getTitle(column) : adapter.getValue(row, column));
		cell.setTextColor(textColor);
		// A row highlight wins over a column highlight, and 0 means none; for the header the
		// adapter is asked about row -1.
		int color = adapter.getRowHighlight(row);
		if (color == 0) {
			color = adapter.getColumnHighlight(column);
		}
		// Background order: the highlight colour, else the data-cell drawable when one is set,
		// else light blue for the header and white for data cells.
		if (color != 0) {
			cell.setBackgroundColor(color);
		} else if (row >= 0 && cellBackground != 0) {
			cell.setBackgroundResource(cellBackground);
		} else {
			cell.setBackgroundColor(row < 0 ? 0xFFEAF2FA : Color.WHITE);
		}
		// Header cells are never enabled or clickable.
		boolean enabled = row >= 0 && adapter.isCellEnable(row, column);
		cell.setEnabled(enabled);
		// row and column are captured per cell, so each listener reports the position the cell was
		// filled for.
		cell.setOnClickListener(!enabled ? null : new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onCellClick(v, row, column);
				}
			}
		});
		// setOnClickListener marks a view clickable even when given null, so clickable is set
		// again afterwards to match enabled.
		cell.setClickable(enabled);
	}
}
