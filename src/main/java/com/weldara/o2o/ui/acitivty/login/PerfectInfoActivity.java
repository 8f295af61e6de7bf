/*
 * Finishes a phone registration: the phone number comes in as an intent extra, the user types a
 * nickname and password, and the submit click checks them before regist() posts all three to the
 * register endpoint. The reply comes back through handleHttpResult under HANDLER_HTTP_REGIST. On
 * success the user and token are saved locally, the static login state is set, and the screen
 * closes with RESULT_OK for its caller.
 */
package com.weldara.o2o.ui.acitivty.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.SharedPreferencesTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.login.HttpResultLoginDomain;
import com.weldara.o2o.domain.logo.AccountDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class PerfectInfoActivity extends BaseFragmentActivity {
	public static final int HANDLER_HTTP_REGIST = 15;
	public static final String EXTRA_PHONENUMBER = "extra_phonenumber";
	@ViewInject(R.id.btn_submit)Button btn_submit;
	@ViewInject(R.id.et_nickname)EditText et_nickname;
	@ViewInject(R.id.et_passwd)EditText et_passwd;
	
	String nickname = null;
	String passwd = null;
	String phonenumber = null;
	
	HttpResultLoginDomain resultDomain;
	

	@Override
	protected boolean intentData() {
		// Stays null if the caller passed no extra, and is then put into the request map as a null
		// mobile value.
		phonenumber = getIntent().getStringExtra(EXTRA_PHONENUMBER);	
		return true;
	}
	
	private void initTitle(){
		MyViewTool.setTitileInfo(this, "完成注册", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist_set_passwd);
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void initUI() {
		initTitle();
		btn_submit.setText("完成");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so leading or trailing spaces neither count toward the
				// length nor reach the server.
				nickname = et_nickname.getText().toString().trim();
				passwd = et_passwd.getText().toString().trim();
				if(!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(passwd)){
					// Only the length is tested: 6 or 16 characters pass, while 5 or 17 show the
					// hint.
					if(passwd.length() < 6 || passwd.length() > 16){
						showTost("密码为6—16位字符，不允许中文字符或空格");
					}else{
						regist();
					}
				}else{
					showTost("昵称和密码不能为空");
				}
			}
		});
	}

	@Override
	protected void loadInitData() {
		
	}
	
	protected void regist(){
		ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SERVICE_REGISTER);
		// Without a stored endpoint there is nothing to post to, so the screen closes after the
		// message.
		if(actionDomain == null){
			showTost("没有找到服务器接口");
			finish();
		}else{
			// The dialog opened here is closed at the start of handleHttpResult, on success and on
			// error alike.
			showDialog(false);
			Map<String, String> params = new HashMap<String, String>();						
			params.put("mobile", phonenumber);
			params.put("username", nickname);	
			params.put("pwd", passwd);	
			Http2Service.doPost(HttpResultLoginDomain.class, actionDomain.href, params, this, HANDLER_HTTP_REGIST);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		if(errCode == HttpResultTool.HTTP_OK){
			switch (what) {
			case HANDLER_HTTP_REGIST:
				resultDomain = (HttpResultLoginDomain) data;			
				// An api_status of 1 marks success; any other value shows the server's info text
				// and leaves the form open for another try.
				if(resultDomain.api_status == 1){
					showTost("注册成功");
					commDBDAO.insertUser(resultDomain.data.user);
					commDBDAO.setAccount(new AccountDomain(resultDomain.data.token));	
					SharedPreferencesTool.setEditor(ct, "userName", resultDomain.data.user.mobile);
					CommUtil.IS_LOGIN = true;
					// The token goes both into the account store and into CommUtil.TOKEN, so code
					// reading either one sees the new login.
					CommUtil.TOKEN = resultDomain.data.token;
					// RESULT_OK lets the calling screen tell a finished registration from a back
					// press.
					setResult(RESULT_OK);
					finish();
				}else{
					showTost(resultDomain.info);
				}
				break;
			}
		}else{
			// Network or server failures go to the shared error display, with the dialog already
			// dismissed above.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

}
