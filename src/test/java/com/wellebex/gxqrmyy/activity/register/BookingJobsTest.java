/*
 * Drives the advance-booking screens end to end under Robolectric, against the `server` object
 * inherited from JobSupport. Every test reaches the home screen through home() or departments().
 * From there it passes the booking notice, walks to a department, a doctor, a form or a list, and
 * checks both the visible texts and what the server holds in bookings, users and rooms.
 * Preferences written by mode() change how the later screens behave, so mode must run before the
 * screen it affects is opened. The `main` field is shared by the tests and the entry helpers, so a
 * test that signs in on it also signs in the helpers that follow.
 */
package com.wellebex.gxqrmyy.activity.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.StartActivity;
import com.wellebex.gxqrmyy.activity.consulation.ConsultationListActivity;
import com.wellebex.gxqrmyy.activity.depart.DepartListActivity;
import com.wellebex.gxqrmyy.activity.depart.DoctorBriefActivity;
import com.wellebex.gxqrmyy.activity.depart.RegDoctorBaseActivity;
import com.wellebex.gxqrmyy.activity.depart.RegisterDetailPlusActivity;
import com.wellebex.gxqrmyy.activity.depart.RegisterListActivity;
import com.wellebex.gxqrmyy.activity.depart.ShowDoctorActivity;
import com.wellebex.gxqrmyy.activity.patient.AddPatientActivity;
import com.wellebex.gxqrmyy.activity.pay.PayActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.manager.ModuleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Booking in advance: notice, departments, department and doctor slots, timed slots, follows, my bookings and doctors. */
public class BookingJobsTest extends JobSupport {
	/**
	 * JUnit makes a fresh instance per test, so this starts null in every test and departments()
	 * fills it on first use.
	 */
	private MainActivity main;

	@Test
	public void noticeNeedsTheTickAndItsLinksOpenIt() throws Exception {
		main = home();
		// This first click has no prior click on the same view, so it does not need the delayed
		// again().
		click(main, "mui_module_register");
		HospitalRegisterIntroActivity intro = next(main);
		click(intro, "hospitalregister_button");
		// Without the tick the button only shows this toast, and the next assertion proves no
		// screen was started.
		assertEquals("请您仔细阅读预约须知，并且同意以上内容！", toast());
		assertNull(shadowOf(intro).getNextStartedActivity());
		((CheckBox) view(intro, "hospitalregister_checkbox")).setChecked(true);
		// The same button was clicked a moment ago, so again() waits past the click guard before
		// clicking.
		again(intro, "hospitalregister_button");
		RegdepartmentList deps = next(intro);
		// Entering through the notice's main button leaves the app in advance-booking mode, and
		// that is stored where AppConfig reads it back for the list screen.
		assertEquals("before", AppConfig.getIsRegToday(deps));
		assertTrue(texts(deps).contains("预约挂号\n心血管内科\n呼吸内科\n普通外科\n产科"));
		// the "《预约须知》" link of a booking screen opens the notice alone, without the booking buttons
		DepartmentSchedule ds = itemOpens(deps, "cate_grid", 0);
		clickText(ds, "普通预约");
		// This calls the span handler directly, because a Robolectric click on a TextView does not
		// hit a ClickableSpan.
		link(ds, "reg_txt_to_reg_notice");
		HospitalRegisterIntroActivity notice = next(ds);
		assertTrue(texts(notice).contains("2. 如不能按时就诊，请提前取消预约。"));
		// The notice is reused as a read-only page here, so its confirm button is hidden instead
		// of gating a booking.
		assertEquals(View.GONE, view(notice, "hospitalregister_button").getVisibility());
	}

	@Test
	public void sectionsOpenTheirDepartmentsAndIntroduction() throws Exception {
		// The setting is stored before departments() opens the list, so the list opens sections
		// (SmallDepartmentListActivity) instead of the schedule.
		mode("dep_mode", "2");
		SmallDepartmentListActivity small = itemOpens(departments(false), "cate_grid", 0);
		assertTrue(texts(small).contains("内科\n科室介绍\n心血管内科\n呼吸内科"));
		click(small, "hs_title_right");
		BigDepartmentDetailActivity big = next(small);
		assertTrue(texts(big).contains("心血管、呼吸等内科疾病的诊治"));
		// The section-title button on the introduction page closes that page rather than opening
		// another.
		click(big, "sectin");
		assertTrue(big.isFinishing());
		DepartmentSchedule ds = itemOpens(small, "sds", 1);
		assertTrue(texts(ds).contains("呼吸内科\n日期▼\n专家预约\n普通预约\n陈静  副主任医师"));
		chooseDay(ds, 0); // Monday: 陈静 sees patients on Tuesday, Thursday and Saturday
		// No doctor works that day, so the screen warns but keeps its date title, which then
		// contains "月".
		assertEquals("该科室没有医生数据！", toast());
		assertTrue(text(view(ds, "hs_title_right")).contains("月"));
	}

