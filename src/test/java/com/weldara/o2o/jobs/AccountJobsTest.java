/*
 * Plays the account jobs through the real screens against the local ApiServer. Each test starts
 * up, clicks and types as a user would, and waits on toasts, finished screens or the stored user.
 * It then checks what the server and the database end up with. The helpers at the end reach the
 * login and profile screens, fetch the SMS codes the server sent, and read the stored user from
 * CommDBDAO. Third-party logins use Platform.setTestUser; resetAccountState runs before and after
 * each test because the database and CommUtil's static flags outlive a test.
 */
package com.weldara.o2o.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.AppTestBase;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.tool.PhotoTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.dao.CommDBDAO;
import com.weldara.o2o.domain.base.FullDateDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.order.DateDomain;
import com.weldara.o2o.ui.acitivty.login.ActivateUserActivity;
import com.weldara.o2o.ui.acitivty.login.ForgetPasswdActivity;
import com.weldara.o2o.ui.acitivty.login.LoginActivity;
import com.weldara.o2o.ui.acitivty.login.PerfectInfoActivity;
import com.weldara.o2o.ui.acitivty.login.RegistActivity;
import com.weldara.o2o.ui.acitivty.login.ThirdBundPhoneActivity;
import com.weldara.o2o.ui.acitivty.profile.ChangePasswdActivity;
import com.weldara.o2o.ui.acitivty.profile.ChangePhoneNumActivity;
import com.weldara.o2o.ui.acitivty.profile.ProfileActivity;
import com.weldara.o2o.ui.acitivty.profile.SettingThirdAccountActivity;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;
import com.weldara.o2o.ui.dialog.ShipTimeDialog;
import com.weldara.o2o.ui.dialog.ShipTimeThirdDialog;
import com.weldara.o2o.ui.widgets.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;

/** Account jobs J33-J44: logging in, registering, passwords, the mobile number, the profile and third-party accounts. */
public class AccountJobsTest extends AppTestBase {

	@Before
	public void resetAccountState() {
		// The app's database helper is a singleton that outlives a test in the sandbox.
		CommDBDAO.getInstance(app).delUserDomain();
		ProfileFragment.resultDomain = null;
		CommUtil.MSG_COUNT = 0;
		CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = false;
		CommUtil.IS_REFRESH_PROFILE_FRAGMENT = false;
	}

	@After
	public void signOut() {
		// Clearing each platform's test user keeps one test's third-party login out of the next.
		for (String name : new String[] {"QZone", "SinaWeibo", "Wechat"}) {
			Platform.setTestUser(name, null);
		}
		resetAccountState();
	}

