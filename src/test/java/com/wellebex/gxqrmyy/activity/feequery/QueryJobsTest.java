/*
 * Drives fee, report, health-archive, exam-package and satisfaction screens under Robolectric
 * against the JobSupport test server. Each test signs in or stays signed out, steps through
 * screens with next(), and checks toasts, list texts or the page a WebView loads. For pages,
 * page() fetches the WebView's last URL from the running server so a test can check both the query
 * parameters and the returned HTML. Several tests change the server's user data between submits to
 * reach each refusal in turn.
 */
package com.wellebex.gxqrmyy.activity.feequery;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.examine.TjEnterActivity;
import com.wellebex.gxqrmyy.activity.healtharchive.HealthArchiveDetailActivity;
import com.wellebex.gxqrmyy.activity.healtharchive.HealthArchiveEnterActivity;
import com.wellebex.gxqrmyy.activity.media.MediaArticleDetail;
import com.wellebex.gxqrmyy.activity.report.MyCheckReportItemActivity;
import com.wellebex.gxqrmyy.activity.report.MyCheckReportListActivity;
import com.wellebex.gxqrmyy.activity.report.ReportEnterActivity;
import com.wellebex.gxqrmyy.activity.report.ReportValiCardActivity;
import com.wellebex.gxqrmyy.activity.satisfaction.SatisfactionActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.manager.ModuleManager;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fee query, reports, health archive, physical exam packages and the satisfaction survey. */
public class QueryJobsTest extends JobSupport {

