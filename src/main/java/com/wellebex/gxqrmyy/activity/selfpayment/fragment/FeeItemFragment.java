/*
 * Shows the priced items of one fee group as a list, with a footer that totals their cost. On
 * injected init, the arguments are read, the views are built, and processData then fills the
 * adapter. It uses either the JSON passed in the arguments or, when "needHttp" is set, request
 * 4111 for the given order. Both paths end in successShow or failShow, which switch between the
 * list with its total footer and the no-data image. listData holds whichever rows were loaded, and
 * it is what successShow totals.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.google.gson.Gson;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.adapter.FeeWesternMedicineListAdapter;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeChildItemObj;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeChildObj;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.fragment_fee_item)
@SuppressLint("InflateParams")
public class FeeItemFragment extends HsBaseFragment
{
	@InjectView
	private ListView fee_item_list;

	@InjectView
	private ImageView fee_item_no_data;
	private FeeWesternMedicineListAdapter adapter;
	private View bottomView;

	/**
	 * itemJson is a serialized FeeChildObj whose items become the rows; orderId is used only on
	 * the request path.
	 */
	private String itemJson, orderId;
	private List<FeeChildItemObj> listData;

	private TextView totalFeeTv;
	/**
	 * Stays false when there are no arguments, so such a fragment takes the JSON path and, with
	 * itemJson also null, ends in failShow.
	 */
	private boolean needHttp = false;

	@InjectInit
	public void initData()
	{
		// Arguments must be read before initView, because initView ends by calling processData,
		// which branches on needHttp and itemJson.
		initBundle();
		initView();
	}

	private void initBundle()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			itemJson = bundle.getString("json");
			orderId = bundle.getString("parentOrderId");
			needHttp = bundle.getBoolean("needHttp");
		}
	}

	private void initView()
	{
		// Both the list and the no-data image start hidden, so neither shows while data is parsed
		// or fetched. The footer stays INVISIBLE until a result arrives.
		fee_item_list.setVisibility(View.GONE);
		fee_item_no_data.setVisibility(View.GONE);
		bottomView = mParent.getLayoutInflater().inflate(R.layout.fee_item_fragment_bottomview, null);
		totalFeeTv = (TextView) bottomView.findViewById(R.id.fee_item_bottomview_total_money);
		bottomView.setVisibility(View.INVISIBLE);
		fee_item_list.addFooterView(bottomView);

		adapter = new FeeWesternMedicineListAdapter(mParent);
		fee_item_list.setAdapter(adapter);
		processData();
	}

	private void processData()
	{
		if (needHttp)
		{
			getItemDetailHttp();
		}
		else if (!Handler_String.isEmpty(itemJson))
		{
			final Gson gson = new Gson();
			listData = gson.fromJson(itemJson, FeeChildObj.class).getItems();
			// A missing or empty items array counts as no data and shows the no-data image.
			if (listData != null && listData.size() > 0)
			{
				adapter.addListData(listData);
				successShow();
			}
			else
			{
				failShow();
			}
		}
		else
		{
			failShow();
		}
	}

	private void getItemDetailHttp()
	{
		mParent.showProgressDialog(mParent, "正在获取信息，请稍候...");
		JSONObject json = new JSONObject();
		String reqUrl = UrlConfig.getRequestUrl(mParent, 4111, json);
		RequestParams params = new RequestParams();
		// orderId is added only when non-empty; otherwise the request goes out without it.
		if (!Handler_String.isEmpty(orderId))
		{
			params.put("orderId", orderId);// 账单id
		}
		CloudUtils.sendPostRequest(reqUrl, params, null, false, mParent, new JsonResultHandler()
		{
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity)
			{
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				if (responseJson != null && entity.isSuccessResult())
				{
					// The parsed list replaces listData, so successShow totals exactly the rows
					// just added.
					listData = FeeChildItemObj.parseToList(responseJson);
					adapter.addListData(listData);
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
				// The "resultMsg" text is shown only when present; the no-data image is shown
				// either way.
				String retMsg = JsonUtils.getStr(entity.getResponse(), "resultMsg");
				if (!Handler_String.isEmpty(retMsg))
					MessageUtils.showMessage(mParent, retMsg);
				failShow();
			}
		});
	}

	private void successShow()
	{
		fee_item_list.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		fee_item_no_data.setVisibility(View.GONE);
		// Example: items with totals 12.5 and 3.25 are summed in a float to 15.75, and the footer
		// shows ￥ followed by keepDecimal(15.75, 2).
		if (listData != null && listData.size() > 0)
		{
			float totalFee = 0.f;
			for (FeeChildItemObj item : listData)
			{
				totalFee += item.getItemTotal();
			}
			totalFeeTv.setText("￥" + ToolUtils.keepDecimal(totalFee, 2));
		}
	}

	private void failShow()
	{
		fee_item_list.setVisibility(View.GONE);
		bottomView.setVisibility(View.INVISIBLE);
		fee_item_no_data.setVisibility(View.VISIBLE);
	}

}
