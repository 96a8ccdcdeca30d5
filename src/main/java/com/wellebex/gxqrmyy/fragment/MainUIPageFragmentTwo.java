package com.wellebex.gxqrmyy.fragment;

import com.wellebex.gxqrmyy.R;

/** The second home page of module tiles. */
public class MainUIPageFragmentTwo extends MainUIPageFragmentOne {

	@Override
	protected int getLayout() {
		// Must keep page one's rows-of-tiles structure.
		return R.layout.fragment_mui_page_two;
	}
}
