/*
 * Lets the user change their nickname. It receives a UserDomain and the edit action through the
 * intent and finishes if either one is missing. The field is filled with the current name, and the
 * clear and confirm icons follow whether the field holds text. Confirm posts "nickname" to the
 * action's href with tag 11 and disables itself until the response arrives. On success, the new
 * name is written into userDomain, saved through commDBDAO, and the activity finishes with
 * RESULT_OK; on any failure, confirm is enabled again.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.HashMap;

/**编辑昵称*/
public class EditProfileActivity extends BaseFragmentActivity {

	private HttpResultDomain resultDomain;
	@ViewInject(R.id.et_nickName)EditText et_nickName;
	@ViewInject(R.id.iv_clear)ImageView iv_clear;
	@ViewInject(R.id.iv_right)View iv_right;

	/**
	 * Holds the trimmed text that was posted, so the success handler saves exactly what was sent,
	 * not what the field holds later.
	 */
	protected String newName;

	/**
	 * 传递过来的用户信息
	 */
	private UserDomain userDomain;
	/**
	 * 编辑资料的接口
	 */
	private ActionDomain actionDomain;

	/**
	 * Key under which the caller puts the serialized UserDomain.
	 */
	public static final String EXTRA_USER = "extra_user";//传递过来的参数名称
	private static final int HANDLER_HTTP_MODIFY_NICKNAME = 11;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_edit);
	}

	/**
	 * 接收传递过来的参数
	 */
	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		userDomain = (UserDomain) intent.getSerializableExtra(EXTRA_USER);
		actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);

		if (actionDomain == null || userDomain == null) {
			finish();
			return false;
		}

		return true;
	}

	@Override
	protected void setUI() {

	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initUI() {
		initTitle();
		// The text watcher is added after this line, so filling in the current name does not
		// notify it or change the icons.
		et_nickName.setText(userDomain.name);
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field triggers onTextChanged with empty input, which hides both
				// icons.
				et_nickName.setText("");
			}
		});

		et_nickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = getInputStr();
				if (!"".equals(input)) {
					// 修改状态。－》不等于－》显示
					if (before != count) {
						iv_clear.setVisibility(View.VISIBLE);
						iv_right.setVisibility(View.VISIBLE);
					}
				} else {
					iv_clear.setVisibility(View.GONE);
					iv_right.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newName = getInputStr();
				// There are three outcomes: empty input shows a message, an unchanged name closes
				// with no request, and any other name is sent.
				if ("".equals(newName)) {
					showTost("昵称不能为空");
				} else if (newName.equals(userDomain.name)) {
					finish();
				} else {
					showDialog(false);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("nickname", newName);
					Http2Service.doPost(HttpResultDomain.class, actionDomain.href, params, EditProfileActivity.this, HANDLER_HTTP_MODIFY_NICKNAME);
					// Confirm stays disabled while the request is pending; each failure path in
					// handleHttpResult enables it again.
					iv_right.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "修改个人资料", null);
	}

	/**
	 * 加载数据的实现方法
	 */
	@Override
	protected void loadInitData() {

	}

	private String getInputStr() {
		// Whitespace is trimmed, so a name of only spaces counts as empty; if the field is null,
		// the result is "".
		return et_nickName != null ? et_nickName.getText().toString().trim() : "";
	}

	/**
	 * 处理Http回调
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
				case HANDLER_HTTP_MODIFY_NICKNAME:
					resultDomain = (HttpResultDomain) data;
					if (resultDomain.api_status == 1) {
						// 昵称修改成功，保存到本地
						userDomain.name = newName;
						commDBDAO.setUser(userDomain);
						setResult(RESULT_OK);
						finish();
					} else {
						iv_right.setEnabled(true);
						showTost(resultDomain.info);
					}
					break;
			}
		} else {
			// On a network error, confirm is enabled again so the user can retry.
			iv_right.setEnabled(true);
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
}
