package com.wellebex.gxqrmyy.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.base.BaseActivity;
import com.wellebex.gxqrmyy.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: a title bar (left button, title, right button) above the container
 * layout_main that holds the screen's layout. A screen is opened with a style (makeStyle) and a
 * data string, which it receives in renderContentView as {"data": <the string>}.
 */
public class HsBaseActivity extends BaseActivity {
	/**
	 * These are the Intent extra keys that carry a screen's style and data.
	 */
	private static final String MODULE = "hs_module", TITLE = "hs_title", LEFT_KIND = "hs_left_kind",
			LEFT_TEXT = "hs_left_text", RIGHT_KIND = "hs_right_kind", RIGHT_TEXT = "hs_right_text", DATA = "hs_data";

	public HsBaseActivity mThis;
	public int mModuleType;
	public String mTitle;
	private TextView mLeftButton, mTitleView, mRightButton;
	private ProgressDialog mProgressDialog;
	private boolean mInjecting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mThis lets anonymous handlers reach the activity.
		mThis = this;
		Intent intent = getIntent();
		mModuleType = intent.getIntExtra(MODULE, 0);
		mTitle = intent.getStringExtra(TITLE);
		// The title frame is set before super.onCreate so layout_main exists when the framework
		// injects the screen's layout.
		super.setContentView(R.layout.hs_title_frame);
		// mInjecting is true only during super.onCreate. Only the framework's layout call is
		// redirected into layout_main, and later setContentView calls replace the whole content.
		mInjecting = true;
		super.onCreate(savedInstanceState);
		mInjecting = false;

