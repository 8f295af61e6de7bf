/*
 * Robolectric tests drive the app's startup, main tabs, server-error handling and debug tools
 * against the test server inherited as `server`, and check what ends up in CommDBDAO, the CommUtil
 * statics and shared preferences. A test that must alter or watch traffic calls front(), which
 * starts a local HttpServer, points the app at it with IpSwitchUtil.SwitchIp, and forwards every
 * call its hook doesn't answer to the real server through pass(). Calls are told apart by the
 * "Method" request header, which rel() reads as the action's rel. Every front is kept in `fronts`
 * so the @After step can stop it, and that step also zeroes the process-wide location and deletes
 * the stored user, so each test starts without either.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.android.app.GoGoApp;
import com.weldara.o2o.android.service.DownloadService;
import com.weldara.o2o.android.service.ObserveActivityService;
import com.weldara.o2o.business.baidulocation.LocationProvider;
import com.weldara.o2o.business.exception.AppExcepiton;
import com.weldara.o2o.business.html.HttpServicePath;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.IpSwitchUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.server.ApiServer;
import com.weldara.o2o.test.TestNet;
import com.weldara.o2o.ui.acitivty.home.SearchActivity;
import com.weldara.o2o.ui.acitivty.logo.LogoActivity;
import com.weldara.o2o.ui.acitivty.logo.LogoSwitchActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.ui.acitivty.tabhost.ServerListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Startup, main tabs, server errors and the debug tools (J01-J07, J69-J72), and the rules they rest on. */
public class StartupJobsTest extends AppTestBase {

	/**
	 * Mobile number used as the login name; J05 checks that the stored user's mobile equals it.
	 */
	private static final String USER = "13800000001";
	/**
	 * Every front started by front(), so stopFronts can release its port and threads after each
	 * test.
	 */
	private final List<HttpServer> fronts = new ArrayList<>();

	@After
	public void stopFronts() {
		for (HttpServer front : fronts) {
			// A delay of 0 stops the front at once without waiting for open exchanges.
			front.stop(0);
		}
		// LocationProvider is a singleton, so without this a fix set in J07 would reach later
		// tests' request headers.
		zeroLocation();
		CommDBDAO.getInstance(app).delUserDomain();
	}

	// ---------------- jobs ----------------

