/*
 * Lists the fee groups for one patient, shows their total, and lets the user open a group's items
 * or go on to pay. initData registers with the EventBus, reads the patient fields from the
 * arguments, builds the list with a footer holding the total, a warning text and the pay button,
 * and then sends request 4106. The response is kept in feeListObj. It fills the list and also
 * supplies the order number, time and amount that the pay button forwards to FeePayActivity. A
 * FeePayEvent hides the pay button, and onDestroy undoes the registration made in initData.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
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
import com.wellebex.gxqrmyy.activity.selfpayment.FeePayActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.SelfPaymentListItemActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.adapter.FeeListAdapter;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeChildObj;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeListObj;
import com.wellebex.gxqrmyy.activity.selfpayment.event.FeePayEvent;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(R.layout.activity_self_payment_list)
@SuppressLint("InflateParams")
public class FeeListFragment extends HsBaseFragment
{
	/**
	 * Register in initData and unregister in onDestroy must stay paired, or the bus keeps
	 * delivering events to a destroyed fragment.
	 */
	private EventBus eventBus = EventBus.getDefault();

	@InjectView
	private ListView self_payment_list;

	@InjectView
	private ImageView self_payment_no_data;
	private FeeListAdapter adapter;
	private View bottomView;
	private TextView totalFeeTv;

	/**
	 * insurance_card is sent only as "index" in the URL JSON of the fee list request. patCardNo is
	 * forwarded to payment as "cardNo".
	 */
	private String insurance_card;
	private String patId, patName, patCardNo, patIdentifyNo, patPhoneNo;
	/**
	 * Null until the fee list request succeeds; successShow reads it, and createJsonData checks
	 * it.
	 */
	private FeeListObj feeListObj;

	private TextView warningTv;
	private Button feePayBtn;

	@InjectInit
	public void initData()
	{
		eventBus.register(this);
		initBundle();
		initView();
		getFeeListHttp();
	}

	private void initBundle()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			patId = bundle.getString("patId");
			patName = bundle.getString("patName");
			patIdentifyNo = bundle.getString("patIdentifyNo");
			patPhoneNo = bundle.getString("patPhoneNo");
			patCardNo = bundle.getString("patCardNo");
			insurance_card = bundle.getString("insurance_card");
		}
	}

	private void initView()
	{
		self_payment_list.setVisibility(View.GONE);
		self_payment_no_data.setVisibility(View.GONE);

		bottomView = mParent.getLayoutInflater().inflate(R.layout.selfpayment_list_bottomview, null);
		totalFeeTv = (TextView) bottomView.findViewById(R.id.selfpayment_list_bottomview_total_money);
		warningTv = (TextView) bottomView.findViewById(R.id.selfpayment_list_bottomview_warning);
		feePayBtn = (Button) bottomView.findViewById(R.id.selfpayment_list_bottomview_paybtn);
		bottomView.setVisibility(View.INVISIBLE);
		// The footer is not selectable and starts INVISIBLE. Only successShow makes it VISIBLE,
		// when at least one fee group exists, and until then its pay button gets no clicks.
		self_payment_list.addFooterView(bottomView, null, false);

		adapter = new FeeListAdapter(mParent);

		self_payment_list.setAdapter(adapter);
		self_payment_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The footer is added as not selectable, so only fee groups reach here.
				FeeChildObj obj = adapter.getItem(position);
				Gson gson = new Gson();
				// A group without items is not opened, and a message is shown instead. Otherwise
				// the whole group is serialized with Gson and passed as the activity's data,
				// titled with the group's subject.
				if (obj.getItems() == null || obj.getItems().size() <= 0)
				{
					MessageUtils.showMessage(mParent, "数据项内容为空！");
				}
				else
				{
					String json = gson.toJson(obj);
					mParent.openActivity(mParent.makeStyle(SelfPaymentListItemActivity.class, 34, obj.getSubject(), "back", "返回", null, null), json);
				}
			}
		});

		feePayBtn.setOnClickListener(new OnClickEffectiveListener()
		{
			@Override
			public void onClickEffective(View v)
			{
				// The JSON is rebuilt on every click, so it reflects the current feeListObj.
				JSONObject json = new JSONObject();
				createJsonData(json);
				mParent.openActivity(mParent.makeStyle(FeePayActivity.class, 34, "订单缴费", "back", "返回", null, null), json.toString());
			}
		});
	}

	/**
	 * Writes only the non-empty patient fields, so missing ones are left out as keys rather than
	 * sent empty. From feeListObj, getAccPayNo becomes "accessOrderId" and getOrderTime becomes
	 * "createTime", each only when non-empty. getAmount is always put as "cost". While feeListObj
	 * is null, only patient fields are written.
	 */
	private void createJsonData(JSONObject json)
	{
		if (!Handler_String.isEmpty(patCardNo))
			JsonUtils.put(json, "cardNo", patCardNo);
		if (!Handler_String.isEmpty(patId))
			JsonUtils.put(json, "patId", patId);
		if (!Handler_String.isEmpty(patName))
			JsonUtils.put(json, "patName", patName);
		if (!Handler_String.isEmpty(patIdentifyNo))
			JsonUtils.put(json, "patIdentifyNo", patIdentifyNo);
		if (!Handler_String.isEmpty(patPhoneNo))
			JsonUtils.put(json, "patPhoneNo", patPhoneNo);
		if (feeListObj != null)
		{
			if (!Handler_String.isEmpty(feeListObj.getAccPayNo()))
				JsonUtils.put(json, "accessOrderId", feeListObj.getAccPayNo());
			if (!Handler_String.isEmpty(feeListObj.getOrderTime()))
				JsonUtils.put(json, "createTime", feeListObj.getOrderTime());
			JsonUtils.put(json, "cost", feeListObj.getAmount());
		}
	}

	private void getFeeListHttp()
	{
		mParent.showProgressDialog(mParent, "正在获取费用列表，请稍候...");
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "index", insurance_card);
		String reqUrl = UrlConfig.getRequestUrl(mParent, 4106, json);
		RequestParams params = new RequestParams();
		// patId is put without the emptiness check used for the other fields.
		params.put("pId", patId);
		CloudUtils.sendPostRequest(reqUrl, params, null, false, mParent, new JsonResultHandler()
		{
			@InjectHttpOk
			protected void onsuccess(ResponseEntity entity)
			{
				mParent.cancelProgressDialog();
				JSONObject responseJson = entity.getResponse();
				if (responseJson != null && entity.isSuccessResult())
				{
					// Here parseToList yields a single FeeListObj that holds the groups in
					// getChilds and the overall amount in getAmount.
					feeListObj = FeeListObj.parseToList(responseJson);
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
				// The failure text is read from "resultMsg" and shown only when non-empty; the
				// no-data image is shown regardless.
				String retMsg = JsonUtils.getStr(entity.getResponse(), "resultMsg");
				if (!Handler_String.isEmpty(retMsg))
					MessageUtils.showMessage(mParent, retMsg);
				failShow();
			}
		});
	}

	private void failShow()
	{
		self_payment_list.setVisibility(View.GONE);
		bottomView.setVisibility(View.INVISIBLE);
		self_payment_no_data.setVisibility(View.VISIBLE);
	}

	private void successShow()
	{
		// A successful response with no groups is handled like a failure: list and footer hidden,
		// no-data image shown. The footer total is the response amount, not a sum of the groups.
		// For example, amount 42.5 shows as ￥ followed by keepDecimal(42.5, 2).
		if (feeListObj.getChilds() != null && feeListObj.getChilds().size() != 0)
		{
			self_payment_list.setVisibility(View.VISIBLE);

			bottomView.setVisibility(View.VISIBLE);
			self_payment_no_data.setVisibility(View.GONE);
			adapter.addListData(feeListObj.getChilds());
			totalFeeTv.setText("￥" + ToolUtils.keepDecimal(feeListObj.getAmount(), 2));
		}
		else
		{
			self_payment_list.setVisibility(View.GONE);
			bottomView.setVisibility(View.INVISIBLE);
			self_payment_no_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs for FeePayEvent posts on the bus registered in initData. Nothing here shows the button
	 * again, so it stays GONE for the rest of this fragment's life.
	 */
	public void onEventMainThread(FeePayEvent feePayEvent)
	{
		feePayBtn.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy()
	{
		// Unregisters before the base teardown, matching the register call in initData.
		eventBus.unregister(this);
		super.onDestroy();
	}

}
