/*
 * Shows a screen titled 个人详情 on the same layout as the profile editor, but binds no data, sends no
 * request and ignores any HTTP result.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.os.Bundle;

import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

/**
 * Title:个人详情
 *
 * Description:  com.weldara.o2o.ui.acitivty.profile.ProfileDetailActivity
 */
public class ProfileDetailActivity extends BaseFragmentActivity {

    /**
     * Item Layout View的ID
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_detail);
    }

    /**
     * 初始化数据并检验初始化数据
     */
    @Override
    protected boolean intentData() {
        
        // Returns true with no checks, so the screen opens from any intent, even one with no
        // extras.
        return true;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void setUI() {

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initUI() {
        initTitle();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this,"个人详情", null);

    }

    /**
     * //加载初始化数据
     */
    @Override
    protected void loadInitData() {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }
}
