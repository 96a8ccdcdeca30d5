/*
 * Drives the hospital navigation, map, encyclopedia, department, consultation, price and
 * check-person screens under Robolectric against the JobSupport test server. Tests go from home
 * tiles or ModuleManager requests into each module, and some open a screen directly with open()
 * and hand-made JSON data to reach cases that seeded data cannot. Map tests read the overlays that
 * the map screens put on a MapView. One test fires route search callbacks by reflection to cover
 * an answer that carries an error code and no plan. Server data is changed in place and restored
 * inside a test where later steps need the original.
 */
package com.wellebex.gxqrmyy.activity.hospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.google.gson.JsonObject;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.consulation.ConsultationListActivity;
import com.wellebex.gxqrmyy.activity.depart.DepartListActivity;
import com.wellebex.gxqrmyy.activity.depart.DepartmentDetailActivity;
import com.wellebex.gxqrmyy.activity.depart.DoctorBriefActivity;
import com.wellebex.gxqrmyy.activity.depart.ShowDoctorActivity;
import com.wellebex.gxqrmyy.activity.diagnose.SicknessDetailForSymptomActivity;
import com.wellebex.gxqrmyy.activity.healthpedia.KnowledgeSearchActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.fragment.OftenUserListFragment;
import com.wellebex.gxqrmyy.manager.ModuleManager;
import com.wellebex.healthdoctor.MyCheckPeople;
import com.wellebex.healthdoctor.MyPatientDetail;
import com.wellebex.healthdoctor.PatientList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers below pick a doctor from the grid, follow the title's right button, and read the
 * JSON a screen was started with.
 */
public class GuideJobsTest extends JobSupport {

	/** The doctors' grid, which ShowDoctorActivity puts in place of its list. */
	private void doctor(ShowDoctorActivity a, int position) throws InterruptedException {
		// The grid is taken as the last child of the "hospital" view's parent, which must hold
		// once the grid is added there; the position is passed as the item id too.
		ViewGroup parent = (ViewGroup) view(a, "hospital").getParent();
		((AdapterView<?>) parent.getChildAt(parent.getChildCount() - 1)).performItemClick(null, position, position);
		settle();
	}

	private <T extends Activity> T right(Activity a) throws Exception {
		click(a, "hs_title_right");
		return next(a);
	}

	private static String data(Activity a) {
		// The JSON string a screen was started with, reused so a test can open other screens with
		// the same hospital data.
		return a.getIntent().getStringExtra("hs_data");
	}

	@Test
	public void navigationShowsTheHospitalAndOpensMapAppAndNearbyShops() throws Exception {
		HospitalNavigationActivity nav = tile(home(), "mui_module_hospital_nav");
		String t = texts(nav);
		for (String s : new String[]{"示例人民医院", "桃源路6号", "乘6路、10路公交车到人民医院站下车", "0771-2186000"}) assertTrue(t, t.contains(s));
		click(nav, "map_navigation_rel");
		// Without the map app installed, tapping the row shows a download offer instead of
		// starting anything.
		assertNotNull("download offer", ShadowDialog.getLatestDialog());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// Once the package manager reports the map app as installed, the same tap starts an intent
		// aimed at that package.
		shadowOf(nav.getPackageManager()).installPackage(baidu);
		SystemClock.sleep(600);
		click(nav, "map_navigation_rel");
		Intent map = shadowOf(nav).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", map.getPackage());
		Uri at = map.getData();
		// The intent's URI carries the hospital's latitude and longitude, its name, and the app's
		// package and title as the source.
		assertEquals("22.816,108.331 示例人民医院 com.wellebex.gxqrmyy|掌上医院", at.getQueryParameter("location") + " " + at.getQueryParameter("title") + " " + at.getQueryParameter("src"));
		click(nav, "around_navigation_rel");
		HospitalAroundActivity around = next(nav);
		assertTrue(texts(around), texts(around).contains("加油站"));
	}

	@Test
	public void floorRowShowsTheDepartmentTableAndThePlan() throws Exception {
		HospitalNavigationActivity nav = tile(home(), "mui_module_hospital_nav");
		click(nav, "floor_navigation_rel");
		HospitalFloorsActivity floors = next(nav);
		assertTrue(texts(floors), texts(floors).contains("心血管内科\n门诊楼二楼A区"));
		HosptialFloorActivity plan = right(floors);
		assertNotNull(((ImageView) view(plan, "hospital_floor_guide_image")).getDrawable());
		server.stop();
		SystemClock.sleep(600);
		// The floor plan screen is started again with the server stopped, so its image request
		// fails and the no-plan toast shows.
		start(HosptialFloorActivity.class, plan.getIntent());
		assertEquals("暂无平面图！", toast());
		// A floors screen opened with an empty "items" list has no plan, and its right button
		// answers with a toast instead.
		click(open(nav, HospitalFloorsActivity.class, 3, "医院科室导航", "{\"items\":[]}"), "hs_title_right");
		assertEquals("医院没有平面导航图！", toast());
	}

