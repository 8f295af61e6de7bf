/*
 * Gives every Robolectric test a fresh local ApiServer. Before each test it points the app's
 * server setting at that server and clears the app's static login state and stored data. Helpers
 * drive screens as a user would: launch builds an activity, started and follow wait for and open
 * the next screen the app asked for, and startUp, login and the text, list and toast readers build
 * on these. All waiting goes through waitUntil, which runs main-looper tasks until its condition
 * holds. stopServer uses waitUntil to let a test's requests finish first.
 */
package com.weldara.o2o;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lidroid.xutils.HttpUtils;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.view.pullrefresh.PullToRefreshBase;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.IpSwitchUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.server.ApiServer;
import com.weldara.o2o.ui.acitivty.login.LoginActivity;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;
import com.weldara.o2o.ui.acitivty.logo.LogoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh API server replacement on 127.0.0.1 for each test, the app's
 * server setting pointed at it as the debug server list does, and helpers that wait for replies
 * by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = ApiServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Both the stored switch setting and the live one point at the local server, so requests
		// reach it whichever one the app reads.
		SharedPreferencesTool.setEditor(app, PathUtil.SP_SWITCH_IP, server.getMainUrl());
		IpSwitchUtil.SwitchIp(server.getMainUrl());
		// Static state of the app, its database among it, outlives one test inside Robolectric's sandbox.
		CommUtil.TOKEN = "";
		CommUtil.IS_LOGIN = false;
		CommUtil.MSG_COUNT = 0;
		ProfileFragment.resultDomain = null;
		// Removing the stored user, actions and account makes each test start logged out and with
		// no startup data.
		CommDBDAO dao = CommDBDAO.getInstance(app);
		dao.delUserDomain();
		dao.delActionDomain();
		dao.delAccount();
	}

	@After
	public void stopServer() {
		// A reply still on its way would be handled inside the next test.
		waitUntil("this test's requests answered", () -> HttpUtils.ON_THEIR_WAY.get() == 0);
		server.stop();
	}

	/** Idles the main looper until the condition holds: replies arrive from background threads. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the main-thread tasks queued so far, so callbacks posted by background threads
			// take effect before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// A short sleep lets background threads make progress between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls, ActionDomain action) {
		Intent intent = new Intent(app, cls);
		intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
		return launch(cls, intent);
	}

	/** The next screen the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start a screen. */
	protected Intent started(String what) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one found is kept in the
		// array, which the lambda can write to.
		waitUntil(what, () -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Waits for the app to start a screen and opens it as Android would. */
	protected Activity follow(String what) {
		Intent next = started(what);
		try {
			// Opens the class that the intent's component names; an unknown class fails the test.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs startup from the launcher (api.main, sys.getToken, sys.version) and returns the next screen. */
	protected Activity startUp() {
		launch(LogoActivity.class, new Intent(app, LogoActivity.class));
		return follow("the screen after startup");
	}

	/** An action the app stored at startup. */
	protected ActionDomain action(String rel) {
		return CommDBDAO.getInstance(app).getActionDomainByRel(rel);
	}

	/** Starts up, then logs in with mobile and password on the login screen as a user does. */
	protected void login(String mobile, String pwd) {
		startUp();
		LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
		// Switches to the account-and-password form before filling it.
		login.findViewById(R.id.tv_switch_login_type).performClick();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_for_account).performClick();
		waitUntil("login", () -> CommDBDAO.getInstance(app).getUserDomain() != null);
		// Drops the intent that the login started, so a later started or follow does not pick it
		// up.
		nextStarted();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A list screen's list inside its pull-to-refresh view. */
	protected static ListView list(Activity a) {
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.listView)).getRefreshableView();
	}

	/** The line under a list: loading, no more data or load failed. */
	protected static String footer(Activity a) {
		// The footer is taken to be the third child of the pull-to-refresh view.
		return ((TextView) ((ViewGroup) a.findViewById(R.id.listView)).getChildAt(2)).getText().toString();
	}

	/** Pulls a list down past the refresh threshold and lets go, as the user does. */
	protected static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// All events share one time; the finger goes down at y 10 and moves in 20px steps to 310,
		// a 300px pull.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 310; y += 20) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 310, 0));
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
