/*
 * Exercises the account flows against the test server: sign-in with an image code, sign-up through
 * SMS phone verification, password reset, the personal centre's rows and edits, the patient list
 * and picker, and sign-out. Screens are reached by tapping ids, or by opening an activity directly
 * with a tile number, a title and optional JSON extras. The tests then check toasts, shown text,
 * the account UserManager keeps, and the server's users, sessions and codes. The centre helper
 * signs in and opens the personal centre, and pickShown checks what the patient picker hands back.
 */
package com.wellebex.gxqrmyy.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.StartActivity;
import com.wellebex.gxqrmyy.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.gxqrmyy.activity.report.ReportValiCardActivity;
import com.wellebex.gxqrmyy.manager.UserManager;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Codes are read straight from the server (imageCode, smsCodes), so the value typed is the one the
 * server accepts.
 */
public class AccountTest extends JobSupport {
	@Test
	public void signInFromTheHomeProfileShowsTheNicknameAndPrefillsNextTime() throws Exception {
		MainActivity main = home();
		click(main, "mui_profile");
		UserSigninActivity s = next(main);
		type(s, "user_signin_account_edit", "13800138000");
		type(s, "user_signin_password_edit", "123456");
		type(s, "user_idencode_edit", server.imageCode);
		click(s, "user_signin_signin_button");
		// The toast text serves as the failure message. A finished sign-in screen means success.
		assertTrue(toast(), s.isFinishing());
		assertTrue(UserManager.isSignin(main));
		// Home is resumed so its profile shows the nickname from the server.
		resume(main);
		assertTrue(texts(main), texts(main).contains("演示用户"));
		UserSigninActivity again = open(main, UserSigninActivity.class, 1, "用户登录", null);
		// Reopening sign-in shows the account and password saved at the last successful sign-in.
		assertEquals("13800138000", text(again, "user_signin_account_edit"));
		assertEquals("123456", text(again, "user_signin_password_edit"));
	}

	@Test
	public void signInRefusesEachEmptyFieldInOrderAndShowsTheServersMessage() throws Exception {
		UserSigninActivity s = open(home(), UserSigninActivity.class, 1, "用户登录", null);
		// Fields are checked in order: account, password, image code. Each refusal names the first
		// empty one. Then the wrong password 654321 reaches the server and is rejected.
		click(s, "user_signin_signin_button");
		assertEquals("请输入用户账号！", toast());
		type(s, "user_signin_account_edit", "13800138000");
		click(s, "user_signin_signin_button");
		assertEquals("请输入用户密码！", toast());
		type(s, "user_signin_password_edit", "654321");
		click(s, "user_signin_signin_button");
		assertEquals("请输入验证码！", toast());
		type(s, "user_idencode_edit", server.imageCode);
		click(s, "user_signin_signin_button");
		assertEquals("用户名或密码错误", toast());
		type(s, "user_signin_password_edit", "123456");
		// The code shown now is kept to prove it no longer passes after a refresh.
		String shown = server.imageCode;
		SystemClock.sleep(600);
		click(s, "user_idencode_button"); // a tap brings a new image code; the old one no longer passes
		assertNotEquals(shown, server.imageCode);
		type(s, "user_idencode_edit", shown);
		click(s, "user_signin_signin_button");
		assertEquals("验证码错误", toast());
		// Even with the current code, a stopped server gives the network toast and leaves the user
		// signed out on a screen that stays open.
		server.stop();
		type(s, "user_idencode_edit", server.imageCode);
		click(s, "user_signin_signin_button");
		assertEquals("网络请求失败", toast());
		assertFalse(s.isFinishing());
		assertFalse(UserManager.isSignin(s));
	}