	/** J01: the process start restores the login state and the debug server, starts the services, catches crashes. */
	@Test
	public void processStartRestoresLoginAndServer() {
		// Stores an empty user, so onCreate has a user to restore into CommUtil.IS_LOGIN.
		CommDBDAO.getInstance(app).insertUser(new UserDomain());
		IpSwitchUtil.SwitchIp("");
		// Clears services started before this point, so the list taken after onCreate holds only
		// the ones onCreate starts.
		drainServices();
		((GoGoApp) app).onCreate();
		assertTrue(CommUtil.IS_LOGIN);
		assertEquals(server.getMainUrl(), HttpServicePath.MAIN);
		// The crash handler must be the AppExcepiton singleton itself, installed as the default
		// for every thread.
		assertSame(AppExcepiton.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		List<String> services = drainServices();
		assertTrue(services.contains(DownloadService.class.getName()));
		assertTrue(services.contains(ObserveActivityService.class.getName()));
	}

	/** J02: with no server and nothing cached the start offers a retry; the tap starts again. */
	@Test
	public void startupWithoutServerOffersRetry() throws IOException {
		// With no cached actions LogoActivity has nothing to fall back on when the request fails.
		CommDBDAO.getInstance(app).delActionDomain();
		// Port 0 makes the socket take a free port; closing it at once leaves a port that refuses
		// connections, so the startup request fails quickly.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		IpSwitchUtil.SwitchIp("http://127.0.0.1:" + closed + "/rest/api");
		LogoActivity logo = launch(LogoActivity.class, new Intent(app, LogoActivity.class));
		View retry = logo.findViewById(R.id.rl_network_error);
		waitUntil("the retry view", () -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, logo.findViewById(R.id.rl_logo).getVisibility());
		// Points the app back at the working server before the tap, so the retried start can reach
		// the guide.
		IpSwitchUtil.SwitchIp(server.getMainUrl());
		retry.performClick();
		assertEquals(LogoSwitchActivity.class, follow("the guide").getClass());
	}

	/** J03: a tap on the guide's last page opens the main tabs. */
	@Test
	public void guideLastPageOpensMainTabs() {
		Activity guide = startUp();
		ViewGroup pager = guide.findViewById(R.id.viewpager);
		((android.support.v4.view.ViewPager) pager).setCurrentItem(3, false);
		// Runs the work the page change posted, so the pages around index 3 are laid out as
		// children of the pager.
		shadowOf(Looper.getMainLooper()).idle();
		View last = null;
		// Keeps the last child that has a click listener; if none has one, `last` stays null and
		// performClick throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		last.performClick();
		assertEquals(MainTabActivity.class, follow("the main tabs").getClass());
	}

	/** J04: the tabs switch between Home, Find and Profile, each shown tab told it is visible. */
	@Test
	public void mainTabsSwitchHomeFindProfile() {
		// No stored user and the guide marked as already seen, so startUp ends on MainTabActivity,
		// signed out.
		CommDBDAO.getInstance(app).delUserDomain();
		SharedPreferencesTool.setEditor(app, PathUtil.SP_GUIDE_FIRST_START, false);
		MainTabActivity main = (MainTabActivity) startUp();
		// The tab fragments are found by the tags "tab0" to "tab2" (see tab()).
		Fragment home = tab(main, 0), find = tab(main, 1), profile = tab(main, 2);
		assertTrue(home.isVisible() && find.isHidden() && profile.isHidden());

		main.findViewById(R.id.rb_find).performClick();
		assertTrue(find.isVisible() && home.isHidden());
		// The signed-out text must appear in the points field once the Find tab is shown.
		assertEquals("未登录", text(find, R.id.tv_jifen));

		main.findViewById(R.id.rb_profile).performClick();
		assertTrue(profile.isVisible() && find.isHidden());
		assertEquals("0", text(profile, R.id.tv_wallet_vantages));
	}

	/** J05: a start and a login store the actions by rel, the account token and the user. */
	@Test
	public void loginStoresActionsTokenAndUser() {
		login(USER, "123456");
		CommDBDAO dao = CommDBDAO.getInstance(app);
		// Actions are stored by rel; the login action's stored method must be POST.
		assertEquals("POST", dao.getActionDomainByRel("sys.u.login").method);
		assertFalse(TextUtils.isEmpty(CommUtil.TOKEN));
		// The in-memory token must match the one stored in the account table.
		assertEquals(CommUtil.TOKEN, dao.getAccount().token);
		assertEquals(USER, dao.getUserDomain().mobile);
	}

	/** J06: a reply with sys_status other than 1 drops the stored user and returns to the main tabs. */
	@Test
	public void sessionErrorDropsUserAndReturnsToMainTabs() throws IOException {
		login(USER, "123456");
		// Kept to show that the session error drops the user but not the account token.
		String token = CommUtil.TOKEN;
		// Only the profile call gets the sys_status 2 reply; every other call is forwarded to the
		// server.
		front(ex -> "app.main.profile".equals(rel(ex)) ? "{\"sys_status\":2,\"info\":\"登录已失效\"}" : null);
		// Consumes earlier activity starts, so nextStarted below returns the one the session error
		// causes.
		drainStarted();
		// EXTRA_MAINTAB_GOTO 2 opens the Profile tab, whose load sends the app.main.profile call.
		launch(MainTabActivity.class, new Intent(app, MainTabActivity.class).putExtra(CommUtil.EXTRA_MAINTAB_GOTO, 2));
		waitUntil("the session error", () -> ShadowToast.showedToast("登录已失效"));
		assertNull(CommDBDAO.getInstance(app).getUserDomain());
		assertFalse(CommUtil.IS_LOGIN);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(token, CommDBDAO.getInstance(app).getAccount().token);
	}

	/** J07: a location fix goes into the request headers and is saved; without a new fix the saved one is sent. */
	@Test
	public void locationFixSavedAndReusedInHeaders() throws IOException {
		// Synchronized because the front's pool threads add to it while the test thread reads it.
		List<String> devices = Collections.synchronizedList(new ArrayList<>());
		front(ex -> {
			if ("sys.version".equals(rel(ex))) {
				// The X-Device-Info header carries the location as JSON with lng and lat string
				// fields.
				devices.add(ex.getRequestHeaders().getFirst("X-Device-Info"));
			}
			return null;
		});
		LocationManager lm = app.getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(113.5);
		fix.setLatitude(23.25);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		startUp();
		// The header is the failure message, so a failing run shows what was sent.
		assertTrue(devices.get(0), devices.get(0).contains("\"lng\":\"113.5\"") && devices.get(0).contains("\"lat\":\"23.25\""));
		// The fix must also be saved under SP_LAST_LOACTION, the value the second start relies on.
		assertTrue(SharedPreferencesTool.getSharedPreferences(app, PathUtil.SP_LAST_LOACTION, "").contains("113.5"));

		// Zeroing the in-memory fix and removing the last known location leaves the saved
		// preference as the only source, so devices.get(1) shows the reuse.
		zeroLocation();
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		startUp();
		assertTrue(devices.get(1), devices.get(1).contains("\"lng\":\"113.5\"") && devices.get(1).contains("\"lat\":\"23.25\""));
	}

	/** J69: each page reports its start and end to the statistics service. */
	@Test
	public void pagesReportToStatistics() {
		// setup() runs create, start and resume and pause() runs the pause; the statistics calls
		// are read back from the "StatService" log tag.
		Robolectric.buildActivity(LogoSwitchActivity.class).setup().pause();
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
			logs.add(item.msg);
		}
		assertTrue(logs.toString(), logs.contains("onResume LogoSwitchActivity") && logs.contains("onPause LogoSwitchActivity"));
	}

