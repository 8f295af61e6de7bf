package com.weldara.o2o.ui.acitivty.tabhost;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

/**
 * 添加技师: opened from a shop's technician list; adding is not open yet, so it says so.
 */
public class AddTechActivity extends BaseFragmentActivity {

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
		MyViewTool.setTitileInfo(this, "添加技师", null);
		tv_info.setText("添加技师即将开放，敬请期待");
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	public void handleHttpResult(int num, int code, Object arg) {
	}

}