	/** The page the screen's WebView loads, fetched as the WebView would (non-ASCII percent-encoded). */
	private String page(Activity a, String webView) throws Exception {
		// Only the URL is taken from the shadow WebView; the body is fetched here because the
		// shadow loads nothing.
		String url = shadowOf((WebView) view(a, webView)).getLastLoadedUrl();
		StringBuilder b = new StringBuilder();
		// Each UTF-8 byte above 0x7F (negative as a Java byte) or a space becomes %XX, and masking
		// with 0xff turns the signed byte into 0–255, so byte -27 becomes "%E5"; all other bytes
		// are copied as characters.
		for (byte c : url.getBytes("UTF-8")) b.append(c < 0 || c == ' ' ? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
		HttpURLConnection c = (HttpURLConnection) new URL(b.toString()).openConnection();
		// Codes of 400 and above are read from the error stream, so an error page is still
		// returned as text rather than throwing.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The URL leads the result so that assertions can match query parameters such as "c=R1001"
		// as well as page content.
		return url + "\n" + new String(in.readAllBytes(), "UTF-8");
	}

	/**
	 * The row id picks the kind of fee query, outpatient or inpatient, on the fee entry screen.
	 */
	private FeeValiCardActivity feeCard(MainActivity main, String row) throws Exception {
		click(main, "mui_module_searchfree");
		FeeEnterActivity enter = next(main);
		click(enter, row);
		return next(enter);
	}

	@Test
	public void outpatientFeesListTheVisitsAndOpenARecipe() throws Exception {
		MainActivity main = home();
		signIn(main);
		FeeValiCardActivity card = feeCard(main, "free_door_rela");
		pick(card, "fee_user_name", 0);
		click(card, "fee_submit_button");
		FeeListActivity list = next(card);
		assertTrue(texts(list), texts(list).contains("科室：\n心血管内科\n医生：\n李明\n门诊费用：\n39\n"));
		item(list, "fee_hos_list", 0);
		String page = page(next(list), "fee_detail_webview");
		// The recipe page must name recipe R1001, one of its drugs, and the same total of 39 that
		// the visit list showed.
		assertTrue(page, page.contains("c=R1001") && page.contains("阿司匹林肠溶片") && page.contains("合计：￥39"));
	}

	@Test
	public void inpatientFeesListTheStaysAndOpenAStay() throws Exception {
		MainActivity main = home();
		signIn(main);
		FeeValiCardActivity card = feeCard(main, "free_in_hospital_rela");
		pick(card, "fee_user_name", 0);
		click(card, "fee_submit_button");
		FeeHosListActivity list = next(card);
		// The admission date is matched only as a four-digit year followed by a dash, so the test
		// does not depend on the exact seeded date.
		assertTrue(texts(list), texts(list).matches("(?s).*住院号：\nZ2001\n入院日期：\n\\d{4}-.*科室：\n普通外科\n总费用：\n5230.5\n.*"));
		item(list, "fee_hos_list", 0);
		String page = page(next(list), "fee_detail_webview");
		assertTrue(page, page.contains("住院费用 Z2001") && page.contains("手术费"));
	}

	@Test
	public void feeQueryNeedsNameCardAndAVerifiedPatient() throws Exception {
		MainActivity main = home();
		FeeValiCardActivity card = feeCard(main, "free_door_rela");
		// Signed out, tapping the name field opens sign-in rather than a patient picker.
		click(card, "fee_user_name");
		assertEquals(UserSigninActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		type(card, "fee_user_card", "100001");
		click(card, "fee_submit_button");
		// Submitting a card without being signed in shows a tip layout, and its close button hides
		// it again.
		assertEquals(View.VISIBLE, view(card, "fee_tip_layout_close").getVisibility());
		// Lets 600 ms pass on the clock before the next click; the tests do this before each
		// repeated click on a screen.
		SystemClock.sleep(600);
		click(card, "fee_success_tip_close");
		assertEquals(View.GONE, view(card, "fee_tip_layout_close").getVisibility());

		signIn(main);
		JsonObject p = new JsonObject();
		p.addProperty("patId", "p9");
		p.addProperty("patientName", "王五");
		p.addProperty("hosPatCardNo", "100003");
		// The added patient has a card number but no ID or phone, and picking it is answered by
		// the request to verify the patient first.
		server.users.get("13800138000").getAsJsonArray("patients").add(p);
		pick(card, "fee_user_name", 2);
		SystemClock.sleep(600);
		click(card, "fee_submit_button");
		assertEquals("请到个人中心先进行患者认证", toast());

		pick(card, "fee_user_name", 0);
		// A signed-in patient with a card the server does not know gets the unknown-card toast.
		type(card, "fee_user_card", "999999");
		SystemClock.sleep(600);
		click(card, "fee_submit_button");
		assertEquals("就诊卡号不存在", toast());
		server.stop();
		SystemClock.sleep(600);
		click(card, "fee_submit_button");
		assertEquals("网络请求失败", toast());
	}

	@Test
	public void reportsListTheCardsReportsAndShowOne() throws Exception {
		MainActivity main = home();
		signIn(main);
		click(main, "mui_module_medreport");
		ReportEnterActivity enter = next(main);
		click(enter, "report_sh_rela");
		ReportValiCardActivity card = next(enter);
		pick(card, "user_name", 0);
		click(card, "submit_button");
		MyCheckReportListActivity list = next(card);
		assertTrue(texts(list), texts(list).contains("血常规"));
		// Only part of the card's reports appear in this list, so one report is checked present
		// and another absent.
		assertFalse(texts(list), texts(list).contains("胸部X线"));
		item(list, "comlist", 0);
		String page = page(next(list), "report_webview");
		assertTrue(page, page.contains("姓名：张三") && page.contains("白细胞"));
	}

	@Test
	public void reportsNeedAVerifiedPatientAndShowNoDataForAnEmptyList() throws Exception {
		MainActivity main = home();
		click(main, "mui_module_medreport");
		ReportEnterActivity enter = next(main);
		click(enter, "report_yx_rela");
		ReportValiCardActivity card = next(enter);
		click(card, "user_name");
		assertEquals(UserSigninActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
		type(card, "user_card", "100002");
		click(card, "submit_button");
		// Signed out, a card number alone is refused with the toast asking for both name and card.
		assertEquals("请填写完整就诊人姓名和就诊卡号", toast());

		signIn(main);
		// Renaming patient 1 on the server makes the picked name disagree with the server, which
		// is refused as unverified; restoring the name below lets the same pick through.
		server.users.get("13800138000").getAsJsonArray("patients").get(1).getAsJsonObject().addProperty("patientName", "李五");
		pick(card, "user_name", 1);
		SystemClock.sleep(600);
		click(card, "submit_button");
		assertEquals("请到个人中心先进行患者认证", toast());

		server.users.get("13800138000").getAsJsonArray("patients").get(1).getAsJsonObject().addProperty("patientName", "李四");
		pick(card, "user_name", 1);
		SystemClock.sleep(600);
		click(card, "submit_button");
		MyCheckReportListActivity list = next(card);
		// Patient 1's card has no reports, so the no-data image shows and the list is hidden.
		assertEquals(View.VISIBLE, view(list, "img_no_data").getVisibility());
		assertEquals(View.GONE, view(list, "comlist").getVisibility());
	}

	@Test
	public void healthArchiveOpensThePageAndPrefillsTheLastQuery() throws Exception {
		MainActivity main = home();
		signIn(main);
		ModuleManager.requestHealthArchive(main);
		HealthArchiveEnterActivity enter = next(main);
		click(enter, "health_archive_button");
		// Submitting before a patient is picked is refused.
		assertEquals("相关信息不能为空！", toast());
		pick(enter, "health_archive_name", 1);
		SystemClock.sleep(600);
		click(enter, "health_archive_button");
		HealthArchiveDetailActivity detail = next(enter);
		String page = page(detail, "fee_webview");
		// The page URL carries the patient's ID number, and the page shows that patient's name and
		// department.
		assertTrue(page, page.contains("ic=450103198505052345") && page.contains("姓名：李四") && page.contains("普通外科"));

		ModuleManager.requestHealthArchive(main);
		// Opening the archive again shows the last queried name, card and ID number already filled
		// in.
		assertTrue(texts(next(main)).contains("李四\n100002\n450103198505052345\n"));
	}

	@Test
	public void physicalExamPackagesOpenTheirArticle() throws Exception {
		MainActivity main = home();
		click(main, "mui_module_tj");
		TjEnterActivity tj = next(main);
		assertTrue(texts(tj), texts(tj).contains("入职体检套餐\n中老年体检套餐\n"));
		// Grid position 1 is the second package listed, whose article mentions bone density.
		item(tj, "knowledge_grid", 1);
		MediaArticleDetail article = next(tj);
		assertTrue(texts(article), texts(article).contains("中老年体检套餐") && texts(article).contains("骨密度"));

		// With the server stopped the package screen still opens, and its failed request shows a
		// toast.
		server.stop();
		click(main, "mui_module_tj");
		next(main);
		assertEquals("网络请求失败", toast());
	}

	@Test
	public void satisfactionSurveyOpensForTheSignedInUser() throws Exception {
		MainActivity main = home();
		click(main, "mui_module_satisfaction");
		assertEquals("请先登录！", toast());
		// Signed out, the survey tile only shows a toast and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		signIn(main);
		click(main, "mui_module_satisfaction");
		SatisfactionActivity survey = next(main);
		String page = page(survey, "report_webview");
		// The survey page URL carries the signed-in user's id as its "u" parameter.
		assertTrue(page, page.contains("templates/1/content.html?u=u1") && page.contains("门诊患者满意度调查"));
	}
}