	@Test
	public void j33_logInWithPasswordFromTheProfileTab() {
		startUp();
		// The first start shows the guide; the second reaches the main tabs.
		Activity tabs = startUp();
		click(tabs, R.id.rb_profile);
		TextView nick = tabs.findViewById(R.id.tv_nick);
		// A logged-out profile tab invites a login in the nickname line.
		assertEquals("点击登录", nick.getText().toString());
		nick.performClick();
		LoginActivity login = (LoginActivity) follow("the login screen");
		click(login, R.id.tv_switch_login_type);
		type(login, R.id.et_account, "13800000001");
		type(login, R.id.et_pwd, "12345");
		click(login, R.id.btn_login_for_account);
		// A five-character password is refused on the device before any request is sent, so the
		// toast is already there.
		assertEquals("密码为6—16位字符，不允许中文字符或空格", lastToast());
		type(login, R.id.et_pwd, "654321");
		click(login, R.id.btn_login_for_account);
		// 654321 is well formed but wrong, so the refusal comes from the server and no user is
		// stored.
		waitUntil("the refusal", () -> "账号或密码错误".equals(lastToast()));
		assertNull(user());
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.btn_login_for_account);
		// A successful login closes the login screen.
		waitUntil("the login", login::isFinishing);
		assertTrue(CommUtil.IS_LOGIN);
		// Leaving and reselecting the profile tab calls onFragmentVisible on it, so it shows the
		// new user's nickname.
		click(tabs, R.id.rb_home);
		click(tabs, R.id.rb_profile);
		assertEquals("小丽", nick.getText().toString());
	}

	@Test
	public void j34_logInWithAnSmsCode() {
		// The login screen opens in SMS-code mode; the password tests switch it with
		// tv_switch_login_type.
		LoginActivity login = loginScreen();
		type(login, R.id.et_phonenumber, "13800000002");
		typeSentCode(login, "13800000002");
		click(login, R.id.btn_login);
		waitUntil("the login", login::isFinishing);
		assertEquals("阿美", user().name);
	}

	@Test
	public void codeCountdownStartsOnlyOnASentCodeAndAWrongCodeIsRefused() {
		LoginActivity login = loginScreen();
		TextView getCode = login.findViewById(R.id.btn_get_code);
		type(login, R.id.et_phonenumber, "13911112222");
		click(login, R.id.btn_get_code);
		// 13911112222 is unknown to the server, and a refused code request must leave the button
		// ready and unchanged.
		waitUntil("the refusal", () -> "该手机号未注册".equals(lastToast()));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		type(login, R.id.et_phonenumber, "13800000003");
		click(login, R.id.btn_get_code);
		waitUntil("the countdown", () -> "60".equals(getCode.getText().toString()));
		assertFalse(getCode.isEnabled());
		// Types a code that is certain to differ from the one sent.
		type(login, R.id.et_code, "000000".equals(server.lastSmsCode("13800000003")) ? "111111" : "000000");
		click(login, R.id.btn_login);
		waitUntil("the refusal", () -> "验证码错误".equals(lastToast()));
		assertNull(user());

		// The countdown started from 60s: it is still running after 58s and finished after 61s,
		// with the button text restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
	}

	@Test
	public void j35_logInWithQqWeiboAndWechat() {
		// Without Wechat installed, its login button is hidden.
		assertEquals(View.GONE, loginScreen().findViewById(R.id.btn_login_weixin).getVisibility());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// Each row holds the platform name, the test user (which becomes the user's name) and the
		// expected bindingAccount value: 1 for QQ, 64 for Weibo, 8 for Wechat.
		String[][] platforms = {{"QZone", "qq-1001", "1"}, {"SinaWeibo", "wb-2002", "64"}, {"Wechat", "wx-3003", "8"}};
		int[] buttons = {R.id.btn_login_qq, R.id.btn_login_sina, R.id.btn_login_weixin};
		for (int i = 0; i < buttons.length; i++) {
			// The test logs out again before each platform, so every login stores its own user.
			CommUtil.IS_LOGIN = false;
			CommDBDAO.getInstance(app).delUserDomain();
			Platform.setTestUser(platforms[i][0], platforms[i][1]);
			LoginActivity login = loginScreen();
			click(login, buttons[i]);
			waitUntil("the login with " + platforms[i][0], login::isFinishing);
			assertEquals(platforms[i][1], user().name);
			assertEquals(Integer.parseInt(platforms[i][2]), user().bindingAccount);
		}
	}

	@Test
	public void j36_registerWithAnSmsCode() {
		click(loginScreen(), R.id.btn_regist);
		RegistActivity regist = (RegistActivity) follow("the register screen");
		// One tap withdraws the agreement and disables submit; the second tap restores it, which
		// click checks before submitting.
		click(regist, R.id.ll_agree);
		assertFalse(regist.findViewById(R.id.btn_submit).isEnabled());
		click(regist, R.id.ll_agree);
		type(regist, R.id.et_phonenumber, "13900000001");
		typeSentCode(regist, "13900000001");
		type(regist, R.id.et_pwd, "abc123");
		click(regist, R.id.btn_submit);
		waitUntil("the registration", regist::isFinishing);
		assertEquals("13900000001", user().mobile);
		// The registered mobile is also remembered as the login name.
		assertEquals("13900000001", SharedPreferencesTool.getSharedPreferences(app, "userName", ""));
	}

	@Test
	public void j37_resetAForgottenPassword() {
		LoginActivity login = loginScreen();
		// The forgotten-password link sits on the password form.
		click(login, R.id.tv_switch_login_type);
		click(login, R.id.tv_forget_pwd);
		ForgetPasswdActivity forget = (ForgetPasswdActivity) follow("the forgotten-password screen");
		type(forget, R.id.et_phonenumber, "13800000004");
		typeSentCode(forget, "13800000004");
		click(forget, R.id.btn_submit);
		// A verified code swaps in the new-password panel; the same submit button then sends the
		// new password and logs in.
		waitUntil("the new-password panel", () -> forget.findViewById(R.id.ll_setPwd).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_passwd_first, "newpass1");
		type(forget, R.id.et_passwd_second, "newpass1");
		click(forget, R.id.btn_submit);
		waitUntil("the login", forget::isFinishing);
		assertEquals("晓晓", user().name);
		assertTrue(CommUtil.IS_LOGIN);
	}

	@Test
	public void j38_bindPhoneActivateAndPerfectInfoScreens() {
		startUp();
		// A QQ user whose avatar is served by the local server.
		UserDomain qq = new UserDomain("qq-5005", "qq", "小Q", server.getBaseUrl() + "/img/qq.png");
		ThirdBundPhoneActivity bind = launch(ThirdBundPhoneActivity.class, new Intent(app, ThirdBundPhoneActivity.class).putExtra("user", qq));
		// The greeting names the account type.
		assertEquals("尊敬的QQ用户:", ((TextView) bind.findViewById(R.id.tv_user_type)).getText().toString());
		click(bind, R.id.btn_bund);
		// Submitting on the activate screen must store the QQ nickname as the user's name.
		ActivateUserActivity activate = (ActivateUserActivity) follow("the activate screen");
		type(activate, R.id.et_phonenumber, "13900000002");
		typeSentCode(activate, "13900000002");
		click(activate, R.id.btn_submit);
		waitUntil("the registration", activate::isFinishing);
		assertEquals("小Q", user().name);

		// Opened directly, given only the mobile extra.
		PerfectInfoActivity perfect = launch(PerfectInfoActivity.class,
				new Intent(app, PerfectInfoActivity.class).putExtra(PerfectInfoActivity.EXTRA_PHONENUMBER, "13900000002"));
		type(perfect, R.id.et_nickname, "小Q妹");
		type(perfect, R.id.et_passwd, "qqpass1");
		click(perfect, R.id.btn_submit);
		waitUntil("the completed registration", perfect::isFinishing);
		assertEquals("注册成功", lastToast());
	}

	@Test
	public void j39_logOut() {
		ProfileActivity profile = profileScreen("13800000005", "555555");
		click(profile, R.id.tv_logout);
		// Logout asks for confirmation; sure presses 确定.
		sure();
		waitUntil("the logout", profile::isFinishing);
		assertNull(user());
		assertFalse(CommUtil.IS_LOGIN);
	}

	@Test
	public void j40_changePasswordRefusingAWrongOldOne() {
		click(profileScreen("13800000006", "666666"), R.id.ll_password);
		ChangePasswdActivity change = (ChangePasswdActivity) follow("the change-password screen");
		// A wrong old password is refused by the server; the new passwords stay typed in for the
		// retry.
		type(change, R.id.et_now_passwd, "000000");
		type(change, R.id.et_passwd_first, "changed6");
		type(change, R.id.et_passwd_second, "changed6");
		click(change, R.id.btn_submit);
		waitUntil("the refusal", () -> "原密码错误".equals(lastToast()));
		type(change, R.id.et_now_passwd, "666666");
		click(change, R.id.btn_submit);
		waitUntil("the change", change::isFinishing);
		assertEquals("修改成功", lastToast());
	}

	@Test
	public void setPasswordModeSendsTheNewPasswordEncoded() throws Exception {
		Platform.setTestUser("QZone", "qq-7007");
		click(loginScreen(), R.id.btn_login_qq);
		waitUntil("the login", () -> user() != null);
		// EXTRA_IS_SETPWD opens the change screen with the set-new-password action, and no old
		// password is typed.
		ChangePasswdActivity set = launch(ChangePasswdActivity.class, new Intent(app, ChangePasswdActivity.class)
				.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action(RelUtil.SYS_U_SETNEWPWD)).putExtra(ChangePasswdActivity.EXTRA_IS_SETPWD, true));
		type(set, R.id.et_passwd_first, "newpass7");
		type(set, R.id.et_passwd_second, "newpass7");
		click(set, R.id.btn_submit);
		waitUntil("the password set", set::isFinishing);
		assertEquals("设置成功", lastToast());
		// The server must receive the new password DES3-encoded, not as typed.
		assertEquals(DES3Tool.encode("newpass7"), server.lastParams(RelUtil.SYS_U_SETNEWPWD).get("pwd"));
	}

	@Test
	public void j41_changeTheMobileNumber() {
		click(profileScreen("13800000007", "777777"), R.id.ll_phone_number);
		ChangePhoneNumActivity change = (ChangePhoneNumActivity) follow("the change-mobile screen");
		// The first step verifies the current number, which cannot be edited.
		assertFalse(change.findViewById(R.id.et_phonenumber).isEnabled());
		typeSentCode(change, "13800000007");
		click(change, R.id.btn_submit);
		// Once the current number is verified, the field opens for the new one.
		waitUntil("the new-number step", () -> change.findViewById(R.id.et_phonenumber).isEnabled());
		type(change, R.id.et_phonenumber, "13900000003");
		typeSentCode(change, "13900000003");
		click(change, R.id.btn_submit);
		waitUntil("the change", change::isFinishing);
		assertEquals("13900000003", user().mobile);
	}

	@Test
	public void j42_editNicknameSexBirthdayAndAvatar() throws IOException {
		ProfileActivity profile = profileScreen("13800000008", "888888");
		click(profile, R.id.ll_name);
		// The nickname dialog's own view is the text field that is filled next.
		AlertDialog nameDialog = (AlertDialog) latestDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("小新");
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the nickname", () -> "小新".equals(user().name));

		click(profile, R.id.ll_sex);
		// Wheel item 1 must store sex 2.
		Dialog sexDialog = latestDialog();
		((WheelView) sexDialog.findViewById(R.id.dialog_wheelView)).setCurrentItem(1);
		sexDialog.findViewById(R.id.btn_sure).performClick();
		waitUntil("the sex", () -> user().sex == 2);

		click(profile, R.id.ll_birthday);
		// Year, month and day wheels set to 60, 4 and 19 must give 1990-05-20.
		Dialog dateDialog = latestDialog();
		((WheelView) dateDialog.findViewById(R.id.dialog_wheelView_first)).setCurrentItem(60);
		((WheelView) dateDialog.findViewById(R.id.dialog_wheelView_second)).setCurrentItem(4);
		((WheelView) dateDialog.findViewById(R.id.dialog_wheelView_third)).setCurrentItem(19);
		dateDialog.findViewById(R.id.btn_sure).performClick();
		waitUntil("the birthday", () -> "1990-05-20".equals(user().birthday));
		assertEquals("1990-05-20", ((TextView) profile.findViewById(R.id.tv_birthday)).getText().toString());
		// Reopened and confirmed without turning a wheel, the dialog must give 1 January of the
		// current year.
		click(profile, R.id.ll_birthday);
		latestDialog().findViewById(R.id.btn_sure).performClick();
		waitUntil("a birthday this year", () -> (Year.now() + "-01-01").equals(user().birthday));

		click(profile, R.id.ll_head);
		clickText(latestDialog().getWindow().getDecorView(), "从相册选择");
		// The gallery pick returns a content uri, after which the screen starts a crop.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The crop result is read from PhotoTool.mAvatarFile, so a small file is written there
		// before the result comes back.
		PhotoTool.mAvatarFile.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(PhotoTool.mAvatarFile)) {
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		}
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload is done when the avatar's src holds the server's /files/ path; the nickname
		// set earlier must survive it.
		waitUntil("the avatar", () -> user().head_img.src.contains("/files/"));
		assertEquals("小新", user().name);
	}

	// The birthday and delivery time dialogs, built before their dates are known, take the dates given later.
	@Test
	public void dateDialogsTakeDatesGivenAfterTheyAreBuilt() {
		// A bare activity hosts the dialogs, with no app state needed.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		String[] picked = new String[2];
		// Built with empty lists; setDialogDataChanged supplies the dates and the start indexes
		// later.
		ShipTimeThirdDialog birthday = new ShipTimeThirdDialog(screen, new ArrayList<>(), (y, m, d, i, j, k) -> picked[0] = y + "-" + m + "-" + d, 0, 0);
		FullDateDomain may = new FullDateDomain("05", 3);
		may.dayList.add(0, null);
		birthday.setDialogDataChanged(Arrays.asList(new FullDateDomain("04", 30), may), 1, 2);
		birthday.show();
		latestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(Year.now() + "-05-03", picked[0]);

		ShipTimeDialog delivery = new ShipTimeDialog(screen, new ArrayList<>(), (date, time, i, j) -> picked[1] = date + " " + time, 0, 0);
		delivery.setDialogDataChanged(Arrays.asList(new DateDomain("05-20", "1")), 0, 1);
		delivery.show();
		latestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("05-20 09:00", picked[1]);
	}

	@Test
	public void j43_bindAndUnbindQqFlipsTheBindingBit() {
		Platform.setTestUser("QZone", "qq-6006");
		click(profileScreen("13800000003", "333333"), R.id.ll_third_binding);
		SettingThirdAccountActivity third = (SettingThirdAccountActivity) follow("the third-party accounts screen");
		// Weibo has no test user, so its sign-in is cancelled, and the row must be tappable again
		// afterwards.
		click(third, R.id.ll_sina);
		waitUntil("the cancelled sign-in", () -> "授权取消...".equals(lastToast()));
		assertTrue("the row can be tapped again", third.findViewById(R.id.ll_sina).isEnabled());
		TextView qq = third.findViewById(R.id.tv_qq_status);
		assertEquals("未绑定", qq.getText().toString());
		// Tapping the QQ row binds it and sets bit 1; tapping again unbinds and clears the bit.
		click(third, R.id.ll_qq);
		waitUntil("the binding", () -> "已绑定".equals(qq.getText().toString()));
		assertEquals(1, user().bindingAccount);
		click(third, R.id.ll_qq);
		waitUntil("the unbinding", () -> "未绑定".equals(qq.getText().toString()));
		assertEquals(0, user().bindingAccount);
	}

	@Test
	public void j44_profileTabShowsTheUserWithTheMessageDotOfTheFreshReply() {
		login("13800000001", "123456");
		// The cached user predates the messages: the dot must follow the profile reply, not the cache.
		UserDomain cached = user();
		RelUtil.getLinkDomian(cached.actions, RelUtil.APP_U_MY_MESSAGE).text = "0";
		CommDBDAO.getInstance(app).setUser(cached);
		Activity tabs = startUp();
		click(tabs, R.id.rb_profile);
		// The profile tab loads the user from the server; its reply fills the counts and the
		// message dot.
		waitUntil("the profile", () -> ProfileFragment.resultDomain != null);
		assertEquals("小丽", text(tabs, R.id.tv_nick));
		assertEquals("6", text(tabs, R.id.tv_collection_shops));
		assertEquals("320", text(tabs, R.id.tv_wallet_vantages));
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.iv_message_call).getVisibility());
		// The stored user's message text is updated from the reply as well.
		assertEquals("3", RelUtil.getLinkDomian(user().actions, RelUtil.APP_U_MY_MESSAGE).text);
	}

	// ---------------------------------------------------------------- helpers

	/** The login screen as MyViewTool.toLogin opens it, after startup. */
	private LoginActivity loginScreen() {
		// The login action is stored at startup, so startup runs only when the action is missing.
		if (action(RelUtil.SYS_U_LOGIN) == null) {
			startUp();
		}
		MyViewTool.toLogin(app);
		return (LoginActivity) follow("the login screen");
	}

	/** Logs in, opens the profile tab and taps the avatar, which opens ProfileActivity with the user's app.u.editUser action. */
	private ProfileActivity profileScreen(String mobile, String pwd) {
		login(mobile, pwd);
		Activity tabs = startUp();
		click(tabs, R.id.rb_profile);
		waitUntil("the profile", () -> ProfileFragment.resultDomain != null);
		click(tabs, R.id.iv_round_head);
		return (ProfileActivity) follow("the profile screen");
	}

	private UserDomain user() {
		return CommDBDAO.getInstance(app).getUserDomain();
	}

	/** The dialog shown last, once its on-show setup has run. */
	private static Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private void sure() {
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Asks for an SMS code for the mobile and types the code the server sent. */
	private void typeSentCode(Activity a, String mobile) {
		click(a, R.id.btn_get_code);
		// lastSmsCode stays null until the server has sent a code to that mobile.
		waitUntil("the code", () -> server.lastSmsCode(mobile) != null);
		type(a, R.id.et_code, server.lastSmsCode(mobile));
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick runs the listener even on a disabled view, so this check stands in for a
		// user who cannot tap it.
		assertTrue(v.isEnabled());
		v.performClick();
	}

	private static void clickText(View root, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view with that text; if none is found, this throws.
		found.get(0).performClick();
	}
}
