/*
 * Shows the detail of one registration record passed in as JSON, and lets the user pay for it or
 * cancel it. renderContentView parses the payload into registerData and fills each view in Views.
 * It also draws the record's password as a QR code and chooses status texts, badge backgrounds and
 * the pay button's visibility from curStatus, regType and order_status. The shift label it
 * computes is kept in a field so that click can later send it, with the other registerData values,
 * to PayActivity. clickRightButton asks for confirmation, then sends a delete request built from
 * registerData and closes the screen when the server reports success.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.pay.PayActivity;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_reg_detail_today)
public class TRegisterDetailActivity extends HsBaseActivity {

	/**
	 * Starts as an empty record so click and clickRightButton have an object before
	 * renderContentView replaces it with the parsed payload.
	 */
	private RegisterData registerData = new RegisterData();

	@InjectAll
	Views vs;

	boolean isPay = false;
	/**
	 * Display label for the shift code, filled by renderContentView and sent as "shift" to
	 * PayActivity; it stays empty when the code is not 0, 1 or 2.
	 */
	private String shift = "";

	// 用zxing生成二维码
	public Bitmap CreateTwoDCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 300, 300);
		// Dimensions are read back from the matrix so the pixel array and the bitmap always match
		// what was encoded.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		// Row-major fill: module (x, y) lands at y * width + x, e.g. x = 5, y = 2 in a 300-wide
		// matrix gives index 605. Unset modules stay 0, a fully transparent pixel, so the code
		// shows as black over whatever is behind the ImageView.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		// ARGB_8888 keeps the alpha channel that separates the opaque black modules from the
		// transparent background.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject jsonObj) {
		// The payload is unwrapped by CommonManager before any field is read; curStatus is the
		// value the list screen puts into the response before opening this screen.
		JSONObject json = CommonManager.parseToData(jsonObj);

		int curStatusCode = JsonUtils.getInt(json,"curStatus");
		registerData = new RegisterData(json);
		isPay=true;
		// regType "0" hides the queue-number row; other types keep it.
		if ("0".equals(registerData.getRegType())) {
			vs.rl_index.setVisibility(View.GONE);
		}
		try {
			// The QR code is only drawn when a password exists; an encoding failure is printed and
			// leaves the image view as it was.
			if (registerData.getPassword() != null)
				vs.reg_detail_image_view.setImageBitmap(CreateTwoDCode(registerData.getPassword()));
		} catch (WriterException e) {
			e.printStackTrace();
		}

		vs.reg_detail_credence_text.setText(registerData.getPassword() == null ? "" : registerData.getPassword());

		String strTime = registerData.getDate();

		// Only codes 0, 1 and 2 set a label; it is not shown on this screen but passed on by
		// click.
		switch (registerData.getShift()) {
		case 0:
			shift="白天";
			break;		//白天
		case 1:
			shift="上午";
			break;		//上午
		case 2:
			shift="下午";
			break;		//下午

		default:
			break;
		}
		// The queue number is wrapped as 第N号, e.g. index 12 shows 第12号.
		vs.tv_index.setText("第" + registerData.getIndex() + "号");
		vs.reg_detail_time_text.setText(strTime + " " + registerData.getTime());
		
		vs.reg_xd_time_text.setText(registerData.getXdTime());

		vs.reg_detail_name_text.setText(registerData.getName());
		vs.reg_detail_phone_text.setText(registerData.getPhone());
		vs.reg_detail_sex_text.setText(registerData.getSex());
		vs.reg_detail_card_text.setText(registerData.getCard());
		vs.reg_detail_dep_name_text.setText(registerData.getDepName());
		vs.reg_detail_dep_addr_text.setText(registerData.getDepAddress());
		// A missing doctor name shows 未定 rather than empty text.
		vs.reg_detail_dr_name_text.setText(registerData.getDrName() == null ? "未定": registerData.getDrName());

		// 状态：-1：无效， 1：已预约， 2：超时未支付， 3：已退号， 4：已爽约， 7：已取号，9：已就诊
		String status = "";
		// There is no default branch: an unlisted curStatus leaves status empty unless one of the
		// overrides below applies.
		switch (curStatusCode) {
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
		}
		
		// These overrides replace the generic label using regType and order_status; e.g. regType
		// "1", curStatus 1, order_status 2 gives 已挂号 with the today badge. Any unmatched
		// combination, such as regType "1" with order_status 1, keeps the label from the switch
		// above but gets the ended badge.
		if("1".equals(registerData.getRegType())&& curStatusCode==1 && registerData.getorder_status()==0){
			status="挂号未支付";
			vs.reg_detail_status_text.setBackgroundResource(R.drawable.iv_status_reg_today_nopay);
		}else if("1".equals(registerData.getRegType())&& curStatusCode==1 && registerData.getorder_status()==2){
			status="已挂号";
			vs.reg_detail_status_text.setBackgroundResource(R.drawable.iv_status_reg_today);
		}else if("0".equals(registerData.getRegType())&& curStatusCode==1){
			status="已预约";
			vs.reg_detail_status_text.setBackgroundResource(R.drawable.iv_status_reg);
		}else{
			vs.reg_detail_status_text.setBackgroundResource(R.drawable.iv_status_end);
		}
		vs.reg_detail_status_text.setText(status);

		 
		// Order codes 4 and 6 both read 退款中; codes outside the listed ones leave the text empty.
		String order_status="";
		switch (registerData.getorder_status()) {
		 case 0:
		 	order_status="未支付";
			break;//未支付
		 case 1:
			 order_status="支付中";
			break;//支付中
		 case 2:
			 order_status="支付完成";
			break;//支付完成
		 case 3:
			 order_status="支付失败";
			break;//支付失败

		 case 4:
			 order_status="退款中";
			break;//退款中
		 case 5:
			 order_status="退款成功";
			break;//退款成功
		 case 6:
			 order_status="退款中";
			break;//退款中
		 case 9:
			 order_status="超时未支付，订单取消";
			break;//超时未支付	

		}
		vs.reg_pay_status_text.setText(order_status);
		// Cost is parsed and printed back as a double, so "25" shows as 25.0元; a null cost clears
		// the text.
		if(registerData.getCost()!=null){
			vs.reg_pay_text.setText(Double.parseDouble(registerData.getCost())+"元");
		}else{
			vs.reg_pay_text.setText("");
		}

		// Under curStatus 1 the pay button shows for order codes 0, 1 and 3 and hides for 2, 4, 5,
		// 6 and 9; an unlisted order code leaves the visibility as the layout set it. Any other
		// curStatus hides it.
		if (curStatusCode == 1) {
			switch (registerData.getorder_status()) {
			 case 0:
				//未支付
				 vs.reg_detail_gopay.setVisibility(View.VISIBLE);
				break;
			 case 1:
				//支付中
				 vs.reg_detail_gopay.setVisibility(View.VISIBLE);
				break;
			 case 2:
				//支付完成
				 vs.reg_detail_gopay.setVisibility(View.GONE);
				break;
			 case 3:
				//支付失败
				 vs.reg_detail_gopay.setVisibility(View.VISIBLE);
				break;

			 case 4:
			 //退款中
				vs.reg_detail_gopay.setVisibility(View.GONE);
				break;
			 case 5:
			 //退款成功
				vs.reg_detail_gopay.setVisibility(View.GONE);
				break;
			 case 6:
			 //退款中
				vs.reg_detail_gopay.setVisibility(View.GONE);
				break;
			 case 9:
				 // 超时未支付	
				vs.reg_detail_gopay.setVisibility(View.GONE);
				break;

			}

		} else {
			vs.reg_detail_gopay.setVisibility(View.GONE);
		}

	}

	private void click(View v) {
		if (v == vs.reg_detail_gopay) {
			if (registerData.getStatus() == 2) {
				MessageUtils.showMessage(mThis, "超时未支付已取消订单，请重新预约！");
			} else if (registerData.getStatus() == 3) {
				MessageUtils.showMessage(mThis, "该订单已退号，请重新预约！");
			} else {
				// 挂号信息转预约信息
				JSONObject json = new JSONObject();
				JSONObject depJson = new JSONObject();
				JSONObject docJson = new JSONObject();
				JSONObject patJson = new JSONObject();
				JSONObject expectJson = new JSONObject();
				JsonUtils.put(depJson, "name", registerData.getDepName());
				JsonUtils.put(docJson, "name", registerData.getDrName());
				
				// expect carries the slot (date, time, index) and the fee breakdown: service fee,
				// registration fee and total cost.
				JsonUtils.put(expectJson, "date",registerData.getDate());
				JsonUtils.put(expectJson, "time", registerData.getTime());
				JsonUtils.put(expectJson, "index", registerData.getIndex());
				
				
				JsonUtils.put(expectJson, "serviceFee", registerData.getService_fee());//挂号服务费
				  JsonUtils.put(expectJson, "regFee", registerData.getReg_fee());//挂号费
				  JsonUtils.put(expectJson, "cost", registerData.getCost());//订单总金额
				
				JsonUtils.put(patJson, "name", registerData.getName());
				JsonUtils.put(json, "department", depJson);
				JsonUtils.put(json, "doctor", docJson);
				JsonUtils.put(json, "expect", expectJson);
				JsonUtils.put(json, "patient", patJson);
				JsonUtils.put(json, "id", registerData.getID());
				JsonUtils.put(json, "password", registerData.getPassword());
				JsonUtils.put(json, "created", registerData.getXdTime());
				// shift is the label computed in renderContentView, empty if the code was not
				// recognised.
				JsonUtils.put(json, "shift", shift);
				openActivity(makeStyle(PayActivity.class, 0, "支付信息", "back", "返回", null, null), json.toString());
			}
		}
	}

	class Views {
		private TextView reg_hospital_text;
		private TextView reg_xd_time_text;
		private TextView reg_detail_name_text;
		private TextView reg_detail_sex_text;
		private TextView reg_detail_phone_text;
		private TextView reg_detail_time_text;
		private TextView reg_detail_card_text;
		
		private TextView reg_detail_credence_text;
		private TextView reg_detail_dep_name_text;
		private TextView reg_detail_dr_name_text;
		private TextView reg_detail_dep_addr_text;
		private TextView reg_pay_text;
		private TextView reg_pay_status_text;
		private TextView reg_service_pay_text;
		
		private Button reg_detail_status_text;
		
		private ImageView reg_detail_image_view;
		
		private RelativeLayout rl_index;
		private TextView tv_index;
		/**
		 * Clicks on the pay button are routed to click(View).
		 */
		@InjectBinder(listeners = OnClick.class, method = "click")
		private Button reg_detail_gopay;

	}

	@Override
	protected void clickRightButton(View v) {
		// Only the positive button sends the cancel request; the negative one just closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
		builder.setMessage("是否取消预约？");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消预约
				String reqUrl = UrlConfig.getRequestUrl(mThis, 1028, registerData.toJson());
				CloudUtils.sendDeleteRequest(reqUrl, true, mThis, new JsonResultHandler() {
					@InjectHttpOk
					private void success(ResponseEntity res) {
						// On success the screen finishes; a server-side refusal shows its message
						// and keeps the screen open.
						if (res.isSuccessResult()) {
							// deal with success
							MessageUtils.showMessage(mThis,"取消预约成功！");
							finish();

						} else {
							// deal with failure
							MessageUtils.showMessage(mThis, res.getMessage());
						}
					}

					// A transport failure shows the generic request_fail text.
					@InjectHttpErr
					private void fail(ResponseEntity res) {
						// deal with failure
						MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
					}
				});
			}

		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();
	}
}
