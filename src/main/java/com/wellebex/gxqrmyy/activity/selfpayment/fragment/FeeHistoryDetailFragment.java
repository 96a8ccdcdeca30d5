/*
 * Shows the second-level detail of one paid order: a header with order number, amount, time and
 * pay type taken from the fragment arguments, and a list of child items fetched by parent order
 * id. initData fixes the order: the arguments are read first because both the header and the
 * request use the fields they set, then views and adapter are prepared, then the request runs. The
 * response switches between the list layout and the no-data image. Tapping a child opens
 * SelfPaymentListItemActivity with that child's order id as parentOrderId.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.SelfPaymentListItemActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.adapter.FeeListAdapter;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeChildObj;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 *缴费历史 二级明细列表
 * */
@InjectLayer(R.layout.activity_self_payment_history_detail_list)
public class FeeHistoryDetailFragment extends HsBaseFragment {	
    /**
     * initView dereferences vs and its fields, so injection must have filled them by the time
     * initData is invoked.
     */
    @InjectAll
    private Views vs;
    
    class Views{
    	private TextView self_pay_his_detail_list_no,self_pay_his_detail_list_money,
    	self_pay_his_detail_list_date,self_pay_his_detail_list_type;
    	private LinearLayout self_pay_his_detail_list_layout;
    	private ListView self_pay_his_detail_list;
    	private ImageView self_pay_his_detail_list_nodata;
    }
    
    private FeeListAdapter adapter;  
    private String parentOrderId,accPayNo,time,payType;
    /**
     * Read with Bundle.getFloat, which yields 0 when the key is missing, so the header then reads
     * ￥0.0; an amount of 12.5 reads ￥12.5.
     */
    private float amout;
    private List<FeeChildObj> feeChildList;

    @InjectInit
    public void initData(){
    	initBundle();
    	initView();    	   	      	
    	getDetailListHttp();
    }

	/**
	 * Without arguments every String stays null and amout stays 0, and the request is then sent
	 * without parentOrderId.
	 */
	private void initBundle() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			parentOrderId = bundle.getString("parentOrderId");
			accPayNo = bundle.getString("accPayNo");
			amout = bundle.getFloat("amout");
			time = bundle.getString("time");
			payType = bundle.getString("payType");
		}
	}
    
    private void initView(){
    	vs.self_pay_his_detail_list_no.setText( Handler_String.isEmpty(accPayNo)?"":accPayNo  );
    	vs.self_pay_his_detail_list_money.setText("￥"+amout);
    	vs.self_pay_his_detail_list_date.setText( Handler_String.isEmpty(time)?"":time  );
    	vs.self_pay_his_detail_list_type.setText( Handler_String.isEmpty(payType)?"":payType  );
    	// Both the list layout and the no-data image start hidden, so only the header shows until
    	// a callback decides which one appears.
    	vs.self_pay_his_detail_list_layout.setVisibility(View.GONE);
    	vs.self_pay_his_detail_list_nodata.setVisibility(View.GONE);
    	adapter = new FeeListAdapter(mParent);
    	vs.self_pay_his_detail_list.setAdapter(adapter);
    	vs.self_pay_his_detail_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				int count = adapter.getCount();
			   	if(position>=0&&position<=count){
			   		// The payload carries parentOrderId only when the tapped child has a non-empty
			   		// order id, and needHttp is set to true in every case. The child's subject
			   		// becomes the opened screen's title.
			   		JSONObject json = new JSONObject();
			   		FeeChildObj  feeChildObj = adapter.getItem(position);
			   		if(feeChildObj!=null&&!Handler_String.isEmpty(feeChildObj.getOrderId())){
			   			JsonUtils.put(json, "parentOrderId",  feeChildObj.getOrderId());
			   		}
			   		JsonUtils.put(json, "needHttp",  true); 
					mParent.openActivity(mParent.makeStyle(SelfPaymentListItemActivity.class, 34, feeChildObj.getSubject(), "back","返回" , null, null), json.toString());
			   	}else{
			   		MessageUtils.showMessage(mParent, "无效的位置点击事件");
			   	}
			}
    	});
    }
    
  //根据父订单号查询缴费明细
  	private void getDetailListHttp(){
  		// Every callback path cancels this dialog first.
  		mParent.showProgressDialog(mParent, "正在查询数据，请稍候...");
  		JSONObject json = new JSONObject();
		String url = UrlConfig.getRequestUrl(mParent, 4110,json);
		RequestParams rp = new RequestParams();
		// The parameter is left out when parentOrderId is empty, so the request then carries no
		// parameters at all.
		if(!Handler_String.isEmpty(parentOrderId))
			rp.put("parentOrderId", parentOrderId);
		CloudUtils.sendPostRequest(url, rp, null, false,mParent, new JsonResultHandler() {  	
			@InjectHttpErr
			private void fail(ResponseEntity r){
				mParent.cancelProgressDialog();
				failShow();
				MessageUtils.showMessage(mParent, getResources().getString(R.string.request_fail));
			}
			
			@InjectHttpOk
			private void success(ResponseEntity r) {
				mParent.cancelProgressDialog();
				JSONObject json = r.getResponse();
	        	if(r.isSuccessResult()){
	    			JSONObject jsonObject = r.getResponse();
	    			if( jsonObject == null || !r.isSuccessResult() ){
	    				failShow();
	    				return;
	    			}
	    			
	    			// The whole response object, not a nested field, is passed to
	    			// FeeChildObj.parseToList.
	    			feeChildList = FeeChildObj.parseToList(jsonObject);
	    			successShow();
	        	}else{
	        		failShow();
	        		// On a non-success result the server's msg text is shown, or an empty message
	        		// when it is empty.
	        		String msg =  JsonUtils.getStr(json, "msg");
	        		MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg)?"":msg);
	        	}
			}
		});
  	}
  	
  	/**
  	 * The list layout becomes visible whatever the number of items. Unlike the first-level list,
  	 * an empty result does not switch to the no-data image.
  	 */
  	private void successShow(){
  		vs.self_pay_his_detail_list_layout.setVisibility(View.VISIBLE);
  		vs.self_pay_his_detail_list_nodata.setVisibility(View.GONE);
  		adapter.addListData(feeChildList);
  	}
  	
  	private void failShow(){
  		vs.self_pay_his_detail_list_layout.setVisibility(View.GONE);
  		vs.self_pay_his_detail_list_nodata.setVisibility(View.VISIBLE);
  	}
}
