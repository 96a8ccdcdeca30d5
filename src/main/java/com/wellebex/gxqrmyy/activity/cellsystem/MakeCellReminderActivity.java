/*
 * Lets the user pick which queue number should trigger a call reminder, choose vibration and
 * ringtone options, and submit the reminder to the server. renderContentView reads start and end
 * numbers from the launch data and fills the wheel with that range. click toggles the two option
 * flags, previews each option and handles the confirm and cancel buttons. AddAlert saves the flags
 * locally through AppConfig, then posts queueId, the chosen number, n and c. The flags and the
 * MediaPlayer mp are shared between click and listenRunnable, and renderContentView must run
 * before any click because it loads the icons, the vibrator and the range.
 */
package com.wellebex.gxqrmyy.activity.cellsystem;

import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.medutilities.JsonUtils;

import java.io.IOException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_makecellremind)
public class MakeCellReminderActivity extends HsBaseActivity {

	@InjectAll
	Views view;

	private Vibrator vibrator;

	/**
	 * Vibrator timings in milliseconds, alternating off and on, so one preview gives two 400 ms
	 * pulses; it is passed with repeat -1 so it plays once.
	 */
	private long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启

	private MediaPlayer mp;

	/**
	 * Parsed launch data holding start, end, queueId, n and c; AddAlert reads it again when
	 * submitting.
	 */
	private JSONObject tempData;

	private Drawable chosenIcon;

	private Drawable unchosenIcon;

	private Handler handler = new Handler();

	/**
	 * Option flags toggled by click and saved with the reminder; both start off, matching the
	 * unchosen icons set in renderContentView.
	 */
	private Boolean mIsVibration = false;

	private Boolean mIsListen = false;

	/**
	 * Lowest and highest queue numbers on the wheel; AddAlert adds start to the wheel index to get
	 * the chosen number.
	 */
	private int start;

	private int end;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		tempData = CommonManager.parseToData(data);
		// parseInt throws NumberFormatException if start or end is missing or not a number, so the
		// launcher must supply both.
		start = Integer.parseInt(JsonUtils.getStr(tempData, "start"));
		end = Integer.parseInt(JsonUtils.getStr(tempData, "end"));
		// counts
		view.counts.setViewAdapter(new NumericWheelAdapter(this, start, end));
		view.counts.setVisibleItems(4);
		view.counts.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});

		view.counts.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheel.getCurrentItem();
			}
		});
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		chosenIcon = getResources().getDrawable(R.drawable.icon_choosed_clock);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is sized
		// once to its minimum size and shared by both options.
		chosenIcon.setBounds(0, 0, chosenIcon.getMinimumWidth(),
				chosenIcon.getMinimumHeight());
		unchosenIcon = getResources().getDrawable(R.drawable.icon_nochoosed_clock);
		unchosenIcon.setBounds(0, 0, unchosenIcon.getMinimumWidth(),
				unchosenIcon.getMinimumHeight());
		view.vibration.setCompoundDrawables(null, null, unchosenIcon, null);
		view.listen.setCompoundDrawables(null, null, unchosenIcon, null);
	}

	private void click(View v) {
		if (v == view.vibration) {
			// Turning vibration on plays the pattern once as a preview; turning it off only swaps
			// the icon.
			if (mIsVibration == true) {
				view.vibration.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsVibration = false;
			} else if (mIsVibration == false) {
				view.vibration.setCompoundDrawables(null, null, chosenIcon, null);
				mIsVibration = true;
				vibrator.vibrate(pattern, -1);
			}
			// Any ringtone preview still playing is stopped whenever the vibration option is
			// tapped.
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
		}
		if (v == view.listen) {
			// Turning listen on posts listenRunnable to preview the default ringtone; turning it
			// off does not stop a preview already playing.
			if (mIsListen == true) {
				view.listen.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsListen = false;
			} else if (mIsListen == false) {
				view.listen.setCompoundDrawables(null, null, chosenIcon, null);
				mIsListen = true;
				handler.post(listenRunnable);
			}

		}
		if (v == view.make_cell_confirm_btn) {
			// When end is not above start there is no later number to be reminded about, so
			// confirm closes the screen without sending.
			if (end > start) {
				AddAlert();
			} else {
				finish();
			}
		}
		if (v == view.make_cell_cancel_btn) {
			finish();
		}
	}

	private void AddAlert() {
		// Wheel index 0 is the start number, e.g. start 12 and index 3 give 15.
		int num = view.counts.getCurrentItem() + start;
		// A number of zero or less gets a prompt instead of a request.
		if (num > 0) {
			JSONObject data = new JSONObject();
			try {
				String n = JsonUtils.getStr(tempData, "n");
				String c = JsonUtils.getStr(tempData, "c");
				String queueId = JsonUtils.getStr(tempData, "queueId");
				// The flags are saved under the queueId before the request is sent, so they stay
				// saved even if the request then fails.
				AppConfig
						.setRmdAlert(this, queueId, mIsVibration, mIsListen);
				data.put("queueId", queueId);
				data.put("num", num);
				data.put("n", n);
				data.put("c", c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlConfig.getRequestUrl(mThis,
					3586, data);
			CloudUtils.sendPostRequest(url, data, true, mThis,
					new JsonResultHandler() {
						@InjectHttpOk
						private void onSuccess(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								MessageUtils.showMessage(
										MakeCellReminderActivity.this, "添加成功！！！");
								// RESULT_OK tells the launching screen that the reminder was
								// added.
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								MessageUtils.showMessage(mThis, JsonUtils
										.getStr(entity.getResponse(), "msg"));
							}
						}

						@InjectHttpErr
						private void onFailure(ResponseEntity entity) {
							MessageUtils.showMessage(
									MakeCellReminderActivity.this, JsonUtils
											.getStr(entity.getResponse(), "msg"));
						}
					});
		} else {
			MessageUtils.showMessage(mThis, "请选择你需要提醒的号码!");
		}

	}

	private Runnable listenRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				synchronized (this) {
					// A preview already playing is left alone, so repeated taps do not stack
					// players.
					if (mp != null && mp.isPlaying()) {

					} else {
						// The previous player is released before a new one is made, so only one
						// MediaPlayer is held.
						if (mp != null)
							mp.release();
						mp = new MediaPlayer();
						mp.setDataSource(MakeCellReminderActivity.this,
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();
						// The preview is stopped after two seconds.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mp.stop();
							}
						}, 2000);
					}

				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	class Views {
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView vibration;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private TextView listen;
		private WheelView counts;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button make_cell_cancel_btn;
		@InjectBinder(listeners = { OnClick.class }, method = "click")
		private Button make_cell_confirm_btn;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any vibration preview when the screen is no longer visible.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

}
