/*
 * Builds a vertical layout in code: a 40 dp strip of text tabs on top and a content frame that
 * takes the remaining height. Once the view exists, setup(json) asks the subclass for a
 * ContentFactory, makes one TextView per title and selects tab 0. Selecting a tab recolours the
 * strip through the shared selected index and swaps the factory's view into the frame. The styling
 * setters act on the strip and its existing tabs, so they need onCreateView to have run; the fill
 * mode is also stored and reapplied on each setup.
 */
package com.wellebex.gxqrmyy.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/** Tabs above a content area; the subclass's ContentFactory gives each tab's title and view. */
public abstract class AbsTabFragment extends Fragment {

	/**
	 * Indexes run from 0 to getCount()-1; getView may return null, which leaves the content area
	 * empty.
	 */
	public interface ContentFactory {
		int getCount();

		String getTitle(int index);

		View getView(int index);
	}

	private LinearLayout tabs;
	private FrameLayout content;
	private ContentFactory factory;
	private boolean fillTab;
	/**
	 * selected is the highlighted tab's index; it starts at 0 and is what colorTabs uses when the
	 * text colours change.
	 */
	private int normalColor = 0xFF333333, selectedColor = 0xFF2A8BD6, selected;

	protected abstract ContentFactory getContentFactory(JSONObject json);

	/** Runs once the fragment's view exists. */
	protected void onFinishInflate() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		tabs = new LinearLayout(inflater.getContext());
		tabs.setBackgroundColor(Color.WHITE);
		root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (40 * getResources().getDisplayMetrics().density)));
		content = new FrameLayout(inflater.getContext());
		// Height 0 with weight 1 gives the content frame all the height left below the tab strip.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		// Runs before the view is returned, so the hook can already call the styling setters on
		// the strip.
		onFinishInflate();
		return root;
	}

	/** Builds the tabs from getContentFactory(json) and shows the first. */
	public void setup(JSONObject json) {
		factory = getContentFactory(json);
		// Clearing first lets setup run again with new json without doubling the tabs.
		tabs.removeAllViews();
		for (int i = 0; i < factory.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(tabs.getContext());
			tab.setGravity(Gravity.CENTER);
			// The padding is in raw pixels, not dp.
			tab.setPadding(24, 0, 24, 0);
			tab.setTextSize(16);
			tab.setText(factory.getTitle(i));
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					select(index);
				}
			});
			tabs.addView(tab);
		}
		// The new tabs were added with default layout params, so the stored fill mode is applied
		// to them here.
		setFillTab(fillTab);
		// With no tabs this still clears the content, because select gets no view for an index
		// beyond getTabCount.
		select(0);
	}

	private void select(int index) {
		selected = index;
		colorTabs();
		content.removeAllViews();
		// The bound check keeps getView from being asked for a tab that does not exist.
		View view = index < getTabCount() ? factory.getView(index) : null;
		if (view != null) {
			// A cached view, like DoctorBriefTabFragment's, may still sit in an earlier parent;
			// ViewGroup.addView throws for a child that already has a parent, so it is detached
			// first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public int getTabCount() {
		return factory == null ? 0 : factory.getCount();
	}

	/** Tabs share the width equally (true) or take their text's width. */
	public void setFillTab(boolean fill) {
		fillTab = fill;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// With fill, width 0 and weight 1 split the strip equally, e.g. three tabs on a 900 px
			// strip get 300 px each; otherwise each tab is as wide as its text plus padding.
			tabs.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(fill ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, fill ? 1f : 0f));
		}
	}

	/** Height (px) and margins (px) of the tab strip. */
	public void setTabHeightAndMargin(int height, int left, int top, int right, int bottom) {
		// The cast holds because onCreateView added the strip to a LinearLayout with
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabs.getLayoutParams();
		params.height = height;
		params.setMargins(left, top, right, bottom);
		tabs.setLayoutParams(params);
	}

	public void setTabTextStyle(int normal, int selectedTab) {
		normalColor = normal;
		selectedColor = selectedTab;
		colorTabs();
	}

	private void colorTabs() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
		}
	}

	public void setTabBackground(int color) {
		tabs.setBackgroundColor(color);
	}

	/** Shows title on the first tab. */
	public void resetTab(String title) {
		// Only the text changes; the tab keeps its click handler and its content.
		if (tabs.getChildCount() > 0) {
			((TextView) tabs.getChildAt(0)).setText(title);
		}
	}
}