	/** J70: the debug observer that GoGoApp starts logs the activity on top. */
	@Test
	public void debugObserverLogsTopActivity() throws Exception {
		ActivityManager am = app.getSystemService(ActivityManager.class);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainTabActivity.class);
		// One fake task whose top activity is MainTabActivity, which the observer must log under
		// the "OberveTask" tag.
		shadowOf(am).setTasks(List.of(top));
		// Takes the intent the app used to start ObserveActivityService from Robolectric's record
		// of started services; get() fails the test if there is none.
		Intent started = shadowOf(app).getAllStartedServices().stream()
				.filter(i -> ObserveActivityService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
		IntentServiceController<ObserveActivityService> service = Robolectric.buildIntentService(ObserveActivityService.class, started).create();
		BooleanSupplier logged = () -> ShadowLog.getLogsForTag("OberveTask").stream().anyMatch(item -> MainTabActivity.class.getName().equals(item.msg));
		// The observer loops on the main thread until no task is left: this thread ends it once the top activity is logged.
		new Thread(() -> {
			// A 15-second cap ends the watcher even if nothing is logged; the assertion below then
			// reports the failure.
			long end = System.currentTimeMillis() + 15000;
			while (!logged.getAsBoolean() && System.currentTimeMillis() < end) {
				Thread.onSpinWait();
			}
			shadowOf(am).setTasks(List.of());
		}).start();
		// handleIntent runs the observer on this thread, so it returns only after the watcher
		// empties the task list.
		try {
			service.handleIntent();
		} catch (RuntimeException e) {
			// no task left
		}
		assertTrue("the top activity in the log", logged.getAsBoolean());
	}

	/** J71: the server list refuses an empty address; a new one clears the login and relaunches the app against it. */
	@Test
	public void serverListSwitchesToNewAddress() {
		login(USER, "123456");
		// The relaunch against the new server must get a token different from this one.
		String oldToken = CommUtil.TOKEN;
		drainStarted();
		ServerListActivity list = launch(ServerListActivity.class, new Intent(app, ServerListActivity.class));
		EditText path = list.findViewById(R.id.et_test_path);
		// An empty address must be refused with a toast while the list stays open.
		path.setText("");
		list.findViewById(R.id.btn_sure).performClick();
		assertEquals("测试地址不能为空！", lastToast());
		assertFalse(list.isFinishing());

		// A second server on a free port serves as the new address; finally stops it even when an
		// assertion fails.
		ApiServer other = ApiServer.start(0);
		try {
			path.setText(other.getMainUrl());
			list.findViewById(R.id.btn_sure).performClick();
			CommDBDAO dao = CommDBDAO.getInstance(app);
			assertNull(dao.getUserDomain());
			// Switching servers clears the stored token to the empty string as well as deleting
			// the user.
			assertEquals("", dao.getAccount().token);
			assertEquals(other.getMainUrl(), HttpServicePath.MAIN);
			assertTrue(list.isFinishing());
			assertEquals(LogoActivity.class, follow("the relaunched app").getClass());
			assertEquals(LogoSwitchActivity.class, follow("the guide").getClass());
			assertNotEquals(oldToken, CommUtil.TOKEN);
		} finally {
			other.stop();
		}
	}

