/*
 * Shows one patient's name, phone and card number together with a QR code that encodes them.
 * renderContentView parses the patient JSON stored under "patDetail", fills the text views, builds
 * a prefixed JSON text from the quoted fields and passes it to createImage. createImage encodes
 * that text with ZXing into a 180 by 180 matrix and paints it as black and white pixels into the
 * scan_code image view.
 */
package com.wellebex.healthdoctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.medutilities.JsonUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPatientDetail extends HsBaseActivity {
	TextView nameText,phoneText,cardText;
	ImageView img_code;
	/**
	 * Builds an explicit intent for this screen; callers add the extras themselves.
	 */
	public static Intent getIntent(Context mContext) {
		Intent intent = new Intent(mContext, MyPatientDetail.class);
		return intent;
	}
	/**
	 * Both the encoder output size and the pixel buffer use these values, so the matrix and the
	 * bitmap always have the same dimensions.
	 */
	int QR_WIDTH = 180, QR_HEIGHT = 180;// 设置二维码图片的宽高
	  
	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject extArgsObj) {
		setContentView(R.layout.mypatientdetail);
		img_code=(ImageView) findViewById(R.id.scan_code);
		nameText=(TextView) findViewById(R.id.name);
		phoneText=(TextView) findViewById(R.id.phone);
		cardText=(TextView) findViewById(R.id.hsUsId);
		
	Intent intent = getIntent();
	Bundle extars = intent.getExtras();
	 String  detailInfo = savedInstanceState.getString("patDetail");
	 JSONObject data;
	try {
		data = new JSONObject(detailInfo);
		 // Values are quoted and escaped as JSON strings so they can be placed directly into the
		 // JSON text built below.
		 String hsUsId = JSONObject.quote(JsonUtils.getStr(data, "hsUsId"));
		 String name = JSONObject.quote(JsonUtils.getStr(data, "patientName"));
		 String phone = JSONObject.quote(JsonUtils.getStr(data, "phone"));
		 String idcard= JSONObject.quote(JsonUtils.getStr(data, "cardNo"));
		String gender = JSONObject.quote(JsonUtils.getStr(data, "sex"));
		
		 nameText.setText(JsonUtils.getStr(data, "patientName"));
		 phoneText.setText(JsonUtils.getStr(data, "phone"));
		 cardText.setText(JsonUtils.getStr(data, "cardNo"));
		 // falthId is always written as an empty JSON string; the scanner in PatientList reads it
		 // back into ptUsId.
		 String falthId = "\"\"";
		 // The text is a prefix, "//", then a JSON object. PatientList splits scanned text on "//"
		 // and parses the second part, so these keys must match the ones RequestnewPatient reads:
		 // name, phone, gender, idcard and falthId.
		 String qrText = "hundsun://{\"hsUsId\":"+hsUsId+",\"falthId\":"+falthId+",\"name\":"+name+",\"phone\":"+phone+",\"idcard\":"+idcard+",\"gender\":"+gender+"}";
		 
		createImage(qrText);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	}
	  private void createImage(String text) {
	        QRCodeWriter writer = new QRCodeWriter();
	        // Null or empty text draws nothing and leaves the image view unchanged.
	        if (text == null || "".equals(text) || text.length() < 1) {
	            return;
	        }
	        // 把输入的文本转为二维码
	        BitMatrix martix = null;
	        try {
	            martix = writer.encode(text, BarcodeFormat.QR_CODE,
	                    QR_WIDTH, QR_HEIGHT);
	        } catch (WriterException e) {
	            e.printStackTrace();
	        }
	 
	        System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
	 
	        // The CHARACTER_SET hint makes ZXing encode the text as UTF-8, so non-ASCII names
	        // survive the round trip through the scanner.
	        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	        BitMatrix bitMatrix = null;
	        try {
	            bitMatrix = new QRCodeWriter().encode(text,
	                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
	        } catch (WriterException e) {
	            e.printStackTrace();
	        }
	        // Pixels are stored row by row at index y * QR_WIDTH + x; set modules become opaque
	        // black and all others opaque white.
	        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
	        for (int y = 0; y < QR_HEIGHT; y++) {
	            for (int x = 0; x < QR_WIDTH; x++) {
	                if (bitMatrix.get(x, y)) {
	                    pixels[y * QR_WIDTH + x] = 0xff000000;
	                } else {
	                    pixels[y * QR_WIDTH + x] = 0xffffffff;
	                }
	 
	            }
	        }
	 
	        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
	                Bitmap.Config.ARGB_8888);
	        // A stride of QR_WIDTH matches the row layout of the pixel array.
	        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	 
	        img_code.setImageBitmap(bitmap);
	    }

}
