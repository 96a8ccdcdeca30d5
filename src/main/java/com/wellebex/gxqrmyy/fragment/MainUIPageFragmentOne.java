/*
 * Inflates a page whose children are rows of tiles, makes the fragment every tile's click listener
 * and passes the tapped tile's id with the host activity to ModuleManager.clickModels; a subclass
 * changes only the layout through getLayout.
 */
package com.wellebex.gxqrmyy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.ModuleManager;

/** The first home page of module tiles; a tap on a tile opens its module through ModuleManager. */
public class MainUIPageFragmentOne extends Fragment implements View.OnClickListener {

	/**
	 * Subclasses override this to show another tile grid with the same click handling.
	 */
	protected int getLayout() {
		return R.layout.fragment_mui_page_one;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup page = (ViewGroup) inflater.inflate(getLayout(), container, false);
		for (int i = 0; i < page.getChildCount(); i++) {
			// Each direct child of the page must be a ViewGroup or this cast fails; only two
			// levels are wired, so views nested deeper get no listener.
			ViewGroup row = (ViewGroup) page.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				row.getChildAt(j).setOnClickListener(this);
			}
		}
		return page;
	}

	@Override
	public void onClick(View v) {
		// The cast requires the host to be an HsBaseActivity.
		ModuleManager.clickModels(v.getId(), (HsBaseActivity) getActivity());
	}
}
