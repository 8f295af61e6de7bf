/*
 * Drives the settings screens under Robolectric from the gear on the main tabs' profile tab: image
 * cache size and clearing, feedback, the push switch, binding a Sina Weibo account, APK updates,
 * push broadcasts and crash logs. Before each test a mounted SD card with free space is faked,
 * PathUtil's folders are emptied, and static CommUtil fields are nulled. Tests meet the app
 * through the mock server, broadcasts, SharedPreferences and ShareSDK's test user. crash() runs an
 * uncaught-exception handler under a SecurityManager that turns System.exit into an exception, so
 * the handler's work can be checked after it ends the process.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.testin.agent.crash.CrashHandler;
import com.testin.agent.util.CrashStore;
import com.weldara.app.sdk.business.log.LogHelper;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.FileTool;
import com.weldara.app.sdk.tool.GsonUtil;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.business.exception.AppExcepiton;
import com.weldara.o2o.business.exception.LogStoreHelper;
import com.weldara.o2o.comm.tool.DeviceInfoTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.ui.acitivty.profile.settings.SettingsActivity;
import com.weldara.o2o.ui.acitivty.goods.ShopListActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/** J60-J68: settings, feedback, push, share account, APK update, push messages and crash logs. */
public class SettingsJobsTest extends AppTestBase {

