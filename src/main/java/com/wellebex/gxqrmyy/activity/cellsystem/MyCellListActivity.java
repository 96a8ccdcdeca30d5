/*
 * Shows the user's queue entries with their reminder state and lets a switch on each row add or
 * remove a call reminder. renderContentView parses the nested data string into tempData, and
 * getList fetches the entries, rebuilds the adapter and shows the list, an error image or a
 * no-data image. Flipping a row's switch writes that row's queueId, current number and own number
 * into the shared tempData. It then either opens MakeCellReminderActivity with request code 101 or
 * sends a delete request, and both paths lead back to getList so the switches match the server.
 * The title bar's right button also reloads.
 */
package com.wellebex.gxqrmyy.activity.cellsystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.wellebex.medclientuikit.ui.widget.SwitchView;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_comlist)
public class MyCellListActivity extends HsBaseActivity {

	@InjectAll
	Views view;
	
	/** 列表数据 */
	private List<MyCellListData> list = null;
	private MyCellListAdapter adapter;
	/**
	 * Request data reused for every reload; the switch delegate adds queueId, start and end to
	 * this same object, so those keys are also passed on later reloads.
	 */
	private JSONObject tempData;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject data) {
		String jsonStr = JsonUtils.getStr(data, "data");
		try {
			// If the data string is not valid JSON, tempData stays null and getList runs with
			// null.
			tempData = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getList(tempData);
	}

	private void getList(JSONObject data) {
		// Stored again so whatever data is passed here becomes the data for later reloads.
		tempData = data;
		String url = UrlConfig.getRequestUrl(mThis,
				3585, data);
		CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				if (entity.isSuccessResult()) {
					// A new adapter is built on every successful load instead of the old one being
					// updated.
					list = MyCellListData.parseCellListData(entity
							.getResponse());
					adapter = new MyCellListAdapter(MyCellListActivity.this,
							list);
					view.comlist.setAdapter(adapter);
					// An empty list shows the no-data image instead of an empty list view.
					if (list.size() == 0) {
						view.comlist.setVisibility(View.GONE);
						view.img_error.setVisibility(View.GONE);
						view.img_no_data.setVisibility(View.VISIBLE);
					} else {
						view.comlist.setVisibility(View.VISIBLE);
						view.img_error.setVisibility(View.GONE);
						view.img_no_data.setVisibility(View.GONE);
					}
				} else {
					// A response that is not a success shows the error image.
					view.comlist.setVisibility(View.GONE);
					view.img_error.setVisibility(View.VISIBLE);
					view.img_no_data.setVisibility(View.GONE);
				}
			}

			@InjectHttpErr
			private void fail(ResponseEntity entity) {
				MessageUtils.showMessage(MyCellListActivity.this,
						JsonUtils.getStr(entity.getResponse(), "msg"));
				// Only the kinds REQUEST_ERROR, SESSION_TIME_OUT and INTERNAL_SERVER_ERROR switch
				// to the error image; any other kind shows the message and leaves the views as
				// they were.
				if (JsonUtils.getStr(entity.getResponse(), "kind").equals(
						"REQUEST_ERROR")) {
					view.comlist.setVisibility(View.GONE);
					view.img_error.setVisibility(View.VISIBLE);
					view.img_no_data.setVisibility(View.GONE);
				} else if (JsonUtils.getStr(entity.getResponse(), "kind")
						.equals("SESSION_TIME_OUT")) {
					view.comlist.setVisibility(View.GONE);
					view.img_error.setVisibility(View.VISIBLE);
					view.img_no_data.setVisibility(View.GONE);
				} else if (JsonUtils.getStr(entity.getResponse(), "kind")
						.equals("INTERNAL_SERVER_ERROR")) {
					view.comlist.setVisibility(View.GONE);
					view.img_error.setVisibility(View.VISIBLE);
					view.img_no_data.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void clickRightButton(View view) {
		super.clickRightButton(view);
		// The right button reloads the list with the same request data.
		getList(tempData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 is the one used when opening the reminder settings screen from a
		// switch; the list reloads however it was left, so an unsaved reminder shows its switch off.
		switch (requestCode) {
		case 101:
			getList(tempData);
			break;

		default:
			break;
		}
	}

	class Views {
		private ListView comlist;
		private ImageView img_error;
		private ImageView img_no_data;
	}

	/**
	 * Row adapter; the view fields below are reassigned on each getView call, so they hold the
	 * views of the row bound most recently.
	 */
	public class MyCellListAdapter extends CustomListAdapter<MyCellListData> {

		private TextView depTextView;
		private TextView numberTextView;
		private TextView curNameTextView;
		private TextView curNnumberTextView;
		private TextView cellStateTextView;
		private SwitchView isClockSwitchView;
		private TextView rmindNumberTextView;
		private TextView remidStateTextView;

		public MyCellListAdapter(Context context, List<MyCellListData> data) {
			super(context, data);
		}

		/**
		 * Removes an entry from the adapter's data without redrawing; a null data list is ignored.
		 */
		public void delItem(int position) {
			if (mData != null) {
				mData.remove(position);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyCellListData myCellData;
			// A recycled row view is reused, and only a new row is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mycelllist, null);
			}
			depTextView = (TextView) convertView
					.findViewById(R.id.item_dep_text);
			numberTextView = (TextView) convertView
					.findViewById(R.id.item_number);
			curNameTextView = (TextView) convertView
					.findViewById(R.id.item_cur_name);
			curNnumberTextView = (TextView) convertView
					.findViewById(R.id.item_cur_number);
			cellStateTextView = (TextView) convertView
					.findViewById(R.id.item_cell_state);
			rmindNumberTextView = (TextView) convertView
					.findViewById(R.id.item_remid_number);
			isClockSwitchView = (SwitchView) convertView
					.findViewById(R.id.button_clock_switch);
			remidStateTextView = (TextView) convertView
					.findViewById(R.id.item_remid_state);
			myCellData = getItem(position);
			// A null department, patient name or status description prints as an empty string
			// rather than the text null.
			depTextView
					.setText((null == myCellData.getDep()) ? ""
							: myCellData.getDep() + " :");
			numberTextView
					.setText(myCellData.getCurNnumber() + "号");
			curNameTextView.setText(((myCellData.getCurName() == null) ? ""
					: myCellData.getCurName()) + " :");
			curNnumberTextView
					.setText(myCellData.getNumber() + "号");
			cellStateTextView.setText((null == myCellData.getQueueStatusDesc()) ? "" : myCellData
					.getQueueStatusDesc());
			isClockSwitchView.setToggleText("开", "关");
			isClockSwitchView.setToggleValue(myCellData.getIsClock());
			// Each row gets its own delegate holding its position, so a switch change acts on that
			// row's entry.
			isClockSwitchView.setDelegate(new MyDelegate(position));

			// isClock is 1 only when the entry came with a notify record; the reminder number is
			// then shown, e.g. 15 appears as 第15号.
			if (myCellData.getIsClock() == 1) {
				remidStateTextView.setText("已开启提醒");
				rmindNumberTextView
						.setText("第" + myCellData.getRmindNumber() + "号");
				rmindNumberTextView.setVisibility(View.VISIBLE);
			} else {
				remidStateTextView.setText("暂未开启提醒");
				rmindNumberTextView.setVisibility(View.GONE);
			}

			return convertView;
		}

		private void DeleteAlert(MyCellListData selectedItem) {
			// The delete request names the queue and reminder number of the selected entry, plus n
			// and c from the shared request data.
			JSONObject data = new JSONObject();
			try {
				String n = JsonUtils.getStr(MyCellListActivity.this.tempData, "n");
				String c = JsonUtils.getStr(MyCellListActivity.this.tempData, "c");
				JsonUtils.getStr(MyCellListActivity.this.tempData,
						"queueId");
				data.put("queueId", selectedItem.getQueueId());
				data.put("num", selectedItem.getRmindNumber());
				data.put("n", n);
				data.put("c", c);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlConfig.getRequestUrl(MyCellListActivity.this.mThis,
					3587, data);
			// After a successful delete the list reloads, so the row shows its reminder as off.
			CloudUtils.sendDeleteRequest(url, false,
					MyCellListActivity.this.mThis, new JsonResultHandler() {
						@InjectHttpOk
						private void onSuccess(ResponseEntity entity) {
							if (entity.isSuccessResult()) {
								getList(tempData);
							} else {
								MessageUtils.showMessage(
										MyCellListActivity.this, JsonUtils
												.getStr(entity.getResponse(), "msg"));
							}
						}

						@InjectHttpErr
						private void onFailure(ResponseEntity entity) {
							MessageUtils.showMessage(
									MyCellListActivity.this, JsonUtils
											.getStr(entity.getResponse(), "msg"));
						}
					});
		}

		/**
		 * Maps status codes 0 to 7 to short labels and returns an empty string for any other code.
		 */
		public String stateString(int queueStatus) {
			String queueStatusDesc = "";
			if (queueStatus == 0) {
				queueStatusDesc = "暂停...";
			} else if (queueStatus == 1) {
				queueStatusDesc = "等待...";
			} else if (queueStatus == 2) {
				queueStatusDesc = "准备...";
			} else if (queueStatus == 3) {
				queueStatusDesc = "受理...";
			} else if (queueStatus == 4) {
				queueStatusDesc = "完成...";
			} else if (queueStatus == 5) {
				queueStatusDesc = "放弃...";
			} else if (queueStatus == 6) {
				queueStatusDesc = "退号...";
			} else if (queueStatus == 7) {
				queueStatusDesc = "暂挂...";
			}
			return queueStatusDesc;
		}

		private class MyDelegate implements SwitchView.SwitchViewDelegate {
			private int mPosition;

			MyDelegate(int position) {
				mPosition = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// A reminder can be set only while the user's own number is above the current
					// number; e.g. own 20 and current 12 pass, and the reminder screen then offers
					// 12 to 20. An equal or lower number counts as passed.
					if (list.get(mPosition).getNumber() > list.get(mPosition)
							.getCurNnumber()) {
						// MakeCellReminderActivity reads these keys as queueId, start and end.
						tempData.put("queueId",
								list.get(mPosition).getQueueId());
						tempData.put("start",
								((list.get(mPosition).getCurNnumber())));
						tempData.put("end", ((list.get(mPosition).getNumber())));
						if (isChecked) {
							// Request code 101 returns through onActivityResult, which reloads the
							// list.
							openActivityForResult(
									101,
									makeStyle(MakeCellReminderActivity.class,
											17,
											"叫号提醒设置","back","返回", null, null),
									tempData.toString());
						} else {
							DeleteAlert(list.get(mPosition));
						}
					} else {
						// For a passed number the switch field is set off and the list redrawn,
						// which rebinds each row's switch from its entry's isClock.
						isClockSwitchView.setToggleValue(0);
						adapter.notifyDataSetChanged();
						MessageUtils.showMessage(mThis,
								"请注意就诊时间，非常抱歉您的号码已经过号！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
