/*
 * Drives the home screen, its module tiles, banners, search, messages and drawer items through the
 * app's own activities against the local HospitalServer. Each test starts MainActivity with home()
 * and taps views by resource name. It then checks the Intent each tap started, plus toasts,
 * dialogs, stored preferences, files and what the server recorded. tap() and drawer() first move
 * the clock 600 ms, because the click guards drop a tap within 500 ms of the last one. Several
 * tests end by stopping the server to check the network-failure toast.
 */
package com.wellebex.gxqrmyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.gxqrmyy.JobSupport;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.activity.consulation.ConsultationListActivity;
import com.wellebex.gxqrmyy.activity.consulation.MyConsultationListActivity;
import com.wellebex.gxqrmyy.activity.depart.DoctorBriefActivity;
import com.wellebex.gxqrmyy.activity.examine.TjEnterActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.AboutActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.FeedbackActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.FriendsActivity;
import com.wellebex.gxqrmyy.activity.leftmenu.StatementActivity;
import com.wellebex.gxqrmyy.activity.media.MediaArticleDetail;
import com.wellebex.gxqrmyy.activity.media.MediaArticleList;
import com.wellebex.gxqrmyy.activity.register.DepartmentSchedule;
import com.wellebex.gxqrmyy.activity.report.ReportEnterActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.dialog.UpgradeDialog;
import com.wellebex.gxqrmyy.manager.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends JobSupport {

	/** Opens the drawer and taps the item with this label. */
	private void drawer(MainActivity main, String label) throws InterruptedException {
		// Drawer rows are plain label strings, matched with equals.
		ListView list = (ListView) view(main, "mui_leftdrawer");
		// Moves the clock 600 ms past any previous tap, so the click guard does not drop this one.
		SystemClock.sleep(600);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				// Unlike item(), this click carries a real row view from the adapter.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle();
				return;
			}
		}
		// Reached only when no row's label matches.
		fail("no drawer item " + label);
	}

	private void tap(Activity a, String id) throws InterruptedException {
		SystemClock.sleep(600); // past the click guard
		click(a, id);
	}

	private static String nextClass(Activity from) {
		// Takes the intent off the started-activity queue, so repeated checks see later starts; it
		// throws if nothing was started.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static int res(View v) {
		// Gives the drawable resource the background came from, which tells the lit indicator dot
		// from the others.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void homeStoresBannersRotatesThemAndOpensModulesAndProfile() throws Exception {
		// The controller is kept so this same screen can be paused and resumed after signing in.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity main = c.get();
		// first start: the guide mask, the default banners; the server's banners are stored for the next start
		ViewGroup content = main.findViewById(android.R.id.content);
		// On first start the content frame holds the layout plus the guide mask over it.
		assertEquals(2, content.getChildCount());
		content.getChildAt(1).performClick();
		content.getChildAt(1).performClick();
		// Two taps on the mask leave only the layout.
		assertEquals(1, content.getChildCount());
		// The server's first banner link is stored under key ggurl0 of preferences ggurl, and its
		// image as file banner_1.
		assertTrue(main.getSharedPreferences("ggurl", 0).getString("ggurl0", "").endsWith("/banner/bn1/content.html"));
		assertTrue(new File(main.getFilesDir(), "banner_1").exists());
		ViewGroup dots = (ViewGroup) view(main, "mui_banner_indicator");
		// Four dots for four banners, with the first one lit.
		assertEquals(4, dots.getChildCount());
		assertEquals(R.drawable.ic_mui_indicator_light, res(dots.getChildAt(0)));
		ViewPager banners = (ViewPager) view(main, "mui_banner_imageswitcher");
		assertEquals(R.drawable.mui_banner, shadowOf(((ImageView) banners.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Advancing the looper five seconds runs the rotation, which moves to page 1 and lights
		// its dot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banners.getCurrentItem());
		assertEquals(R.drawable.ic_mui_indicator_light, res(dots.getChildAt(1)));
		// module pages: a tile of each page opens its module
		assertEquals(2, ((ViewGroup) view(main, "mui_module_indicator")).getChildCount());
		tap(main, "mui_module_medreport");
		assertEquals(ReportEnterActivity.class.getName(), nextClass(main));
		((ViewPager) view(main, "mui_modules")).setCurrentItem(1);
		settle();
		// After switching to the second module page, its tile opens TjEnterActivity.
		tap(main, "mui_module_tj");
		assertEquals(TjEnterActivity.class.getName(), nextClass(main));
		// profile: default label and sign-in when signed out; nickname and personal center when signed in
		assertEquals("登录/注册", ((TextView) view(main, "mui_profile_text")).getText().toString());
		tap(main, "mui_profile");
		assertEquals(UserSigninActivity.class.getName(), nextClass(main));
		signIn(main);
		// Pause and resume make the screen read the signed-in profile again.
		c.pause().resume();
		settle();
		assertEquals("演示用户", ((TextView) view(main, "mui_profile_text")).getText().toString());
		tap(main, "mui_profile");
		// Once signed in, the profile tile opens a screen with SelectFragment HMC_MY instead of
		// sign-in.
		assertEquals("HMC_MY", shadowOf(main).getNextStartedActivity().getStringExtra("SelectFragment"));
		// next start: the stored banners are shown, the guide mask no more
		MainActivity again = home();
		ViewPager p2 = (ViewPager) view(again, "mui_banner_imageswitcher");
		// -1 means the drawable was not made from a resource, so the stored banner file is what is
		// shown.
		assertEquals(-1, shadowOf(((ImageView) p2.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void bannerTapShowsItsLinkPageAndBackCloses() throws Exception {
		MainActivity main = home();
		ViewPager banners = (ViewPager) view(main, "mui_banner_imageswitcher");
		// Tapping page 0 opens BannerActivity on the link stored for that page.
		banners.getChildAt(0).performClick();
		BannerActivity b = next(main);
		String link = main.getSharedPreferences("ggurl", 0).getString("ggurl0", null);
		assertEquals(link, shadowOf((WebView) view(b, "banner_webview")).getLastLoadedUrl());
		click(b, "back");
		assertTrue(b.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsMovesTheAppBack() throws Exception {
		MainActivity main = home();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only warns with a toast.
		assertEquals("再按一次返回桌面", toast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press, with no clock moved in between, shows no new toast and does not finish
		// the screen.
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
	}

	@Test
	public void searchListsDoctorsAndDepartmentsAndOpensThem() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.hs_title_right).performClick();
		SearchActivity_new s = next(main);
		ListView list = (ListView) view(s, "doc_list");
		int before = server.requests;
		type(s, "search_text", "abc");
		click(s, "cancel_text");
		// Searching abc sends no request and lists nothing.
		assertEquals(before, server.requests);
		assertEquals(0, list.getAdapter().getCount());
		type(s, "search_text", "内科");
		click(s, "cancel_text");
		// The department keyword gives seven rows mixing doctors and departments: row 1 opens a
		// doctor's brief, row 5 a department schedule.
		assertEquals(7, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		settle();
		DoctorBriefActivity d = next(s);
		assertEquals("李明医生", d.getTitle().toString());
		list.performItemClick(null, 5, 5);
		settle();
		assertEquals(DepartmentSchedule.class.getName(), nextClass(s));
		// With the server down, the same search shows the network-failure toast.
		server.stop();
		click(s, "cancel_text");
		assertEquals("网络请求失败", toast());
	}

	@Test
	public void messagesShowNewsMyMessagesAndConsultationsWithBadges() throws Exception {
		MainActivity main = home();
		assertEquals(View.VISIBLE, view(main, "mui_msg_badge").getVisibility());
		tap(main, "mui_messages");
		DynamicMessageActivity m = next(main);
		assertEquals(View.VISIBLE, view(m, "dynamicmessage_hospitalnews_badge").getVisibility());
		// Hidden here; the entry is tapped later, after consultation_enabled is set to true.
		assertEquals(View.GONE, view(m, "dynamicmessage_myconsultation").getVisibility());
		tap(m, "dynamicmessage_hospitalnews");
		MediaArticleList news = next(m);
		assertTrue(texts(news).contains("我院开展社区义诊活动"));
		((ListView) view(news, "media_article_list")).performItemClick(null, 0, 0);
		settle();
		MediaArticleDetail detail = next(news);
		assertTrue(texts(detail).contains("免费测量血压血糖"));
		tap(m, "dynamicmessage_mymessage");
		// Signed out, my messages leads to sign-in.
		assertEquals(UserSigninActivity.class.getName(), nextClass(m));
		// signed in, with one unread push: the badges count it, my messages lists it and marks it read
		signIn(main);
		// An unread push row is written straight into the app's msg_push.db, then the screen is
		// opened anew so its counts are read again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("msg_push.db").getPath(), null, 0);
		db.execSQL("INSERT INTO msg_push (content, time) VALUES (?, ?)", new Object[] { "您的报告已出", "2024-01-01 08:00:00" });
		db.close();
		AppConfig.getPreference(main).edit().putString("consultation_enabled", "true").commit();
		m = open(main, DynamicMessageActivity.class, 0, "动态消息", null);
		// The badge counts that one unread row.
		assertEquals("1", ((TextView) view(m, "dynamicmessage_mymessage_badge_number")).getText().toString());
		assertEquals(View.GONE, view(m, "dynamicmessage_hospitalnews_badge").getVisibility());
		tap(m, "dynamicmessage_mymessage");
		StartActivity msgs = next(m);
		assertTrue(texts(msgs).contains("您的报告已出"));
		// Opening my messages marks the row as read.
		assertEquals(0, DBManager.getInstance().getMsgPushNoReadCount(main));
		// a room opened with a doctor is listed under 我的咨询
		tap(open(main, ConsultationListActivity.class, 0, "专家咨询", "{\"doctor_id\":\"doc1\"}"), "hs_title_right");
		// m is still the messages screen opened after sign-in. The tap just before, on the
		// consultation list's title button for doctor doc1, made the server record a room.
		tap(m, "dynamicmessage_myconsultation");
		MyConsultationListActivity mine = next(m);
		assertTrue(texts(mine).contains(server.rooms.get(0).get("title").getAsString()));
	}

	@Test
	public void feedbackIsSentOrAskedFor() throws Exception {
		MainActivity main = home();
		drawer(main, "建议反馈");
		FeedbackActivity f = next(main);
		tap(f, "feedback_submit_button");
		// An empty opinion only brings a prompt toast.
		assertEquals("请填写您的意见！", toast());
		type(f, "feedback_content_edit", "挂号很方便");
		type(f, "feedback_email_edit", "a@b.cn");
		tap(f, "feedback_submit_button");
		assertEquals("发送成功", toast());
		assertTrue(f.isFinishing());
		// The server recorded the content that was sent.
		assertEquals("挂号很方便", server.feedback.get(0).get("content").getAsString());
		server.stop();
		// After the server stops, the same button gives the network-failure toast.
		tap(f, "feedback_submit_button");
		assertEquals("网络请求失败", toast());
	}

	@Test
	public void aboutDisclaimerAndHotline() throws Exception {
		MainActivity main = home();
		drawer(main, "关于我们");
		AboutActivity about = next(main);
		assertTrue(texts(about).contains("Android版 v1.0"));
		drawer(main, "免责声明");
		StatementActivity st = next(main);
		// The disclaimer page is loaded as data, not from a URL.
		assertTrue(shadowOf((WebView) view(st, "webview_statement")).getLastLoadData().data.contains("免责声明"));
		drawer(main, "热线电话");
		// The hotline item asks first; confirming starts a dial intent with the number in its tel:
		// data.
		ShadowDialog.getLatestDialog().findViewById(R.id.hs_dialog_ok).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0771-2186000", call.getDataString());
	}

	@Test
	public void shareOpensTheInviteWithQrAndCode() throws Exception {
		MainActivity main = home();
		signIn(main);
		drawer(main, "分享到");
		FriendsActivity f = next(main);
		assertEquals(View.VISIBLE, view(f, "friends_code_image").getVisibility());
		assertTrue(texts(f).contains("我的推荐码：R0001"));
		// With hospital_id changed to 9, the invite request gives the failure toast.
		AppConfig.getPreference(main).edit().putString("hospital_id", "9").commit();
		drawer(main, "分享到");
		assertEquals("获取邀请二维码失败！", toast());
		server.stop();
		drawer(main, "分享到");
		assertEquals("网络请求失败", toast());
	}

	@Test
	public void upgradeOffersANewerVersionOnly() throws Exception {
		MainActivity main = home();
		// A fresh start offers no upgrade while the server's version is not newer.
		assertNull(ShadowDialog.getLatestDialog());
		drawer(main, "软件升级");
		assertEquals("客户端已经是最新版本！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Raising the server's app version to 2 makes both the manual check and the next start
		// offer UpgradeDialog.
		server.seed.getAsJsonObject("app").addProperty("version", 2);
		drawer(main, "软件升级");
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		// Clears the recorded dialogs so the assertion below sees only what the new start shows.
		ShadowDialog.reset();
		home();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
	}

	@Test
	public void settingsAndDebugServerSetting() throws Exception {
		MainActivity main = home();
		drawer(main, "设置");
		StartActivity more = next(main);
		assertEquals("设置", more.getTitle().toString());
		assertEquals(View.VISIBLE, view(more, "start_more").getVisibility());
		// the server setting is in the drawer only where the debug package is installed
		assertEquals(7, ((ListView) view(main, "mui_leftdrawer")).getAdapter().getCount());
		PackageInfo debug = new PackageInfo();
		debug.packageName = "com.wellebex.hundsundebug";
		// Installing a package with that name in the shadow package manager makes a new home
		// screen add the server-setting item, which opens SetHostActivity.
		shadowOf(main.getPackageManager()).installPackage(debug);
		MainActivity dbg = home();
		drawer(dbg, "设置服务器");
		assertEquals(SetHostActivity.class.getName(), nextClass(dbg));
	}
}