	@Test
	public void introShowsDetailsAndGuideDrawsEachRouteFromHere() throws Exception {
		HospitalNavigationActivity nav = tile(home(), "mui_module_hospital_nav");
		HospitalIntroActivity intro = open(nav, HospitalIntroActivity.class, 23, "医院介绍", data(nav));
		String t = texts(intro);
		for (String s : new String[]{"0771-2186000", "service@hospital.example", "三级甲等综合医院", "http://127.0.0.1:18765/"}) assertTrue(t, t.contains(s));
		click(intro, "hospital_intro_guide_button");
		HospitalGuideActivity guide = next(intro);
		MapView map = (MapView) view(guide, "hospital_guide_map_view");
		// On opening, the guide shows only the hospital as a point, before any route is drawn.
		assertEquals("示例人民医院", ((PoiOverlay) map.getOverlays().get(0)).getPoi(0).name);
		click(guide, "hospital_guide_car_button");
		assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);
		click(guide, "hospital_guide_bus_button");
		assertTrue(map.getOverlays().get(0) instanceof TransitOverlay);
		click(guide, "hospital_guide_walk_button");
		assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);
		// Coordinates that are not numbers are reported as a hospital that cannot be found.
		open(intro, HospitalGuideActivity.class, 23, "医院地图导航", "{\"hosName\":\"示例人民医院\",\"longitude\":\"东经108\",\"latitude\":\"北纬22\"}");
		assertEquals("找不到该医院！", toast());
		// searches answered with an error code and no plan draw nothing
		MKSearchListener routes = ReflectionHelpers.getField(ReflectionHelpers.getField(guide, "mMKSearch"), "listener");
		routes.onGetTransitRouteResult(ReflectionHelpers.callConstructor(MKTransitRouteResult.class, from(MKTransitRoutePlan.class, null)), 4);
		routes.onGetDrivingRouteResult(ReflectionHelpers.callConstructor(MKDrivingRouteResult.class, from(MKRoutePlan.class, null)), 4);
		routes.onGetWalkingRouteResult(ReflectionHelpers.callConstructor(MKWalkingRouteResult.class, from(MKRoutePlan.class, null)), 4);
		// Error code 4 with a null plan draws no new route, so the walking route drawn earlier
		// stays as the first overlay.
		assertTrue(map.getOverlays().get(0) instanceof RouteOverlay);
		assertEquals("没有找到路线！", toast());
		// With no coordinates at all the hospital is not found, and the car button then draws no
		// route.
		HospitalGuideActivity lost = open(intro, HospitalGuideActivity.class, 23, "医院地图导航", "{\"hosName\":\"示例人民医院\"}");
		assertEquals("找不到该医院！", toast());
		click(lost, "hospital_guide_car_button");
		assertFalse(((MapView) view(lost, "hospital_guide_map_view")).getOverlays().get(0) instanceof RouteOverlay);
	}

	@Test
	public void nearbyListShowsPlacesByDistanceAndOpensOneOnTheMap() throws Exception {
		HospitalNavigationActivity nav = tile(home(), "mui_module_hospital_nav");
		// The nearby list is opened with the same location the navigation screen got, so distances
		// are measured from the hospital.
		String location = new org.json.JSONObject(data(nav)).getJSONObject("location").toString();
		HospitalAroundListActivity list = open(nav, HospitalAroundListActivity.class, 23, "周边商户", "{\"name\":\"银行\",\"location\":" + location + "}");
		String t = texts(list);
		// Places are ordered by distance, so the nearer branch is listed before the farther one.
		assertTrue(t, t.indexOf("城市银行医院路支行") < t.indexOf("农商银行民族大道分理处"));
		item(list, "hospital_around_list_view", 0);
		MapActivity map = next(list);
		PoiOverlay poi = (PoiOverlay) ((MapView) view(map, "baidu_map_view")).getOverlays().get(0);
		assertEquals("城市银行医院路支行", poi.getPoi(0).name);
		// Map points hold degrees times one million, so 22.8168° latitude is stored as 22816800.
		assertEquals(22816800, poi.getPoi(0).pt.getLatitudeE6());
		// A place type with no results nearby gives a toast instead of a list.
		open(nav, HospitalAroundListActivity.class, 23, "周边商户", "{\"name\":\"影院\",\"location\":" + location + "}");
		assertEquals("未找到结果！", toast());
	}

	@Test
	public void encyclopediaFiltersCategoriesAndOpensArticles() throws Exception {
		KnowledgeSearchActivity search = next(tile(home(), "mui_module_healthpedia"));
		assertTrue(texts(search), texts(search).contains("常见疾病\n孕期保健"));
		// Typing a filter hides categories that do not match it.
		type(search, "article_list_search_edit", "孕");
		settle();
		assertFalse(texts(search), texts(search).contains("常见疾病"));
		item(search, "article_search_list_view", 0);
		Activity articles = next(search);
		// A search screen opened with empty data has no categories, so filtering it leaves the
		// list empty.
		KnowledgeSearchActivity none = open(search, KnowledgeSearchActivity.class, 4, "健康百科", "{}");
		type(none, "article_list_search_edit", "孕");
		assertEquals(0, ((AdapterView<?>) view(none, "article_search_list_view")).getCount());
		assertTrue(texts(articles), texts(articles).contains("孕早期注意事项"));
		item(articles, "comlist", 0);
		// Tapping an article shows its text in an alert dialog instead of opening a screen.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("叶酸"));
		// Clearing the filter brings the full list back, so position 0 is the first category
		// again.
		type(search, "article_list_search_edit", "");
		settle();
		item(search, "article_search_list_view", 0);
		Activity sub = next(search);
		assertTrue(texts(sub), texts(sub).contains("心血管疾病"));
		item(sub, "comlist", 0);
		Activity heart = next(sub);
		assertTrue(texts(heart), texts(heart).contains("高血压的日常管理"));
		type(search, "article_list_search_edit", "");
		((EditText) view(search, "article_list_search_edit")).onEditorAction(0);
		assertEquals("搜索字段不能为空！", toast());
	}

	@Test
	public void departmentsLeadToDoctorsTheirBriefAndTheDepartmentDetail() throws Exception {
		DepartListActivity deps = tile(home(), "mui_module_specialdep");
		item(deps, "cate_grid", 0);
		ShowDoctorActivity doctors = next(deps);
		assertTrue(texts(doctors), texts(doctors).contains("李明"));
		// The doctors' screen's right button leads to the department's detail, with location and
		// what it treats.
		DepartmentDetailActivity detail = right(doctors);
		assertTrue(texts(detail), texts(detail).contains("门诊楼二楼A区") && texts(detail).contains("高血压、冠心病"));
		doctor(doctors, 0);
		DoctorBriefActivity brief = next(doctors);
		assertTrue(texts(brief), texts(brief).contains("预约挂号"));
	}

	@Test
	public void sectionModeListsSectionsThenTheirDepartmentsDoctors() throws Exception {
		MainActivity main = home();
		// A "dep_mode" of "2" in preferences makes the tile list sections first, then their
		// departments.
		main.getSharedPreferences("app_config", 0).edit().putString("dep_mode", "2").commit();
		DepartListActivity sections = tile(main, "mui_module_specialdep");
		assertTrue(texts(sections), texts(sections).contains("内科\n外科\n妇产科"));
		item(sections, "cate_grid", 1);
		Activity small = next(sections);
		item(small, "sds", 0);
		ShowDoctorActivity doctors = next(small);
		assertTrue(texts(doctors), texts(doctors).contains("黄强"));
	}

	@Test
	public void expertConsultationOpensTheDoctorsRoomsAndANewRoom() throws Exception {
		MainActivity main = home();
		signIn(main);
		// ModuleManager opens the same department list for consultation, which leads through a
		// doctor's brief to the rooms.
		ModuleManager.requestConsult(main);
		settle();
		DepartListActivity deps = next(main);
		item(deps, "cate_grid", 0);
		ShowDoctorActivity doctors = next(deps);
		doctor(doctors, 0);
		DoctorBriefActivity brief = next(doctors);
		ConsultationListActivity rooms = right(brief);
		// The right button on the rooms list creates a room on the server for that doctor.
		click(rooms, "hs_title_right");
		assertEquals("doc1", server.rooms.get(0).get("doctor").getAsString());
		assertTrue(texts(rooms), texts(rooms).contains("咨询室"));
		// A saved hospital entry with an unknown name leaves no interface for consultation, so the
		// request only shows a toast.
		main.getSharedPreferences("app_config", 0).edit().putString("hos", "{\"name\":\"none\",\"version\":\"v1\"}").commit();
		ModuleManager.requestConsult(main);
		settle();
		assertTrue(toast(), toast().startsWith("无此接口"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void zhiweibingListsPersonsShowsTheirCodeAndHistory() throws Exception {
		MainActivity main = home();
		signIn(main);
		PatientList list = tile(main, "mui_module_zhiweibing");
		assertTrue(texts(list), texts(list).contains("张三"));
		item(list, "lv_often", 0);
		MyPatientDetail detail = next(list);
		assertTrue(texts(detail), texts(detail).contains("13800138001"));
		assertNotNull(((ImageView) view(detail, "scan_code")).getDrawable());
		// The same list shown as a fragment is added so that a click through it is tested as well.
		OftenUserListFragment often = OftenUserListFragment.getFragment(); // the same list as a fragment
		list.getSupportFragmentManager().beginTransaction().add(often, null).commit();
		settle();
		JsonObject h1 = server.users.get("13800138000").getAsJsonArray("hs").get(0).getAsJsonObject();
		// With this patId gone from the server, clicks in the list and in the fragment both end in
		// a toast and start nothing.
		h1.addProperty("patId", "h0"); // no longer on the server
		item(list, "lv_often", 0);
		item((AdapterView<?>) often.getView().findViewById(R.id.lv_often), 0);
		assertEquals("无此检查人", toast());
		assertNull(shadowOf(list).getNextStartedActivity());
		// Restoring the id and switching to the other tab lets the click open the person's history
		// page.
		h1.addProperty("patId", "h1");
		click(list, "rbtn_jzr");
		item(list, "lv_often", 0);
		MyCheckPeople history = next(list);
		assertTrue(shadowOf((WebView) view(history, "wv_history")).getLastLoadedUrl().endsWith("/zwb/h1.html"));
	}

	@Test
	public void scanningACodeAddsTheCheckPersonAndARefusalIsShown() throws Exception {
		MainActivity main = home();
		signIn(main);
		PatientList list = tile(main, "mui_module_zhiweibing");
		click(list, "hs_title_right");
		Intent scan = shadowOf(list).getNextStartedActivity();
		shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result",
				"hundsun://{\"hsUsId\":\"\",\"falthId\":\"u9\",\"name\":\"王五\",\"phone\":\"13900000000\",\"idcard\":\"450105\",\"gender\":1}"));
		settle();
		assertEquals("添加常用检查人成功", toast());
		JsonObject added = server.users.get("13800138000").getAsJsonArray("hs").get(1).getAsJsonObject();
		assertEquals("王五", added.get("patientName").getAsString());
		assertTrue(texts(list), texts(list).contains("王五"));
		// A scan with empty name and phone is refused with a toast.
		shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hundsun://{\"name\":\"\",\"phone\":\"\"}"));
		settle();
		assertEquals("姓名和手机号不能为空", toast());
	}

	@Test
	public void zhiweibingNeedsSignInAndModulesReportAFailedRequest() throws Exception {
		MainActivity main = home();
		// Signed out, the check-person list request fails with a toast.
		tile(main, "mui_module_zhiweibing");
		assertEquals("网络请求失败", toast());
		server.stop();
		// With the server stopped, opening hospital navigation fails the same way.
		click(main, "mui_module_hospital_nav");
		assertEquals("网络请求失败", toast());
	}

	@Test
	public void priceQueryListsMatchingDrugsAndServices() throws Exception {
		HsBaseActivity price = tile(home(), "mui_module_medical_price");
		click(price, "price_drug");
		// Querying with an empty name is refused before any request.
		assertEquals("请输入查询名称", toast());
		type(price, "price_name", "阿司");
		click(price, "price_drug");
		// Results show name, price and unit; the drug and service buttons search the same name
		// field.
		assertTrue(texts(price), texts(price).contains("阿司匹林肠溶片  ￥15.5/盒"));
		type(price, "price_name", "心电");
		click(price, "price_service");
		assertTrue(texts(price), texts(price).contains("心电图  ￥25.0/次"));
	}

	@Test
	public void specialTechniquesListItsArticlesAndSymptomsLeadToADepartment() throws Exception {
		MainActivity main = home();
		Activity media = tile(main, "mui_module_special_doctor");
		assertTrue(texts(media), texts(media).contains("微创介入治疗"));
		// The symptom list is reached through ModuleManager; tapping a symptom offers departments
		// in a dialog, and choosing one opens that department.
		ModuleManager.requestCancer(main);
		Activity symptoms = next(main);
		item(symptoms, "comlist", 0);
		AlertDialog deps = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(deps).clickOnItem(0);
		SicknessDetailForSymptomActivity dep = next(symptoms);
		assertTrue(texts(dep), texts(dep).contains("门诊楼二楼A区"));
	}
}
