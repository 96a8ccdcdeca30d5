/*
 * Drives the queue, pregnancy-guide and card-application screens end to end under Robolectric
 * against the test server from JobSupport. The tests read and change that server's cards,
 * reminders, users and seed data to set up each case and to check what was saved. Each test starts
 * from the home screen or from the saved last patient and steps between activities with next().
 * Activity results are fed back by hand with receiveResult, since Robolectric does not deliver
 * them itself.
 */
package com.wellebex.gxqrmyy.activity.cellsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.card.CardHandlingActivity;
import com.wellebex.gxqrmyy.activity.card.CardHandlingSuccessActivity;
import com.wellebex.gxqrmyy.activity.gravida.AntenatalActivity;
import com.wellebex.gxqrmyy.activity.gravida.AntenatalStartActivity;
import com.wellebex.gxqrmyy.activity.patient.PatientListReturnActivity;
import com.wellebex.gxqrmyy.activity.patient.PatientListToCardHandlingAvtivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.medclientuikit.ui.widget.SwitchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Queue calls and reminders, the pregnancy guide and the card application, from their home tiles. */
public class QueueCardJobsTest extends JobSupport {

	/** The queue list of the last patient the entry screen keeps (as a previous search saved it). */
	private MyCellListActivity queue(String name, String card) throws Exception {
		// Saving the patient first makes the entry screen open with name and card filled in, so a
		// plain submit reaches that card's queue list without the picker.
		AppConfig.setLastPatient(RuntimeEnvironment.getApplication(), name, card, null);
		CellSystemEnterValiCardActivity v = tile(home(), "mui_module_linecell");
		click(v, "cellsystem_submit_button");
		return next(v);
	}

	private JsonObject queueOf(String card) {
		// The first entry of the card's "queues" array on the server; changing its "cur" and
		// refreshing lets a test move the queue forward.
		return server.cards.get(card).getAsJsonArray("queues").get(0).getAsJsonObject();
	}

