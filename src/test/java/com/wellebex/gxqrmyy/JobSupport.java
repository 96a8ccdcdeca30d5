package com.wellebex.gxqrmyy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.gxqrmyy.activity.MainActivity;
import com.wellebex.gxqrmyy.activity.user.UserSigninActivity;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.server.HospitalServer;
import com.wellebex.medclientuikit.utils.ToolUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the server stand-in on the settings file's port, and the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {
	protected HospitalServer server;

	/** Each test is a new app process whose clock starts again: the static double-click guard forgets the last test's tap. */
	@Before
	public void startServer() {
		ReflectionHelpers.setStaticField(ToolUtils.class, "lastClick", -1000L);
		server = HospitalServer.start(18765);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the requests to the server have finished and nothing more is queued. */
	protected void settle() throws InterruptedException {
		int quiet = 0, seen = -1;
		for (int i = 0; i < 400 && quiet < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = seen == server.requests && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			seen = server.requests;
			Thread.sleep(25);
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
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
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	protected void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	protected void click(Activity a, String id) throws InterruptedException {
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
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** Signs the seeded user in through the sign-in screen. */
	protected UserSigninActivity signIn(HsBaseActivity from) throws Exception {
		UserSigninActivity s = open(from, UserSigninActivity.class, 0, "登录", null);
		type(s, "user_signin_account_edit", "13800138000");
		type(s, "user_signin_password_edit", "123456");
		type(s, "user_idencode_edit", server.imageCode);
		click(s, "user_signin_signin_button");
		return s;
	}
}
