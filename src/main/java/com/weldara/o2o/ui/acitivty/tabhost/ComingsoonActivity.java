/*
 * Shows a fixed notice page: initView sets the layout, initUI writes the title and the notice into
 * the injected tv_info, and the other hooks do nothing, so no data is ever loaded or handled.
 */
package com.weldara.o2o.ui.acitivty.tabhost;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

/**
 * 敬请期待: the page shown for features that are not open yet.
 */
public class ComingsoonActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_info)
	TextView tv_info;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comingsoon);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitileInfo(this, "敬请期待", null);
		tv_info.setText("该功能即将开放，敬请期待");
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

}