	private SwitchView rowSwitch(MyCellListActivity list) {
		// Looks up the reminder switch in the first row of "comlist", so the row must already be
		// laid out, which the callers ensure by waiting on next() or settle().
		return (SwitchView) ((ListView) view(list, "comlist")).getChildAt(0).findViewById(R.id.button_clock_switch);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(Activity a, String id) {
		return view(a, id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void queueStatusOfAPickedPatientAndItsRefresh() throws Exception {
		MainActivity main = home();
		signIn(main);
		CellSystemEnterValiCardActivity v = tile(main, "mui_module_linecell");
		click(v, "cellsystem_user_name");
		// Peeking leaves the intent in place, and the same intent is needed later to route the
		// picker's result back to the entry screen.
		Intent pickIntent = shadowOf(v).peekNextStartedActivity();
		PatientListReturnActivity pick = next(v);
		shadowOf((ListView) view(pick, "patient_pick_list")).performItemClick(0);
		// The picker's result intent is handed to the entry screen as if the picker had just
		// closed, which is how the chosen name and card reach its fields.
		shadowOf(v).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("张三100001", text(v, R.id.cellsystem_user_name) + text(v, R.id.cellsystem_user_card));
		click(v, "cellsystem_submit_button");
		MyCellListActivity list = next(v);
		String t = texts(list);
		// Seeded state: the queue is calling number 12, the patient holds 18, and no reminder is
		// set.
		assertTrue(t, t.contains("心血管内科 :\n12号\n张三 :\n18号\n候诊中\n") && t.contains("暂未开启提醒"));
		queueOf("100001").addProperty("cur", 15);
		// Only a refresh re-queries, so the new current number 15 shows only after this click.
		click(list, "hs_title_right");
		assertTrue(texts(list), texts(list).contains("心血管内科 :\n15号\n"));
		// A new entry screen shows the patient from the last submission again, because that
		// submission saved the last patient.
		CellSystemEnterValiCardActivity again = tile(main, "mui_module_linecell");
		assertEquals("张三100001", text(again, R.id.cellsystem_user_name) + text(again, R.id.cellsystem_user_card));
	}

	@Test
	public void reminderPickedOnTheWheelIsSavedAndShown() throws Exception {
		MyCellListActivity list = queue("张三", "100001");
		rowSwitch(list).performClick();
		Intent i = shadowOf(list).peekNextStartedActivity();
		MakeCellReminderActivity m = next(list);
		((WheelView) view(m, "counts")).setCurrentItem(3);
		click(m, "vibration");
		click(m, "listen");
		click(m, "make_cell_confirm_btn");
		assertEquals("添加成功！！！", toast());
		assertTrue(m.isFinishing());
		JsonObject rm = server.reminders.get(0);
		assertEquals("100001 301 15", rm.get("card").getAsString() + " " + rm.get("queueId").getAsString() + " " + rm.get("num").getAsInt());
		// The vibration choice is kept per queue in preferences under a key ending in the queue
		// id.
		assertTrue(AppConfig.getPreference(m).getBoolean("RMD_VIBRATE_301", false));
		// The result code is whatever the reminder screen set on confirming; the list reloads on
		// it and then shows number 15 as on.
		shadowOf(list).receiveResult(i, shadowOf(m).getResultCode(), null);
		settle();
		assertTrue(texts(list), texts(list).contains("第15号\n已开启提醒\n"));
		assertTrue(rowSwitch(list).isChecked());
	}

	@Test
	public void unsavedReminderLeavesTheSwitchOffAndAPassedNumberIsRefused() throws Exception {
		MyCellListActivity list = queue("张三", "100001");
		rowSwitch(list).performClick();
		Intent i = shadowOf(list).peekNextStartedActivity();
		MakeCellReminderActivity m = next(list);
		// Cancelling saves nothing, so once its result is back the switch must stay off and the
		// server must hold no reminder.
		click(m, "make_cell_cancel_btn");
		shadowOf(list).receiveResult(i, shadowOf(m).getResultCode(), null);
		settle();
		assertFalse(rowSwitch(list).isChecked());
		assertTrue(server.reminders.isEmpty());

		// With the current number raised to 18, the patient's own 18, the number counts as passed
		// and the switch is refused with a toast instead of opening the reminder screen.
		queueOf("100001").addProperty("cur", 18);
		click(list, "hs_title_right");
		rowSwitch(list).performClick();
		settle();
		assertEquals("请注意就诊时间，非常抱歉您的号码已经过号！", toast());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(rowSwitch(list).isChecked());
	}

	@Test
	public void reminderTurnedOffIsDeletedAndTheListReloads() throws Exception {
		// A reminder at number 16 is stored before the list loads, so the row starts switched on
		// and the next click turns it off.
		server.reminders.add(JsonParser.parseString("{\"card\":\"100001\",\"queueId\":\"301\",\"num\":16}").getAsJsonObject());
		MyCellListActivity list = queue("张三", "100001");
		assertTrue(texts(list), texts(list).contains("第16号\n已开启提醒\n"));
		rowSwitch(list).performClick();
		settle();
		// Switching off deletes the reminder on the server and reloads the list, which then shows
		// no reminder.
		assertTrue(server.reminders.isEmpty());
		assertTrue(texts(list), texts(list).contains("暂未开启提醒"));
		assertFalse(rowSwitch(list).isChecked());
	}

	@Test
	public void queueEntryChecksAndAnswersWithoutAListShowTheImages() throws Exception {
		CellSystemEnterValiCardActivity v = tile(home(), "mui_module_linecell");
		// A card number without a name is refused before any request is made.
		type(v, "cellsystem_user_card", "100001");
		click(v, "cellsystem_submit_button");
		assertEquals("相关信息不能为空！", toast());
		assertNull(shadowOf(v).getNextStartedActivity());
		click(v, "cellsystem_user_name");
		assertEquals(UserSigninActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());

		// An unknown card shows the error image and hides the list.
		MyCellListActivity unknown = queue("张三", "999999");
		assertTrue(shown(unknown, "img_error") && !shown(unknown, "comlist"));
		// Removing the card's "queues" array gives an answer with nothing to list, which shows the
		// no-data image instead of the error image.
		server.cards.get("100003").remove("queues");
		MyCellListActivity empty = queue("王芳", "100003");
		assertTrue(shown(empty, "img_no_data") && !shown(empty, "img_error") && !shown(empty, "comlist"));
		// Once the server is stopped, a refresh fails with a toast and turns the error image back
		// on.
		server.stop();
		click(empty, "hs_title_right");
		assertEquals("网络请求失败", toast());
		assertTrue(shown(empty, "img_error"));
	}

	@Test
	public void pregnancyDatesAreSavedAndTheGuideReloads() throws Exception {
		MainActivity main = home();
		signIn(main);
		AntenatalStartActivity s = tile(main, "mui_module_gravida");
		WebView web = (WebView) view(s, "antenatal_webview");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请先设置末次月经日期"));
		click(s, "antenatal_button");
		Intent i = shadowOf(s).peekNextStartedActivity();
		AntenatalActivity a = next(s);
		click(a, "antenatal_date1_layout");
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Seventy days back gives exactly 10 weeks 0 days of pregnancy, and adding 280 days gives
		// the due date the screen shows.
		LocalDate lmp = LocalDate.now().minusDays(70);
		// DatePickerDialog months are zero-based, so the java.time month value is reduced by one.
		d.updateDate(lmp.getYear(), lmp.getMonthValue() - 1, lmp.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(lmp.plusDays(280).toString(), text(a, R.id.antenatal_date2_text));
		click(a, "hs_title_right");
		assertTrue(a.isFinishing());
		// Result code 1 stands for a saved date here; the start screen then reloads the guide with
		// the week count.
		shadowOf(s).receiveResult(i, 1, null);
		settle();
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("您已怀孕 10 周 0 天"));
		// The reminder switch saves the date together with remind=1 for the signed-in user.
		click(s, "antenatal_remind_switch");
		JsonObject p = server.users.get("13800138000").getAsJsonObject("pregnancy");
		assertEquals(lmp + " 1", p.get("lmp").getAsString() + " " + p.get("remind").getAsInt());
	}

	@Test
	public void pregnancyRefusalsAndASignedOutGuide() throws Exception {
		MainActivity main = home();
		// Signed out, the guide's request fails with a toast, yet the screen stays open.
		AntenatalStartActivity out = tile(main, "mui_module_gravida");
		assertEquals("网络请求失败", toast());
		assertFalse(out.isFinishing());
		signIn(main);
		AntenatalStartActivity s = tile(main, "mui_module_gravida");
		// With no date saved yet, turning on the reminder is refused.
		click(s, "antenatal_remind_switch");
		assertEquals("请选择末次月经日期", toast());
		// The date screen is opened directly with a period date three days in the future, which
		// saving refuses while keeping the screen open.
		AntenatalActivity a = open(s, AntenatalActivity.class, 7, "健康孕妈",
				"{\"lmp\":\"" + LocalDate.now().plusDays(3) + "\",\"remind\":0}");
		click(a, "hs_title_right");
		assertEquals("末次月经日期不能晚于今天", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void cardApplicationGivesANewCardNumber() throws Exception {
		MainActivity main = home();
		signIn(main);
		// The added patient has an ID number but an empty card number, so a card application is
		// allowed; being third in the list, it is picked at index 2.
		server.users.get("13800138000").getAsJsonArray("patients").add(JsonParser.parseString(
				"{\"patId\":\"p9\",\"patientName\":\"王五\",\"cardNo\":\"450105199001014567\",\"phoneNo\":\"13800138009\",\"sex\":\"1\",\"hosPatCardNo\":\"\"}"));
		PatientListToCardHandlingAvtivity p = tile(main, "mui_module_card_handling");
		shadowOf((ListView) view(p, "patient_pick_list")).performItemClick(2);
		settle();
		CardHandlingActivity c = next(p);
		assertEquals("450105199001014567 王五 13800138009", text(c, R.id.card_handling_id_card) + " "
				+ text(c, R.id.card_handling_name) + " " + text(c, R.id.card_handling_phone));
		click(c, "card_handling_submit");
		assertEquals("患者地址不能为空！", toast());
		type(c, "card_handling_addr", "南宁市江南区");
		((Spinner) view(c, "card_handling_card_type")).setSelection(1);
		click(c, "card_handling_submit");
		CardHandlingSuccessActivity ok = next(c);
		// The server gives the new card number 100004, and the success screen repeats it with the
		// name and address.
		assertEquals("100004 王五 南宁市江南区", text(ok, R.id.success_card) + " " + text(ok, R.id.success_name) + " " + text(ok, R.id.success_addr));
		JsonObject card = server.cards.get("100004");
		assertEquals("王五 2", card.get("name").getAsString() + " " + card.get("type").getAsString());
		click(ok, "hs_title_right");
		assertEquals(MainActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cardApplicationRefusalsAnEmptyTypeListAndAFailedRequest() throws Exception {
		MainActivity main = home();
		signIn(main);
		PatientListToCardHandlingAvtivity p = tile(main, "mui_module_card_handling");
		// Patient 0 already holds card 100001, so after the address check passes the application
		// is refused with that number.
		shadowOf((ListView) view(p, "patient_pick_list")).performItemClick(0);
		settle();
		CardHandlingActivity c = next(p);
		type(c, "card_handling_addr", "南宁市青秀区");
		click(c, "card_handling_submit");
		assertEquals("该就诊人已有就诊卡：100001", toast());

		// Removing the card types from the server seed makes the next form have no type to submit,
		// which is refused.
		server.seed.getAsJsonObject("cates").remove("hosPatType");
		shadowOf((ListView) view(p, "patient_pick_list")).performItemClick(0);
		settle();
		CardHandlingActivity none = next(p);
		type(none, "card_handling_addr", "南宁市青秀区");
		click(none, "card_handling_submit");
		assertEquals("无就诊卡类型，暂不能办理！", toast());

		server.stop();
		click(c, "card_handling_submit");
		assertEquals("网络请求失败", toast());
		// The count stays at three, so neither refusal nor the failed request created a card.
		assertEquals(3, server.cards.size());
	}
}
