/*
 * Drives the same-day registration path with Robolectric and the JobSupport test server. The path
 * runs from the booking notice's "today" button to the department and doctor tables, the form, the
 * payment screen, and the user's records with their detail and cancel actions. Some tests skip the
 * tables: form() opens the registration form directly with a hand-built schedule whose id encodes
 * the department, date and shift, and book() confirms it to reach payment. Payment outcomes depend
 * on a flag in PayTask and on whether the payment app package is installed, so the @After method
 * resets the paid flag after every test.
 */
package com.wellebex.gxqrmyy.activity.regtoday;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.StartActivity;
import com.wellebex.gxqrmyy.activity.pay.PayActivity;
import com.wellebex.gxqrmyy.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SameDayJobsTest extends JobSupport {
	/**
	 * The schedule id is "d1_", then today's date as eight digits with the dashes removed, then
	 * "_1". form() cuts the date back out of it.
	 */
	private static final String TODAY_AM = "d1_" + LocalDate.now().toString().replace("-", "") + "_1";

	/**
	 * PayTask.setPaidForTest(true) in one test would otherwise still be set in later tests, so the
	 * flag is turned off after each one.
	 */
	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	@Test
	public void sameDayScheduleShowsExpertsTableAndADoctorsShifts() throws Exception {
		MainActivity main = signedIn();
		TDepartmentSchedule ds = schedule(main);
		assertTrue(texts(ds), texts(ds).contains("李明") && texts(ds).contains("周华"));
		clickText(ds, "普通挂号");
		String table = texts(ds);
		assertTrue(table, table.contains("挂号费：￥10.00元") && table.contains("白天") && table.contains("余4") && table.contains("余6"));
		clickText(ds, "专家挂号");
		// The doctor list item is clicked directly, and settle() lets the click's work finish
		// before next() reads the started screen.
		ds.mLeft.performItemClick(null, 0, 0);
		settle();
		TRegDoctorBaseActivity doc = next(ds);
		assertTrue(texts(doc), texts(doc).contains("李明") && texts(doc).contains("余1"));
		// only the doctors with a shift today: 陈静 of 呼吸内科 works on Tuesdays, Thursdays and Saturdays
		TDepartmentSchedule lung = schedule(main, 1);
		// ISO day numbers run from Monday as 1 to Sunday as 7. An even value below 7 means Tuesday
		// (2), Thursday (4) or Saturday (6), the only days 陈静 should appear.
		assertEquals(LocalDate.now().getDayOfWeek().getValue() % 2 == 0 && LocalDate.now().getDayOfWeek().getValue() < 7, texts(lung).contains("陈静"));
	}

	@Test
	public void registerForTodayPostsTheBookingAndPaymentStaysUnpaid() throws Exception {
		MainActivity main = signedIn();
		TRegDoctorBaseActivity doc = doctor(schedule(main));
		cell(doc, "date_frag", 0, 1).performClick();
		TRegistrationActivity reg = next(doc);
		assertTrue(texts(reg), texts(reg).contains("李明") && texts(reg).contains("心血管内科") && texts(reg).contains("白天") && texts(reg).contains("30.0元"));
		// The patient picker here is a layout called go_reg_patient_layout, not the spinner used
		// by the advance-booking forms.
		pick(reg, "go_reg_patient_layout", 0);
		click(reg, "btn_ensure_reg");
		// Confirming posts the booking at once, before any payment, with regType "1".
		assertEquals(1, server.bookings.size());
		assertEquals("李明", server.bookings.get(0).getAsJsonObject("doctor").get("name").getAsString());
		assertEquals("1", server.bookings.get(0).get("regType").getAsString());
		PayActivity pay = next(reg);
		assertTrue(texts(pay), texts(pay).contains("张三") && texts(pay).contains("当日挂号请于5分钟之内进行支付，否则将予以退号处理"));
		clickText(pay, "立即支付");
		// Without the payment app, paying ends at this toast.
		assertEquals("请安装支付宝", toast());
		installAlipay();
		// Earlier started intents are cleared, so the assertNull below only sees what the second
		// pay click started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		clickText(pay, "立即支付");
		assertNull(shadowOf(pay).getNextStartedActivity());
		// Even with the app installed, the paid flag is off here, so the booking and every order
		// stay at status 0.
		assertEquals(0, server.bookings.get(0).get("order_status").getAsInt());
		assertTrue(server.orders.values().stream().allMatch(o -> o.get("status").getAsInt() == 0));
		// the doctor's only whole-day place is taken now
		TRegDoctorBaseActivity again = doctor(schedule(main));
		assertTrue(texts(again), texts(again).contains("已满"));
		// The taken place shows "已满", and its cell is disabled so it can no longer be tapped.
		assertFalse(cell(again, "date_frag", 0, 1).isEnabled());
		// a department's place: the form posts the hospital's id and hands it to the payment
		TDepartmentSchedule dep = schedule(main);
		clickText(dep, "普通挂号");
		cell(dep, "dep_reg_date_frag", 0, 1).performClick();
		settle();
		TRegistrationActivity form = next(dep);
		pick(form, "go_reg_patient_layout", 0);
		click(form, "btn_ensure_reg");
		assertEquals(2, server.bookings.size());
		// The intent started after confirming carries hs_data containing the hospital id, and that
		// intent goes to the payment screen.
		assertTrue(shadowOf(form).getNextStartedActivity().getStringExtra("hs_data").contains("\"hid\":\"1\""));
	}

	@Test
	public void paidRegistrationShowsTheSuccessSummary() throws Exception {
		PayActivity pay = book(signedIn(), TODAY_AM, 0);
		installAlipay();
		// With the app installed and the flag set, paying succeeds and opens the success screen
		// instead of stopping at a toast.
		PayTask.setPaidForTest(true);
		clickText(pay, "立即支付");
		TPaySuccessActivity ok = next(pay);
		String t = texts(ok);
		// The summary shows today's date, the department and the slot details from the form()
		// schedule, shift 1 and cost 10.0.
		assertTrue(t, t.contains(LocalDate.now().toString()) && t.contains("心血管内科") && t.contains("未定") && t.contains("08:00") && t.contains("10") && t.contains("第1号"));
		assertTrue(pay.isFinishing());
		click(ok, "hs_title_right");
		// The success screen's title button goes back to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordsShowNoDataThenTheListAndADetailToPay() throws Exception {
		StartActivity my = profile(signedIn());
		click(my, "fragment_my_record_layout");
		TRegisterListActivity list = next(my);
		// A new user's list starts with the no-data image visible.
		assertEquals(View.VISIBLE, view(list, "reg_img_no_data").getVisibility());
		book(list, TODAY_AM, 0);
		// The form and payment screens that book() started are cleared, so they do not get in the
		// way of later next() calls.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The list reloads on resume, which is what swaps the no-data image for the list view.
		resume(list);
		assertEquals(View.GONE, view(list, "reg_img_no_data").getVisibility());
		assertEquals(View.VISIBLE, view(list, "reg_list_listview").getVisibility());
		String row = texts(list);
		assertTrue(row, row.contains("就诊人：张三") && row.contains("心血管内科") && row.contains("挂号未支付") && row.contains("10.0"));
		((ListView) view(list, "reg_list_listview")).performItemClick(null, 0, 0);
		settle();
		TRegisterDetailActivity det = next(list);
		String d = texts(det);
		String password = server.bookings.get(0).get("password").getAsString();
		assertTrue(d, d.contains(password) && d.contains("第1号") && d.contains("张三") && d.contains("挂号未支付") && d.contains("未支付") && d.contains("去支付"));
		// This unpaid same-day booking offers "去支付" and has no cancel-booking text.
		assertFalse(d, d.contains("取消预约"));
		click(det, "reg_detail_gopay");
		PayActivity pay = next(det);
		assertTrue(texts(pay), texts(pay).contains(password) && texts(pay).contains("10元"));
	}

	@Test
	public void cancelFromTheDetailAndByLongPress() throws Exception {
		MainActivity main = signedIn();
		// Tomorrow's slot is booked first, so it is bookings.get(0). Today's slot is booked for
		// patient 1 as bookings.get(1).
		book(main, "d1_" + LocalDate.now().plusDays(1).toString().replace("-", "") + "_1", 0);
		book(main, TODAY_AM, 1);
		StartActivity my = profile(main);
		click(my, "fragment_my_record_layout");
		TRegisterListActivity list = next(my);
		ListView lv = (ListView) view(list, "reg_list_listview");
		// List position 1 is opened, and the cancel asserted below lands on bookings.get(0), so
		// the list order differs from the server's storage order.
		lv.performItemClick(null, 1, 1);
		settle();
		TRegisterDetailActivity det = next(list);
		click(det, "hs_title_right");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("取消预约成功！", toast());
		assertTrue(det.isFinishing());
		assertEquals(3, server.bookings.get(0).get("status").getAsInt());
		AdapterView.OnItemLongClickListener l = lv.getOnItemLongClickListener();
		// The long-press listener is called by hand on position 0, and the dialog that follows is
		// confirmed.
		l.onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(3, server.bookings.get(1).get("status").getAsInt());
		// After both cancellations the adapter is left with one row.
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void registrationRulesAndRefusals() throws Exception {
		MainActivity main = signedIn();
		// The form is opened straight from the home screen with form(), skipping the tables.
		TRegistrationActivity reg = form(main, TODAY_AM);
		click(reg, "btn_ensure_reg");
		assertEquals("请选择就诊人", toast());
		pick(reg, "go_reg_patient_layout", 0);
		click(reg, "btn_ensure_reg");
		// The second confirm for the same patient and slot is refused by the server.
		click(reg, "btn_ensure_reg");
		assertEquals("该就诊人已预约此号源", toast());
		// Clearing the server's sessions makes the next confirm answer with a sign-in request
		// instead of a booking.
		server.sessions.clear();
		click(reg, "btn_ensure_reg");
		assertEquals("请先登录", toast());
		server.stop();
		click(reg, "btn_ensure_reg");
		assertEquals("网络请求失败", toast());
		// None of the refused attempts added a booking. Only the first confirm stored one.
		assertEquals(1, server.bookings.size());
	}

	@Test
	public void scheduleNeedsSignInAndOffersThePhoneInDoctorMode1() throws Exception {
		MainActivity main = home();
		TDepartmentSchedule ds = schedule(main);
		clickText(ds, "普通挂号");
		cell(ds, "dep_reg_date_frag", 0, 1).performClick();
		settle();
		// Without sign-in, tapping a department place starts the sign-in screen instead of the
		// form.
		assertEquals(UserSigninActivity.class.getName(), shadowOf(ds).getNextStartedActivity().getComponent().getClassName());
		// With doctor_mode "1", a freshly opened schedule offers the phone button, and it places a
		// direct call.
		AppConfig.getPreference(main).edit().putString("doctor_mode", "1").commit();
		TDepartmentSchedule phone = schedule(main);
		clickText(phone, "普通挂号");
		settle();
		clickText(phone, "电话预约");
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0771-2186114", call.getDataString());
	}

	@Test
	public void failedRequestsShowTheNetworkMessage() throws Exception {
		MainActivity main = signedIn();
		PayActivity pay = book(main, TODAY_AM, 0);
		StartActivity my = profile(main);
		// Stopping the server before paying and before opening the records makes both requests
		// fail with the same toast.
		server.stop();
		installAlipay();
		clickText(pay, "立即支付");
		assertEquals("网络请求失败", toast());
		click(my, "fragment_my_record_layout");
		next(my);
		assertEquals("网络请求失败", toast());
	}

	// ---- the app's own paths

	private MainActivity signedIn() throws Exception {
		MainActivity main = home();
		signIn(main);
		return main;
	}

	/** 预约挂号 tile → notice → 当日挂号 → the first department. */
	private TDepartmentSchedule schedule(MainActivity main) throws Exception {
		return schedule(main, 0);
	}

	private TDepartmentSchedule schedule(MainActivity main, int department) throws Exception {
		// The pause lets the click guard's interval pass, so repeated calls in one test do not
		// have their tile click dropped.
		android.os.SystemClock.sleep(600);
		click(main, "mui_module_register");
		HospitalRegisterIntroActivity intro = next(main);
		((CheckBox) view(intro, "hospitalregister_checkbox")).setChecked(true);
		// The notice's "today" button, rather than its main button, leads into the same-day
		// department list.
		click(intro, "btn_reg_today");
		TRegdepartmentList deps = next(intro);
		item(deps, "cate_grid", department);
		return next(deps);
	}

	private TRegDoctorBaseActivity doctor(TDepartmentSchedule ds) throws Exception {
		item(ds.mLeft, 0);
		return next(ds);
	}

	private StartActivity profile(MainActivity main) throws Exception {
		android.os.SystemClock.sleep(600);
		click(main, "mui_profile");
		return next(main);
	}

	/** The booking form as TDepartmentSchedule opens it for a table cell. */
	private TRegistrationActivity form(HsBaseActivity from, String sid) throws Exception {
		// The second "_" field of the id is the date as eight digits. Dashes are inserted after
		// the fourth and sixth digits to give the yyyy-MM-dd form that the schedule JSON uses.
		String date = sid.split("_")[1];
		date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		// The style and JSON mirror what TDepartmentSchedule passes for a table cell: shift 1,
		// cost 10.0 and the 心血管内科 department name.
		from.openActivity(from.makeStyle(TRegistrationActivity.class, 0, "预约挂号", "back", "返回", null, "首页"),
				"{\"schedule\":{\"id\":\"" + sid + "\",\"date\":\"" + date + "\",\"day\":\"\",\"shift\":1,\"cost\":10.0},\"deptName\":\"心血管内科\"}");
		return next(from);
	}

	private PayActivity book(HsBaseActivity from, String sid, int patient) throws Exception {
		TRegistrationActivity reg = form(from, sid);
		pick(reg, "go_reg_patient_layout", patient);
		click(reg, "btn_ensure_reg");
		// This returns the payment screen, which is started only when the server accepted the
		// booking.
		return next(reg);
	}

	private static void installAlipay() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.eg.android.AlipayGphone";
		// Registering the payment app's package with the shadow PackageManager makes the app
		// believe it is installed. The "请安装支付宝" toast then no longer appears.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}
}
