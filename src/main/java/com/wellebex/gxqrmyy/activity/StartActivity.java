/*
 * Shows one of three screens, chosen by the "SelectFragment" intent extra, within one layout. For
 * HMC_MESSAGE it lists pushed messages from DBManager in a plain text list and shows the empty
 * hint when there are none, then marks them all read. HMC_MORE only makes the more panel visible,
 * and its three text items route through click. Any other value, a missing extra included, puts
 * MyFragment into start_content.
 */
package com.wellebex.gxqrmyy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.leftmenu.AboutActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.FeedbackActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.StatementActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.fragment.MyFragment;
import com.wellebex.gxqrmyy.manager.DBManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 按 extra "SelectFragment" 显示页面：HMC_MY 个人中心，HMC_MESSAGE 我的消息（推送），HMC_MORE 更多（设置）
 */
@InjectLayer(value = R.layout.activity_start_tabs, parent = R.id.layout_main)
public class StartActivity extends HsBaseActivity {

	@InjectAll
	Views vs;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		String select = getIntent().getStringExtra("SelectFragment");
		if ("HMC_MESSAGE".equals(select)) {
			// The list is fetched before setMsgPushAllRead runs, and the adapter holds it, so
			// marking read does not change what this visit shows.
			List<String> msgs = DBManager.getInstance().getMsgPushList(mThis);
			vs.start_message_list.setAdapter(new ArrayAdapter<String>(mThis,
					android.R.layout.simple_list_item_1, msgs));
			vs.start_message_list.setVisibility(View.VISIBLE);
			// The list itself is made visible even when empty; only the hint follows
			// msgs.isEmpty().
			vs.start_message_empty.setVisibility(msgs.isEmpty() ? View.VISIBLE : View.GONE);
			// 已查看，清除未读
			DBManager.getInstance().setMsgPushAllRead(mThis);
		} else if ("HMC_MORE".equals(select)) {
			vs.start_more.setVisibility(View.VISIBLE);
		} else {
			// commit() is asynchronous, so MyFragment is attached after this method returns.
			getSupportFragmentManager().beginTransaction().replace(R.id.start_content, new MyFragment()).commit();
		}
	}

	public void click(View v) {
		// Views are matched by identity against the injected fields; a click from any other view
		// does nothing.
		if (v == vs.start_more_about) {
			// Each item opens its page titled with the item's label, passes mModuleType on and
			// gives no data.
			openActivity(makeStyle(AboutActivity.class, mModuleType, "关于我们", "back", "返回", null, null), null);
		} else if (v == vs.start_more_feedback) {
			openActivity(makeStyle(FeedbackActivity.class, mModuleType, "建议反馈", "back", "返回", null, null), null);
		} else if (v == vs.start_more_statement) {
			openActivity(makeStyle(StatementActivity.class, mModuleType, "免责声明", "back", "返回", null, null), null);
		}
	}

	class Views {
		public ListView start_message_list;
		public TextView start_message_empty;
		public View start_more;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public TextView start_more_about;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public TextView start_more_feedback;
		@InjectBinder(listeners = OnClick.class, method = "click")
		public TextView start_more_statement;
	}
}
