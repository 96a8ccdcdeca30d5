/*
 * Shows the details of one registration record. initView binds the views; fillData then wraps the
 * data in RegisterData, fills the text through setValue and starts loadMaskCard, which downloads
 * an image for the record into imgCode. setValue picks between two arrangements by the inherited
 * module type. Types -1, 0 and 1 reuse the rows with new labels for an expert booking, and all
 * other types show the plain patient fields.
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.BaseActivity2;
import com.wellebex.gxqrmyy.util.XCloudUtils;
import com.wellebex.medclientengine.handler.TextResultHandler;
import com.wellebex.medclientengine.object.RegisterData;
import com.medutilities.ImageUtils;

import org.json.JSONObject;

public class RegisterDetailActivity extends BaseActivity2 {
	
	protected TextView textCredence;
	protected TextView textTime;
	protected ImageView imgCode;
	protected TextView textName;
	protected TextView textPhone;
	protected TextView textCard;
	protected TextView textSex;
	protected TextView textDoctor;
	protected TextView textDepartment;
	protected RelativeLayout lytDoctor;
	protected TextView labelTime;
	protected TextView labelName;
	protected TextView labelPhone;
	protected TextView labelCard;
	protected TextView labelSex;
	protected TextView labelDoctor;
	protected TextView labelDepartment;
	protected TextView labelStatus;
	protected TextView textStatus;
	protected TextView textXdTime;
	protected TextView textPatCard;
	protected RelativeLayout lytDoctor2;
	
	@Override
	protected void fillData(JSONObject object) {
		RegisterData reg = new RegisterData(object);
		
		// Depends on the views bound in initView, since setValue writes into those fields
		// directly.
		setValue(reg,mModuleType);
		
		loadMaskCard(reg);
	}
	
	@Override
	protected void initView() {
		addMainView(R.layout.activity_reg_detail);
		
		textCredence = (TextView) findViewById(R.id.reg_detail_credence_text);
		textTime = (TextView) findViewById(R.id.reg_detail_time_text);
		imgCode = (ImageView) findViewById(R.id.reg_detail_image_view);
		textName = (TextView) findViewById(R.id.reg_detail_name_text);
		textPhone = (TextView) findViewById(R.id.reg_detail_phone_text);
		textCard = (TextView) findViewById(R.id.reg_detail_card_text);
		textSex = (TextView) findViewById(R.id.reg_detail_sex_text);
		textDoctor = (TextView) findViewById(R.id.reg_detail_dr_name_text);
		textDepartment = (TextView) findViewById(R.id.reg_detail_dep_name_text);
		lytDoctor = (RelativeLayout) findViewById(R.id.reg_detail_doctor_layout);
		labelTime = (TextView) findViewById(R.id.reg_detail_time);
		labelName = (TextView) findViewById(R.id.reg_detail_name);
		labelPhone = (TextView) findViewById(R.id.reg_detail_phone);
		labelCard = (TextView) findViewById(R.id.reg_detail_card);
		labelSex = (TextView) findViewById(R.id.reg_detail_sex);
		labelDoctor = (TextView) findViewById(R.id.reg_detail_dr_name);
		labelDepartment = (TextView) findViewById(R.id.reg_detail_dep_name);
		labelStatus = (TextView) findViewById(R.id.reg_detail_status);
		textStatus = (TextView) findViewById(R.id.reg_detail_status_text);
		textXdTime = (TextView) findViewById(R.id.reg_xd_time_text);
		textPatCard = (TextView) findViewById(R.id.reg_card_text);
	}
	
	/**
	 * Sends the whole record as parameters of request 1027 and shows the downloaded file as a
	 * bitmap. imgCode becomes visible on any success, even when decoding gives null. A failure
	 * leaves the view as it was.
	 */
	protected void loadMaskCard(RegisterData reg) {
		
		XCloudUtils.downloadImage(this, UrlConfig.getRequestUrl(this,
				1027, reg.toJson()),
				new TextResultHandler() {
					@Override
					protected void onFailure(int statusCode, String responseString) {
						
					}
					
					@Override
					protected void onSuccess(int statusCode, String filePath) {
						imgCode.setVisibility(View.VISIBLE);
						
						Bitmap bm = ImageUtils.decodeBitmapFromImageFile(filePath);
						if (bm != null) {
							imgCode.setImageBitmap(bm);
						}
					}
				});
	}
	
	private void setValue(RegisterData reg, int moduleType) {
		// A record without a time is shown as date, day and a shift label (1 morning, 2 afternoon,
		// others none). A record with a time is shown as the date followed by that time.
		String time = reg.getTime();
		if (TextUtils.isEmpty(time)) {
			time = reg.getDate() + ' ' + reg.getDay() + " ";
			switch (reg.getShift()) {
			case 1:
				time += "上午";
				break;
			case 2:
				time += "下午";
				break;
			}
		} else {
			time = reg.getDate() + ' ' + time;
		}
		
		textCredence.setText(reg.getPassword() == null ? "" : reg.getPassword());
		
		// Types -1, 0 and 1 hide the doctor and time rows and relabel the rest. The name row shows
		// hospital and department, the phone row the expert, the card row the patient, the sex row
		// the time slot and the department row the queue number.
		switch (moduleType) {
		case -1:
		case 0:
		case 1:
			
			lytDoctor.setVisibility(View.GONE);
			findViewById(R.id.reg_detail_time_layout).setVisibility(View.GONE);
			labelName.setText(reg.getHospName());
			textName.setText(reg.getDepName());
			labelPhone.setText("预约专家");
			// The title follows the name after a space only when it is present.
			String title = reg.getDrTitle();
			if(title != null){
				title = reg.getDrName() + ' ' + title;
			}else{
				title = reg.getDrName();
			}
			textPhone.setText(title);
			labelCard.setText("就诊人姓名");
			textCard.setText(reg.getName());
			labelTime.setText("二维码凭证");
			labelSex.setText("就诊时段");
			textSex.setText(time);
			
			labelDepartment.setText("排号");
			textDepartment.setText(reg.getIndex()+"");
			
			break;
		default:
			textTime.setText(time);
			textName.setText(reg.getName());
			textPhone.setText(reg.getPhone());
			textCard.setText(reg.getCard());
			textSex.setText(reg.getSex());
			
			// The doctor row appears only for a non-empty doctor name.
			if (reg.getDrName() != null && reg.getDrName().length() > 0) {
				textDoctor.setText(reg.getDrName());
				lytDoctor.setVisibility(View.VISIBLE);
			} else {
				lytDoctor.setVisibility(View.GONE);
			}
			
			textDepartment.setText(reg.getDepName());
			break;
		}
		
	}
	
}