	/** J72: TestNet prints the network type and the MD5 of its sample. */
	@Test
	public void testNetPrintsNetworkAndMd5() throws Exception {
		TestNet testNet = new TestNet();
		testNet.setContext(app);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output is captured as UTF-8 because the network-type label is Chinese; finally puts the
		// old stream back so later tests still print.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			testNet.testNet();
			testNet.testMD5();
		} finally {
			System.setOut(old);
		}
		String printed = out.toString("UTF-8");
		// The printed digest must equal this fixed value.
		assertTrue(printed, printed.contains("网络类型:") && printed.contains("3a1ac9cd646089d9bb3b02adc9443cfc"));
	}

	// ---------------- rules ----------------

	/** LogoActivity leaves only after every reply (http_count); a second start reuses the stored token. */
	@Test
	public void startupWaitsForEveryReplyAndReusesToken() throws Exception {
		// With no stored account, the first start has to fetch a new token.
		CommDBDAO.getInstance(app).delAccount();
		CountDownLatch release = new CountDownLatch(1);
		front(ex -> {
			if ("sys.version".equals(rel(ex))) {
				// Holds the version reply on a front thread until the test releases it, while
				// other calls pass freely.
				await(release);
			}
			return null;
		});
		launch(LogoActivity.class, new Intent(app, LogoActivity.class));
		waitUntil("the token", () -> !TextUtils.isEmpty(CommUtil.TOKEN));
		// The token has arrived and all main-thread work has run, yet no activity may start while
		// the version reply is still held.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("left before the update reply", nextStarted());
		release.countDown();
		assertEquals(LogoSwitchActivity.class, follow("the guide").getClass());

		String token = CommUtil.TOKEN;
		// Clearing the in-memory token makes the second start read it from storage; the asserts
		// show it reuses the stored token instead of fetching another.
		CommUtil.TOKEN = "";
		assertEquals(MainTabActivity.class, startUp().getClass());
		assertEquals(token, CommUtil.TOKEN);
		assertEquals(token, CommDBDAO.getInstance(app).getAccount().token);
	}

	/** No network and an unreadable reply only tell the user; the login stays. */
	@Test
	public void noNetworkAndBadJsonKeepTheUser() throws IOException {
		login(USER, "123456");
		// Both statuses report success, but the app can't parse this body, so it must show the
		// parse-error toast and keep the user.
		front(ex -> "app.main.profile".equals(rel(ex)) ? "{\"sys_status\":1,\"info\":\"\",\"api_status\":1,\"data\":[]}" : null);
		drainStarted();
		Intent profile = new Intent(app, MainTabActivity.class).putExtra(CommUtil.EXTRA_MAINTAB_GOTO, 2);
		launch(MainTabActivity.class, profile);
		waitUntil("the parse error", () -> ShadowToast.showedToast("解析异常"));
		assertNotNull(CommDBDAO.getInstance(app).getUserDomain());

		// No active network makes the app fail the call before sending it.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		launch(MainTabActivity.class, profile);
		waitUntil("the network error", () -> ShadowToast.showedToast("当前网络不可用"));
		assertNotNull(CommDBDAO.getInstance(app).getUserDomain());
		assertTrue(CommUtil.IS_LOGIN);
		// Neither error may start an activity, so the app stays where it is.
		assertNull(nextStarted());
	}

	/** A failing reply without info, or with a null info and a text status, still fails on either service. */
	@Test
	public void failingReplyWithoutInfoStillFails() throws IOException {
		login(USER, "123456");
		// The search action from the store; its href is rebuilt below so the search goes through
		// the front.
		ActionDomain hot = action("hot_word_searched");
		// The search call is matched by its URL path and the profile call by its rel; one reply
		// has no info, the other a text status and a null info.
		front(ex -> ex.getRequestURI().getPath().endsWith("/hot_word_searched") ? "{\"sys_status\":2}"
				: "app.main.profile".equals(rel(ex)) ? "{\"sys_status\":\"2\",\"info\":null}" : null);
		launch(MainTabActivity.class, new Intent(app, MainTabActivity.class).putExtra(CommUtil.EXTRA_MAINTAB_GOTO, 2));
		waitUntil("the profile's server error", () -> ShadowToast.showedToast("服务器异常"));
		assertNull(CommDBDAO.getInstance(app).getUserDomain());

		// Forgets the profile's toast, so the next wait can only pass on a toast from the search.
		ShadowToast.reset();
		// Built on the current MAIN, which is the front's address, so the search call reaches the
		// hook.
		hot.href = HttpServicePath.MAIN + "/hot_word_searched";
		launch(SearchActivity.class, hot);
		waitUntil("the search's server error", () -> ShadowToast.showedToast("服务器异常"));
	}

	// ---------------- helpers ----------------

	/**
	 * Puts a front before the server and points the app at it: a body the hook gives is the reply,
	 * null passes the call on to the server.
	 */
	private void front(Function<HttpExchange, String> hook) throws IOException {
		// Port 0 picks a free loopback port; a backlog of 0 leaves the queue length to the system.
		HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool handles calls in parallel, so a reply held by a latch doesn't block
		// others; daemon threads can't keep the JVM alive.
		front.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		front.createContext("/", ex -> {
			String body = hook.apply(ex);
			// A body from the hook is sent as the whole reply with status 200; a null body fetches
			// the server's reply through pass().
			byte[] reply = body != null ? body.getBytes(StandardCharsets.UTF_8) : pass(ex);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		front.start();
		fronts.add(front);
		// The front's address keeps the /rest/api path, and pass() forwards the full request URI,
		// so the server sees the path the app used.
		IpSwitchUtil.SwitchIp("http://127.0.0.1:" + front.getAddress().getPort() + "/rest/api");
	}

	private byte[] pass(HttpExchange ex) throws IOException {
		// The server's base URL plus the request URI (path and query) gives the same address on
		// the real server.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + ex.getRequestURI()).openConnection();
		c.setRequestMethod(ex.getRequestMethod());
		// Only the first value of each header is copied.
		ex.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
		byte[] body = ex.getRequestBody().readAllBytes();
		// Output is enabled only when there is a body, since opening the output stream of an
		// HttpURLConnection changes a GET into a POST.
		if (body.length > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(body);
		}
		return c.getInputStream().readAllBytes();
	}

	private static String rel(HttpExchange ex) {
		// The app names each call's action by its rel in the "Method" request header.
		return ex.getRequestHeaders().getFirst("Method");
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// Restores the interrupted flag, so the front thread's owner can still see it.
			Thread.currentThread().interrupt();
		}
	}

	private void drainStarted() {
		// Each nextStarted() call consumes one started activity; the loop stops once none is left.
		while (nextStarted() != null) {
		}
	}

	private List<String> drainServices() {
		List<String> names = new ArrayList<>();
		// getNextStartedService removes each started service, in start order, until it returns
		// null.
		for (Intent it; (it = shadowOf(app).getNextStartedService()) != null;) {
			names.add(it.getComponent().getClassName());
		}
		return names;
	}

	private static Fragment tab(MainTabActivity main, int index) {
		return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	/** The location provider lives for the process: a new process has no fix yet. */
	private static void zeroLocation() {
		// Sets the singleton's private longitude and latitude to 0 by reflection; a missing field
		// fails the test with an AssertionError.
		try {
			for (String name : new String[] { "longitude", "latitude" }) {
				Field f = LocationProvider.class.getDeclaredField(name);
				f.setAccessible(true);
				f.setDouble(LocationProvider.getInstance(), 0);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
