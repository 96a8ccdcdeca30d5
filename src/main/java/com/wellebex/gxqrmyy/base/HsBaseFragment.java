/*
 * Inflates the layout named by the nearest @InjectLayer found on this class or a superclass, then
 * injects its views through BaseActivity.inject; it also keeps the host activity when that host is
 * an HsBaseActivity.
 */
package com.wellebex.gxqrmyy.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.inject.InjectLayer;

/** A fragment of an HsBaseActivity (mParent): inflates its @InjectLayer layout and injects its views. */
public class HsBaseFragment extends Fragment {
	protected HsBaseActivity mParent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mParent stays null under any other kind of host activity, so subclasses must check it
		// before use.
		if (getActivity() instanceof HsBaseActivity) {
			mParent = (HsBaseActivity) getActivity();
		}
		InjectLayer layer = null;
		// Walking up the class chain lets a subclass inherit its parent's layout; the loop stops
		// at the first annotation found.
		for (Class<?> c = getClass(); layer == null && c != null; c = c.getSuperclass()) {
			layer = c.getAnnotation(InjectLayer.class);
		}
		if (layer == null) {
			// With no annotation anywhere, the platform default is used, which for Fragment is no
			// view.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		View view = inflater.inflate(layer.value(), container, false);
		BaseActivity.inject(this, view);
		return view;
	}
}
