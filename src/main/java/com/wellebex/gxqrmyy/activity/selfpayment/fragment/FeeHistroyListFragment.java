/*
 * Shows the first-level list of a patient's medical fee orders. The patient id comes from the
 * fragment arguments. When it is empty, the no-data image is shown without any request; otherwise
 * it is posted as pId under request number 4109, and the parsed FeeHistroyObj list fills the
 * adapter. Tapping an order opens SelfPaymentHistoryDetailListActivity with a JSON payload whose
 * keys parentOrderId, accPayNo, amout, payType and time match the argument keys
 * FeeHistoryDetailFragment reads.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_String;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.selfpayment.SelfPaymentHistoryDetailListActivity;
import com.wellebex.gxqrmyy.activity.selfpayment.adapter.FeeHistoryListAdapter;
import com.wellebex.gxqrmyy.activity.selfpayment.entity.FeeHistroyObj;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseFragment;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.loopj.android.http.RequestParams;
import com.medutilities.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 *缴费历史 一级列表
 * */
@InjectLayer(R.layout.fragment_fee_history)
public class FeeHistroyListFragment extends HsBaseFragment {	
    @InjectView
    private ListView fee_history_list; //一级缴费记录列表
    @InjectView
    private ImageView fee_history_no_data; //无数据提示
    private FeeHistoryListAdapter adapter;  
    private List<FeeHistroyObj> feeHistroyList;  
    private String patId;

    /**
     * initBundle must run before initFeeHistroy, which decides from patId whether to send the
     * request. initView must also run before it, since both callbacks touch the views and the
     * adapter.
     */
    @InjectInit
    public void initData(){
    	initBundle();
    	initView();    	   	      	
    	initFeeHistroy();
    }

	private void initBundle() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			patId = bundle.getString("patId");
		}
	}
    
    private void initView(){
    	fee_history_list.setVisibility(View.GONE);
    	// Both the list and the no-data image start hidden while loading.
    	fee_history_no_data.setVisibility(View.GONE);
    	adapter = new FeeHistoryListAdapter(mParent);
    	fee_history_list.setAdapter(adapter);
    	fee_history_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				int count = adapter.getCount();
			   	if(position>=0&&position<=count){
			   		// Only non-empty strings are added to the payload, while amout and the fixed
			   		// pay-type label are always added. If the item is null, the empty payload
			   		// still opens the detail screen.
			   		JSONObject json = new JSONObject();
			   		FeeHistroyObj feeHistroyObj = adapter.getItem(position);
			   		if(feeHistroyObj!=null){
			   			if(!Handler_String.isEmpty(feeHistroyObj.getOrderId()))
			   				JsonUtils.put(json, "parentOrderId",  feeHistroyObj.getOrderId());
			   			if(!Handler_String.isEmpty(feeHistroyObj.getAccPayNo()))
			   				JsonUtils.put(json, "accPayNo",  feeHistroyObj.getAccPayNo());
			   			JsonUtils.put(json, "amout",  feeHistroyObj.getAmount());
			   			JsonUtils.put(json, "payType",  "门诊医疗费");
			   			if(!Handler_String.isEmpty(feeHistroyObj.getPayTime()))
			   				JsonUtils.put(json, "time",  feeHistroyObj.getPayTime());
			   		}
					// The payload travels as a JSON string; the detail screen's title and labels
					// are fixed texts here.
					mParent.openActivity(mParent.makeStyle(SelfPaymentHistoryDetailListActivity.class, 34, "缴费明细", "back","返回" , null, "首页"), json.toString());
			   	}else{
			   		MessageUtils.showMessage(mParent, "无效的位置点击事件");
			   	}
			}
    	});
    }
    
  	private void initFeeHistroy(){
  		// An empty patient id skips the network call and goes straight to the no-data state, so no
  		// progress dialog appears.
  		if(Handler_String.isEmpty(patId)){
  			failShow();
  		}else{
  			getFeeHistroyHttp();
  		}
  	}
  	
    //根据患者ID查询医疗缴费订单
  	private void getFeeHistroyHttp(){
  		mParent.showProgressDialog(mParent, "正在获取历史记录，请稍候...");
  		JSONObject json = new JSONObject();
		String url = UrlConfig.getRequestUrl(mParent, 4109,json);
		RequestParams rp = new RequestParams();
		// The patient id is sent under the key pId, not patId.
		rp.put("pId", patId);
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
	    			
	    			// The whole response object is passed to FeeHistroyObj.parseToList.
	    			feeHistroyList = FeeHistroyObj.parseToList(jsonObject);
	    			successShow();
	        	}else{
	        		// On a non-success result the no-data state is shown along with the server's
	        		// msg text, or an empty message when it is empty.
	        		failShow();
	        		String msg =  JsonUtils.getStr(json, "msg");
	        		MessageUtils.showMessage(mParent, Handler_String.isEmpty(msg)?"":msg);
	        	}
			}
		});
  	}
  	
  	private void successShow(){
  		// A null or empty list is displayed like a failure: the no-data image replaces the list,
  		// and the adapter is left untouched.
  		if(feeHistroyList==null||feeHistroyList.size()==0){
  			fee_history_list.setVisibility(View.GONE);
  			fee_history_no_data.setVisibility(View.VISIBLE);
  		}else{
  			fee_history_list.setVisibility(View.VISIBLE);
  			fee_history_no_data.setVisibility(View.GONE);
  			adapter.addListData(feeHistroyList);
  		}
  	}
  	
  	private void failShow(){
  		fee_history_list.setVisibility(View.GONE);
  		fee_history_no_data.setVisibility(View.VISIBLE);
  	}
}
