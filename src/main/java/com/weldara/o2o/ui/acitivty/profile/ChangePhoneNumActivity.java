/*
 * Changes the bound phone number in two steps: first a code sent to the old number is verified,
 * then a code sent to the new number binds it. intentData needs an ActionDomain extra and reads
 * the stored user's mobile. With no stored number it starts directly in new-number mode; otherwise
 * the field shows the old number and is locked. The get-code button asks the server for a code,
 * and on success a 60-second countdown driven by mHandler starts. Submit sends the number and code
 * to the verify endpoint. handleHttpResult switches to new-number mode after the old code passes,
 * and saves the returned user and closes after the new one passes.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.StringTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号码界面
 */
public class ChangePhoneNumActivity extends BaseFragmentActivity {
	// 向用户发送验证码
	public static final int HANDLER_HTTP_GET_CODE = 0X0f;
	// 新手机->服务器验证code
	public static final int HANDLER_HTTP_VERIFY_NEW_CODE = 0X12;
	/**
	 * A Handler message id for the countdown tick, not an HTTP request code like the others.
	 */
	public static final int HANDLER_UPDATE_TIME = 0X11;
	// 旧手机->服务器验证code
	public static final int HANDLER_HTTP_VERIFY_OLD_CODE = 0X10;
	//手机号码
	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;
	//验证码
	@ViewInject(R.id.et_code)
	EditText et_code;
	//获取验证码按钮
	@ViewInject(R.id.btn_get_code)
	Button btn_get_code;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;

	/**
	 * Required in the intent; verifyNewCode later replaces it with the verify-code action, while
	 * getVerifyCode looks up its own local one.
	 */
	ActionDomain actionDomain;
	UserDomain userDomain;
	/**
	 * 旧手机号码
	 */
	String old_phonenumber;

	/**
	 * 手机号码
	 */
	String phoneNumber = null;
	/**
	 * 是否设置新手机号码
	 */
	boolean setNewPhoneNumMode = false;

	/**
	 * Last parsed responses, assigned in handleHttpResult by request code.
	 */
	HttpResultDomain resultDomain = null;
	HttpResultLoginDomain resultLoginDomain = null;

