/*
 * Reuses the coming-soon page's layout and empty hooks, changing only the title and the notice
 * text that initUI writes.
 */
package com.weldara.o2o.ui.acitivty.tabhost;

import android.widget.TextView;

import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;

/**
 * 添加技师: opened from a shop's technician list; adding is not open yet, so it says so.
 */
public class AddTechActivity extends ComingsoonActivity {

	@Override
	protected void initUI() {
		MyViewTool.setTitileInfo(this, "添加技师", null);
		((TextView) findViewById(R.id.tv_info)).setText("添加技师即将开放，敬请期待");
	}

}
