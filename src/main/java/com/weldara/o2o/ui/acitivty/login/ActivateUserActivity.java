/*
 * Registers an account by phone, or registers the user passed in the intent under a phone number,
 * then stores the returned user and token and finishes with RESULT_OK. With no passed user there
 * are two steps: the first collects phone and password and requests an SMS code, and the second
 * (SET_PWD_MODE false) collects that code and posts the registration. With a passed user, one
 * screen collects phone and code, and a verified code triggers a registration carrying that user's
 * name. Each request is keyed by a HANDLER_ constant and answered in handleHttpResult, while
 * mHandler drives the resend countdown on btn_get_code.
 */
package com.weldara.o2o.ui.acitivty.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.tool.StringTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活用户
 */
public class ActivateUserActivity extends BaseFragmentActivity {

	/**
	 * Request keys given to Http2Service and matched again in handleHttpResult;
	 * HANDLER_UPDATE_TIME instead tags the countdown ticks handled by mHandler.
	 */
	public static final int HANDLER_HTTP_GET_CODE = 15;
	public static final int HANDLER_HTTP_VERIFY_CODE = 16;
	public static final int HANDLER_UPDATE_TIME = 17;
	public static final int HANDLER_HTTP_REGIST = 18;
	/**
	 * Intent key for a serializable UserDomain; when present, the screen verifies a code and
	 * registers with that user's name instead of asking for a password.
	 */
	public static final String EXTRA_USERDOMAIN = "extra_userdomain";

	@ViewInject(R.id.btn_get_code)
	Button btn_get_code; // 获取验证码按钮

	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;

	@ViewInject(R.id.et_pwd)
	EditText et_pwd;

	@ViewInject(R.id.et_code)
	EditText et_code;

	@ViewInject(R.id.btn_submit)
	Button btn_submit;

	@ViewInject(R.id.tv_intro)
	TextView tv_intro;

	@ViewInject(R.id.cb_agree)
	CheckBox cb_agree;

	@ViewInject(R.id.ll_agree)
	View ll_agree;

	@ViewInject(R.id.ll_agreement)
	LinearLayout ll_agreement;
	/**
	 * Null selects the phone-and-password registration; non-null selects the code-only path,
	 * checked in setPwdMode, the submit listener and the HTTP callbacks.
	 */
	UserDomain userDomain;

	/**
	 * Set from the phone field when a code is requested or submit is pressed, and sent as mobile
	 * in every request.
	 */
	String phoneNumber = null;

	/**
	 * Kept from the first step so that regist can send it with the code entered in the second
	 * step.
	 */
	String pwd = null;

	HttpResultDomain resultDomain = null;

	HttpResultLoginDomain registDomain = null;
	String str_title = null;
	boolean REGIST_MODE = false;