	/**
	 * Clears both inputs and unlocks the number field. It also re-enables the code button and
	 * resets its label, so a countdown still pending from the first step ends on its next tick.
	 */
	protected void setNewPhoneNumMode() {
		// Read by getVerifyCode and the submit handler to choose the request type and which verify
		// method runs.
		setNewPhoneNumMode = true;
		et_phonenumber.setText("");
		et_phonenumber.setEnabled(true);
		et_phonenumber.setHint("请输入新的手机号码");
		btn_get_code.setEnabled(true);
		btn_get_code.setText("获取验证码");
		et_code.setText("");
		MyViewTool.setTitileInfo(this, "更换手机号码", null);
		btn_submit.setText("提交");
	}

	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		} 
		// The stored user supplies the old number; a null user leaves old_phonenumber null.
		userDomain = this.commDBDAO.getUserDomain();
		if (userDomain != null) {
			old_phonenumber = userDomain.mobile;
		}
		// Both a missing user and an empty mobile skip the old-number check and go straight to
		// new-number mode.
		if (TextUtils.isEmpty(old_phonenumber)) {
			setNewPhoneNumMode();
		} else {
			et_phonenumber.setText(old_phonenumber);
			et_phonenumber.setEnabled(false);
		}
		return true;
	}

	protected void startCodeTime() {
		// The button text itself stores the seconds left; each tick parses it back, so nothing
		// else should write a number there while the countdown runs.
		btn_get_code.setText("60");
		//启动定时器，定时更新ui
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//倒计时
			case ChangePhoneNumActivity.HANDLER_UPDATE_TIME:
				//获取时间
				String remind_time = btn_get_code.getText().toString();
				int int_time = 0;
				try {
					// When the label is not a number, as after setNewPhoneNumMode resets it,
					// int_time stays 0, becomes -1 below, and the button is restored, which stops
					// the loop.
					int_time = Integer.valueOf(remind_time);
				} catch (Exception e) {
				}
				int_time--;
				// Example: from "60", the first tick shows 59, and so on; the tick that reads "1"
				// gets 0, re-enables the button and schedules no further tick, about 60 seconds in
				// all.
				if (int_time <= 0) {
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				} else {
					btn_get_code.setText(int_time + "");
					//间隔一秒触发
					mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
				}
				break;

			}

		}
	};
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "安全验证", null);
		btn_submit.setText("提交");
	}


	@Override
	protected void initUI() {

		initTitle();

		btn_get_code.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike submit, this value is not trimmed before the phone check and the request.
				phoneNumber = et_phonenumber.getText().toString();
				if (!StringTool.matePhoneNumber(phoneNumber)) {
					Toast.makeText(ct, "您的手机号好像有误哦~", Toast.LENGTH_SHORT).show();
				} else {
					//重新获取验证码
					getVerifyCode();
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString().trim();
				String verifyCode = et_code.getText().toString().trim();
				if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(ct, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!StringTool.matePhoneNumber(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(ct, "您的手机号好像有误哦~", Toast.LENGTH_SHORT).show();
				} else {
					// The mode chooses the step: before the old number is verified, the code is
					// checked against it; afterwards it is checked against the new number.
					if (setNewPhoneNumMode) {
						verifyNewCode(verifyCode);
					} else {
						verifyOldCode(verifyCode);
					}
				}
			}
		});
	}

	@Override
	protected void loadInitData() {
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// 获取相应的数据
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_GETCODE);
		// With no code endpoint stored, the screen closes rather than waiting on a request that
		// cannot be sent.
		if (actionDomain == null) {
			showTost("没有找到服务器接口");
			finish();
		} else {
			//是否显示
			showDialog(false);
			//传递参数
			Map<String, String> params = new HashMap<String, String>();
			// The type tells the server which step the code is for. verifyOldCode and
			// verifyNewCode send the matching type, so the request and the verification of a code
			// must run in the same mode.
			if (setNewPhoneNumMode) {
				params.put("type", RelUtil.USER_VERFY_PHONE_CHANGE_PHONE);
			} else {
				params.put("type", RelUtil.USER_VERFY_PHONE_CHANGE_PHONE_CHECK);
			}
			try {
				params.put("mobile", DES3Tool.encode(phoneNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success, handleHttpResult disables the button and starts the countdown.
			Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, this,
					HANDLER_HTTP_GET_CODE);
		}
	}
	/***
	 * 验证已绑定手机号码
	 * @param code 验证码
	 */
	protected void verifyOldCode(String code) {
		ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);
		if (tempActionDomain == null) {
			showTost("没有找到服务器接口");
			finish();
		} else {
			showDialog(false);
			//传递参数
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("mobile", DES3Tool.encode(phoneNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The same type that getVerifyCode sent when the old number requested its code.
			params.put("type", RelUtil.USER_VERFY_PHONE_CHANGE_PHONE_CHECK);
			params.put("code", code);
			Http2Service2.doHttp(HttpResultDomain.class, tempActionDomain, params, this,
					HANDLER_HTTP_VERIFY_OLD_CODE);
		}
	}

	/**
	 * 提交新手机号码和验证码给服务器验证
	 */
	protected void verifyNewCode(String code) {
		actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);
		// 显示加载框
		showDialog(false);
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("mobile", DES3Tool.encode(phoneNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("type", RelUtil.USER_VERFY_PHONE_CHANGE_PHONE);
		params.put("code", code);

		// 获取数据
		Http2Service2.doHttp(HttpResultLoginDomain.class, actionDomain, params, this, HANDLER_HTTP_VERIFY_NEW_CODE);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_change_phonenum);
	}

	@Override
	protected void setUI() {
	}

	public void handleHttpResult(int errCode, int what, Object resultMsg) {
		// 取消加载框
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			//获取验证码
			case HANDLER_HTTP_GET_CODE:
				resultDomain = (HttpResultDomain)resultMsg;
				if (resultDomain.api_status == 1) {
					showTost(resultDomain.info);
					// Disabled for the countdown; the last tick re-enables it.
					btn_get_code.setEnabled(false);
					startCodeTime();
				} else {
					showTost(resultDomain.info);
				}
				break;
			case HANDLER_HTTP_VERIFY_OLD_CODE:
				resultDomain = (HttpResultDomain)resultMsg;
				if (resultDomain.api_status == 1) {
					// Passing the old-number check does not close the screen; it resets it for the
					// new number.
					setNewPhoneNumMode();
				} else {
					showTost(resultDomain.info);
				}
				break;
			case HANDLER_HTTP_VERIFY_NEW_CODE:
				resultLoginDomain = (HttpResultLoginDomain)resultMsg;
				if (resultLoginDomain.api_status == 1) {
					// Sets the shared refresh flag and stores the returned user locally before
					// returning RESULT_OK.
					CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
					commDBDAO.setUser(resultLoginDomain.data.user);
					setResult(RESULT_OK);
					finish();
				} else {
					showTost(resultLoginDomain.info);

				}
				break;
			}
		} else {
			// Failed requests go to the common error handler, and the screen stays in its current
			// step.
			MyViewTool.checkCentreError(ct, errCode, resultMsg);
		}
	}


}
