/*
 * Signs a user in by one of three routes: phone number plus SMS code (the panel shown first),
 * account plus password (a second panel), or third-party authorization through ShareSDK with Sina
 * Weibo, WeChat or QZone. Each route looks up a server action by rel through commDBDAO and posts a
 * parameter map with Http2Service2, tagged with a what code. Replies come back in
 * handleHttpResult, which on api_status 1 replaces the stored user, saves the token, sets the
 * CommUtil login flags and closes the screen. ShareSDK callbacks fill userDomain and post to
 * mHandler, which starts loginThird and also drives the 60-second resend countdown. isFirstPage
 * records which panel is visible, so back returns to the phone panel before closing.
 */
package com.weldara.o2o.ui.acitivty.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.DES3Tool;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.app.sdk.tool.StringTool;
import com.weldara.app.sdk.tool.ThirdSwitchTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareTool;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.find.GoodsDomain;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives ShareSDK authorization results through PlatformActionListener, and receives server
 * replies through the handleHttpResult override.
 */
public class LoginActivity extends BaseFragmentActivity implements PlatformActionListener {

	@ViewInject(R.id.rl_login_without_regist)
	View rl_login_without_regist;
	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.btn_get_code)
	Button btn_get_code;
	@ViewInject(R.id.btn_login)
	Button btn_login;
	@ViewInject(R.id.btn_regist)
	Button btn_regist;
	@ViewInject(R.id.tv_switch_login_type)
	// 切换登陆方式 （帐号，或者手机）
	TextView tv_switch_login_type;
	@ViewInject(R.id.btn_login_sina)
	View btn_login_sina;
	@ViewInject(R.id.btn_login_weixin)
	View btn_login_weixin;
	@ViewInject(R.id.btn_login_qq)
	View btn_login_qq;

	@ViewInject(R.id.ll_account_login)
	View ll_account_login;
	@ViewInject(R.id.et_account)
	EditText et_account;
	@ViewInject(R.id.et_pwd)
	EditText et_pwd;
	@ViewInject(R.id.btn_login_for_account)
	Button btn_login_for_account;
	@ViewInject(R.id.tv_forget_pwd)
	TextView tv_forget_pwd;

	List<GoodsDomain> goodsList;

	/**
	 * Hold the plain text typed into the account panel until login() replaces both with their
	 * DES3-encoded forms.
	 */
	String str_username = null;
	String str_passwd = null;

	/**
	 * True while the phone-code panel is visible; the switch link clears it, and goBackPage sets
	 * it again.
	 */
	boolean isFirstPage = true;

	HttpResultDomain resultCodeDomain;

	HttpResultLoginDomain resultDomain;
    
    /**
     * Re-read from the phone field on every click, then overwritten with its encoded form just
     * before a request is sent.
     */
    String phoneNumber = null;
     

	/**
	 * 14, 15 and 17 are passed to Http2Service2 and come back as the what argument of
	 * handleHttpResult; 16 and 18 are posted only to mHandler.
	 */
	public static final int HANDLER_HTTP_GET_CODE = 14; 
	public static final int HANDLER_HTTP_LOGIN = 15;
	public static final int HANDLER_THIRTH_INFO =16; 
	public static final int HANDLER_HTTP_THIRD_LOGIN =17; 
	public static final int HANDLER_UPDATE_TIME =18; 
	public static final int HANDLER_HTTP_LOGIN_WITHOUT_PWD =19; 
	 
	
	/**
	 * Drops any progress dialog still open after returning from a third-party client, and closes
	 * the screen if CommUtil.IS_LOGIN is already true.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DismissDialog();
		if(CommUtil.IS_LOGIN) {
			finish();
		}
	}
	
	/**
	 * The countdown keeps its state in the button text: "60" is written here and read back by the
	 * handler on each tick.
	 */
	protected void startCodeTime () {
		btn_get_code.setText("60");
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000L);
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_THIRTH_INFO :
				  // userDomain is set in onComplete right before this message is posted; a null
				  // value means no usable profile was built.
				  if(userDomain!= null) {
					  loginThird();
				  }else {
					  showTost("第三方验证失败");
				  }
				break;
			case HANDLER_UPDATE_TIME :
				// Trace: the text "60" becomes 59, and so on, one step per second; when the text
				// "1" drops to 0 the button is re-enabled and relabelled. Text that is not a
				// number leaves int_time at 0, so the count goes to -1 and the button resets at
				// once.
				String remind_time = btn_get_code.getText().toString();
				int int_time = 0;
				try {
					int_time = Integer.valueOf(remind_time);
				} catch (Exception e) {
				}
				--int_time;
				if(int_time>0){
					btn_get_code.setText(int_time+"");
					mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000L);
					
				}else {
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		ShareSDK.initSDK(ct);
	}

	private boolean is_checkLogin = false;

	@Override
	protected boolean intentData() {
		// When the caller passes EXTRA_HTML as true, a successful login closes back to the caller
		// instead of opening MainTabActivity.
		is_checkLogin = getIntent().getBooleanExtra(
				CommUtil.EXTRA_HTML, false);
		return true;
	}

	@Override
	protected void setUI() {
		 
	}
	
	private void initTitle(String title) {
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBackPage();
				
			}
		});
	}

	@Override
	protected void initUI() {
		// The screen always starts on the phone-code panel, whatever the panel state was before.
		initTitle("无需密码快捷登录");
		 rl_login_without_regist.setVisibility(View.VISIBLE);
		 ll_account_login.setVisibility(View.GONE);
		 
		 str_username = SharedPreferencesTool.getSharedPreferences(ct, "userName", "");
		    
			 
			 
		// Pre-fills the account field with the name that a previous successful login saved under
		// "userName".
		String username = SharedPreferencesTool.getSharedPreferences(ct, "userName", "");
		if(!TextUtils.isEmpty(username)) {
			et_account.setText(username);
		}
		 
		 // Moves the caret to the end of the pre-filled account text.
		 Selection.setSelection(et_account.getText(), et_account.getText().length());
		 
		 
		 btn_login_for_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty account, empty
				// password, then length. A 5-character password is rejected and a 16-character one
				// is accepted; only the length is tested.
				str_username = et_account.getText().toString().trim();
	            	 str_passwd = et_pwd.getText().toString().trim();
	            	 if(TextUtils.isEmpty(str_username)) {
	            		 showTost("请输入您的帐号");
	            	 }else if(TextUtils.isEmpty(str_passwd)) {
	            		 showTost("请输入您的密码");
	            	 }else if(str_passwd.length()<6||str_passwd.length()>16) {
	            		 showTost("密码为6—16位字符，不允许中文字符或空格");
	            	 }else {
	            		 login();
	            	 }
			}
		});
		 
		 tv_switch_login_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Shows the account panel and clears isFirstPage, so that back goes to the phone
				// panel instead of closing the screen.
				initTitle("美丽点账号登录");
				isFirstPage = false;
				  rl_login_without_regist.setVisibility(View.GONE);
	    		  ll_account_login.setVisibility(View.VISIBLE);
			}
		});
		 tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The reset-password screen is resolved from the stored action table; without
					// a matching rel only a toast appears.
					ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_SETPWD);
					if(tempActionDomain ==null) { 
			    		showTost("未找到服务器接口"); 
			    	}else {
			    		MyViewTool.goActivityByAction(LoginActivity.this, tempActionDomain);
			    	}
				}
			});
		 
		 btn_regist.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) { 
				IntentTool.startActivity(LoginActivity.this, RegistActivity.class); 
			}
		});
		//第三方验证方式
		 btn_login_sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				authorize(new SinaWeibo(ct));
			}
		});
		 btn_login_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				authorize(new Wechat(ct));
			}
		});
		 
		 btn_login_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				    authorize(new QZone(ct));
				
			}
		});
		 
		 btn_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				// The number must pass StringTool.matePhoneNumber before a code is requested;
				// loadInitData doubles as the request for the code.
				if(StringTool.matePhoneNumber(phoneNumber)) {
					loadInitData();
				}else {
					showTost("您的手机号好像有误哦~");
				}
			
			}
		});
		 
		 btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the code is checked for emptiness here; the phone number goes to the server
				// without the format check used when requesting a code.
				String code = et_code.getText().toString().trim();
				phoneNumber = et_phonenumber.getText().toString();
				if(TextUtils.isEmpty(code)) {
					showTost("验证码不能为空");
				}else {
					loginWithoutPWD(code);
				}
			
			}
		});
		 
		 setThirdLoginSwitch();
	}
	/**
	 * Handles both the title back button and the hardware back key: it leaves the screen only from
	 * the phone panel.
	 */
	public void goBackPage() { 
			if(isFirstPage) {
				finish();
			}else {
				initTitle("无需密码快捷登录");
				isFirstPage = true;
				rl_login_without_regist.setVisibility(View.VISIBLE);
				ll_account_login.setVisibility(View.GONE);
			}
	}
	@Override
	public void onBackPressed() { 
		goBackPage();
	}
	

	protected void setThirdLoginSwitch() { 
		// ThirdSwitchTool returns a bit mask; the WeChat button is hidden when the FLAG_WX bit is
		// clear. The Sina and QQ buttons are always left visible.
		int is_switch_flag = ThirdSwitchTool.isAvilibleThird(ct) ;
		if((ThirdSwitchTool.FLAG_WX&is_switch_flag)==0) {
			btn_login_weixin.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void loadInitData() {

		ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_GETCODE);
		// Without a server action the screen closes after the toast, rather than staying open.
		if(tempActionDomain ==null) { 
    		showTost("没有找到服务器接口");
    		finish();
    	}else {
    		try {
				// If encoding throws, phoneNumber keeps its plain value and the request still goes
				// out.
				phoneNumber = DES3Tool.encode(phoneNumber);
			} catch (Exception e) { 
				e.printStackTrace();
			}
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("mobile", phoneNumber);
    		map.put("type", RelUtil.USER_VERFY_PHONE_LOGIN);
    		showDialog();
    		// The reply is handled in handleHttpResult under HANDLER_HTTP_GET_CODE, which starts
    		// the countdown only on success.
    		Http2Service2.doHttp(HttpResultDomain.class, tempActionDomain, map, this, HANDLER_HTTP_GET_CODE);
    	}
	}
	
	private void loginWithoutPWD (String code) {
		ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_VERIFYCODE);
		if(tempActionDomain ==null) { 
    		showTost("没有找到服务器接口");
    		finish();
    	}else {
    		try {
				phoneNumber = DES3Tool.encode(phoneNumber);
			} catch (Exception e) { 
				e.printStackTrace();
			}
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("mobile", phoneNumber);
    		map.put("code", code);
    		map.put("type", RelUtil.USER_VERFY_PHONE_LOGIN);
    		showDialog("正在登录...");
    		// Uses the same what code as password login, so both routes share one success path in
    		// handleHttpResult.
    		Http2Service2.doHttp(HttpResultLoginDomain.class, tempActionDomain, map, this, HANDLER_HTTP_LOGIN);
    	}
		
	}

	// 登陆
	private void login() {
		// 执行登陆逻辑
		ActionDomain tempActionDomain = commDBDAO
				.getActionDomainByRel(RelUtil.SYS_U_LOGIN);
		// A missing login action closes the screen after the toast.
		if (tempActionDomain == null) {
			showTost("登陆失败");
			finish();
		} else {

			showDialog("正在登录...");
			try {
				// Only the fields are replaced; the EditTexts still hold plain text, which is why
				// the success path saves et_account rather than str_username.
				str_passwd = DES3Tool.encode(str_passwd);
				str_username = DES3Tool.encode(str_username);
			} catch (Exception e) { 
				e.printStackTrace();
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", str_username);
			map.put("pwd", str_passwd);
			Http2Service2.doHttp(HttpResultLoginDomain.class, tempActionDomain,
					map, this, HANDLER_HTTP_LOGIN);
		}
	}
	
	 
	protected  void loginThird() {
		ActionDomain tempActionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_OTHERLOGIN);
		if (tempActionDomain == null) {
			showTost("第三方登陆失败");
			finish();
		} else {

			showDialog();
			Map<String, String> map = new HashMap<String, String>();
			// Sends the fields of the userDomain built in onComplete; this method is reached only
			// through HANDLER_THIRTH_INFO, after the null check.
			map.put("otherUserId", userDomain.tokenkey);
			map.put("name", userDomain.name); 
			map.put("logintype", userDomain.source);
			Http2Service2.doHttp(HttpResultLoginDomain.class, tempActionDomain,
					map, this, HANDLER_HTTP_THIRD_LOGIN); 
		}
	}
	 

	private void authorize(Platform plat) {
		// Removes any cached account first, so that each press runs a fresh authorization instead
		// of reusing an old session.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				plat.removeAccount();  
			}
		}
		showDialog();
		String name = plat.getName();
		//优先使用本地客户端授权
		if(ShareTool.NAME_SINAWEIBO.equals(name)) {
			plat.SSOSetting(false); 
		}else if(ShareTool.NAME_QZONE.equals(name)) {
			plat.SSOSetting(false); 
		}else if(ShareTool.NAME_WECHAT.equals(name)) {
			plat.SSOSetting(false); 
		}else {
			plat.SSOSetting(true); 
		}
		 
		plat.setPlatformActionListener(this);
		// Requests the profile of the authorized user; the result arrives in onComplete, onError
		// or onCancel, all on this activity.
		plat.showUser(null);
	}
 
	/**
	 * Built from the profile of the last completed authorization, and read by loginThird.
	 */
	UserDomain userDomain;
	@Override
	public void onCancel(Platform arg0, int arg1) {
		DismissDialog();
		// The dialog opened in authorize is dismissed here because no server request follows.
		ShareTool.showNotification(2000l, "第三方授权取消", mHandler, ct);
		
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
		 // The profile keys differ for each platform: name/avatar_hd for Weibo,
		 // nickname/figureurl_qq_2 for QZone, nickname/headimgurl for WeChat. The platform's user
		 // id becomes the token. Login is not called directly: the message makes loginThird run on
		 // mHandler's thread, and that request later dismisses the dialog in handleHttpResult. A
		 // platform name that matches none of the three is ignored.
		 String platformName = platform.getName();
		 String token = platform.getDb().getUserId();
		 if(platformName.equals(ShareTool.NAME_SINAWEIBO)){ 
			 if (res != null) 
	         { 
	            String name = (String) res.get("name"); 
	            String head_url = (String) res.get("avatar_hd"); 
	            String type = "sina";
	            userDomain = new UserDomain(token, type, name, head_url); 
	            mHandler.sendEmptyMessage(HANDLER_THIRTH_INFO);
	            ShareTool.showNotification(2000l, "授权成功", mHandler, ct);
	         }else {
	        	 ShareTool.showNotification(2000l, "新浪微博登录失败", mHandler, ct);
	         }
		 }else if (platformName.equals(ShareTool.NAME_QZONE)) {
			 if (res != null) 
	         { 
	            String name = (String) res.get("nickname"); 
	            String head_url = (String) res.get("figureurl_qq_2"); 
	            String type = "qq";
	            userDomain = new UserDomain(token, type, name, head_url);
	            mHandler.sendEmptyMessage(HANDLER_THIRTH_INFO);
	            ShareTool.showNotification(2000l, "授权成功", mHandler, ct);
	         }else {
	        	 ShareTool.showNotification(2000l, "QQ登录失败", mHandler, ct);
	         }
		}else if (platformName.equals(ShareTool.NAME_WECHAT)) {
			if (res != null) 
	         { 
	            String name = (String) res.get("nickname"); 
	            String head_url = (String) res.get("headimgurl"); 
	            String type = "weixin"; 
	           
	            
	            userDomain = new UserDomain(token, type, name, head_url); 
	            mHandler.sendEmptyMessage(HANDLER_THIRTH_INFO);
	            ShareTool.showNotification(2000l, "授权成功", mHandler, ct);
	         }else {
	        	 ShareTool.showNotification(2000l, "微信登录失败", mHandler, ct);
	         }
		}
			  
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		DismissDialog();
		ShareTool.showNotification(2000l, "授权失败", mHandler, ct);
	}
	 

	@Override
	public void handleHttpResult(int code, int what, Object object) {
		// The dialog is dismissed first for every reply, successful or not.
		DismissDialog();
		if (code == HttpResultTool.HTTP_OK) {
			switch (what) {
			case HANDLER_HTTP_GET_CODE:
				resultCodeDomain = (HttpResultDomain) object;
				if (resultCodeDomain.api_status == 1) {
					// The button stays disabled until the countdown reaches 0; the server's info
					// text is shown whether or not the request succeeded.
					btn_get_code.setEnabled(false);
					startCodeTime();
				}
				showTost(resultCodeDomain.info);
				break;
			case HANDLER_HTTP_LOGIN: //帐号或验证码登录
				resultDomain = (HttpResultLoginDomain) object;
				if (resultDomain.api_status == 1) {
					// The old user row is deleted before the new one is inserted, so the stored
					// user is always the one just returned.
					commDBDAO.delUserDomain();
					commDBDAO.insertUser(resultDomain.data.user);
					commDBDAO.setAccount(new AccountDomain(
							resultDomain.data.token));

					// Saves whatever text is in the account field, so the next visit pre-fills it;
					// after a code login this is the field's existing text.
					SharedPreferencesTool.setEditor(ct, "userName", et_account.getText().toString());
					CommUtil.IS_LOGIN = true;
					CommUtil.TOKEN = resultDomain.data.token;
					CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
					// Only this branch reports RESULT_OK; the third-party branch finishes without
					// setting a result.
					setResult(RESULT_OK);
					if (!is_checkLogin) {
						Intent in = new Intent(ct, MainTabActivity.class);
						// The main tab screen is opened with EXTRA_MAINTAB_GOTO set to 2, and only
						// when the caller did not ask for a login check.
						in.putExtra(CommUtil.EXTRA_MAINTAB_GOTO,
								2);
						IntentTool.startActivity(this, in);
					}
					finish();
				}
				showTost(resultDomain.info);
				break; 
			case HANDLER_HTTP_THIRD_LOGIN:
				// Same storage and flag updates as the code and password path, but it saves no
				// account name and sets no result.
				resultDomain = (HttpResultLoginDomain) object;
				if (resultDomain.api_status == 1) {
					commDBDAO.delUserDomain();
					commDBDAO.insertUser(resultDomain.data.user);
					commDBDAO.setAccount(new AccountDomain(
							resultDomain.data.token));

					CommUtil.IS_LOGIN = true;
					CommUtil.TOKEN = resultDomain.data.token;
					CommUtil.IS_REFRESH_PROFILE_BY_LOGIN = true;
					if (!is_checkLogin) {
						Intent in = new Intent(ct, MainTabActivity.class);
						in.putExtra(CommUtil.EXTRA_MAINTAB_GOTO,
								2);
						IntentTool.startActivity(this, in);
					}
					finish();
				}
				showTost(resultDomain.info);
				break; 
			default:
				break;
			}
		} else { 
			// Replies that are not HTTP_OK are passed to MyViewTool.checkCentreError; the what
			// code is not examined for them.
			MyViewTool.checkCentreError(ct,
					code, object);
		}

	}
}
