/*
 * Drives the self-payment screens against the test server held in server: choosing a patient,
 * listing unpaid visits, opening fee groups and line items, paying by card balance or Alipay,
 * recharging the card, browsing payment and recharge history, and the older bank-page flow. Each
 * test walks the screens by tapping views named by id and taking the activity each tap starts,
 * then checks shown text, toasts and the server's cards and orders. The private helpers at the end
 * build the common walk of home, sign in, enter, bills, fees and pay screen, so a test can begin
 * at any of these steps for patient 0 or 1.
 */
package com.wellebex.gxqrmyy.activity.selfpayment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.selfpayold.SelfPaymentGotoPayActivity;
import com.wellebex.gxqrmyy.activity.selfpayold.SelfPaymentPaySuccessActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests change the server's cards and orders and read them back through the card and order helpers
 * at the end.
 */
public class SelfPaymentJobsTest extends JobSupport {
	@Test
	public void billsToPayListTheUnpaidVisitsOfThePickedPatient() throws Exception {
		String t = texts(bills(0));
		// Both the unpaid visit's department and the payment-history entry must appear in the bill
		// list's text.
		assertTrue(t, t.contains("心血管内科") && t.contains("缴费历史"));
	}

	@Test
	public void enterNeedsSignInAPatientAndTheServer() throws Exception {
		MainActivity main = home();
		// While signed out, tapping the module starts the sign-in screen instead of the enter
		// screen.
		click(main, "mui_module_self_payment");
		assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(UserSigninActivity.class.getSimpleName()));
		signIn(main);
		click(main, "mui_module_self_payment");
		SelfPaymentEnterActivity enter = next(main);
		// Submitting before a patient is picked is refused with a toast.
		click(enter, "cellsystem_submit_button");
		assertEquals("请选择就诊人", toast());
		pick(enter, "cellsystem_user_name", 0);
		// With the server stopped, the submit fails with the network toast and the enter screen
		// starts nothing.
		server.stop();
		SystemClock.sleep(600);
		click(enter, "cellsystem_submit_button");
		assertEquals("网络请求失败", toast());
		assertNull(shadowOf(enter).getNextStartedActivity());
	}

	@Test
	public void aVisitShowsItsFeeGroupsAndAGroupItsLineItems() throws Exception {
		SelfPaymentListActivity fees = fees(0);
		String t = texts(fees);
		// The two fee groups, 39.00 and 25.00, add up to the 64.00 total shown beside the pay
		// button.
		for (String s : new String[]{"西药费", "￥39.00", "检查费", "￥25.00", "￥64.00", "去缴费"}) assertTrue(t, t.contains(s));
		ListView l = (ListView) view(fees, "self_payment_list");
		// The groups fill adapter positions 0 and 1, so position 2 is the footer row, which must
		// not be clickable.
		assertFalse("a tap on the footer reaches no group", l.getAdapter().isEnabled(2));
		// Opening group 0 lists its drugs with unit prices, and the group total is 39.00.
		item(fees, "self_payment_list", 0);
		t = texts(next(fees));
		for (String s : new String[]{"阿司匹林肠溶片", "单价：￥15.5", "硝酸甘油片", "￥39.00"}) assertTrue(t, t.contains(s));
	}

	@Test
	public void payByCardBalanceShowsTheReceiptAndTheBillLeavesTheList() throws Exception {
		SelfPaymentEnterActivity enter = enterPicked(0);
		click(enter, "cellsystem_submit_button");
		ToPayListActivity list = next(enter);
		item(list, "comlist", 0);
		SelfPaymentListActivity fees = next(list);
		click(fees, "selfpayment_list_bottomview_paybtn");
		FeePayActivity pay = next(fees);
		String t = texts(pay);
		// The pay screen shows visit V1001, its 64.00 bill and the card's 200.00 balance. Because
		// the balance covers the bill, the card option starts checked.
		assertTrue(t, t.contains("V1001") && t.contains("￥64.00") && t.contains("￥200.00"));
		assertTrue(((RadioButton) view(pay, "fee_pay_medcard")).isChecked());
		click(pay, "fee_pay_submit");
		t = texts(next(pay));
		for (String s : new String[]{"医疗费", "V1001", "￥64.00", "掌上医院支付（就诊卡）"}) assertTrue(t, t.contains(s));
		// Paying from the card leaves 200.00 − 64.00 = 136.00 on card 100001 in the server.
		assertEquals(136.0, card("100001").get("balance").getAsDouble(), 0.001);
		// The fee list that started the payment hides its pay button once the bill is paid.
		assertEquals(View.GONE, view(fees, "selfpayment_list_bottomview_paybtn").getVisibility());
		SystemClock.sleep(600);
		click(enter, "cellsystem_submit_button");
		// Entering again lists no bill: the paid visit is gone and the empty-state image shows.
		assertEquals(View.VISIBLE, view(next(enter), "img_no_data").getVisibility());
	}

	@Test
	public void alipayLeavesTheBillUnpaidAndTheCardGateFollowsTheBalance() throws Exception {
		FeePayActivity pay = payScreen(1); // 李四: balance 5.00, bill 30.00
		// Since 5.00 < 30.00, the card cannot pay. The warning shows and submit stays disabled
		// until Alipay is chosen.
		assertEquals(View.VISIBLE, view(pay, "fee_pay_warning").getVisibility());
		assertFalse(view(pay, "fee_pay_submit").isEnabled());
		((RadioButton) view(pay, "fee_pay_alipay")).setChecked(true);
		assertTrue(view(pay, "fee_pay_submit").isEnabled());
		click(pay, "fee_pay_submit");
		// Without the Alipay package installed, paying is refused with an install prompt.
		assertEquals("请安装支付宝之后再进行支付", toast());
		alipay(pay);
		SystemClock.sleep(600);
		click(pay, "fee_pay_submit");
		// PayTask answers unpaid unless setPaidForTest(true) was called. So the payment fails, no
		// receipt starts, the order stays at status 0, the visit gets no paid mark and the balance
		// stays 5.00.
		assertEquals("支付宝支付失败", toast());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(0, order("V1002").get("status").getAsInt());
		assertFalse(card("100002").getAsJsonArray("visits").get(0).getAsJsonObject().has("paid"));
		assertEquals(5.0, card("100002").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void payScreenWithoutTheBalanceOffersAlipayOnly() throws Exception {
		SelfPaymentListActivity fees = fees(0);
		// Stopping the server before the pay tap means the balance can't be fetched. The pay
		// screen still opens, shows the network toast, hides the card option and preselects
		// Alipay.
		server.stop();
		click(fees, "selfpayment_list_bottomview_paybtn");
		FeePayActivity pay = next(fees);
		assertEquals("网络请求失败", toast());
		assertEquals(View.GONE, view(pay, "fee_pay_medcard_layout").getVisibility());
		assertTrue(((RadioButton) view(pay, "fee_pay_alipay")).isChecked());
	}

	@Test
	public void paymentHistoryOpensPaidOrdersTheirGroupsAndLineItems() throws Exception {
		ToPayListActivity list = bills(0);
		// The title bar's right button opens payment history, where paid order V0901 for 24.00 is
		// listed.
		click(list, "hs_title_right");
		Activity his = next(list);
		String t = texts(his);
		assertTrue(t, t.contains("V0901") && t.contains("￥24.00") && t.contains("呼吸内科门诊缴费"));
		// History drills down from order to fee groups to line items. The single drug line totals
		// 24.00.
		item(his, "fee_history_list", 0);
		Activity detail = next(his);
		t = texts(detail);
		assertTrue(t, t.contains("门诊医疗费") && t.contains("西药费"));
		item(detail, "self_pay_his_detail_list", 0);
		t = texts(next(detail));
		assertTrue(t, t.contains("阿莫西林胶囊") && t.contains("￥24.00"));
		// With the server stopped, opening the same group again shows the line-item screen's empty
		// state instead of items.
		server.stop();
		item(detail, "self_pay_his_detail_list", 0);
		assertEquals(View.VISIBLE, view(next(detail), "fee_item_no_data").getVisibility());
	}

	@Test
	public void rechargeTakesOneTo5000AndAlipayLeavesItUnpaid() throws Exception {
		FeePayActivity pay = payScreen(0);
		click(pay, "fee_pay_go_recharge_layout");
		RechargeWayActivity way = next(pay);
		assertTrue(texts(way).contains("100001"));
		click(way, "recharge_commit");
		assertEquals("请输入充值金额", toast());
		// An empty amount gets its own toast. Each bad amount gets the range toast: 0.5 is under
		// 1, 5001 is over 5000, and "." is not a number.
		for (String bad : new String[]{"0.5", "5001", "."}) {
			type(way, "recharge_how_much", bad);
			click(way, "recharge_commit");
			assertEquals("充值金额为1元到5000元", toast());
		}
		alipay(way);
		type(way, "recharge_how_much", "50");
		click(way, "recharge_commit");
		// The recharge order is created as business recharge with status 0. The unpaid answer
		// keeps the screen open, the balance at 200.00 and the card's recharges at two.
		assertEquals("支付失败", toast());
		assertNull(shadowOf(way).getNextStartedActivity());
		assertFalse(way.isFinishing());
		assertEquals("recharge", order(null).get("business").getAsString());
		assertEquals(0, order(null).get("status").getAsInt());
		assertEquals(200.0, card("100001").get("balance").getAsDouble(), 0.001);
		assertEquals(2, card("100001").getAsJsonArray("recharges").size());
	}

	@Test
	public void aRefusedRechargeSignatureIsShownAndStartsNoPayment() throws Exception {
		FeePayActivity pay = payScreen(0);
		click(pay, "fee_pay_go_recharge_layout");
		RechargeWayActivity way = next(pay);
		alipay(way);
		type(way, "recharge_how_much", "50");
		view(way, "recharge_commit").performClick();
		// The tap is made directly. The loop then waits up to 400 × 25 ms = 10 s for the server to
		// record the new order.
		for (int i = 0; i < 400 && server.orders.isEmpty(); i++) Thread.sleep(25);
		synchronized (server) { // once the order is created, it is paid elsewhere before the signature is asked
			order(null).addProperty("status", 2);
		}
		settle();
		// The server's refusal to sign an already paid order is shown as a toast.
		assertEquals("订单已支付", toast());
	}

	@Test
	public void rechargeHistoryLoadsOlderWindowsFromItsFooter() throws Exception {
		// 100 days back always lies in the second two-month window
		card("100001").getAsJsonArray("recharges").add(JsonParser.parseString(
				"{\"time\":\"" + LocalDate.now().minusDays(100) + " 09:30:00\",\"charge\":30.0,\"way\":\"现金\"}"));
		MainActivity main = home();
		signIn(main);
		Activity enter = open(main, RechargeEnterActivity.class, 35, "就医卡充值", null); // the home tile is still under construction
		pick(enter, "cellsystem_user_name", 0);
		click(enter, "cellsystem_submit_button");
		Activity balance = next(enter);
		click(balance, "medical_care_recharge_his");
		Activity his = next(balance);
		// The first history window shows the recent 100.00 recharge but not the 30.00 one added
		// 100 days back.
		assertTrue(texts(his), texts(his).contains("100.00元") && !texts(his).contains("30.00元"));
		// Tapping the footer loads the next older window, which brings in the 30.00 entry. With
		// nothing older left, the footer view is removed.
		click(his, "recharge_his_add_more");
		assertTrue(texts(his), texts(his).contains("30.00元"));
		assertNull(view(his, "recharge_his_add_more"));
	}

	@Test
	public void aPaidRechargeShowsTheNewBalanceOnReceiptAndPayScreen() throws Exception {
		FeePayActivity pay = payScreen(0);
		click(pay, "fee_pay_go_recharge_layout");
		RechargeWayActivity way = next(pay);
		alipay(way);
		type(way, "recharge_how_much", "50");
		// PayTask answers paid only while this static flag is set. The finally block clears it so
		// that later tests get the unpaid answer again.
		PayTask.setPaidForTest(true);
		try {
			click(way, "recharge_commit");
		} finally {
			PayTask.setPaidForTest(false);
		}
		String t = texts(next(way));
		// The receipt shows the 50 recharged and the new balance 200 + 50 = 250. The pay screen
		// that is still open also shows 250.00, and the card now holds three recharges, one more
		// than an unpaid recharge leaves.
		assertTrue(t, t.contains("50元") && t.contains("250.00元"));
		assertTrue(texts(pay).contains("￥250.00"));
		assertEquals(250.0, card("100001").get("balance").getAsDouble(), 0.001);
		assertEquals(3, card("100001").getAsJsonArray("recharges").size());
	}

	@Test
	public void oldSelfPaymentRemembersThePatientAndOpensTheBankPage() throws Exception {
		MainActivity main = home();
		signIn(main);
		Activity enter = open(main, com.wellebex.gxqrmyy.activity.selfpayold.SelfPaymentEnterActivity.class, 34, "自助缴费", null);
		click(enter, "cellsystem_submit_button");
		// The older flow refuses a submit with no patient picked.
		assertEquals("相关信息不能为空！", toast());
		pick(enter, "cellsystem_user_name", 0);
		SystemClock.sleep(600);
		click(enter, "cellsystem_submit_button");
		Activity list = next(enter);
		assertTrue(texts(list).contains("V1001"));
		item(list, "comlist", 0);
		SelfPaymentGotoPayActivity go = next(list);
		assertTrue(texts(go).contains("V1001") && texts(go).contains("￥64.0"));
		click(go, "self_pay_goto_pay_btn");
		// The bank page can't open until a pay-type box is checked.
		assertEquals("请选择支付方式", toast());
		((CheckBox) view(go, "self_pay_type_zhaoshang")).setChecked(true);
		SystemClock.sleep(600);
		click(go, "self_pay_goto_pay_btn");
		// Paying with the bank box checked starts a VIEW intent with a bankpay URL that carries
		// that bank's code, instead of an app screen.
		Intent bank = shadowOf(go).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		assertTrue(bank.getDataString(), bank.getDataString().contains("bankpay/") && bank.getDataString().contains("bankCode=CMB"));
		String t = texts(open(main, com.wellebex.gxqrmyy.activity.selfpayold.SelfPaymentEnterActivity.class, 34, "自助缴费", null));
		// Reopening the older enter screen shows the patient picked before, by name and ID number.
		assertTrue(t, t.contains("张三") && t.contains("450102198001011234"));
		// Opening home with a JSON extra of state 1, order V1001 and amount 64.00 leads to the
		// success screen for that amount.
		MainActivity back = open(main, MainActivity.class, 0, "", "{\"state\":\"1\",\"orderId\":\"V1001\",\"amount\":\"64.00\"}");
		SelfPaymentPaySuccessActivity done = next(back);
		assertTrue(texts(done).contains("支付成功") && texts(done).contains("￥64.00"));
	}

	// the picked patient's bills: 0 = 张三 (card 100001), 1 = 李四 (card 100002)
	private ToPayListActivity bills(int patient) throws Exception {
		// Submitting the enter screen for the picked patient gives that patient's bill list.
		SelfPaymentEnterActivity enter = enterPicked(patient);
		click(enter, "cellsystem_submit_button");
		return next(enter);
	}

	private SelfPaymentEnterActivity enterPicked(int patient) throws Exception {
		// Each call goes through home() and signIn before opening self payment.
		MainActivity main = home();
		signIn(main);
		click(main, "mui_module_self_payment");
		SelfPaymentEnterActivity enter = next(main);
		pick(enter, "cellsystem_user_name", patient);
		return enter;
	}

	private SelfPaymentListActivity fees(int patient) throws Exception {
		ToPayListActivity list = bills(patient);
		// Opens the first bill in the list.
		item(list, "comlist", 0);
		return next(list);
	}

	private FeePayActivity payScreen(int patient) throws Exception {
		SelfPaymentListActivity fees = fees(patient);
		click(fees, "selfpayment_list_bottomview_paybtn");
		return next(fees);
	}

	/**
	 * Registers a package under Alipay's client package name with Robolectric's package manager,
	 * so the app's installed-client check passes.
	 */
	private void alipay(Activity a) {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.eg.android.AlipayGphone";
		shadowOf(a.getPackageManager()).installPackage(p);
	}

	/**
	 * Returns null when the server has no card with that number.
	 */
	private JsonObject card(String no) { return server.cards.get(no); }

	/** The last order for bill bId (any bill if null). */
	private JsonObject order(String bId) {
		JsonObject last = null;
		// Keeps the last match in the iteration order of server.orders. The assertion fails the
		// test when nothing matches.
		for (JsonObject o : server.orders.values()) if (bId == null || bId.equals(o.get("bId").getAsString())) last = o;
		assertNotNull("no order", last);
		return last;
	}
}
