/*
 * Lists the user's frequent patients and opens the details of one that is tapped. onCreateView
 * starts a POST for the list, and its success handler parses the response into UserMode items,
 * builds the adapter and attaches it to the ListView. A tapped row takes its UserMode from that
 * adapter and posts a second request keyed by its patient id, whose response is passed as a JSON
 * string to the patient detail activity.
 */
package com.wellebex.gxqrmyy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.adapter.UserListAdapter;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.healthdoctor.MyPatientDetail;
import com.wellebex.healthdoctor.UserMode;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 常用就诊人
 * 
 */
public class OftenUserListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Assigned in onCreateView after the list request is sent, and used later by that request's
	 * success handler.
	 */
	ListView userListView;
	UserListAdapter adapter;
	List<UserMode> oftenUserList;

	/**
	 * 获取实例
	 */
	public static OftenUserListFragment getFragment() {
		return new OftenUserListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 页面加载
		View view = inflater.inflate(R.layout.fragment_jz_or_often_user_list, null);
		// The request goes out before the ListView is looked up; the success handler assumes
		// userListView is set by the time the response arrives.
		requestMypatient();
		userListView = (ListView) view.findViewById(R.id.lv_often);
		userListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter exists here because rows only appear after the list request's success handler
		// has set it.
		UserMode user = adapter.getItem(position);
		requestMypatientDetail(user);
	}

	/**
	 * 请求常用就诊人列表
	 */
	private void requestMypatient() {
		try {
			JSONObject urlParam = new JSONObject();
			// Request code 3848 with an empty parameter object.
			String reqUrl = UrlConfig.getRequestUrl(getActivity(), 3848, urlParam);
			Log.d("dizhi", reqUrl);
			CloudUtils.sendPostRequest(reqUrl, true, getActivity(), new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity r) {
					// 请求成功 显示内容
					System.out.println(r);
					// On a server-side failure nothing is shown and the list stays empty.
					if (r.isSuccessResult()) {
						JSONObject json = r.getResponse();
						oftenUserList = UserMode.parseHSUserListData(json);
						adapter = new UserListAdapter(getActivity(), oftenUserList);
						userListView.setAdapter(adapter);
					}

				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					MessageUtils.showMessage(getActivity(), getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求就诊人详情
	 */
	private void requestMypatientDetail(UserMode user) {
		try {
			JSONObject urlParam = new JSONObject();
			// The patient id is sent under the key "id" for request code 3849.
			urlParam.put("id", user.getPatId());
			String reqUrl = UrlConfig.getRequestUrl(getActivity(), 3849, urlParam);
			CloudUtils.sendPostRequest(reqUrl, true, getActivity(), new JsonResultHandler() {

				@InjectHttpOk
				private void success(ResponseEntity r) {
					// 请求成功 显示内容
					System.out.println(r);
					// A success result is serialised into the "patDetail" extra for the detail
					// screen; any other shows the server's message.
					if (r.isSuccessResult()) {
						JSONObject json = r.getResponse();
						Intent intent = new Intent();
						intent.setClass(getActivity(), MyPatientDetail.class);
						Bundle bundle = new Bundle();
						bundle.putString("patDetail", json.toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						MessageUtils.showMessage(getActivity(), r.getMessage());
					}
				}

				@InjectHttpErr
				private void fail(ResponseEntity r) {
					// Transport failure shows the generic request_fail string, and no screen
					// opens.
					MessageUtils.showMessage(getActivity(), getResources().getString(R.string.request_fail));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