	@Test
	public void departmentSlotIsBookedShownAndCancelled() throws Exception {
		DepartmentSchedule ds = schedule(true, 0);
		int left = Integer.parseInt(text(cell(ds, "dep_reg_date_frag", 0, 1)).substring(1)); // "余4": places left tomorrow morning
		RegistrationDeptActivity form = bookingForm(ds);
		assertTrue(texts(form).contains("心血管内科\n挂号费：￥10.00元"));
		pickPatient(form, 1);
		click(form, "btn_ensure_reg");
		RegSuccessActivity ok = next(form);
		JsonObject b = server.bookings.get(0);
		// The name, department id and status are joined so that one comparison checks all three.
		// The status JsonElement prints as its raw number.
		assertEquals("张三 d1 1", b.get("name").getAsString() + " " + b.getAsJsonObject("department").get("id").getAsString() + " " + b.get("status"));
		// A fresh schedule(false, 0) opens a new schedule screen, so the count is read back from
		// the server after the booking.
		assertEquals("余" + (left - 1), text(cell(schedule(false, 0), "dep_reg_date_frag", 0, 1)));
		click(ok, "btn_reg_detail");
		RegisterDetailPlusActivity detail = next(ok);
		assertTrue(texts(detail).contains(b.get("password").getAsString() + "\n示例人民医院\n心血管内科"));
		assertTrue(texts(detail).contains("就诊人姓名\n张三"));
		click(detail, "hs_title_right");
		assertEquals("取消预约成功！", toast());
		assertTrue(detail.isFinishing());
		// The same JsonObject `b` is checked again, so cancelling changes the stored booking in
		// place rather than removing it.
		assertEquals(3, b.get("status").getAsInt());
	}

	@Test
	public void departmentBookingRulesAndFailures() throws Exception {
		// The user is not signed in, so tapping a place must stop at the sign-in screen.
		DepartmentSchedule out = schedule(false, 0);
		int before = server.requests;
		tap(cell(out, "dep_reg_date_frag", 0, 1));
		// The request counter has not moved, which shows the booking call waits until the user has
		// signed in.
		assertEquals(before, server.requests); // no booking request goes out behind the sign-in screen
		assertTrue(next(out) instanceof UserSigninActivity);
		assertNull(shadowOf(out).getNextStartedActivity());
		signIn(main);
		RegistrationDeptActivity form = bookingForm(out);
		assertTrue(form.getIntent().getStringExtra("hs_data").contains("\"hid\":\"1\"")); // sent with the booking
		click(form, "btn_ensure_reg");
		// With no patient picked, the form refuses locally before sending anything.
		assertEquals("请选择就诊人", toast());
		pickPatient(form, 1);
		click(form, "btn_ensure_reg");
		next(form);
		again(form, "btn_ensure_reg");
		// Booking the same place for the same patient again is refused by the server with this
		// message.
		assertEquals("该就诊人已预约此号源", toast());
		server.stop();
		again(form, "btn_ensure_reg");
		// Once the server is stopped, the failure shows a toast and does not open a screen. The
		// booking count stays at the one that succeeded.
		assertEquals("网络请求失败", toast());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(1, server.bookings.size());
	}

	@Test
	public void tablesListOnlyTheDaysWithAShift() throws Exception {
		DepartmentSchedule ds = schedule(false, 1); // 呼吸内科: Monday to Friday
		assertEquals("[周一, 周二, 周三, 周四, 周五]", days(ds, "dep_reg_date_frag"));
		RegDoctorBaseActivity doctor = doctorSchedule(ds); // 陈静: Tuesday, Thursday and Saturday
		// The doctor's table and the department's table each list only their own working days, so
		// the two lists differ.
		assertEquals("[周二, 周四, 周六]", days(doctor, "date_frag"));
	}

