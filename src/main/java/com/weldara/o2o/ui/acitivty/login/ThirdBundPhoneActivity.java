/*
 * Shows a third-party account's name, avatar and login source, then hands that account on to
 * ActivateUserActivity so a phone number can be bound to it. The account comes in as the "user"
 * extra. Without it, intentData closes the screen and returns false.
 */
package com.weldara.o2o.ui.acitivty.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

public class ThirdBundPhoneActivity extends BaseFragmentActivity {

	@ViewInject(R.id.iv_round_head)ImageView iv_round_head;
	@ViewInject(R.id.tv_user_name)TextView tv_user_name;
	@ViewInject(R.id.tv_user_type)TextView tv_user_type;
	@ViewInject(R.id.btn_bund)Button btn_bund;

	private UserDomain userDomain;

	@Override
	protected boolean intentData() {
		userDomain = (UserDomain) getIntent().getSerializableExtra("user");
		if(userDomain==null){
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_third_bund_phone);
	}

	@Override
	protected void setUI() {
		
	}

	@Override
	protected void initUI() {
		initTitle();
		
		String source = "";
		// Known source codes map to a display name. Any other value, null included, leaves the
		// name empty, so the greeting shows no source.
		if("qq".equals(userDomain.source)){
			source = "QQ";
		}else if("sina".equals(userDomain.source)){
			source = "新浪微博";
		}else if("weixin".equals(userDomain.source)){
			source = "微信";
		}
		
		tv_user_name.setText(userDomain.name);
		tv_user_type.setText("尊敬的"+source+"用户:");
		// head_img is dereferenced, so the account must carry an avatar object.
		finalBitmap.display(iv_round_head, userDomain.head_img.src);
		btn_bund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct,ActivateUserActivity.class);
				intent.putExtra(ActivateUserActivity.EXTRA_USERDOMAIN, userDomain);
				intent.putExtra(CommUtil.EXTRA_TITLE, "绑定手机号码");
				IntentTool.startActivity(ThirdBundPhoneActivity.this, intent);
				// Finishing right after starting the binding screen keeps this screen out of the
				// back stack.
				finish();
			}
		});
	}
	
	private void initTitle() {
		// The title is left blank on this screen.
		MyViewTool.setTitileInfo(this, "", null);
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

}
