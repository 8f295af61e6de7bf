/*
 * Lets the user change an existing password or set a first one, posting it to a server action
 * received in the intent. intentData requires an ActionDomain extra and reads a boolean that
 * selects set mode, which hides the old-password row. The submit click copies the trimmed text of
 * the three fields into shared fields. changePassword or setPassword then checks length and match,
 * DES3-encodes the values and sends them through Http2Service2 with a request code.
 * handleHttpResult dismisses the progress dialog and, by that code, either shows the server
 * message or closes the screen.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 *	修改密码
 *
 */
public class ChangePasswdActivity extends BaseFragmentActivity {
	 
	/**
	 * Boolean extra; when it is absent the screen runs in change mode.
	 */
	public static final String EXTRA_IS_SETPWD = "is_setpwd";//是否是设置密码模式

	/**
	 * Request codes passed to doHttp and matched in handleHttpResult to tell the two calls apart.
	 */
	public static final int HTTP_HANDLER_CHANGE_PWD = 11;//修改密码
	public static final int HTTP_HANDLER_SET_PWD = 12;//设置密码

	@ViewInject(R.id.et_now_passwd)
	EditText et_now_passwd;
	@ViewInject(R.id.et_passwd_first)
	EditText et_passwd_first;
	@ViewInject(R.id.et_passwd_second)
	EditText et_passwd_second;
	@ViewInject(R.id.ll_old_pwd) 
	View ll_old_pwd;
	@ViewInject(R.id.btn_submit)
	View btn_submit;
	
	
	/**
	 * Both modes post to this same action from the intent.
	 */
	ActionDomain actionDomain;
	HttpResultDomain resultChangePwdDomain;
	HttpResultDomain resultSetPwdDomain;
	
	/**
	 * 是否设置新密码
	 */
	private boolean setPwdMode;//是否是设置密码模式



	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		setPwdMode = intent.getBooleanExtra(EXTRA_IS_SETPWD, false);
		// Without an action there is no endpoint to post to, so the screen closes.
		if (actionDomain == null) {
			finish();
			return false;
		} 
		return true;
	}

 	private void initTitle() {
		String title = "修改密码";
		// Set mode has no current password, so its input row is hidden and changePassword's empty
		// check is never reached.
		if (setPwdMode) {
			title = "设置密码";
			ll_old_pwd.setVisibility(View.GONE);
		} else {
			ll_old_pwd.setVisibility(View.VISIBLE);
		}
		MyViewTool.setTitileInfo(this, title, null);
	}


	@Override
	protected void initUI() {

		
		initTitle();

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values go into fields rather than arguments; changePassword and setPassword
				// read them, so they must be assigned before either call.
				now_passwd = et_now_passwd.getText().toString().trim();
				passwd_first = et_passwd_first.getText().toString().trim();
				passwd_second = et_passwd_second.getText().toString().trim();
				if (setPwdMode) {
					setPassword();
				} else {
					changePassword();
				}
			}

		});



	}

	/**
	 * Filled by the submit click handler and null until the first click.
	 */
	String now_passwd = null;
	String passwd_first = null;
	String passwd_second = null;
	/**
	 * 修改密码
	 */
	protected void changePassword() {
		if (TextUtils.isEmpty(now_passwd)) {
			showTost("请输入当前密码");
		} else if (passwd_first.length() < 6 || passwd_first.length() > 16 ) {
			showTost("密码为6—14位字符，不允许中文字符或空格");
		} else if (!passwd_first.equals(passwd_second)) {
			showTost("密码与确认密码有点不一样，麻烦亲再试一次");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("oldPwd", DES3Tool.encode(now_passwd));
				params.put("pwd", DES3Tool.encode(passwd_first));
			} catch (Exception e) {
			}
			// The dialog opened here is closed at the start of handleHttpResult, whatever the
			// outcome.
			showDialog(false);
			Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, ChangePasswdActivity.this, HTTP_HANDLER_CHANGE_PWD);
		}
	}	

	/**
	 * 设置密码
	 */
	protected void setPassword() {
		if (passwd_first.length() < 6 || passwd_first.length() > 16 ) {
			showTost("密码为6—16位字符，不允许中文字符或空格");
		} else if (!passwd_first.equals(passwd_second)) {
			showTost("两次密码不一致");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The oldPwd key is still sent, with an empty value, so both modes post the same keys.
			params.put("oldPwd", "");
			try {
				params.put("pwd", DES3Tool.encode(passwd_first));
			} catch (Exception e) {
			}
			showDialog(false);
			Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, this, HTTP_HANDLER_SET_PWD);
		}
	}


	@Override
	protected void loadInitData() {

	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_change_passwd);
	}


	@Override
	protected void setUI() {
	}


	public void handleHttpResult(int errCode, int what, Object resultMsg) {
		DismissDialog();
		// Any non-OK code goes to MyViewTool.checkCentreError instead of the switch.
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case HTTP_HANDLER_CHANGE_PWD:
				resultChangePwdDomain = (HttpResultDomain) resultMsg;
				// An api_status of 1 means success; any other value shows the server's info text
				// and keeps the screen open.
				if (resultChangePwdDomain.api_status == 1) {
					showTost("修改成功");
					finish();
				} else {
					showTost(resultChangePwdDomain.info);
				}

				break;
			case HTTP_HANDLER_SET_PWD:
				resultSetPwdDomain = (HttpResultDomain) resultMsg;
				if (resultSetPwdDomain.api_status == 1) {
					showTost("设置成功");
					// Only set mode reports RESULT_OK to the caller before closing.
					setResult(RESULT_OK);
					finish();
				} else {
					showTost(resultSetPwdDomain.info);
				}

				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, resultMsg);
		}
	}

}
