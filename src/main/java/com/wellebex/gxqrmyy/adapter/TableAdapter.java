package com.wellebex.gxqrmyy.adapter;

/** The data of a TableFragment: a header row of titles and rows x columns of values. */
public interface TableAdapter {
	/**
	 * This counts the value rows only. The header row's text comes from getTitle.
	 */
	int getRows();

	int getColumns();

	CharSequence getTitle(int column);

	CharSequence getValue(int row, int column);

	boolean isCellEnable(int row, int column);

	/** Background colour of a row (-1 is the header row), 0 for none. */
	int getRowHighlight(int row);

	/** Background colour of a column, 0 for none. */
	int getColumnHighlight(int column);
}
