/*
 * Shows four full-screen guide images in a swipeable pager; the views are built once into
 * viewpageList and served by the adapter, and tapping the last image leaves the guide by finishing
 * the activity.
 */
package com.weldara.o2o.ui.acitivty.logo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;
import com.weldara.o2o.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class LogoSwitchActivity extends BaseFragmentActivity {

    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;
    List<Fragment> fragmentList;
    MyPagerAdapter mAdapter;
    ArrayList<View> viewpageList;

    @Override
    protected boolean intentData() {
        // The list must be filled before the adapter is used, since getCount and instantiateItem
        // read it directly.
        viewpageList = new ArrayList<View>();
        setViewPage(R.drawable.switch_01, 1);
        setViewPage(R.drawable.switch_02, 2);
        setViewPage(R.drawable.switch_03, 3);
        setViewPage(R.drawable.switch_04, 4);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoswitch);
    }

    @Override
    protected void initUI() {
        initFragmentUI();
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

    }

    private void setViewPage(int top_id, int index) {
        View view = new View(ct);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(top_id);

        // Only the fourth image is clickable; it opens the main tabs unless
        // CommUtil.IS_SCAN_LOGO_SWITCH is set, and closes the guide in both cases.
        if (index == 4) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (CommUtil.IS_SCAN_LOGO_SWITCH) {
                    } else {
                        IntentTool.startActivityByFlag(ct, MainTabActivity.class);

                    }
                    finish();

                }
            });
        }

        viewpageList.add(view);
    }

    public class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return viewpageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // The same View objects are reused on every visit, so each must be detached here
            // before instantiateItem adds it again; a view that still has a parent cannot be added
            // to another.
            View pagerToRemove = viewpageList.get(position);
            view.removeView(pagerToRemove);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 加入View
            View pagerToAdd = viewpageList.get(position);
            container.addView(pagerToAdd);
            return pagerToAdd;
        }


    }


    private void initFragmentUI() {
        mAdapter = new MyPagerAdapter();

        viewpager.setSlideable(true);

        viewpager.setAdapter(mAdapter);

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

}