	@Test
	public void phoneBookingDialsTheHospitalNumber() throws Exception {
		// In this doctor_mode the booking screens offer a phone call instead of an online booking.
		mode("doctor_mode", "1");
		DepartmentSchedule ds = schedule(false, 0);
		clickText(ds, "电话预约");
		assertEquals("tel:0771-2186114", dialled(ds));
		RegDoctorBaseActivity doctor = doctorSchedule(ds);
		// The doctor page shows its register button only in this mode, and pressing it also dials.
		assertEquals(View.VISIBLE, view(doctor, "btn_ensure_register").getVisibility());
		click(doctor, "btn_ensure_register");
		assertEquals("tel:0771-2186114", dialled(doctor));
	}

	@Test
	public void expertListByDateOpensTheDoctorToFollow() throws Exception {
		mode("doctor_mode", "2");
		// With doctor_mode 2, the second grid item opens the list of experts by date.
		RegExpertListActivity experts = itemOpens(departments(false), "cate_grid", 1);
		assertTrue(texts(experts).contains("日期▼\n陈静  副主任医师"));
		chooseDay(experts, 0); // Monday: 陈静 sees patients on Tuesday, Thursday and Saturday
		assertEquals("没有相关医生数据！", toast());
		chooseDay(experts, 1);
		DoctorBriefActivity brief = itemOpens(experts, "mLeft", 0);
		assertTrue(texts(brief).contains("陈静医生\n预约挂号\n陈静\n副主任医师\n呼吸内科\n关注\n擅长：哮喘、慢阻肺"));
		click(brief, "btn_reg_doc");
		// Following a doctor needs a signed-in user, so the first press only opens sign-in.
		assertTrue(next(brief) instanceof UserSigninActivity);
		signIn(brief);
		// signIn(brief) returned to the same brief page, so the same button now adds the follow.
		again(brief, "btn_reg_doc");
		assertEquals("添加关注成功！", toast());
		assertTrue(server.users.get("13800138000").get("follows").toString().contains("doc3"));
		assertEquals("取消关注", text(view(brief, "doc_detail_care_text")));
		again(brief, "btn_reg_doc");
		assertEquals("取消关注成功！", toast());
		assertEquals("[]", server.users.get("13800138000").get("follows").toString());
	}