	@Test
	public void signUpVerifiesThePhoneThenCreatesTheAccountAndSignsIn() throws Exception {
		UserSigninActivity s = open(home(), UserSigninActivity.class, 1, "用户登录", null);
		click(s, "user_signin_signup_layout");
		UserVerifyActivity v = next(s);
		type(v, "user_verify_phone_edit", "13900139000");
		click(v, "user_verify_getcode_button");
		// Asking for a code starts a 60-second countdown on the button, which stays disabled while
		// it runs.
		assertEquals("再次获取(60)", text(v, "user_verify_getcode_button"));
		assertFalse(view(v, "user_verify_getcode_button").isEnabled());
		// Idling the main looper 61 s, one second past the count, runs every tick, so the button
		// gets back its first label and is enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(v, "user_verify_getcode_button"));
		assertTrue(view(v, "user_verify_getcode_button").isEnabled());
		// The code the server sent to this phone. R0001, typed into the second field, ends up as
		// the new user's recommend code.
		type(v, "user_verify_code_edit", server.smsCodes.get("13900139000"));
		type(v, "user_verify_phone_edit2", "R0001");
		click(v, "user_verify_next_button");
		UserSignupActivity u = next(v);
		// The phone came from the verify step, so the sign-up form hides its own phone field.
		assertFalse(view(u, "user_signup_phone_edit").isShown());
		type(u, "user_signup_nickname_edit", "新用户");
		type(u, "user_signup_password_edit", "abc123");
		type(u, "user_signup_confirm_edit", "abc123");
		// Sign-up stores the nickname and recommend code on the server, closes the form and signs
		// the new phone in.
		click(u, "user_signup_signup_button");
		JsonObject created = server.users.get("13900139000");
		assertEquals("新用户", created.get("nickname").getAsString());
		assertEquals("R0001", created.get("recommendCode").getAsString());
		assertTrue(u.isFinishing());
		assertTrue(UserManager.isSignin(u));
		assertEquals("13900139000", UserManager.getUserAccount(u));
	}

	@Test
	public void signUpRulesAndRefusals() throws Exception {
		MainActivity main = home();
		UserVerifyActivity v = open(main, UserVerifyActivity.class, 1, "注册", null);
		// Code requests are refused without a phone and for a phone that is already registered.
		click(v, "user_verify_getcode_button");
		assertEquals("请先输入您的手机号码", toast());
		type(v, "user_verify_phone_edit", "13800138000");
		click(v, "user_verify_getcode_button");
		assertEquals("该手机号已注册", toast());
		type(v, "user_verify_phone_edit", "13900139000");
		click(v, "user_verify_getcode_button");
		click(v, "user_verify_next_button");
		assertEquals("请先输入验证码", toast());
		// Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
		// 000000.
		type(v, "user_verify_code_edit", "000000".equals(server.smsCodes.get("13900139000")) ? "111111" : "000000");
		click(v, "user_verify_next_button");
		assertEquals("输入的验证码错误，请重新获取！", toast());
		assertNull(shadowOf(v).getNextStartedActivity());
		// the form checks its own fields, and shows the server's refusal (this phone was never verified)
		UserSignupActivity u = open(main, UserSignupActivity.class, 1, "注册", "{\"phone\":\"13900139000\",\"recommendCode\":\"\"}");
		type(u, "user_signup_nickname_edit", "新用户");
		type(u, "user_signup_password_edit", "abc123");
		click(u, "user_signup_signup_button");
		// The form's own checks come first: an empty confirmation, then unequal passwords.
		assertEquals("确认密码不能为空！", toast());
		type(u, "user_signup_confirm_edit", "abc124");
		click(u, "user_signup_signup_button");
		assertEquals("两次输入的密码不一致！", toast());
		type(u, "user_signup_confirm_edit", "abc123");
		click(u, "user_signup_signup_button");
		// The server refuses the unverified phone, so no user is created and the form stays open.
		assertEquals("手机号未通过短信验证", toast());
		assertFalse(server.users.containsKey("13900139000"));
		assertFalse(u.isFinishing());
		// a phone typed on the form is read again after a refusal
		server.verifiedPhones.add("13900139000");
		// With no phone in the extras, the phone field is typed. After the registered-phone
		// refusal, the retyped number is the one sent, and the user is created.
		UserSignupActivity typed = open(main, UserSignupActivity.class, 1, "注册", "{\"recommendCode\":\"\"}");
		type(typed, "user_signup_nickname_edit", "新用户");
		type(typed, "user_signup_password_edit", "abc123");
		type(typed, "user_signup_confirm_edit", "abc123");
		type(typed, "user_signup_phone_edit", "13800138000");
		click(typed, "user_signup_signup_button");
		assertEquals("该手机号已注册", toast());
		type(typed, "user_signup_phone_edit", "13900139000");
		click(typed, "user_signup_signup_button");
		assertTrue(server.users.containsKey("13900139000"));
	}

