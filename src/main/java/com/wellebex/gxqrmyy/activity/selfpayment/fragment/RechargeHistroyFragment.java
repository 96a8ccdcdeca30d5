/*
 * Pages backward through a card's recharge history in date windows and appends each page to the
 * list. initTime sets the newer bound to today, and caclTime derives the older bound from it.
 * After each successful page, resetTime moves the window to just before the one fetched. A footer
 * button requests the next window until the server reports isEnd. A failed request leaves the
 * window unchanged, so pressing the button again retries the same dates.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.util.Handler_Time;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.adapter.RechargeHisAdapter;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.RechargeHisObj;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.fragment_recharge_histroy)
@SuppressLint("InflateParams")
public class RechargeHistroyFragment extends HsBaseFragment
{
	@InjectView
	private ListView recharge_histroy_list;

	@InjectView
	private ImageView recharge_no_data;

	/**
	 * rechargeHisList accumulates every row loaded so far and is read only by failShow. addHisList
	 * holds just the latest page.
	 */
	private List<RechargeHisObj> rechargeHisList = new ArrayList<RechargeHisObj>();
	private List<RechargeHisObj> addHisList = new ArrayList<RechargeHisObj>();

	/**
	 * Months in these fields run 1 to 12. The start fields are the newer bound and the end fields
	 * the older one.
	 */
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;
	private View bottomView;
	private Button loadMore;
	private RechargeHisAdapter adapter;

	private String cardNo;

	private boolean isEnd = false;
	/**
	 * Months subtracted from the newer month to get the older one. A window therefore covers the
	 * newer month up to its day plus the two months before it.
	 */
	private final int spaceMonth = 2;// 查询间隔月份

	@InjectInit
	public void initData()
	{
		initBundle();
		initTime();
		initView();
		getRechargeHistroyHttp();
	}

	private void initBundle()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			cardNo = bundle.getString("patCardNo");
		}
	}

	private void initTime()
	{
		startYear = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to keep the 1 to 12 range used by caclTime
		// and resetTime.
		startMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		caclTime();
	}

	/**
	 * Sets the older bound to day 1 of the month spaceMonth months before startMonth, wrapping
	 * into the previous year. startMonth 5 gives endMonth 3 in the same year. startMonth 2 gives
	 * 2-2=0, so month 12 of the previous year. startMonth 1 gives 12-1=11 of the previous year.
	 */
	private void caclTime()
	{
		if (startMonth - spaceMonth <= 0)
		{
			endYear = startYear - 1;
			endMonth = 12 - Math.abs(startMonth - spaceMonth);
		}
		else
		{
			endYear = startYear;
			endMonth = startMonth - spaceMonth;
		}
		endDay = 1;
	}

	private void initView()
	{
		bottomView = mParent.getLayoutInflater().inflate(R.layout.recharge_his_add_more, null);
		loadMore = (Button) bottomView.findViewById(R.id.recharge_his_add_more);
		loadMore.setOnClickListener(new OnClickEffectiveListener()
		{
			@Override
			public void onClickEffective(View v)
			{
				// The footer is hidden while the request runs, so the button gets no second click.
				// successShow shows it again, and failShow does too when rows exist.
				bottomView.setVisibility(View.INVISIBLE);
				getRechargeHistroyHttp();
			}
		});
		bottomView.setVisibility(View.INVISIBLE);
		recharge_histroy_list.addFooterView(bottomView);
		adapter = new RechargeHisAdapter(mParent);
		recharge_histroy_list.setAdapter(adapter);
	}

	private void getRechargeHistroyHttp()
	{
		mParent.showProgressDialog(mParent, "正在获取充值记录，请稍候...");
		JSONObject json = new JSONObject();
		String reqUrl = UrlConfig.getRequestUrl(mParent, 4105, json);
		RequestParams params = new RequestParams();
		params.put("cardNo", cardNo);
		// The names cross over here: the newer start fields are sent as "endTime", and the older
		// end fields as "startTime".
		params.put("endTime", Handler_Time.getInstance(String.valueOf(startYear), String.valueOf(startMonth), String.valueOf(startDay)).getYYYYMMDD());
		params.put("startTime", Handler_Time.getInstance(String.valueOf(endYear), String.valueOf(endMonth), String.valueOf(endDay)).getYYYYMMDD());
		CloudUtils.sendPostRequest(reqUrl, params, null, false, mParent, new JsonResultHandler()
		{
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity)
			{
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				if (responseJson != null && entity.isSuccessResult())
				{
					// Only the new page goes to the adapter. A successful but empty page adds
					// nothing, yet still advances the window in successShow.
					addHisList = RechargeHisObj.parseToList(responseJson);
					if (addHisList != null && addHisList.size() > 0)
					{
						rechargeHisList.addAll(addHisList);
						adapter.addListData(addHisList);
					}
					// isEnd is read on every success; when true, successShow removes the footer.
					isEnd = JsonUtils.getBoolean(responseJson, "isEnd");
					successShow();
				}
				else
				{
					failShow();
				}
			}

			@InjectHttpErr
			protected void onfail(ResponseEntity entity)
			{
				mParent.cancelProgressDialog();
				// This handler reads the failure text from "msg".
				String retMsg = JsonUtils.getStr(entity.getResponse(), "msg");
				if (!Handler_String.isEmpty(retMsg))
					MessageUtils.showMessage(mParent, retMsg);
				failShow();
			}
		});
	}

	private void failShow()
	{
		// On failure, rows that are already loaded stay visible with the footer shown again for a
		// retry, and the no-data image is shown only when nothing has loaded.
		if (rechargeHisList != null && rechargeHisList.size() != 0)
		{
			bottomView.setVisibility(View.VISIBLE);
			recharge_histroy_list.setVisibility(View.VISIBLE);
			recharge_no_data.setVisibility(View.GONE);
		}
		else
		{
			recharge_histroy_list.setVisibility(View.GONE);
			recharge_no_data.setVisibility(View.VISIBLE);
		}
	}

	private void successShow()
	{
		bottomView.setVisibility(View.VISIBLE);
		recharge_histroy_list.setVisibility(View.VISIBLE);
		recharge_no_data.setVisibility(View.GONE);
		if (isEnd)
		{
			// The footer is never added back after removal, so no further pages can be requested.
			recharge_histroy_list.removeFooterView(bottomView);
		}
		// 查询到数据，留着添加一页时使用
		resetTime();
	}

	/**
	 * Moves the newer bound to the last day of the month before endMonth, then recomputes the
	 * older bound, so windows join with no gap or overlap. Example: after a window that began on
	 * month 3 day 1, the next one runs from month 12 of the previous year, day 1, to the last day
	 * of month 2. endMonth 1 wraps to month 12 day 31 of the year before.
	 */
	private void resetTime()
	{
		if (endMonth - 1 <= 0)
		{
			startYear = endYear - 1;
			startMonth = 12;
			startDay = 31;
		}
		else
		{
			startYear = endYear;
			startMonth = endMonth - 1;
			startDay = Handler_Time.getInstance(String.valueOf(startYear), String.valueOf(startMonth)).getMaxDayOfTheMonth();
		}
		caclTime();
	}

}