	@Test
	public void doctorShiftIsBookedForANewPatient() throws Exception {
		DepartmentSchedule ds = schedule(true, 0);
		RegDoctorBaseActivity doctor = doctorSchedule(ds);
		assertTrue(texts(doctor).contains("李明\n主任医师\n心血管内科"));
		assertTrue(text(cell(doctor, "date_frag", 0, 1)).startsWith("余"));
		tap(cell(doctor, "date_frag", 0, 1));
		RegistrationActivity form = next(doctor);
		Spinner sp = (Spinner) view(form, "spinner_choose_patient");
		// The last dropdown row of the patient spinner is the entry that starts adding a patient.
		sp.getAdapter().getDropDownView(sp.getAdapter().getCount() - 1, null, sp).performClick();
		Intent ask = shadowOf(form).peekNextStartedActivity();
		AddPatientActivity add = next(form);
		type(add, "add_patient_name", "王五");
		type(add, "add_patient_id_card", "450105199001011111");
		type(add, "add_patient_phone", "13800138009");
		click(add, "hs_title_right");
		// The add screen's result is handed back to the form by hand, because Robolectric does not
		// deliver it between the two activities itself.
		shadowOf(form).receiveResult(ask, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(5, sp.getAdapter().getCount());
		pickPatient(form, 3);
		click(form, "btn_ensure_reg");
		assertTrue(texts(next(form)).contains("预约成功"));
		JsonObject b = server.bookings.get(0);
		assertEquals("王五 李明 0", b.get("name").getAsString() + " " + b.getAsJsonObject("doctor").get("name").getAsString() + " " + b.get("shift"));
	}

	@Test
	public void timedSlotIsBookedAndLeftUnpaid() throws Exception {
		mode("register_mode", "2");
		server.users.get("13800138000").getAsJsonArray("patients").add(JsonParser.parseString(
				"{\"patId\":\"p9\",\"patientName\":\"赵六\",\"cardNo\":\"450101\",\"phoneNo\":\"13800138009\",\"sex\":\"1\",\"hosPatCardNo\":\"\"}"));
		RegDoctorBaseActivity doctor = doctorSchedule(schedule(true, 0));
		tap(cell(doctor, "date_frag", 0, 1));
		RegistrationTimeActivity form = next(doctor);
		assertTrue(form.getIntent().getStringExtra("hs_data").contains("\"hid\":\"1\"")); // sent with the booking
		click(form, "btn_ensure_reg");
		assertEquals("请选择时段", toast());
		// Clicking the slot cell opens a popup window, and its content view is the grid of times
		// read on the next line.
		cell(form, "date_frag", 0, 1).performClick();
		GridView slots = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		slots.performItemClick(null, 0, 0);
		// Picking grid item 0 fills the row's cells with the time and the queue number.
		assertEquals("08:00 第1号", text(cell(form, "date_frag", 0, 1)) + " " + text(cell(form, "date_frag", 0, 2)));
		// Position 3 is where an added patient ends up, as in doctorShiftIsBookedForANewPatient.
		pickPatient(form, 3);
		again(form, "btn_ensure_reg");
		assertEquals("请完善就诊卡信息", toast());
		pickPatient(form, 1);
		again(form, "btn_ensure_reg");
		PayActivity pay = next(form);
		JsonObject b = server.bookings.get(0);
		assertTrue(texts(pay).contains(b.get("password").getAsString() + "\n科室：\n心血管内科\n专家：\n李明"));
		assertTrue(texts(pay).contains("第1号\n就诊人：\n张三"));
		clickText(pay, "立即支付");
		settle();
		// No payment app is installed, so paying stops at the toast. order_status stays 0 and no
		// screen opens.
		assertEquals("请安装支付宝", toast()); // no payment app on this device: the booking stays unpaid
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(0, b.get("order_status").getAsInt());
	}

	@Test
	public void myBookingsListCancelsOnLongPress() throws Exception {
		DepartmentSchedule ds = schedule(true, 0);
		RegistrationDeptActivity form = bookingForm(ds);
		pickPatient(form, 2);
		click(form, "btn_ensure_reg");
		// The list is opened directly with open() instead of through the profile screen.
		RegisterListActivity list = open(main, RegisterListActivity.class, 1, "预约记录", null);
		String password = server.bookings.get(0).get("password").getAsString();
		assertTrue(texts(list).contains("预约凭证：" + password));
		ListView lv = (ListView) view(list, "reg_list_listview");
		// The long-press listener is invoked by hand, and the positive button of the dialog it
		// raises confirms the cancel.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// After the confirmation is settled, the adapter is empty and the server has marked the
		// booking with status 3.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(3, server.bookings.get(0).get("status").getAsInt());
	}

	@Test
	public void myDoctorsAndADepartmentsDoctors() throws Exception {
		main = home();
		signIn(main);
		// The follow is written straight into the server's user record after sign-in, so the "my
		// doctors" list has one entry to show.
		server.users.get("13800138000").add("follows", JsonParser.parseString("[\"doc1\"]"));
		again(main, "mui_profile");
		StartActivity centre = next(main);
		click(centre, "fragment_my_doctor_layout");
		MyDoctorListActivity mine = next(centre);
		assertTrue(texts(mine).contains("李明  主任医师"));
		RegDoctorBaseActivity doctor = itemOpens(mine, "mLeft", 0);
		assertTrue(text(cell(doctor, "date_frag", 0, 1)).startsWith("余"));
		// 医院介绍: a department's doctors as a grid, the department's page, a doctor's page
		again(main, "mui_module_specialdep");
		DepartListActivity deps = next(main);
		ShowDoctorActivity grid = itemOpens(deps, "cate_grid", 0);
		assertTrue(texts(grid).contains("李明"));
		click(grid, "hs_title_right");
		assertTrue(texts(next(grid)).contains("地址：门诊楼二楼A区"));
		// The grid is found by type inside the window, because it is not addressed by an id here.
		// Position 1 opens the second doctor's page.
		item(find(grid.getWindow().getDecorView(), GridView.class), 1);
		DoctorBriefActivity brief = next(grid);
		assertTrue(texts(brief).contains("周华\n主治医师"));
		// 专家咨询 from the doctor's page asks about that doctor
		ModuleManager.requestConsult(main);
		settle();
		ShowDoctorActivity experts = itemOpens(next(main), "cate_grid", 0);
		item(find(experts.getWindow().getDecorView(), GridView.class), 0);
		DoctorBriefActivity expert = next(experts);
		click(expert, "hs_title_right");
		ConsultationListActivity rooms = next(expert);
		// The room list starts empty, and the title button creates a room for the doctor whose
		// page was open.
		assertEquals(View.VISIBLE, view(rooms, "img_no_data").getVisibility());
		click(rooms, "hs_title_right");
		assertEquals("doc1", server.rooms.get(0).get("doctor").getAsString());
	}

	// ---- the ways in

	private void mode(String key, String value) {
		// commit() writes synchronously, so the value is already stored when the next screen reads
		// it.
		AppConfig.getPreference(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	private RegdepartmentList departments(boolean signedIn) throws Exception {
		// The home screen is created only once per test, so helpers called after a test's own
		// home() reuse it.
		if (main == null) main = home();
		if (signedIn) signIn(main);
		// again() is used because the home tile may already have been clicked earlier in the same
		// test.
		again(main, "mui_module_register");
		HospitalRegisterIntroActivity intro = next(main);
		((CheckBox) view(intro, "hospitalregister_checkbox")).setChecked(true);
		click(intro, "hospitalregister_button");
		return next(intro);
	}

	private DepartmentSchedule schedule(boolean signedIn, int department) throws Exception {
		DepartmentSchedule ds = itemOpens(departments(signedIn), "cate_grid", department);
		// Selecting the "普通预约" tab puts the department table into dep_reg_date_frag, which cell()
		// reads.
		clickText(ds, "普通预约");
		return ds;
	}

	private RegistrationDeptActivity bookingForm(DepartmentSchedule ds) throws Exception {
		tap(cell(ds, "dep_reg_date_frag", 0, 1));
		return next(ds);
	}

	/**
	 * Item 0 of the schedule's mLeft list is the first doctor. Its page is the screen started
	 * next.
	 */
	private RegDoctorBaseActivity doctorSchedule(DepartmentSchedule ds) throws Exception { item(ds.mLeft, 0); return next(ds); }

	// ---- small helpers

	/** Taps row position of the list or grid with that id and returns the screen it opens. */
	private <T extends Activity> T itemOpens(Activity a, String id, int position) throws Exception {
		// Returns whatever screen the item click started, cast to the type the caller expects.
		item(a, id, position);
		return next(a);
	}

	/**
	 * settle() runs after the click so that queued work and responses finish before the caller
	 * asserts.
	 */
	private void tap(View v) throws InterruptedException { v.performClick(); settle(); }

	/** A second click on a guarded view. */
	private void again(Activity a, String id) throws InterruptedException { SystemClock.sleep(600); click(a, id); }

	private void pickPatient(Activity a, int position) throws InterruptedException {
		((Spinner) view(a, "spinner_choose_patient")).setSelection(position);
		// settle() runs after setSelection so that the selection listener runs before the next
		// click.
		settle();
	}

	private void chooseDay(Activity a, int day) throws InterruptedException {
		// The title-right button opens the date dialog. Day index 0 is Monday, as the callers'
		// comments show.
		again(a, "hs_title_right");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		find(d.getWindow().getDecorView(), kankan.wheel.widget.WheelView.class).setCurrentItem(day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		// The search is depth first and includes the root view itself. It returns the first match,
		// or null when nothing in the tree has that class.
		if (cls.isInstance(v)) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	private static void link(Activity a, String id) {
		TextView t = (TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
		((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[0].onClick(t);
	}

	/** The weekdays of the table's rows, in the week's order. */
	private static String days(Activity a, String frag) {
		TableLayout t = table(a, frag);
		List<String> l = new ArrayList<>();
		// Row 0 is skipped as the header. The weekday is the second space-separated word of each
		// row's first cell.
		for (int r = 1; r < t.getChildCount(); r++) l.add(text(((TableRow) t.getChildAt(r)).getChildAt(0)).split(" ")[1]);
		// Sorting uses the index of the character after "周" in "一二三四五六日". For example, "周二" gives
		// index 1 and "周日" gives index 6, so Sunday sorts last.
		l.sort(Comparator.comparing(d -> "一二三四五六日".indexOf(d.substring(1))));
		return l.toString();
	}

	private static String dialled(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The started intent must be a direct call, not a dial screen, before its "tel:" data is
		// returned.
		assertEquals(Intent.ACTION_CALL, i.getAction());
		return i.getDataString();
	}

	/**
	 * String.valueOf turns a CharSequence into a String, so callers can use equals and contains on
	 * it.
	 */
	private static String text(View v) { return String.valueOf(((TextView) v).getText()); }
}
