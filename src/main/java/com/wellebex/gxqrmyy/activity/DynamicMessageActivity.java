/*
 * Presents three entries (hospital news, the user's messages and consultations), each opening
 * another screen, with an unread badge beside each. The message and consultation entries send
 * signed-out users to the sign-in screen instead. Badge values come from two paths. onResume reads
 * the unread push count from DBManager and the hospital-news flag from AppConfig. The listener
 * callbacks updateMessageInfo and updateConsultationInfo apply counts parsed from JSON strings. A
 * ToolbarReceiver is registered in onResume and unregistered in onPause, so those two calls must
 * stay paired.
 */
package com.wellebex.gxqrmyy.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.consulation.MyConsultationListActivity;
import com.wellebex.gxqrmyy.activity.media.MediaArticleList;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.DBManager;
import com.wellebex.gxqrmyy.manager.UserManager;
import com.wellebex.medclientuikit.listener.IConsultationListener;
import com.wellebex.medclientuikit.listener.IMessageListener;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.medutilities.JsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_dynamicmessage, parent = R.id.layout_main)
public class DynamicMessageActivity extends HsBaseActivity implements
        IMessageListener, IConsultationListener {
    @InjectAll
    Views vs;
    
    /**
     * Created once with the activity and reused on every resume and pause cycle.
     */
    private ToolbarReceiver mReceiver = new ToolbarReceiver();
    
    @Override
    public void renderContentView(Bundle savedInstanceState,
            JSONObject json) {
        // 医院动态
    	vs.dynamicmessage_hospitalnews.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // isFastDoubleClick blocks rapid repeated taps from opening the same screen twice.
                if (!ToolUtils.isFastDoubleClick()) {
                    JSONObject jsonData = new JSONObject();
                    try {
                        // media_name is the only field of the JSON payload handed to the article
                        // list, which opens with the hospital-news title.
                        jsonData.put("media_name", 16);
                        openActivity(makeStyle(MediaArticleList.class, 0,
                                "医院动态", "back", "返回", null, null), jsonData
                                .toString());
                        
                    } catch (Exception e) {
                    }
                }
            }
        });
        
        // 我的消息
        vs.dynamicmessage_mymessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolUtils.isFastDoubleClick()) {
                    // The same extras map goes to whichever target opens, so the SelectFragment
                    // value reaches the sign-in screen as well as StartActivity.
                    HashMap<String, String> intentExtrasMap = new HashMap<String, String>();
                    intentExtrasMap.put("SelectFragment", "HMC_MESSAGE");
                    if (!UserManager.isSignin(DynamicMessageActivity.this)) {
                        try {
                            // Any exception while building or launching the sign-in screen is only
                            // logged, and the tap then has no visible effect.
                            openActivity(
                                    makeStyle(UserSigninActivity.class,
                                            mModuleType, "登录", "back", "返回", null,
                                            null), null, intentExtrasMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    } else {
                        openActivity(makeStyle(StartActivity.class, 0, "我的消息",
                                "back", "返回", null, null), null,
                                intentExtrasMap);
                    }
                }
            }
        });
        
        // 我的咨询
        vs.dynamicmessage_myconsultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolUtils.isFastDoubleClick()) {
                    if (!UserManager.isSignin(DynamicMessageActivity.this)) {
                        try {
                            // Unlike the message entry, the sign-in screen here gets no extras and
                            // no JSON payload.
                            openActivity(
                                    makeStyle(UserSigninActivity.class,
                                            mModuleType, "登录", "back", "返回", null,
                                            null), null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        openActivity(
                                makeStyle(MyConsultationListActivity.class, 0,
                                        "我的咨询", "back", "返回", null, null), null);
                    }
                }
            }
        });
        
        // 我的咨询(版本参数)
        if (!AppConfig.isConsultationEnabled(this)) {
            // The click listener stays attached, but a GONE view cannot be tapped, so the entry is
            // fully unavailable when configuration disables consultations.
            vs.dynamicmessage_myconsultation.setVisibility(View.GONE);
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Matches the registerReceiver call in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so both calls have to move together.
        unregisterReceiver(mReceiver);
        super.onPause();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Signed-out users get 0, which hides the message badge regardless of what the database
        // holds.
        if (UserManager.isSignin(this)) {
            int nMessages = DBManager.getInstance().getMsgPushNoReadCount(this);
            updateMessageBadge(nMessages);
        } else {
            updateMessageBadge(0);
        }
        
        // Any value above 0 shows the hospital-news badge. See updateHospitalDynamic.
        int isNew = AppConfig.getHosDynamicIsNew(mThis);
        updateHospitalDynamic(isNew);
        
        // The action comes from ToolbarReceiver.getAction(this), so the receiver listens for that
        // single action only while the activity is resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ToolbarReceiver.getAction(this));
        registerReceiver(mReceiver, filter);
        
        super.onResume();
    }
    
    /* (non-Javadoc)
     * @see com.wellebex.medclientuikit.listener.IConsultationListener#updateConsultationInfo(java.lang.String)
     */
    @Override
    public void updateConsultationInfo(String jsonString) {
        // Expects a JSON object with an integer "count". For example, {"count":2} shows "2" on the
        // consultation badge. Malformed JSON is logged and leaves the badge as it was.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                int nMessages = JsonUtils.getInt(jsonObject, "count");
                updateConsultationBadge(nMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void updateConsultationBadge(int nMessages) {
        // Zero or negative counts hide the badge. Positive counts show it with the number as text.
        if (nMessages > 0) {
            vs.dynamicmessage_myconsultation_badge
                    .setVisibility(View.VISIBLE);
            vs.dynamicmessage_myconsultation_badge_number.setText(String
                    .valueOf(nMessages));
        } else {
            vs.dynamicmessage_myconsultation_badge
                    .setVisibility(View.GONE);
        }
    }
    
    
    /* (non-Javadoc)
     * 更新医院动态消息提醒信息
     */
    public void updateHospitalDynamic(int newCount){
    	// A fixed " New " label is shown instead of the number, so a value of 1 and a value of 7
    	// look the same.
    	if(newCount>0){
    		vs.dynamicmessage_hospitalnews_badge.setVisibility(View.VISIBLE);
    		vs.dynamicmessage_hospitalnews_badge_number.setText(" New ");
    	}else{
    		vs.dynamicmessage_hospitalnews_badge.setVisibility(View.GONE);
    	}
    }
    
    /* (non-Javadoc)
     * 更新消息推送消息提醒信息
     */
    public void updateMessageBadge(int newCount){
    	// For example, 12 unread messages set the badge text to "12", and 0 hides the badge.
    	if(newCount > 0){
    		vs.dynamicmessage_mymessage_badge.setVisibility(View.VISIBLE);
    		vs.dynamicmessage_mymessage_badge_number.setText(String.valueOf(newCount));
    	}else {
    		vs.dynamicmessage_mymessage_badge.setVisibility(View.GONE);
		}
    	
    }
    
    /* (non-Javadoc)
     * @see com.wellebex.medclientuikit.listener.IMessageListener#updateMessageInfo(java.lang.String)
     */
    @Override
    public void updateMessageInfo(String jsonString) {
        // Parses the same way as updateConsultationInfo but feeds the message badge. This callback
        // and the database count read in onResume write the same badge, and whichever runs last
        // decides what is shown.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                int nMessages = JsonUtils.getInt(jsonObject, "count");
                updateMessageBadge(nMessages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 绑定页面控件
     */
    class Views {
        // 我的消息
        public View dynamicmessage_mymessage;
        // 我的消息未读标志
        public View dynamicmessage_mymessage_badge;
        /**
         * Each badge container and its number text work as a pair. The container's visibility
         * decides whether the number is seen at all.
         */
        public TextView dynamicmessage_mymessage_badge_number;
        // 我的咨询
        public View dynamicmessage_myconsultation;
        // 我的咨询未读标志
        public View dynamicmessage_myconsultation_badge;
        public TextView dynamicmessage_myconsultation_badge_number;
        
        //医院动态
        public View dynamicmessage_hospitalnews;
        public View dynamicmessage_hospitalnews_badge;
        public TextView dynamicmessage_hospitalnews_badge_number;
    	
    }
}
