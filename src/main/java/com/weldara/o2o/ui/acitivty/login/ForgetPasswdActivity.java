/*
 * Drives a two-step password recovery screen: the user asks for an SMS code for a phone number and
 * submits it, and on success the same screen switches to a new-password form. Each server call
 * looks up its endpoint by rel through commDBDAO and is sent through Http2Service2 with a request
 * tag. handleHttpResult answers each call by switching on that tag. The phoneNumber field and the
 * code field carry values from the verification step into the final password request, and
 * setNewPasswdMode decides what the shared submit button does. A successful reset stores the
 * returned user and token and marks the app as logged in.
 */
package com.weldara.o2o.ui.acitivty.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.tool.StringTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.comm.uitl.TypeUtil;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswdActivity extends BaseFragmentActivity{
	/**
	 * Tags 15, 16 and 18 come back as "what" in handleHttpResult; 17 only drives the one-second
	 * countdown in mHandler.
	 */
	public static final int HANDLER_HTTP_GET_CODE = 15;
	public static final int HANDLER_HTTP_VERIFY_OLD_CODE = 16;
	public static final int HANDLER_UPDATE_TIME = 17;
	public static final int HANDLER_HTTP_VERIFY_NEW_PASSWD = 18;
	public static final String EXTRA_OLD_PHONENUM = "old_phonenum";
	
	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;
	@ViewInject(R.id.btn_get_code)
	Button btn_get_code;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	
	@ViewInject(R.id.et_passwd_first)
	EditText et_passwd_first;
	@ViewInject(R.id.et_passwd_second)
	EditText et_passwd_second;
	
	@ViewInject(R.id.ll_verify)
	View ll_verify;
	
	@ViewInject(R.id.ll_setPwd)
	View ll_setPwd;
	
	/**
	 * Last number read from the input; every request sends it DES3-encoded.
	 */
	String phoneNumber = null;
	/**
	 * False while the code is being verified; only setNewPasswdMode sets it, and nothing sets it
	 * back.
	 */
	boolean setNewPasswdMode = false;
	
	/**
	 * Hides the verify panel and restores the get-code button, ending any countdown. A tick still
	 * queued then fails to parse the label, counts 0 down to -1 and leaves the button reset.
	 */
	protected void setNewPasswdMode(){
		setNewPasswdMode = true;
		
		ll_verify.setVisibility(View.GONE);
		ll_setPwd.setVisibility(View.VISIBLE);
		
		btn_get_code.setEnabled(true);
		btn_get_code.setText("获取验证码");
		
		MyViewTool.setTitileInfo(this, "设置密码", null);
		btn_submit.setText("完成修改");
	}
	
	ActionDomain actionDomain;
	@Override
	protected boolean intentData() {
		// The set-password endpoint is resolved up front because the final step needs it; without
		// it the screen closes.
		actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_SETPWD);
		if(actionDomain==null){
			finish();
			return false;
		}
		return true;
	}
	

	/**
	 * The countdown is stored only in the button text, which mHandler reads back and decrements
	 * each second.
	 */
	protected void startCodeTime(){
		btn_get_code.setText("60");
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "找回密码", null);
	}

	@Override
	protected void initUI() {
		initTitle();
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				if(StringTool.matePhoneNumber(phoneNumber)){
					// loadInitData sends the code request here, after the number has passed the
					// format check.
					loadInitData();// 获取验证码
				}else{
					showTost("您的手机号好像有误哦~");
				}
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(setNewPasswdMode){
					//验证新密码
					verifyNewPasswd();
				}else{
					// Unlike the get-code click, this reads the number trimmed, so the verified
					// number can differ from the one the code was sent to.
					phoneNumber = et_phonenumber.getText().toString().trim();
					String verifyCode = et_code.getText().toString().trim();
					
					if(TextUtils.isEmpty(verifyCode)){
						showTost("验证码不能为空");
						return;
					}
					
					if(!StringTool.matePhoneNumber(phoneNumber) || TextUtils.isEmpty(verifyCode)){
						showTost("请输入正确的电话号码");
						return;
					}
					
					verifyOldCode(verifyCode);
				}
			}
		});
		btn_submit.setText("提交");
	}
	
	@Override
	protected void loadInitData() {
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_GETCODE);
		if(actionDomain==null){
			showTost("没有找到服务器接口");
			finish();
			return;
		}
		
		showDialog();
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("mobile", DES3Tool.encode(phoneNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// verifyOldCode sends the same type constant, so both requests refer to the same kind of
		// code.
		params.put("type", TypeUtil.SHORTMSG_CODE_FIND_PASSWD+"");
		
		Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, this, HANDLER_HTTP_GET_CODE);
	}
	
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_UPDATE_TIME:
				// Parses the remaining seconds from the label, e.g. "60" becomes 59 and stays on
				// screen until the value reaches 0. A label that is not a number counts as 0, so
				// the countdown ends at once.
				String remind_time = btn_get_code.getText().toString();
				int int_time = 0;
				try{
					int_time = Integer.valueOf(remind_time);
				}catch(Exception e){
					
				}
				int_time--;
				if(int_time>0){
					btn_get_code.setText(int_time+"");
					mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME,1000);
				}else{
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}
				break;
			}
		}
	};
	
	protected void verifyOldCode(String code){
		ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);
		if(tempActionDomain==null){
			showTost("没有找到服务器接口");
			finish();
			return;
		}
		
		showDialog();
		
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("mobile", DES3Tool.encode(phoneNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("code", code);
		params.put("type", TypeUtil.SHORTMSG_CODE_FIND_PASSWD+"");
		
		Http2Service2.doHttp(HttpResultDomain.class, tempActionDomain, params, this, HANDLER_HTTP_VERIFY_OLD_CODE);
	}
	
	protected void verifyNewPasswd(){
		String str_first_passwd = et_passwd_first.getText().toString().trim();
		String str_second_passwd = et_passwd_second.getText().toString().trim();
		String verifyCode = et_code.getText().toString().trim();
		
		// Both passwords are trimmed before the length and equality checks, so surrounding spaces
		// are neither counted nor compared.
		if(str_first_passwd.length()<6 || str_first_passwd.length()>16){
			showTost("密码为6—14位字符，不允许中文字符或空格");
			return;
		}
		
		if(!str_first_passwd.equals(str_second_passwd)){
			showTost("密码与确认密码有点不一样，麻烦亲再试一次");
			return;
		}
		
		showDialog(false);
		
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("mobile", DES3Tool.encode(phoneNumber));
			params.put("pwd", DES3Tool.encode(str_first_passwd));
			// The code is read again from et_code, which still holds the verified value because
			// its panel is only hidden.
			params.put("code", verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Uses the set-password endpoint that intentData found, not a fresh lookup.
		Http2Service2.doHttp(HttpResultLoginDomain.class, actionDomain, params, this, HANDLER_HTTP_VERIFY_NEW_PASSWD);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_forget_phonenum);
	}

	@Override
	protected void setUI() {
		
	}
	
	HttpResultDomain resultDomain = null;
	HttpResultLoginDomain resultLoginDomain = null;
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		if(errCode==HttpResultTool.HTTP_OK){
			switch(what){
			case HANDLER_HTTP_VERIFY_NEW_PASSWD:
				resultLoginDomain = (HttpResultLoginDomain) data;
				// On success the stored user is replaced and the token is kept in the database and
				// in CommUtil; the server message is shown in either case, even after finish.
				if(resultLoginDomain.api_status==1){
					commDBDAO.delUserDomain();
					commDBDAO.insertUser(resultLoginDomain.data.user);
					commDBDAO.setAccount(new AccountDomain(resultLoginDomain.data.token));
					SharedPreferencesTool.setEditor(ct, "userName", resultLoginDomain.data.user.mobile);
					CommUtil.IS_LOGIN=true;
					CommUtil.TOKEN = resultLoginDomain.data.token;
					finish();
				}
				showTost(resultLoginDomain.info);
				break;
			case HANDLER_HTTP_GET_CODE:
				resultDomain = (HttpResultDomain) data;
				if(resultDomain.api_status==1){
					// The button is disabled only once the server accepts the request; the
					// countdown enables it again when it runs out.
					btn_get_code.setEnabled(false);
					startCodeTime();
				}
				showTost(resultDomain.info);
				break;
			case HANDLER_HTTP_VERIFY_OLD_CODE:
				resultDomain = (HttpResultDomain) data;
				// A correct code switches the form without a message; only a rejection shows the
				// server text.
				if(resultDomain.api_status==1){
					//验证码正确，打开设置密码界面
					setNewPasswdMode();
				}else{
					showTost(resultDomain.info);
				}
				break;
			}
		}else{
			// Any failure is passed to the shared error handler whatever the request, so no branch
			// here clears state.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
}
