/*
 * Lists the user's registration records and leads to their detail screen and to cancellation.
 * onResume requests the list each time the activity resumes and hands the response to request.
 * request builds RegisterData items, toggles the empty image and installs a fresh RegisterAdapter
 * with click and long-click listeners. A tap loads the record's detail by id, adds the row's
 * status as curStatus and opens TRegisterDetailActivity with a right-button title that depends on
 * status and regType. A long press confirms, sends a delete request and removes the row locally on
 * success, while getView derives each row's status label and badge.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.wellebex.medclientengine.object.RegisterData;
import com.wellebex.medclientuikit.adapter.CustomListAdapter;
import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_reg_list)
public class TRegisterListActivity extends HsBaseActivity {
	
	@InjectAll
	Views vs; 
	
	/**
	 * Right-button title handed to the detail screen; it is set on each tap in the item click
	 * listener.
	 */
	private String rightTitle=null;
	/**
	 * Scratch label written by every getView call.
	 */
	private String status="";
	/**
	 * Nothing is rendered here; the list is loaded in onResume.
	 */
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonObj) {
	}
	@Override
	public void onResume(){		
		// Reloading on every resume also refreshes the list after the detail screen cancels a
		// record and finishes.
		super.onResume();
		
		try {
			String url=UrlConfig.getRequestUrl(mThis, 1025, new JSONObject());
				CloudUtils.sendGetRequest(url,true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity res) {
						if (res.isSuccessResult()) {
							
							// request receives the response object and reads its items array.
							request(res.getResponse());
							
						}else{
							MessageUtils.showMessage(mThis, res.getMessage());
						}
					}
					@InjectHttpErr
					private void fail(ResponseEntity res) {
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Rebuilds the adapter and listeners on every call, so rows from an earlier load are replaced,
	 * not merged. An exception thrown while parsing items is printed before any view is changed.
	 */
	public void request(JSONObject json) {
			try {

				List<RegisterData> listData = new ArrayList<RegisterData>();
					JSONArray jsonArray = JsonUtils.getJsonArray(json, "items");
					
					for (int i=0; i<jsonArray.length(); i++){						
						// Each array element is cast to an object and wrapped as RegisterData in
						// array order.
						JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
						RegisterData data = new RegisterData(jsonObject);
							listData.add(data);
					}
					// An empty list shows the no-data image instead of the ListView; a later
					// non-empty load shows the list again.
					if (listData!=null && listData.size()==0) {
						vs.reg_img_no_data.setVisibility(View.VISIBLE);
						vs.reg_list_listview.setVisibility(View.GONE);
					} else {
						vs.reg_img_no_data.setVisibility(View.GONE);
						vs.reg_list_listview.setVisibility(View.VISIBLE);
					}
					// Click listeners read the adapter back through parent.getAdapter() rather
					// than capturing this variable.
					final RegisterAdapter regAdapter = new RegisterAdapter(this,listData);
					vs.reg_list_listview.setAdapter(regAdapter);

					vs.reg_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							
							RegisterAdapter regAdapter = (RegisterAdapter)parent.getAdapter();
							final RegisterData regData = regAdapter.getItem(position);
							// Captured as final so the async success handler can pass the row's
							// status to the detail screen as curStatus.
							final int status = regData.getStatus();
							if(regData.getStatus()==1){
								// Only active (status 1) records of a regType other than "1" get
								// the cancel button. rightTitle is a field, so the value read in
								// the async callback is the one from the most recent tap.
								rightTitle="取消预约";
							}else{
								rightTitle=null;
							}
							// regType "1" removes the cancel title whatever the status is.
							if("1".equals(regData.getRegType())){
								rightTitle=null;
							}

							try {
								JSONObject jsonReq = new JSONObject();
								jsonReq.put("id", regData.getID());
								// Only the record id is sent to fetch its detail.
								String url=UrlConfig.getRequestUrl(mThis, 1026, jsonReq);
								CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
									@InjectHttpErr
									protected void onFailure(ResponseEntity entity) {
										MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
									}

									@InjectHttpOk
									protected void onSuccess(ResponseEntity res) {
										JSONObject json = res.getResponse();
										// curStatus is added before the success check; the detail
										// screen reads it to choose its status label, e.g. status
										// 3 shows 已退号.
										JsonUtils.put(json,"curStatus",status);
										if (res.isSuccessResult()) {
											openActivity(makeStyle(TRegisterDetailActivity.class,mModuleType,"挂号单详情",
													"back",
													"返回", null,rightTitle),json.toString());
										} else {
											// On refusal the message is taken from the response's
											// msg field.
											MessageUtils.showMessage(mThis, JsonUtils.getStr(json,"msg"));
										}

									}

								});
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

					// A long press offers cancellation for any row, whatever its status or
					// regType. Returning true marks the long press as handled, so the item click
					// does not also fire.
					vs.reg_list_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								final View view, final int position, long id) {
							
							final RegisterAdapter regAdapter = (RegisterAdapter)parent.getAdapter();
							final RegisterData regData = regAdapter.getItem(position);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(TRegisterListActivity.this);
							builder.setMessage("是否要取消预约？");
							builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// The request carries the whole record's JSON, like the
										// detail screen's cancel.
										String reqUrl = UrlConfig.getRequestUrl(mThis, 1028, regData.toJson());
										CloudUtils.sendDeleteRequest(reqUrl, true,mThis,new JsonResultHandler() {
													@InjectHttpOk
													private void success(ResponseEntity res) {
														if(res.isSuccessResult()){
															// position is the one captured at long-press time;
															// the row is dropped locally without reloading, then
															// the list is redrawn.
															regAdapter.delItem(position);
															regAdapter.notifyDataSetChanged();
														}else{
															MessageUtils.showMessage(mThis, res.getMessage());
														}
													}

													@InjectHttpErr
													private void fail(ResponseEntity res) {
														MessageUtils.showMessage(mThis,getResources().getString(R.string.request_fail));
													}
												});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									});
							builder.show();
							return true;
						}
					});
				

			} catch (Exception e) {
				e.printStackTrace();
			}
	
	}
	
	class Views{
		public ListView reg_list_listview;
		private ImageView reg_img_no_data; 

		
	}
	/**
	 * Adapter over the loaded records; mData and mInflater come from CustomListAdapter.
	 */
	public class RegisterAdapter extends CustomListAdapter<RegisterData> {

		public RegisterAdapter(Context context, List<RegisterData> data) {
			super(context, data);
		}

		/**
		 * Removes by index; a null backing list makes the call do nothing.
		 */
		public void delItem(int position){
			if(mData!=null){
				mData.remove(position);
			}
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only a null convertView inflates a new row; recycled rows are reused, and the
			// lookups below run for every row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_reg_today, null);
			}
			
			TextView item_reg_staus = (TextView)convertView.findViewById(R.id.item_reg_staus);
			TextView textTime = (TextView)convertView.findViewById(R.id.item_reg_list_time);
			TextView tv_pat_name = (TextView)convertView.findViewById(R.id.tv_pat_name);
			TextView tv_dep_dr = (TextView)convertView.findViewById(R.id.tv_dep_dr);
			TextView tv_cost = (TextView)convertView.findViewById(R.id.tv_cost);
			
			
			RegisterData regData = getItem(position);

			// Row time is the date, the day text in full-width brackets, then the time.
			String strTime = regData.getDate() +"（"+regData.getDay()+"）" + regData.getTime();
			
			textTime.setText(strTime);
			tv_pat_name.setText("就诊人："+regData.getName());
			
			String depdr;
			// A null doctor name drops the bracketed part and shows the department alone.
			if(regData.getDrName()!=null){
				depdr=regData.getDepName()+"（"+regData.getDrName()+"）";
			}else{
				depdr=regData.getDepName();
			}
			
			tv_dep_dr.setText(depdr);
			
			// Cost is shown as the raw string, while the detail screen parses it to a double.
			tv_cost.setText(regData.getCost());//费用

			
			// 状态：-1：无效， 1：已预约， 2：超时未支付， 3：已退号， 4：已爽约， 7：已取号，9：已就诊
			int statusInt = regData.getStatus();
			// status is an activity field reused across rows, so an unlisted code clears it.
			switch (statusInt) {
			case -1:
				status = "无效";
				break;
			case 1:
				status = "已预约";
				break;
			case 2:
				status = "超时未支付";
				break;
			case 3:
				status = "已退号";
				break;
			case 4:
				status = "已爽约";
				break;
			case 7:
				status = "已取号";
				break;
			case 9:
				status = "已就诊";
				break;
			default:
				status = "";
			}

			// Same override rules as the detail screen, driven by the row's own status; unmatched
			// combinations keep the switch label and get the ended badge.
			if("1".equals(regData.getRegType())&& statusInt==1 && regData.getorder_status()==0){
				status="挂号未支付";
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_reg_today_nopay);
			}else if("1".equals(regData.getRegType())&& statusInt==1 && regData.getorder_status()==2){
				status="已挂号";
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_reg_today);
			}else if("0".equals(regData.getRegType())&& statusInt==1){
				status="已预约";
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_reg);
			}else{
				item_reg_staus.setBackgroundResource(R.drawable.iv_status_end);
			}

			
			item_reg_staus.setText(status);
			
			return convertView;
		}
	}
}