	/**
	 * True on the first step; set false only after a code is sent for a registration without a
	 * passed user, and set back to true by goBackPage.
	 */
	boolean SET_PWD_MODE = true;

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		userDomain = (UserDomain) in.getSerializableExtra(EXTRA_USERDOMAIN);
		str_title = in.getStringExtra(CommUtil.EXTRA_TITLE);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist_activate_user);
	}

	@Override
	protected void setUI() {
	}

	/**
	 * Shows the fields for the current step. Both first-step branches end by labelling submit as
	 * the next step, which replaces the register label set above. The second step shows the code
	 * field, locks the phone field to the number the code was sent to, and hides the agreement row
	 * because it was already accepted.
	 */
	private void setPwdMode() {
		if (SET_PWD_MODE) {
			if (userDomain == null) {
				et_code.setVisibility(View.GONE);
				et_pwd.setVisibility(View.VISIBLE);
				btn_get_code.setVisibility(View.GONE);
				et_phonenumber.setEnabled(true);
				et_phonenumber.setText(phoneNumber);
				et_pwd.setText("");
				btn_submit.setText("注册");
				btn_get_code.setEnabled(true);
				btn_get_code.setText("获取验证码");
			} else {
				et_code.setVisibility(View.VISIBLE);
				btn_get_code.setVisibility(View.VISIBLE);
				et_pwd.setVisibility(View.GONE);
				btn_get_code.setText("获取验证码");
				et_code.setText("");
			}
			btn_submit.setText("下一步");
			et_phonenumber.setEnabled(true);
			ll_agreement.setVisibility(View.VISIBLE);
		} else {
			et_code.setVisibility(View.VISIBLE);
			et_pwd.setVisibility(View.GONE);
			btn_get_code.setVisibility(View.VISIBLE);
			et_code.setText("");
			et_phonenumber.setText(phoneNumber);
			et_phonenumber.setEnabled(false);
			btn_submit.setText("登录");
			ll_agreement.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a 60-tick countdown whose only state is the button text; each tick in mHandler parses
	 * and decrements it, so the text must stay numeric until the countdown ends.
	 */
	protected void startCodeTime() {
		btn_get_code.setText("60");
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
	}

	private void initTitle() {
		// An empty title from the intent means a fresh registration, so the title falls back to
		// the register label.
		if (TextUtils.isEmpty(str_title)) {
			str_title = "注册";
			REGIST_MODE = true;
		}
		MyViewTool.setTitileInfo(this, str_title, new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackPage();
			}
		});
	}

	@Override
	protected void initUI() {
		initTitle();
		setPwdMode();
		tv_intro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_intro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.USER_AGREEMENT);
				Intent intent = new Intent(ct, WebDetailActivity.class);
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempActionDomain);
				IntentTool.startActivity(ct, intent);
			}
		});
		// The whole row toggles the checkbox, so tapping its text works as well as tapping the
		// box.
		ll_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_agree.setChecked(!cb_agree.isChecked());
			}
		});
		// 获取验证码
		btn_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				if (StringTool.matePhoneNumber(phoneNumber)) {
					loadInitData();
				} else {
					showTost("您的手机号好像有误哦~");
				}
			}
		});

		// 下一步
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// First step: the agreement must be accepted. Without a passed user, the phone and
				// a password of at least 6 characters are checked and an SMS code is requested;
				// the second step opens only once that request succeeds. With a passed user, the
				// entered code goes straight to verification.
				if (SET_PWD_MODE) {
					phoneNumber = et_phonenumber.getText().toString().trim();
					if (!cb_agree.isChecked()) {
						showTost("请阅读并同意《用户使用协议》");
						return;
					}
					if (userDomain == null) {
						pwd = et_pwd.getText().toString().trim();
						if (!StringTool.matePhoneNumber(phoneNumber)) {
							showTost("您的手机号好像有误哦~");
						} else if (TextUtils.isEmpty(pwd)) {
							showTost("您的密码还没有哦~");
						} else if (pwd.length() < 6) {
							showTost("密码为6~14位的字母、数字、符号");
						} else {
							loadInitData();
						}
					} else {
						String code = et_code.getText().toString().trim();
						verifyCode(code);
					}
				} else {
					// Second step: the code goes to regist together with the phone number and the
					// password kept from the first step.
					String verifyCode = et_code.getText().toString().trim();
					if (TextUtils.isEmpty(verifyCode)) {
						showTost("验证码不能为空");
					} else {
						regist(verifyCode);
					}
				}
			}
		});
	}

	public void goBackPage() {
		// Back from the second step returns to the first and restores its fields instead of
		// closing; the screen finishes only on the first step.
		if (SET_PWD_MODE) {
			finish();
		} else {
			SET_PWD_MODE = true;
			setPwdMode();
		}
	}

	@Override
	public void onBackPressed() {
		goBackPage();
	}

	@Override
	protected void loadInitData() {
		// Each request looks up its endpoint by rel in the local action table; a missing entry
		// closes the screen because no call can be made.
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_GETCODE);
		if (actionDomain == null) {
			showTost("没有找到服务器接口");
			finish();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phoneNumber);
			params.put("type", RelUtil.USER_VERFY_PHONE_REGIST_PHONE);
			showDialog();
			// The reply comes back through handleHttpResult with what set to
			// HANDLER_HTTP_GET_CODE, and the dialog shown above is dismissed there.
			Http2Service.doGet(HttpResultDomain.class, actionDomain.href, params, ActivateUserActivity.this, HANDLER_HTTP_GET_CODE);
		}
	}

	protected void verifyCode(String code) {
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);
		if (actionDomain == null) {
			showTost("没有找到服务器接口");
			finish();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phoneNumber);
			params.put("code", code);
			params.put("type", RelUtil.USER_VERFY_PHONE_REGIST_PHONE);
			showDialog();
			Http2Service.doGet(HttpResultDomain.class, actionDomain.href, params, ActivateUserActivity.this, HANDLER_HTTP_VERIFY_CODE);
		}
	}

	protected void regist(String code) {
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SERVICE_REGISTER);
		if (actionDomain == null) {
			showTost("没有找到服务器接口");
			finish();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phoneNumber);
			params.put("pwd", pwd);
			params.put("code", code);
			showDialog();
			Http2Service.doPost(HttpResultLoginDomain.class, actionDomain.href, params, ActivateUserActivity.this, HANDLER_HTTP_REGIST);
		}
	}

	/**
	 * Registration for the passed user: sends the phone and that user's name with no password or
	 * code. It shares HANDLER_HTTP_REGIST with regist, so both end in the same success handling.
	 * It is reached only after the code has been verified.
	 */
	protected void registThirdUser() {
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SERVICE_REGISTER);
		if (actionDomain == null) {
			showTost("没有找到服务器接口");
			finish();
		} else {
			showDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phoneNumber);
			params.put("username", userDomain.name);
			Http2Service.doPost(HttpResultLoginDomain.class, actionDomain.href, params, ActivateUserActivity.this, HANDLER_HTTP_REGIST);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Every request showed the dialog before its call, so every response dismisses it first.
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
				case HANDLER_HTTP_GET_CODE:
					resultDomain = (HttpResultDomain) data;
					// api_status 1 means success: the button stays disabled while the countdown
					// runs and, without a passed user, the second step opens. The server's info
					// message is shown in either case.
					if (resultDomain.api_status == 1) {
						btn_get_code.setEnabled(false);
						startCodeTime();
						if (userDomain == null) {
							SET_PWD_MODE = false;
							setPwdMode();
						}
					}
					showTost(resultDomain.info);
					break;
				case HANDLER_HTTP_VERIFY_CODE:
					resultDomain = (HttpResultDomain) data;
					if (resultDomain.api_status == 1) {
						// Without a passed user, a verified code only shows the message; with one,
						// verification leads on to registThirdUser.
						if (userDomain == null) {
							showTost(resultDomain.info);
						} else {
							registThirdUser();
						}
					} else {
						showTost(resultDomain.info);
					}
					break;
				case HANDLER_HTTP_REGIST:
					registDomain = (HttpResultLoginDomain) data;
					// Success is judged by a returned user, not by api_status. The user and token
					// are stored locally, the mobile is saved as userName, the global login flags
					// are set and the caller receives RESULT_OK.
					if (registDomain.data != null && registDomain.data.user != null) {
						showTost("注册成功");
						commDBDAO.insertUser(registDomain.data.user);
						commDBDAO.setAccount(new AccountDomain(registDomain.data.token));
						SharedPreferencesTool.setEditor(ct, "userName", registDomain.data.user.mobile);
						CommUtil.IS_LOGIN = true;
						CommUtil.TOKEN = registDomain.data.token;
						setResult(RESULT_OK);
						finish();
					} else {
						showTost(registDomain.info);
					}
					break;
			}
		} else {
			// Transport and server errors for every request type go to the shared error handler.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String remind_time = null;
			int int_time = 0;
			switch (msg.what) {
				case HANDLER_UPDATE_TIME:
					// Example: the text "60" becomes 59 on the first tick. From "1" the value
					// reaches 0, and the button is enabled again with its label restored, about 60
					// seconds after startCodeTime. Text that fails to parse leaves int_time at 0,
					// so it drops to -1 and the countdown ends at once.
					remind_time = btn_get_code.getText().toString();
					try {
						int_time = Integer.valueOf(remind_time);
					} catch (Exception e) {
					}
					int_time--;
					if (int_time > 0) {
						btn_get_code.setText(int_time + "");
						mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
					} else {
						btn_get_code.setEnabled(true);
						btn_get_code.setText("获取验证码");
					}
					break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen, so no tick reaches its views after that.
		mHandler.removeMessages(HANDLER_UPDATE_TIME);
		super.onDestroy();
	}
}