		mLeftButton = (TextView) findViewById(R.id.hs_title_left);
		mTitleView = (TextView) findViewById(R.id.hs_title_text);
		mRightButton = (TextView) findViewById(R.id.hs_title_right);
		// A layout without the title bar skips the buttons. When the left button exists, the right
		// one is expected to exist too.
		if (mLeftButton != null) {
			mLeftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickLeftButton(v);
				}
			});
			mRightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickRightButton(v);
				}
			});
			// A screen opened without a style (the launcher, or a plain Intent) still gets a left button.
			boolean styled = intent.hasExtra(MODULE);
			setButton(mLeftButton, intent.getStringExtra(LEFT_KIND),
					styled ? intent.getStringExtra(LEFT_TEXT) : (isTaskRoot() ? "菜单" : "返回"));
			setRightButton(intent.getStringExtra(RIGHT_KIND), intent.getStringExtra(RIGHT_TEXT));
		}
		if (mTitle != null) {
			setTitle(mTitle);
		}
		// This shows the activity's current title when mTitle is null, because setTitle was then
		// never called.
		onTitleChanged(getTitle(), 0);

		// The extras are copied so that adding the saved state does not change the Intent. Saved
		// values override extras with the same key.
		Bundle bundle = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
		if (savedInstanceState != null) {
			bundle.putAll(savedInstanceState);
		}
		JSONObject json = new JSONObject();
		try {
			// A null DATA leaves out the "data" key, so json is {} when the screen was opened
			// without data.
			json.put("data", intent.getStringExtra(DATA));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		renderContentView(bundle, json);
	}

	/** While the framework lays out the screen, a layout set as the whole content goes into layout_main instead. */
	@Override
	public void setContentView(int layoutResID) {
		// The screen's layout goes inside layout_main, so the title bar stays.
		if (mInjecting && findViewById(R.id.layout_main) != null) {
			getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.layout_main));
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (mInjecting && findViewById(R.id.layout_main) != null) {
			((ViewGroup) findViewById(R.id.layout_main)).addView(view);
		} else {
			super.setContentView(view);
		}
	}

	/** Fills the screen once its layout is injected; json is {"data": <the string passed to openActivity>}. */
	public void renderContentView(Bundle bundle, JSONObject json) {
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	public int getModuleType() {
		return mModuleType;
	}

	/** The style of a screen: its class, module type, title and the kind (a drawable name) and text of each title-bar button; a null text and kind hide the button. */
	public Intent makeStyle(Class<?> target, int moduleType, String title, String leftKind, String leftText,
			String rightKind, String rightText) {
		Intent style = new Intent(this, target);
		style.putExtra(MODULE, moduleType);
		style.putExtra(TITLE, title);
		style.putExtra(LEFT_KIND, leftKind);
		style.putExtra(LEFT_TEXT, leftText);
		style.putExtra(RIGHT_KIND, rightKind);
		style.putExtra(RIGHT_TEXT, rightText);
		return style;
	}

	private Intent withData(Intent style, String data, HashMap<String, String> extras) {
		// The style is copied, so the same style Intent can open several screens without carrying
		// over earlier data.
		Intent intent = new Intent(style);
		intent.putExtra(DATA, data);
		if (extras != null) {
			for (Map.Entry<String, String> e : extras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		return intent;
	}

	public void openActivity(Intent style, String data) {
		openActivity(style, data, null);
	}

	/** Opens the screen of style with data; every entry of extras becomes a String extra of its Intent. */
	public void openActivity(Intent style, String data, HashMap<String, String> extras) {
		startActivity(withData(style, data, extras));
	}

	public void openActivityForResult(int requestCode, Intent style, String data) {
		startActivityForResult(withData(style, data, null), requestCode);
	}

	private void setButton(TextView button, String kind, String text) {
		int icon = kind == null || kind.length() == 0 ? 0
				: getResources().getIdentifier(kind, "drawable", getPackageName());
		button.setText(text);
		button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		// The button is hidden only when text is null and there is no icon. An empty text "" still
		// shows it.
		button.setVisibility(text == null && icon == 0 ? View.GONE : View.VISIBLE);
	}

	/** Sets the right title-bar button; (null, null) removes it. */
	public void setRightButton(String kind, String text) {
		if (mRightButton != null) {
			setButton(mRightButton, kind, text);
		}
	}

	protected void clickLeftButton(View v) {
		finish();
	}

	protected void clickRightButton(View v) {
	}

	/** Lays layoutRes into the container layout_main. */
	protected void addMainView(int layoutRes) {
		ViewGroup main = (ViewGroup) findViewById(R.id.layout_main);
		if (main != null) {
			getLayoutInflater().inflate(layoutRes, main);
		} else {
			// Without layout_main, the layout replaces the whole content.
			super.setContentView(layoutRes);
		}
	}

	/** Shows the guide images over the screen, one per tap, the first time this screen opens. */
	protected void addMask(final int[] masks) {
		final SharedPreferences pref = getSharedPreferences("mask", Context.MODE_PRIVATE);
		// The flag is kept per class name, so each screen class shows its guide once. It is set
		// only after the last image is tapped, so leaving earlier shows the guide again next time.
		final String key = getClass().getName();
		if (masks == null || masks.length == 0 || pref.getBoolean(key, false)) {
			return;
		}
		final ImageView mask = new ImageView(this);
		mask.setScaleType(ImageView.ScaleType.FIT_XY);
		mask.setAlpha(0.6f);
		mask.setImageResource(masks[0]);
		mask.setOnClickListener(new View.OnClickListener() {
			int shown = 0;

			public void onClick(View v) {
				// shown counts taps. With 3 images, taps 1 and 2 switch the image and tap 3
				// removes the mask.
				if (++shown < masks.length) {
					mask.setImageResource(masks[shown]);
				} else {
					((ViewGroup) mask.getParent()).removeView(mask);
					pref.edit().putBoolean(key, true).commit();
				}
			}
		});
		addContentView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void showProgressDialog(Context context, String message) {
		// Only one dialog exists at a time. None is shown while the activity is finishing.
		cancelProgressDialog();
		if (!isFinishing()) {
			// The dialog is indeterminate and can be cancelled with back.
			mProgressDialog = ProgressDialog.show(context, null, message, true, true);
		}
	}

	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed, so its window does not outlive
		// the activity.
		cancelProgressDialog();
		super.onDestroy();
	}
}
