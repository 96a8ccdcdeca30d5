package com.wellebex.gxqrmyy;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.pc.utilsplus.CloudUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.server.HospitalServer;
import com.wellebex.medclientuikit.utils.ToolUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the server stand-in on the settings file's port, and the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {
	protected HospitalServer server;

	/** Each test is a new app process whose clock starts again: the static double-click guard forgets the last test's tap. */
	@Before
	public void startServer() {
		// -1000 is more than 500 ms before uptime 0, so the first tap of the test passes.
		ReflectionHelpers.setStaticField(ToolUtils.class, "lastClick", -1000L);
		// Each test gets a fresh server; the app's settings point at this port.
		server = HospitalServer.start(18765);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the requests to the server have finished and nothing more is queued. */
	protected void settle() throws InterruptedException {
		// quiet counts rounds in a row with no new request, nothing sending and an idle looper.
		// seen is the request count from the round before.
		int quiet = 0, seen = -1;
		// Stops after six quiet rounds (about 150 ms) or 400 rounds of 25 ms (about 10 s),
		// whichever comes first.
		for (int i = 0; i < 400 && quiet < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = seen == server.requests && !sending() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			seen = server.requests;
			// The sleep lets HTTP threads finish and post their answers for the next idle.
			Thread.sleep(25);
		}
	}

	/** Whether the app's HTTP client still has a request running. */
	private static boolean sending() {
		// Read by reflection. A null client means no request was ever made, so nothing is sending.
		AsyncHttpClient c = ReflectionHelpers.getStaticField(CloudUtils.class, "client");
		return c != null && ((ThreadPoolExecutor) c.getThreadPool()).getActiveCount() > 0;
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
		// setup() runs the lifecycle up to a visible, resumed screen; settle then waits for the
		// screen's first requests.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return a;
	}

	protected MainActivity home() throws InterruptedException {
		return start(MainActivity.class, null);
	}

	/** Builds the screen that from has just started, with the Intent it used. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) throws Exception {
		// This takes the Intent off the queue, so each started screen can be built only once.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", i);
		return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** Opens cls from a screen as the app's own openers do. */
	protected <T extends Activity> T open(HsBaseActivity from, Class<T> cls, int module, String title, String data) throws Exception {
		from.openActivity(from.makeStyle(cls, module, title, "back", "返回", null, null), data);
		return next(from);
	}

	protected View view(Activity a, String id) {
		// Ids are looked up by name, so a misspelt name finds nothing instead of failing to
		// compile.
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	protected void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	protected void click(Activity a, String id) throws InterruptedException {
		// performClick goes through the screens' click guards, so a second tap within 500 ms can
		// be dropped.
		view(a, id).performClick();
		settle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible texts of a screen, one a line. */
	protected static String texts(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		// A view that is not visible hides its whole subtree. An empty TextView still adds a blank
		// line.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** Taps a home tile and builds the screen it opens. */
	protected <T extends Activity> T tile(MainActivity main, String id) throws Exception {
		click(main, id);
		return next(main);
	}

	/** Clicks the item at position of the list or grid with that id, and settles. */
	protected void item(Activity a, String listId, int position) throws InterruptedException {
		item((AdapterView<?>) view(a, listId), position);
	}

	/** Clicks the item at position of the list or grid, and settles. */
	protected void item(AdapterView<?> list, int position) throws InterruptedException {
		// No row view is passed, and the id equals the position.
		list.performItemClick(null, position, position);
		settle();
	}

	/** Taps the caller's patient field, picks that row of the patient list and hands the pick back; returns the picker. */
	protected Activity pick(Activity caller, String nameViewId, int row) throws Exception {
		click(caller, nameViewId);
		// Peeked before next() takes it, so receiveResult below can match the request that was
		// sent.
		Intent asked = shadowOf(caller).peekNextStartedActivity();
		Activity picker = next(caller);
		item(picker, "patient_pick_list", row);
		// The picker's result is handed back by hand; finishing the picker does not deliver it to
		// the caller.
		shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
		return picker;
	}

	/** Pauses and resumes the screen, as coming back to it does. */
	protected void resume(Activity a) throws InterruptedException {
		Instrumentation i = new Instrumentation();
		// Goes straight from pause to resume, without stop or start in between.
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		settle();
	}

	/** Clicks the first view that shows text, and settles. */
	protected void clickText(Activity a, String text) throws InterruptedException {
		ArrayList<View> l = new ArrayList<>();
		// Matches every view whose text contains text, ignoring case; the first in tree order is
		// clicked.
		a.getWindow().getDecorView().findViewsWithText(l, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no view shows " + text, l.isEmpty());
		l.get(0).performClick();
		settle();
	}

	/** The schedule table in fragment frag; its first row is the header. */
	protected static TableLayout table(Activity a, String frag) {
		View v = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(a.getResources().getIdentifier(frag, "id", a.getPackageName())).getView();
		// The fragment's root is either the table itself or a group with the table as its first
		// child.
		return (TableLayout) (v instanceof TableLayout ? v : ((ViewGroup) v).getChildAt(0));
	}

	/** The cell at row and column (under the header row) of the schedule table in fragment frag. */
	protected static View cell(Activity a, String frag, int row, int column) {
		// row + 1 skips the header row.
		return ((TableRow) table(a, frag).getChildAt(row + 1)).getChildAt(column);
	}

	/** Signs the seeded user in through the sign-in screen. */
	protected UserSigninActivity signIn(HsBaseActivity from) throws Exception {
		UserSigninActivity s = open(from, UserSigninActivity.class, 0, "登录", null);
		type(s, "user_signin_account_edit", "13800138000");
		type(s, "user_signin_password_edit", "123456");
		// imageCode is the image code the server expects with the seeded account.
		type(s, "user_idencode_edit", server.imageCode);
		click(s, "user_signin_signin_button");
		return s;
	}
}
