/*
 * Lets the user pick a queue number between start and end on a wheel and register a reminder for
 * it, with vibration and ringtone options. renderContentView parses the incoming data into
 * tempData, start and end and prepares the wheel and toggle icons; click flips the two options,
 * giving a sample vibration or a two-second ringtone preview, and confirm runs AddAlert. AddAlert
 * stores the option flags locally for the queue, posts queueId, num, n and c, and closes with
 * RESULT_OK when the server accepts.
 */
package com.wellebex.gxqrmyy.activity.cellsystem;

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
public class MakeCellRemindActivity extends HsBaseActivity {

	class Views {
		private WheelView counts;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView listen;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button make_cell_cancel_btn;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button make_cell_confirm_btn;
		@InjectBinder(listeners = OnClick.class, method = "click")
		private TextView vibration;
	}

	@InjectAll
	Views view;

	// 震动节奏：停100ms，震400ms，再停100ms，震400ms
	private long[] pattern = { 100, 400, 100, 400 };

	/**
	 * Upper bound of the wheel range, parsed from the end value; together with start it decides
	 * whether confirm sends anything.
	 */
	private int end;
	private Handler handler = new Handler();

	private Boolean mIsVibration = false;
	private Boolean mIsListen = false;

	private Drawable chosenIcon;
	private Drawable unchosenIcon;

	private MediaPlayer mp;

	/**
	 * Lower bound of the wheel; a wheel index is an offset from it.
	 */
	private int start;
	private JSONObject tempData;

	private Vibrator vibrator;

	/**
	 * Plays the default ringtone as a preview, posted through handler; a new player is built only
	 * when none exists or the previous one has stopped, so a preview still playing is not
	 * restarted, and the old player is released first. prepare runs synchronously and any failure
	 * is only logged.
	 */
	private Runnable listenRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				synchronized (this) {
					if ((mp == null) || (!mp.isPlaying())) {
						if (mp != null)
							mp.release();
						mp = new MediaPlayer();
						mp.setDataSource(MakeCellRemindActivity.this,
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
						mp.prepare();
						mp.start();
						// 试听2秒后停止
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mp.stop();
							}
						}, 2 * 1000);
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

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		tempData = CommonManager.parseToData(data);
		// start and end must be integer text, or parseInt throws.
		start = Integer.parseInt(JsonUtils.getStr(tempData, "start"));

		end = Integer.parseInt(JsonUtils.getStr(tempData, "end"));
		// The adapter shows values start through end, so wheel index i stands for start + i.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				start, end);

		view.counts.setViewAdapter(numericWheelAdapter);
		view.counts.setVisibleItems(4);// 设置显示行数

		// 添加change事件
		view.counts.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		// 添加滚动事件
		view.counts.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheel.getCurrentItem();
			}
		});

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		chosenIcon = getResources().getDrawable(R.drawable.icon_choosed_clock);
		// setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
		// minimum size here; without them the icons would not appear.
		chosenIcon.setBounds(0, 0, chosenIcon.getMinimumWidth(),
				chosenIcon.getMinimumHeight());

		unchosenIcon = getResources()
				.getDrawable(R.drawable.icon_nochoosed_clock);
		unchosenIcon.setBounds(0, 0, unchosenIcon.getMinimumWidth(),
				unchosenIcon.getMinimumHeight());

		view.vibration.setCompoundDrawables(null, null, unchosenIcon, null);
		view.listen.setCompoundDrawables(null, null, unchosenIcon, null);
	}

	private void click(View v) {
		if (v == view.vibration) {
			if (mIsVibration) {
				view.vibration.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsVibration = false;
			} else if (!mIsVibration) {
				view.vibration.setCompoundDrawables(null, null, chosenIcon, null);
				mIsVibration = true;

				// Turning vibration on gives one sample; repeat index -1 means the pattern is not
				// looped.
				vibrator.vibrate(pattern, -1);
			}

			// Any tap on the vibration option also stops a ringtone preview still playing.
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}

		}

		if (v == view.listen) {
			if (mIsListen) {
				view.listen.setCompoundDrawables(null, null, unchosenIcon, null);
				mIsListen = false;
			} else if (!mIsListen) {
				view.listen.setCompoundDrawables(null, null, chosenIcon, null);
				mIsListen = true;

				// Turning listen on posts listenRunnable for an immediate preview.
				handler.post(listenRunnable);
			}
		}

		if (v == view.make_cell_confirm_btn) {
			// With end not above start, e.g. start 7 and end 7, confirm just closes without a
			// request.
			if (end > start) {
				this.AddAlert();
			} else {
				finish();
			}
		}

		if (v == view.make_cell_cancel_btn) {
			finish();
		}

	}

	private void AddAlert() {

		// Example: start 12 and the third wheel row (index 2) give num 14; num must be positive to
		// be sent.
		int num = view.counts.getCurrentItem() + start;
		if (num > 0) {
			JSONObject data = new JSONObject();
			try {
				String n = JsonUtils.getStr(tempData, "n");
				String c = JsonUtils.getStr(tempData, "c");
				String queueId = JsonUtils.getStr(tempData, "queueId");
				// The option flags are stored under queueId before the request, so they stay saved
				// whatever the server answers.
				AppConfig.setRmdAlert(this, queueId, mIsVibration, mIsListen);
				data.put("queueId", queueId);
				data.put("num", num);
				data.put("n", n);
				data.put("c", c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlConfig.getRequestUrl(mThis, 3586, data);
			CloudUtils.sendPostRequest(url, data, mThis, new JsonResultHandler() {

						@InjectHttpErr
						private void onFailure(ResponseEntity r) {
							JSONObject result = r.getResponse();

							MessageUtils.showMessage(MakeCellRemindActivity.this,
									JsonUtils.getStr(result, "msg"));
						}

						@InjectHttpOk
						private void onSuccess(ResponseEntity r) {
							// RESULT_OK tells the opening activity the reminder was added; a
							// refused request shows the server's msg and keeps the screen open.
							if (r.isSuccessResult()) {
								MessageUtils.showMessage(
										MakeCellRemindActivity.this,
										"添加成功！！！");
								MakeCellRemindActivity.this.setResult(RESULT_OK);
								MakeCellRemindActivity.this.finish();
							} else {
								JSONObject result = r.getResponse();
								MessageUtils.showMessage(mThis,
										JsonUtils.getStr(result, "msg"));
							}
						}
			});
		} else {
			MessageUtils.showMessage(mThis, "请选择你需要提醒的号码!");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any vibration still running once the screen leaves view.
		if (vibrator != null) {
			vibrator.cancel();
		}

	}

}
