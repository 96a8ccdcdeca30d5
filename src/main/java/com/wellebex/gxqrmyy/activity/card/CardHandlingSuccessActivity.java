/*
 * Displays the result of a card application: the new hospital card number taken from the JSON text
 * under obj, plus the id, name, phone and address keys the submitting screen added to the
 * response. The header's right button goes to the main screen.
 */
package com.wellebex.gxqrmyy.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_card_handling_success, parent = R.id.layout_main)
public class CardHandlingSuccessActivity extends HsBaseActivity {


    class Views {
        private TextView success_addr;
        private TextView success_card;
        private TextView success_id_card;
        private TextView success_name;
        private TextView success_phone;
    }

    @InjectAll
    Views vs;

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        data = CommonManager.parseToData(data);
        String objStr = JsonUtils.getStr(data, "obj");
        try {
            // obj holds JSON text rather than a nested object, so it is parsed on its own; if that
            // fails only the card number stays unset and the other fields are still filled.
            JSONObject js = new JSONObject(objStr);
            vs.success_card.setText(JsonUtils.getStr(js, "hosPatCardNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vs.success_id_card.setText(JsonUtils.getStr(data, "id"));
        vs.success_name.setText(JsonUtils.getStr(data, "name"));
        vs.success_phone.setText(JsonUtils.getStr(data, "phone"));
        vs.success_addr.setText(JsonUtils.getStr(data, "patAddr"));
    }

    @Override
    protected void clickRightButton(View v) {
        CommonManager.gotoMain(mThis);
    }

}
