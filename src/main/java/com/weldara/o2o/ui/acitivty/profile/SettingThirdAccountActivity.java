/*
 * Shows whether the signed-in user has QQ, WeChat and Sina Weibo accounts linked, and links or
 * unlinks one when its row is tapped. The link state is a bitmask in the stored user record:
 * setBindStatus turns its bits into the three labels and flags. Tapping an unlinked row first runs
 * the platform's authorization; its callback adds the platform user id and sends the request.
 * Tapping a linked row sends the unlink request at once. A successful reply under request code 100
 * flips that bit, saves the user and redraws the labels; the tapped row stays disabled until a
 * reply, cancel or error arrives.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.business.share.ShareTool;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心 设置  三方帐号绑定
 */
public class SettingThirdAccountActivity extends BaseFragmentActivity implements PlatformActionListener{

	/**
	 * Request target taken from the intent; without it the activity finishes, and the same action
	 * serves both linking and unlinking.
	 */
	private ActionDomain actionDomain;
	
	@ViewInject(R.id.ll_qq)
	View ll_qq;
	@ViewInject(R.id.ll_weixin)
	View ll_weixin;
	@ViewInject(R.id.ll_sina)
	View ll_sina;
	
	@ViewInject(R.id.tv_qq_status)
	TextView tv_qq_status; // 未绑定  ||已绑定
	@ViewInject(R.id.tv_weixin_status)
	TextView tv_weixin_status;
	@ViewInject(R.id.tv_sina_status)
	TextView tv_sina_status;
	
	/**
	 * Mirror the bits of bindingAccount as last drawn by setBindStatus; the click handlers use
	 * them to choose unlink or link, and the result handler uses them to choose subtract or add.
	 */
	boolean flag_bind_weixin = false;
	boolean flag_bind_qq = false;
	boolean flag_bind_sina = false;
	
	/**
	 * Holds the flag of the platform whose request is in flight; the result handler tests it with
	 * & to find which bit to change.
	 */
	int now_binding_platform = 0; // 当前点击的   BINDING_QQ ||  BINDING_WEIXIN   || BINDING_SINA
	
	HttpResultDomain resultDomain;
	UserDomain userDomain;
	
	/**
	 * The tapped row, disabled while its request runs so repeat taps cannot start a second one.
	 */
	View now_view = null;
	
	/**
	 * One map reused by every tap; it is cleared on each click, so a request carries only that
	 * tap's bindingAccount and, after authorization, otherUserId.
	 */
	Map<String, String> params = null;
	
