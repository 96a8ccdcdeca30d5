/*
 * Lets the user pick either the last menstrual period date or the expected due date, keeps the two
 * dates 280 days apart, and posts both with a reminder flag as request 1032. renderContentView
 * first sets date1 to today and date2 to 280 days later, then replaces either one with the "lmp"
 * or "expect" string from the incoming "data" JSON. Each date-picker listener sets one Calendar
 * and recomputes the other from it. clickRightButton formats both dates and sends them. date1,
 * date2 and remind are shared state, and renderContentView must fill them before click or
 * clickRightButton reads them.
 */
package com.wellebex.gxqrmyy.activity.gravida;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_antenatal)
public class AntenatalActivity extends HsBaseActivity {
	@InjectAll
	Views vs;

	/**
	 * The same pattern formats dates for display and parses the stored "lmp"/"expect" strings, so
	 * a stored value in any other layout throws and is caught in renderContentView.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);

	/**
	 * Read from the incoming data and posted back unchanged in clickRightButton; stays 0 when no
	 * data arrives.
	 */
	private int remind;

	public Calendar date1;

	public Calendar date2;

	/**
	 * Opens a picker preset to the current date1 or date2; Calendar months are 0-based, the same
	 * as the dialog expects, so they pass through unconvertedly.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.antenatal_date1_layout:
			new DatePickerDialog(this, dateListener1, date1.get(Calendar.YEAR),
					date1.get(Calendar.MONTH), date1.get(Calendar.DAY_OF_MONTH))
					.show();
			break;
		case R.id.antenatal_date2_layout:
			new DatePickerDialog(this, dateListener2, date2.get(Calendar.YEAR),
					date2.get(Calendar.MONTH), date2.get(Calendar.DAY_OF_MONTH))
					.show();
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date1.set(year, monthOfYear, dayOfMonth);
			vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));

			// 预产期为最后一次月经后280日
			date2.set(year, monthOfYear, dayOfMonth); // 最后一次月经
			// Adding to DAY_OF_YEAR carries into the next year, e.g. day 100 becomes day 15 of the
			// following year when the year has 365 days (100 + 280 - 365).
			date2.add(Calendar.DAY_OF_YEAR, 7 * 40); // 加280日
			vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));
		}
	};

	private DatePickerDialog.OnDateSetListener dateListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			date2.set(year, monthOfYear, dayOfMonth);
			vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));

			// 最后一次月经为预产期前280日
			date1.set(year, monthOfYear, dayOfMonth);
			date1.add(Calendar.DAY_OF_YEAR, -7 * 40); // 减280日
			vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));
		}
	};

	/*
	 * 视图类
	 */
	class Views {
		/**
		 * A tap on either row layout is routed to click(), which tells them apart by view id.
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout antenatal_date1_layout;// 最后一次月经

		public TextView antenatal_date1_text;

		@InjectBinder(listeners = OnClick.class, method = "click")
		public RelativeLayout antenatal_date2_layout;// 预产期

		public TextView antenatal_date2_text;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {

		// Default period date is today until stored data replaces it.
		date1 = Calendar.getInstance(Locale.CHINA);
		vs.antenatal_date1_text.setText(formatter.format(date1.getTime()));

		// Cloned so that adding 280 days to date2 leaves date1 unchanged.
		date2 = (Calendar) date1.clone();
		date2.add(Calendar.DAY_OF_YEAR, 7 * 40); // 加280日
		vs.antenatal_date2_text.setText(formatter.format(date2.getTime()));

		try {
			String data = JsonUtils.getStr(json, "data");
			// With no "data", the today/today+280 defaults set above are kept.
			if (data != null && data.length() > 0) {
				JSONObject newData = new JSONObject(data);

				String ds1 = JsonUtils.getStr(newData, "lmp");
				String ds2 = JsonUtils.getStr(newData, "expect");
				remind = JsonUtils.getInt(newData, "remind");

				// Each stored date replaces only its own field, so one can come from data while
				// the other stays at its default.
				if (ds1 != null && ds1.length() > 0) {
					vs.antenatal_date1_text.setText(ds1);
					date1.setTime(formatter.parse(ds1));
				}
				if (ds2 != null && ds2.length() > 0) {
					vs.antenatal_date2_text.setText(ds2);
					date2.setTime(formatter.parse(ds2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clickRightButton(View v) {
		try {
			// Both dates are sent as they currently stand, whether picked, computed or loaded.
			String d1 = formatter.format(date1.getTime());
			String d2 = formatter.format(date2.getTime());

			JSONObject input = new JSONObject();
			input.put("lmp", d1);
			input.put("expect", d2);
			input.put("remind", remind);

			JSONObject param = new JSONObject();
			// Request 1032 is also used by AntenatalStartActivity to save the reminder switch,
			// with the same lmp/expect/remind body.
			String url = UrlConfig.getRequestUrl(mThis, 1032, param);
			CloudUtils.sendPostRequest(url, input, true, mThis,
					new JsonResultHandler() {

						@InjectHttpOk
						private void success(ResponseEntity r) {

							System.out.println(r);
							if (r.isSuccessResult()) {
								Intent intent = new Intent();
								// Result code 1 tells AntenatalStartActivity to reload its data,
								// which then shows the saved dates.
								AntenatalActivity.this.setResult(1, intent);
								AntenatalActivity.this.finish();
							} else {
								Toast.makeText(mThis, r.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						}

						// On a network error only a toast is shown and the screen stays open, so
						// the user can retry.
						@InjectHttpErr
						private void fail(ResponseEntity r) {
							Toast.makeText(mThis, "网络请求失败",
									Toast.LENGTH_LONG).show();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