	@Test
	public void findPasswordResetsItBySmsCode() throws Exception {
		UserSigninActivity s = open(home(), UserSigninActivity.class, 1, "用户登录", null);
		// The find link closes sign-in and opens the reset screen.
		click(s, "user_signin_find_text");
		UserFindActivity f = next(s);
		assertTrue(s.isFinishing());
		type(f, "user_find_phone", "13800138000");
		click(f, "user_find_code_button");
		assertEquals("验证码已发送", toast());
		type(f, "user_find_code", server.smsCodes.get("13800138000"));
		type(f, "user_find_password", "newpass");
		type(f, "user_find_password2", "newpass");
		// Reset stores the new password on the server and starts sign-in again.
		click(f, "user_find_submit");
		assertEquals("密码重置成功，请重新登录", toast());
		assertEquals("newpass", server.users.get("13800138000").get("password").getAsString());
		assertEquals(UserSigninActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findPasswordIsUnavailableWhenTheServerDoesNotVerifyPhones() throws Exception {
		// With smsVerify off in the seeded hospital settings, the find link is refused with a
		// toast and the screen stays on sign-in.
		server.seed.getAsJsonObject("hospital").addProperty("smsVerify", 0);
		UserSigninActivity s = open(home(), UserSigninActivity.class, 1, "用户登录", null);
		click(s, "user_signin_find_text");
		assertEquals("密码重置暂不可用！", toast());
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(s.isFinishing());
	}

	private StartActivity centre(MainActivity main) throws Exception {
		// Signs in, lets 600 ms pass, taps the home profile and returns the personal centre that
		// opens.
		signIn(main);
		SystemClock.sleep(600);
		click(main, "mui_profile");
		return next(main);
	}

	@Test
	public void personalCentreRowsOpenTheirScreens() throws Exception {
		JsonObject friend = new JsonObject();
		friend.addProperty("recommendCode", "R0001"); // a user who signed up with the seeded user's code
		server.users.put("13900139001", friend);
		StartActivity c = centre(home());
		String rows = texts(c); // the friends and lab-report rows have no action and stay hidden
		// One user carrying R0001 as recommend code makes the centre count one successful
		// recommendation.
		assertTrue(rows, rows.contains("修改密码") && rows.contains("已成功推荐1人"));
		assertFalse(rows, rows.contains("我的朋友") || rows.contains("检验报告") || rows.contains("历史报告"));
		click(c, "fragment_my_personal_layout");
		UserPersonalActivity p = next(c);
		assertTrue(texts(p).contains("手机号码：13800138000"));
		assertEquals("演示用户", text(p, "user_personal_nickname"));
		type(p, "user_personal_nickname", "小张");
		// Saving writes the nickname to the server's user.
		click(p, "user_personal_save");
		assertEquals("保存成功", toast());
		assertEquals("小张", server.users.get("13800138000").get("nickname").getAsString());
		click(c, "fragment_my_password_layout");
		UserPasswordActivity pw = next(c);
		type(pw, "user_password_old", "123456");
		type(pw, "user_password_new", "654321");
		type(pw, "user_password_confirm", "654321");
		click(pw, "user_password_submit");
		assertEquals("密码修改成功", toast());
		assertEquals("654321", server.users.get("13800138000").get("password").getAsString());
		// A password change updates both the server and the password UserManager keeps.
		assertEquals("654321", UserManager.getPassword(c));
		click(c, "fragment_my_record_layout");
		// The record, knowledge, doctor and recommend rows are checked only by the title of the
		// screen each one opens.
		assertEquals("手机挂号记录", next(c).getTitle());
		click(c, "fragment_my_knowledge_layout");
		assertEquals("我的百科", next(c).getTitle());
		click(c, "fragment_my_doctor_layout");
		assertEquals("我的医生", next(c).getTitle());
		SystemClock.sleep(600);
		click(c, "fragment_my_recommend_layout");
		assertEquals("我的推荐码", next(c).getTitle());
	}

	@Test
	public void myPatientsListsThemAndAddsOne() throws Exception {
		StartActivity c = centre(home());
		click(c, "fragment_my_patient_layout");
		Activity list = next(c);
		assertTrue(texts(list), texts(list).contains("张三    100001"));
		click(list, "hs_title_right");
		// Peeking leaves the intent queued, so next(list) still gets the add screen. The intent is
		// kept to route the result back.
		Intent add = shadowOf(list).peekNextStartedActivity();
		Activity a = next(list);
		type(a, "add_patient_name", "王五");
		type(a, "add_patient_id_card", "450102199001011111");
		type(a, "add_patient_phone", "13800138009");
		click(a, "hs_title_right");
		assertTrue(a.isFinishing());
		// The add screen's result is handed to the list with receiveResult. After settle the list
		// holds 3 rows: the two patients the picker offers plus the new one.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		settle();
		assertEquals(3, ((ListView) view(list, "patient_pick_list")).getCount());
	}

	@Test
	public void personalCentreRefusals() throws Exception {
		StartActivity c = centre(home());
		click(c, "fragment_my_password_layout");
		UserPasswordActivity pw = next(c);
		click(pw, "user_password_submit");
		// Password-form refusals come in order: empty old password, unequal new passwords, then
		// the server's wrong-old-password answer, which keeps the form open.
		assertEquals("请输入原密码！", toast());
		type(pw, "user_password_old", "000000");
		type(pw, "user_password_new", "654321");
		type(pw, "user_password_confirm", "654320");
		click(pw, "user_password_submit");
		assertEquals("两次输入的密码不一致！", toast());
		type(pw, "user_password_confirm", "654321");
		click(pw, "user_password_submit");
		assertEquals("原密码错误", toast());
		assertFalse(pw.isFinishing());
		server.sessions.clear(); // the session has ended: /my/ answers 401
		// With no session, opening personal details fails with the network toast and starts
		// nothing.
		click(c, "fragment_my_personal_layout");
		assertEquals("网络请求失败", toast());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void patientPickerHandsTheChosenPatientBackToItsCaller() throws Exception {
		MainActivity main = home();
		signIn(main);
		// The report picker gets row 1 and the call-number picker gets row 0. Each caller then
		// shows that patient.
		pickShown(open(main, ReportValiCardActivity.class, 16, "检验报告单", "{\"reportType\":2}"), "user_name", 1);
		pickShown(open(main, CellSystemEnterValiCardActivity.class, 17, "就诊叫号", null), "cellsystem_user_name", 0);
		ReportValiCardActivity r = open(main, ReportValiCardActivity.class, 16, "检验报告单", "{\"reportType\":2}");
		// With the server stopped, the picker still opens, but loading its list fails with the
		// network toast.
		server.stop();
		click(r, "user_name");
		next(r);
		assertEquals("网络请求失败", toast());
	}

	/** Picks row i for the caller (see pick); the picker has finished and the caller shows that patient. */
	private void pickShown(Activity caller, String nameId, int i) throws Exception {
		Activity list = pick(caller, nameId, i);
		assertTrue(list.isFinishing());
		// Rows 0 and 1 are the two seeded patients, with cards 100001 and 100002.
		String[] want = i == 0 ? new String[]{"张三", "100001"} : new String[]{"李四", "100002"};
		assertTrue(texts(caller), texts(caller).contains(want[0]));
		// The card field's id is the name field's id with name replaced by card, so user_name
		// becomes user_card.
		assertEquals(want[1], text(caller, nameId.replace("name", "card")));
	}

	@Test
	public void signOutClearsTheUserAndHomeShowsTheSignedOutProfile() throws Exception {
		MainActivity main = home();
		StartActivity c = centre(main);
		int sessions = server.sessions.size();
		click(c, "fragment_my_signout_button");
		assertTrue(c.isFinishing());
		// Sign-out removes exactly one server session, clears the signed-in state and blanks the
		// stored password.
		assertEquals(sessions - 1, server.sessions.size());
		assertFalse(UserManager.isSignin(main));
		assertEquals("", UserManager.getPassword(main));
		resume(main);
		// After resume, home shows the sign-in/sign-up label instead of the nickname.
		assertTrue(texts(main), texts(main).contains("登录/注册") && !texts(main).contains("演示用户"));
	}

	private String text(Activity a, String id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) view(a, id)).getText().toString();
	}
}
