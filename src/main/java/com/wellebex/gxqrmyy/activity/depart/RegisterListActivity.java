/*
 * Lists the user's appointment records and lets the user open or cancel one. onResume fetches the
 * records with request code 1025 each time the screen resumes. request then turns the "items"
 * array into RegisterData objects, switches between the list and a no-data image, and installs a
 * new RegisterAdapter with click and long-click listeners. A click opens
 * RegisterDetailPlusActivity with the record and its hospital id, and offers a cancel button only
 * for status 1. A long click asks for confirmation, sends a DELETE with code 1028 and removes the
 * row locally when the server accepts it.
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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

/**
 * 挂号预约记录列表
 */
@InjectLayer(R.layout.activity_reg_list)
public class RegisterListActivity extends HsBaseActivity {
    
    /**
     * Holds the list and the empty-state image that request switches between.
     */
    class Views {
        public ListView reg_list_listview;
        private ImageView reg_img_no_data;
    }
    
    @InjectAll
    Views vs;
    
    
    /**
     * Nothing is built here; the content is loaded in onResume, so it is fetched again each time
     * the screen comes back, for example after a cancel on the detail screen.
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
    }
    
    /**
     * Called with the successful response from onResume. Any exception is printed, and one thrown
     * before setAdapter leaves the previous adapter in place.
     */
    public void request(JSONObject json) {
        try {
            List<RegisterData> list = new ArrayList<RegisterData>();
            Log.d(list.size()+"", list.size()+"");
            
            JSONArray array = JsonUtils.getJsonArray(json, "items");
            // Each element is cast to JSONObject, so a non-object element throws
            // ClassCastException and the catch below abandons the whole load.
            for(int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.opt(i);
                RegisterData p = new RegisterData(o);
                list.add(p);
            }
            // An empty result shows the no-data image and hides the list; a later non-empty load
            // shows the list again.
            if(list != null  && list.size() == 0){
                vs.reg_img_no_data.setVisibility(View.VISIBLE);
                vs.reg_list_listview.setVisibility(View.GONE);
            } else {
                vs.reg_img_no_data.setVisibility(View.GONE);
                vs.reg_list_listview.setVisibility(View.VISIBLE);
            }
            // A new adapter is made on each load rather than updating the old one, so the
            // listeners below are also set again on every resume.
            RegisterAdapter adapter = new RegisterAdapter(RegisterListActivity.this, list);
            vs.reg_list_listview.setAdapter(adapter);
            vs.reg_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    RegisterAdapter adapter = (RegisterAdapter) parent.getAdapter();
                    RegisterData registerData = adapter.getItem(position);
                    // Only a status-1 (reserved) record gets the 取消预约 (cancel appointment)
                    // right-button title; for any other status null is passed.
                    String rightTitle = null;
                    if(registerData.getStatus() == 1) {
                        rightTitle = "取消预约";
                    }
                    
                    JSONObject obj = registerData.toJson();
                    // RegisterDetailPlusActivity reads this "hid" value in fillData.
                    JsonUtils.put(obj, "hid", registerData.getHospId());
                    openActivity(makeStyle(RegisterDetailPlusActivity.class, RegisterListActivity.this.mModuleType, "预约记录", "back", "返回", null, rightTitle),
                            obj.toString());
                }
                
            });

            vs.reg_list_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        final int position, long id) {
                    // Declared final so that the dialog and network callbacks below can still use
                    // them after this method has returned.
                    final RegisterAdapter adapter = (RegisterAdapter) parent.getAdapter();
                    final RegisterData regData = adapter.getItem(position);
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterListActivity.this);
                    builder.setMessage("是否要取消预约？");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String url = UrlConfig.getRequestUrl(mThis, 1028,
                                        regData.toJson());
                                CloudUtils.sendDeleteRequest(url, true, mThis, new JsonResultHandler() {
                                    
                                    @InjectHttpOk
                                    private void success(ResponseEntity response) {
                                        System.out.println(response);
                                        if(response.isSuccessResult()) {
                                            // Removes the row at the position captured at
                                            // long-press time, so the adapter's data must not have
                                            // changed between the press and the server reply.
                                            adapter.delItem(position);
                                            adapter.notifyDataSetChanged();
                                        }
                                        else {
                                            MessageUtils.showMessage(mThis, response.getMessage());
                                        }
                                    }
                                    @InjectHttpErr
                                    private void fail(ResponseEntity response) {
                                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Cancel adds nothing; the dialog closes itself when the button is pressed.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press, so the item click that would open
                    // the detail screen does not fire as well.
                    return true;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Code 1025 is built from an empty JSONObject. Only a successful result reaches
            // request; any other result shows the server's message.
            String url = UrlConfig.getRequestUrl(mThis, 1025,
                    new JSONObject());
            CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                @InjectHttpOk
                private void success(ResponseEntity response) {
                    System.out.println(response);
                    if (response.isSuccessResult()) {
                        request(response.getResponse());
                    }
                    else {
                        MessageUtils.showMessage(mThis, response.getMessage());
                    }
                }

                @InjectHttpErr
                private void fail(ResponseEntity response) {
                    MessageUtils.showMessage(mThis,
                            getResources().getString(R.string.request_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    
    /**
     * Binds RegisterData rows to item_reg_list, showing each record's credential and its visit
     * date, day and shift.
     */
    public class RegisterAdapter extends CustomListAdapter<RegisterData> {
        
        public RegisterAdapter(Context context, List<RegisterData> list) {
            super(context, list);
        }
        
        /**
         * Removes the item from the adapter's own data list. position must be within the list's
         * size, and the caller must call notifyDataSetChanged for the ListView to redraw.
         */
        public void delItem(int position) {
            if(mData != null) {
                mData.remove(position);                
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A recycled row is reused as it is; both text views are set for every position, so no
            // text from an earlier record remains.
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters on the item layout's root
                // are not applied.
                convertView = mInflater.inflate(R.layout.item_reg_list, null);
            }
            TextView item_reg_list_credence = (TextView) convertView.findViewById(R.id.item_reg_list_credence);
            TextView item_reg_list_time = (TextView) convertView.findViewById(R.id.item_reg_list_time);
            RegisterData regData = getItem(position);

            // A null password shows only the label, not the word null.
            item_reg_list_credence.setText("预约凭证：" +(regData.getPassword() == null ? "" : regData.getPassword()));

            // Follows the detail screen's fallback rule but never uses the record time: shift 1
            // appends 上午, 2 appends 下午, and any other value appends nothing.
            String time = "就诊时间：" + regData.getDate() + " " + regData.getDay() + " ";
            switch(regData.getShift()) {
            case 1 : {
                time += "上午";
                break;
            }
            case 2 : {
                time += "下午";
                break;
            }
            default : {
                break;
            }
            }
            item_reg_list_time.setText(time);
            return convertView;
        }
    }
}