	@Before
	public void sdCard() {
		// PathUtil's folders are fixed once per sandbox and outlive a test: start each test with them empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks with 50000 free and 50000 available for the storage root, so
		// free-space checks find room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		for (String dir : new String[] { PathUtil.XUTILS_CACHE, PathUtil.PHOTOCACHEPIC, PathUtil.CACHEAPK, PathUtil.CACHELOG,
				PathUtil.CACHEBACKUP }) {
			// Makes each folder first so clearFolder always has an existing folder to empty.
			new File(dir).mkdirs();
			FileTool.clearFolder(new File(dir));
		}
		// A stored update action or clicked-push action would carry into the next test's start.
		CommUtil.UPDATE_ACTION_APP = null;
		CommUtil.XGACTIONDOMAIN = null;
	}

	@After
	public void resetSdks() {
		// Clears the Sina Weibo test user, so authorization in later tests ends cancelled.
		Platform.setTestUser("SinaWeibo", null);
	}

	/** Opens the settings as a user does: the gear on the profile tab of the main tabs. */
	private SettingsActivity settings() {
		// startUp runs before the main tabs open; the profile tab must be shown for the gear to be
		// tapped.
		startUp();
		MainTabActivity main = launch(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		main.findViewById(R.id.rb_profile).performClick();
		main.findViewById(R.id.iv_set).performClick();
		return (SettingsActivity) follow("settings");
	}

	/**
	 * Taps a row of the given screen and returns the screen it starts.
	 */
	private Activity open(Activity from, int row) {
		from.findViewById(row).performClick();
		return follow("the screen of row " + row);
	}

	private static void confirm() {
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's buttons are wired when it has shown
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Writes that many zero bytes, making parent folders as needed.
	 */
	private static void write(File file, int bytes) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	public void settingsShowTheImageCacheSizeAndClearItToZero() throws Exception {
		// A file in a subfolder of the photo cache, so the size counts nested folders.
		write(new File(PathUtil.PHOTOCACHEPIC, "sub/b.jpg"), 2000);
		// The first settings() call only loads the home screen, so the image cache holds images.
		settings(); // on the way the main tab shows the home screen's six images, which the image cache keeps
		waitUntil("the images kept", () -> new File(PathUtil.XUTILS_CACHE).list().length >= 6);
		SettingsActivity settings = settings();
		// Expected size is 2000 plus the image cache folder, formatted as the screen formats it.
		assertEquals(Formatter.formatFileSize(app, 2000 + FileTool.getFileFolderSize(PathUtil.XUTILS_CACHE)), text(settings, R.id.tv_cache));

		settings.findViewById(R.id.ll_clear).performClick();
		confirm();
		// Clearing runs in the background, so the test waits for the label to show zero.
		waitUntil("the cache cleared", () -> Formatter.formatFileSize(app, 0).equals(text(settings, R.id.tv_cache)));
		assertFalse(new File(PathUtil.PHOTOCACHEPIC, "sub/b.jpg").exists());
		// Both the photo cache and the image cache are emptied.
		assertEquals(0, new File(PathUtil.XUTILS_CACHE).list().length);
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsAText() {
		Activity feedback = open(settings(), R.id.ll_feedback);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
		feedback.findViewById(R.id.iv_right).performClick();
		assertEquals("请输入反馈内容...", lastToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.et_feedback)).setText("预约很方便");
		feedback.findViewById(R.id.iv_right).performClick();
		// A real text is sent; the screen closes once the server answers.
		waitUntil("feedback sent", feedback::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
	}

	@Test
	public void pushSwitchedOffIsSavedAndObeyedAtTheNextStart() {
		Activity msg = open(settings(), R.id.ll_msg_set);
		CheckBox box = msg.findViewById(R.id.cb_switch_mode);
		assertTrue(box.isChecked());
		box.performClick();
		// One tap saves the push switch as false at once.
		assertFalse(SharedPreferencesTool.getSharedPreferences(app, PathUtil.SP_MSG_PUSH, true));

		// Clears old broadcasts so lastPushFeedback sees only what the next start sends.
		shadowOf(app).clearBroadcastIntents();
		startUp();
		// At the next start the saved switch makes the app unregister from push.
		assertEquals(XGPushBaseReceiver.TYPE_UNREGISTER, lastPushFeedback());
		assertFalse(((CheckBox) open(settings(), R.id.ll_msg_set).findViewById(R.id.cb_switch_mode)).isChecked());
	}

	/**
	 * Returns the type extra of the last push feedback broadcast, or null when none was sent.
	 */
	private String lastPushFeedback() {
		String type = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (XGPushBaseReceiver.ACTION_FEEDBACK.equals(i.getAction())) {
				type = i.getStringExtra(XGPushBaseReceiver.EXTRA_TYPE);
			}
		}
		return type;
	}

	@Test
	public void sinaAccountIsAuthorizedThenUnbound() {
		// With a test user set, Sina authorization succeeds.
		Platform.setTestUser("SinaWeibo", "weibo-42");
		SettingsActivity settings = settings();
		Activity share = open(settings, R.id.ll_share_setting);
		assertEquals("未绑定", text(share, R.id.tv_sina_bind));
		share.findViewById(R.id.ll_sina).performClick();
		waitUntil("bound", () -> "已绑定".equals(text(share, R.id.tv_sina_bind)));
		share.findViewById(R.id.ll_sina).performClick();
		// Tapping while bound asks first; confirming unbinds straight away.
		confirm();
		assertEquals("未绑定", text(share, R.id.tv_sina_bind));
		share.findViewById(R.id.ll_sina).performClick();
		waitUntil("bound again", () -> "已绑定".equals(text(share, R.id.tv_sina_bind)));

		// A reopened share screen reads the saved binding.
		Activity again = open(settings, R.id.ll_share_setting);
		assertEquals("已绑定", text(again, R.id.tv_sina_bind));
		again.findViewById(R.id.ll_sina).performClick();
		confirm();
		assertEquals("未绑定", text(open(settings, R.id.ll_share_setting), R.id.tv_sina_bind));
	}

	@Test
	public void sinaAuthorizationCancelledStaysUnbound() {
		// No test user is set here, so authorization ends cancelled and nothing is bound.
		Activity share = open(settings(), R.id.ll_share_setting);
		share.findViewById(R.id.ll_sina).performClick();
		waitUntil("cancelled", () -> "第三方授权取消".equals(lastToast()));
		assertEquals("未绑定", text(share, R.id.tv_sina_bind));
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstallThenInstalledWithoutASecondDownload() throws Exception {
		SettingsActivity settings = settings();
		settings.findViewById(R.id.ll_update).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The update offer shows the server's release notes.
		assertEquals("1. 新增积分商城\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
		confirm();
		assertTrue(lastToast(), lastToast().endsWith("升级中,请稍后..."));

		// The download ends by starting an ACTION_VIEW install intent for the APK.
		Intent install = started("the install offer");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String apk = install.getData().getPath();
		// A ZIP file starts with "PK", as an APK does.
		assertTrue(new String(Files.readAllBytes(new File(apk).toPath()), StandardCharsets.ISO_8859_1).startsWith("PK"));

		// The downloaded file parses as an APK now: the next offer installs it at once.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, new PackageInfo());
		// Counts toasts before the second offer; a download would toast and raise the count.
		int toasts = ShadowToast.shownToastCount();
		settings.findViewById(R.id.ll_update).performClick();
		confirm();
		Intent again = nextStarted();
		assertNotNull(again);
		// The second offer installs the same file without downloading it again.
		assertEquals(apk, again.getData().getPath());
		assertEquals("no download started", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void sameVersionIsReportedUpToDate() {
		// The server reports the installed version, so no update is offered.
		server.setUpdateVersion(DeviceInfoTool.getVersion(app));
		SettingsActivity settings = settings();
		settings.findViewById(R.id.ll_update).performClick();
		assertEquals("已是最新版本", lastToast());
	}

	@Test
	public void pushTextIsLoggedAndAClickedPushIsOpenedByTheMainTabs() {
		startUp();
		// A push message whose custom content carries key k1, which the receiver logs.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "hello").putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"k1\"}"));
		// The clicked push's action points at the shop list.
		ActionDomain shops = new ActionDomain(RelUtil.APP_SHOP_LIST, server.getMainUrl());
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICK)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, GsonUtil.toJson(shops)));
		// The receiver keeps the clicked action in a static CommUtil field.
		waitUntil("the click stored", () -> CommUtil.XGACTIONDOMAIN != null);
		assertTrue(ShadowLog.getLogsForTag("TPushReceiver").stream().anyMatch(l -> l.msg.contains("get custom value:k1")));

		launch(MainTabActivity.class, new Intent(app, MainTabActivity.class));
		Intent opened = nextStarted();
		// The main tabs open the stored action's screen, then null the field.
		assertEquals(ShopListActivity.class.getName(), opened.getComponent().getClassName());
		assertNull(CommUtil.XGACTIONDOMAIN);
	}

	@Test
	public void crashIsAppendedToTodaysLogAndOnlyTheNewestSixtyLogsKept() throws Exception {
		// Today's log file, named by LogStoreHelper.
		File today = new File(PathUtil.CACHELOG, new LogStoreHelper().getFileName() + ".log");
		long day = 24L * 3600 * 1000;
		long old = System.currentTimeMillis() - 400 * day;
		// 61 old logs with modification times a day apart from 400 days back, so i = 1 is the
		// oldest; even i go to the log folder, odd i to the backup folder.
		for (int i = 1; i <= 61; i++) {
			File f = new File(i % 2 == 0 ? PathUtil.CACHELOG : PathUtil.CACHEBACKUP, "2014-" + (1 + i / 28) + "-" + (1 + i % 28) + ".log");
			write(f, 10);
			f.setLastModified(old + i * day);
		}
		// AppExcepiton's handler appends the crash to today's log and prunes old ones.
		crash(AppExcepiton.getInstance(), new IllegalStateException("boom at checkout"));

		assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("boom at checkout"));
		// 61 old logs plus today's make 62; keeping 60 drops the two oldest, i = 1 and i = 2.
		assertEquals(60, new LogStoreHelper().getStoredNewLogs().length + new LogStoreHelper().getStoredBackupLogs().length);
		// The name built for i = 1, the oldest, in the backup folder.
		assertFalse(new File(PathUtil.CACHEBACKUP, "2014-1-2.log").exists());
		// The name built for i = 2, in the log folder.
		assertFalse(new File(PathUtil.CACHELOG, "2014-1-3.log").exists());
	}

	@Test
	public void testinCrashReportIsStoredWhenThePostFails() throws Exception {
		// The default handler and the debug flag are global, so both are restored in finally.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		boolean debug = LogHelper.isDebug;
		try {
			LogHelper.isDebug = true;
			// With the test flag and debug on, startUp installs the crash reporter as the default
			// handler.
			SharedPreferencesTool.setEditor(app, PathUtil.SP_IS_TEST, true);
			startUp();
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(String.valueOf(handler), handler instanceof CrashHandler);
			crash(handler, new IllegalArgumentException("testin boom"));
			File store = CrashStore.file(app);
			// The report is kept in CrashStore's file when it cannot be posted.
			assertTrue(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8).contains("testin boom"));
		} finally {
			LogHelper.isDebug = debug;
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** Runs an uncaught-exception handler on this thread; the process exit it ends with is stopped. */
	@SuppressWarnings("removal")
	private static void crash(Thread.UncaughtExceptionHandler handler, Throwable ex) {
		// Kept to restore afterwards, whether the handler exits or not.
		SecurityManager previous = System.getSecurityManager();
		// Allows every permission except exit, which becomes an exception carrying the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), ex);
		} catch (SecurityException expected) {
			// Reaching exit is expected: the handler has done its work.
			return;
		} finally {
			// Restores the previous manager even when the handler throws something else.
			System.setSecurityManager(previous);
		}
		// Reached only when the handler returns without ending the process.
		throw new AssertionError("the handler did not end the process");
	}
}