	int bindingAccount = 0;  // 是否绑定
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_settings_third_account);
	}

	@Override
	protected boolean intentData() {
		actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// The user record is read before the action check, so setBindStatus can rely on userDomain
		// once this method returns true.
		userDomain=commDBDAO.getUserDomain();
		
		params = new HashMap<String, String>();
		
		if (actionDomain == null ) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void initUI() {
		initTitle();
		setBindStatus();
		
		ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three handlers follow the same order: show the loading dialog, lock the row,
				// record the platform, then reset the parameters before filling them.
				SettingThirdAccountActivity.this.showDialog();
				now_view = ll_qq;
				now_view.setEnabled(false);
				now_binding_platform = ShareTool.BINDING_QQ;
				params.clear();
				if (flag_bind_qq) { // 已经绑定
					// A negative flag asks the server to unlink, e.g. a flag of 4 is sent as "-4";
					// no authorization is needed, so the request goes out at once.
					params.put("bindingAccount", -ShareTool.BINDING_QQ+"");
					loadInitData();
				}else {
					params.put("bindingAccount", ShareTool.BINDING_QQ+"");
					// A positive flag asks to link; the request is only sent from onComplete once
					// the platform returns a user id.
					authorize(new QZone(ct));
				} 
			}
		});
		
		ll_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingThirdAccountActivity.this.showDialog();
				now_view = ll_weixin;
				now_view.setEnabled(false);
				now_binding_platform = ShareTool.BINDING_WEIXIN;
				params.clear();
				if (flag_bind_weixin) { // 已经绑定
					params.put("bindingAccount", -ShareTool.BINDING_WEIXIN+"");
					loadInitData();
				}else {
					params.put("bindingAccount", ShareTool.BINDING_WEIXIN+"");
					authorize(new Wechat(ct));
				}
			}
		});
		
		ll_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingThirdAccountActivity.this.showDialog();
				now_view = ll_sina;
				now_view.setEnabled(false);
				now_binding_platform = ShareTool.BINDING_SINA;
				params.clear();
				if (flag_bind_sina) { // 已经绑定
					params.put("bindingAccount", -ShareTool.BINDING_SINA+"");
					loadInitData();
				}else {
					params.put("bindingAccount", ShareTool.BINDING_SINA+"");
					authorize(new SinaWeibo(ct));
				}
			}
		});
	}
	
	private void setBindStatus() {
		
		bindingAccount = userDomain.bindingAccount;
		
		// Worked bit test: with bindingAccount 5 and a flag of 4, 5 & 4 = 4 > 0, so the row reads
		// as linked; with a flag of 2, 5 & 2 = 0, so it reads as unlinked.
		if ((bindingAccount & ShareTool.BINDING_QQ) > 0) { // 已经绑定
			tv_qq_status.setText("已绑定");
			tv_qq_status.setTextColor(Color.parseColor("#666666"));
			flag_bind_qq = true;
		}else {
			tv_qq_status.setText("未绑定");
			tv_qq_status.setTextColor(Color.parseColor("#75B7E2"));
			flag_bind_qq = false;
		}
		
		if ((bindingAccount & ShareTool.BINDING_WEIXIN) > 0) { // 已经绑定
			tv_weixin_status.setText("已绑定");
			tv_weixin_status.setTextColor(Color.parseColor("#666666"));
			flag_bind_weixin = true;
		}else {
			tv_weixin_status.setText("未绑定");
			tv_weixin_status.setTextColor(Color.parseColor("#75B7E2"));
			flag_bind_weixin = false;
		}
		
		if ((bindingAccount & ShareTool.BINDING_SINA) > 0) { // 已经绑定
			tv_sina_status.setText("已绑定");
			tv_sina_status.setTextColor(Color.parseColor("#666666"));
			flag_bind_sina = true;
		}else {
			tv_sina_status.setText("未绑定");
			tv_sina_status.setTextColor(Color.parseColor("#75B7E2"));
			flag_bind_sina = false;
		}
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "第三方账号绑定", null);
	}
	
	/**
	 * 加载网络
	 * */
	@Override
	protected void loadInitData() {
		// Request code 100 is the only case handleHttpResult acts on.
		Http2Service2.doHttp(HttpResultDomain.class, actionDomain, params, this, 100);
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {
		if (errCode==HttpResultTool.HTTP_OK) {
			switch (what) {
				case 100:
					resultDomain=(HttpResultDomain) obj;
					// Only api_status 1 changes local state; the server's info text is shown
					// either way.
					if (resultDomain.api_status==1) {
						CommUtil.IS_REFRESH_PROFILE_BY_LOGIN=true;
						// 修改本地绑定平台数据
						if ((now_binding_platform & ShareTool.BINDING_QQ)>0) {
							if (flag_bind_qq) {
								userDomain.bindingAccount = userDomain.bindingAccount - ShareTool.BINDING_QQ; 
							}else {
								userDomain.bindingAccount = userDomain.bindingAccount + ShareTool.BINDING_QQ; 
							}
						}else if ((now_binding_platform & ShareTool.BINDING_WEIXIN)>0) {
							if (flag_bind_weixin) {
								userDomain.bindingAccount = userDomain.bindingAccount - ShareTool.BINDING_WEIXIN; 
							}else {
								userDomain.bindingAccount = userDomain.bindingAccount + ShareTool.BINDING_WEIXIN; 
							}
						}else if ((now_binding_platform & ShareTool.BINDING_SINA)>0) {
							if (flag_bind_sina) {
								userDomain.bindingAccount = userDomain.bindingAccount - ShareTool.BINDING_SINA; 
							}else {
								userDomain.bindingAccount = userDomain.bindingAccount + ShareTool.BINDING_SINA; 
							}
						}
						// The changed mask is saved first, then setBindStatus redraws the labels
						// and sets the flags to the new state.
						commDBDAO.setUser(userDomain);
						setBindStatus();
					}
					showTost(resultDomain.info);
					break;
			}
		}else {
			MyViewTool.checkCentreError(ct, errCode, obj);
		}
		
		// Runs for success, server failure and HTTP error alike, so the row never stays locked
		// after a reply.
		if (now_view!=null) {
			now_view.setEnabled(true);
			now_view = null;
		}
		
		DismissDialog();
	}

	////////////三方验证
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Authorization was dropped, so no request is sent; the row is unlocked and the dialog
		// closed here instead.
		now_view.setEnabled(true);
		DismissDialog();
		showTost("授权取消...");
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		// 验证成功
		String userId = platform.getDb().getUserId();
		// The id is added beside the bindingAccount put at click time; with an empty id no request
		// is sent.
		if(!TextUtils.isEmpty(userId)) {

			// 调用接口保存，在回调方法中对应之
			params.put("otherUserId", userId);
			loadInitData();
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		now_view.setEnabled(true);
		DismissDialog();
		showTost("授权失败...");
	}
	/*
	* 验证三方SSO授权登陆
	* @param plat 第三方登陆平台
	* */
	private void authorize(Platform plat) {
		// A stored authorization with a user id is removed first, so each link runs the platform's
		// authorization again.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				/*已有授权时先移除用户授权*/
				plat.removeAccount();
			}
		}
		// 显示授权loading

		showDialog();
		String name = plat.getName();
		// The three named platforms get SSOSetting(false); any other name gets true.
		if(ShareTool.NAME_SINAWEIBO.equals(name)) {
			plat.SSOSetting(false);
		} else if(ShareTool.NAME_QZONE.equals(name)) {
			plat.SSOSetting(false);
		} else if(ShareTool.NAME_WECHAT.equals(name)) {
			plat.SSOSetting(false);
		} else {
			plat.SSOSetting(true);
		}
		
		// The listener must be set before showUser, which starts authorization and reports back
		// through onComplete, onCancel or onError.
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	
}
