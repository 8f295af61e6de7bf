/*
 * Registers an account by phone number in two steps. The get-code button checks the number's
 * format and asks the server for an SMS code. On success the button becomes a 60-second countdown
 * driven by mHandler, which rewrites the button text once a second. The submit button is enabled
 * by ticking the agreement row; it checks phone, code and password and calls loadInitData, which
 * sends them to the verify-code endpoint with phone and password DES3-encoded. handleHttpResult
 * treats a reply that carries a user as a finished registration: it stores the user and token,
 * sets the static login state and closes with RESULT_OK.
 */
package com.weldara.o2o.ui.acitivty.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.tool.StringTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.comm.uitl.TypeUtil;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseFragmentActivity {
	/**
	 * These request codes tell apart the replies that reach handleHttpResult; the verify request
	 * in loadInitData uses the literal 100 instead.
	 */
	public static final int HANDLER_HTTP_GET_CODE = 15;
	public static final int HANDLER_HTTP_VERIFY_CODE = 16;
	public static final int HANDLER_UPDATE_TIME = 17;
	public static final int HANDLER_HTTP_REGIST = 18;
	public static final String EXTRA_USERDOMAIN = "extra_userdomain";
	@ViewInject(R.id.et_phonenumber)EditText et_phonenumber;
	@ViewInject(R.id.et_code)EditText et_code;
	@ViewInject(R.id.et_pwd)EditText et_pwd;
	@ViewInject(R.id.btn_get_code)Button btn_get_code;
	@ViewInject(R.id.btn_submit)Button btn_submit;
	@ViewInject(R.id.cb_agree)CheckBox cb_agree;
	@ViewInject(R.id.tv_intro)TextView tv_intro;
	@ViewInject(R.id.ll_agree)View ll_agree;
	@ViewInject(R.id.ll_agreement)LinearLayout ll_agreement;
	
	String phoneNumber = null;
	String pwd = null;
	HttpResultDomain resultDomain = null;
	HttpResultLoginDomain registDomain = null;
	String str_title = null;	
	UserDomain userDomain;
	boolean REGIST_MODE = false;
	boolean SET_PWD_MODE = true;
	
	/**
	 * The handler is built on the thread that constructs the activity, so its ticks run on the UI
	 * thread and may touch btn_get_code.
	 */
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_TIME:
				// The countdown keeps no counter of its own; the button text is the state.
				// Starting from "60", each tick shows one less. The tick that would show 0 instead
				// re-enables the button and restores its label, so the user sees 60 down to 1.
				String remind_time = btn_get_code.getText().toString();
				int int_time = 0;
				try{
					int_time = Integer.valueOf(remind_time); 
				}catch(Exception e){}
				int_time --;
				if(int_time > 0){
					btn_get_code.setText(int_time+"");
					mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
				}
				else{
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected boolean intentData() {		
		return true;
	}
	


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist_activate_user);

	}

	@Override
	protected void setUI() {


	}

	@Override
	protected void initUI() {
		initTitle();
		// Underlines the agreement link so it reads as clickable.
		tv_intro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_intro.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.HTML5_U_AGREEMENT);
				// If the agreement page's endpoint is not stored, the tap does nothing.
				if(action != null){
					action.text = "用户协议";
					Intent in = new Intent(ct, WebDetailActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
					IntentTool.startActivity(ct, in);
				}
			}
		});
		ll_agree.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				cb_agree.setChecked(!cb_agree.isChecked());
				// The submit button follows the checkbox, so submitting needs the agreement
				// ticked. Taps anywhere on the row toggle the box.
				btn_submit.setEnabled(cb_agree.isChecked());

			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumber = et_phonenumber.getText().toString();
				String code = et_code.getText().toString();
				String passwd = et_pwd.getText().toString();
				if(TextUtils.isEmpty(phoneNumber)){
					showTost("手机号不能为空...");
				}else if(TextUtils.isEmpty(code)){
					showTost("验证码不能为空...");
				}else if(TextUtils.isEmpty(passwd) || passwd.length() < 6){
					showTost("密码不能少于6位...");
				}else{
					loadInitData();
				}
			}
		});
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				// A number that fails the format check never reaches the server, so no countdown
				// starts.
				if(StringTool.matePhoneNumber(phoneNumber)){
					getPhoneCode(phoneNumber);		
				}else{
					showTost("您的手机号好像有误哦~");	
				}			
			}
		});
	}
	
	protected void startCodeTime(){
		// Seeds the countdown; the handler reads this text back as the seconds left, so it must be
		// a plain number.
		btn_get_code.setText("60");
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
	}
	
	private void initTitle(){
		MyViewTool.setTitileInfo(this, "注册", null);
	}
	
	protected void getPhoneCode(String phoneNumber){
		// The whole action, not only its href, goes to Http2Service2.
		ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_GETCODE);
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", TypeUtil.SHORTMSG_CODE_REGIST_MOBILE + "");
		try {
			// If encoding throws, the trace is printed and the request still goes out without a
			// mobile parameter.
			params.put("mobile", DES3Tool.encode(phoneNumber));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Http2Service2.doHttp(HttpResultDomain.class, action, params, this, HANDLER_HTTP_GET_CODE);
	}

	@Override
	protected void loadInitData() {
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);		
		if(actionDomain == null){
			showTost("没有找到服务器接口");
			finish();
		}else{
			// The fields are read again here, so the values sent are whatever the form holds at
			// this moment.
			String phoneNumber = et_phonenumber.getText().toString();
			String code = et_code.getText().toString();
			String passwd = et_pwd.getText().toString();
			Map<String,String> params=new HashMap<String, String>();
			try {
				params.put("mobile", DES3Tool.encode(phoneNumber));
				params.put("pwd", DES3Tool.encode(passwd));
			} catch (Exception e) {
				e.printStackTrace();
			}
			params.put("code", code);	
			params.put("type", TypeUtil.SHORTMSG_CODE_REGIST_MOBILE + "");
			showDialog();
			// The literal 100 is the code that handleHttpResult matches alongside
			// HANDLER_HTTP_VERIFY_CODE.
			Http2Service2.doHttp(HttpResultLoginDomain.class, actionDomain, params, this, 100);
		}			    
	}
	protected void verifyCode(String code){
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);		
		if(actionDomain == null){
			showTost("没有找到服务器接口");
			finish();
		}else{
			Map<String,String> params=new HashMap<String, String>();
			// Sends the phoneNumber field, set by the last get-code click, unencoded and as a GET,
			// unlike the encoded request built in loadInitData.
			params.put("mobile", phoneNumber);
			params.put("code", code);
			showDialog();
			Http2Service.doGet(HttpResultDomain.class, actionDomain.href, params, this, HANDLER_HTTP_VERIFY_CODE);
		}			    
	}

	protected void regist(String code){
		// Posts to the same register endpoint that PerfectInfoActivity uses, under
		// HANDLER_HTTP_REGIST.
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SERVICE_REGISTER);
		if(actionDomain == null){
			showTost("没有找到服务器接口");
			finish();
		}else{
			Map<String, String> params = new HashMap<String, String>();						
			params.put("mobile", phoneNumber);
			params.put("pwd", pwd);	
			params.put("code", code);
			showDialog();
			Http2Service.doPost(HttpResultLoginDomain.class, actionDomain.href, params, this, HANDLER_HTTP_REGIST);
		}
	}
	
	protected void registThirdUser(){
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SERVICE_REGISTER);
		if(actionDomain == null){
			showTost("没有找到服务器接口");
			finish();
		}else{
			showDialog();
			Map<String, String> params = new HashMap<String, String>();						
			params.put("mobile", phoneNumber);
			// Sends the third-party profile name instead of a password; userDomain is
			// dereferenced, so it must be set beforehand.
			params.put("username", userDomain.name);
			Http2Service.doPost(HttpResultLoginDomain.class, actionDomain.href, params, this, HANDLER_HTTP_REGIST);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		if(errCode == HttpResultTool.HTTP_OK){
			switch (what) {
			case HANDLER_HTTP_GET_CODE:
				resultDomain = (HttpResultDomain) data;			
				// An api_status of 1 means the code was sent, and only then is the button locked
				// and the countdown started. The server's info message is shown either way.
				if(resultDomain.api_status == 1){
					btn_get_code.setEnabled(false);
					startCodeTime();
				}
				showTost(resultDomain.info);
				break;
			case HANDLER_HTTP_VERIFY_CODE:
			// Both verify codes share one success path. It is judged by whether the reply holds a
			// user, not by api_status; with no user, the server's info is shown and the form stays
			// open.
			case 100:
				registDomain = (HttpResultLoginDomain) data;			
				if(registDomain.data != null && registDomain.data.user != null){
					showTost("注册成功");
					commDBDAO.insertUser(registDomain.data.user);
					commDBDAO.setAccount(new AccountDomain(registDomain.data.token));	
					// The saved "userName" is the mobile number the server returned, not the text
					// in the form.
					SharedPreferencesTool.setEditor(ct, "userName", registDomain.data.user.mobile);
					CommUtil.IS_LOGIN = true;
					CommUtil.TOKEN = registDomain.data.token;
					setResult(RESULT_OK);
					finish();
				}else{
					showTost(registDomain.info);
				}
				break;	
			}
		}else{
			// Failed requests go to the shared error display; the progress dialog was already
			// dismissed above.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen, so no tick reaches its views after that.
		mHandler.removeMessages(HANDLER_UPDATE_TIME);
		super.onDestroy();
	}

}
