/*
 * Shows the user's coupons on two tabs, usable and expired, after one server request. initUI sends
 * request 100 with the action taken from the Intent. A successful reply goes to setUI, which turns
 * the two lists into two MyCouponFragment pages in a ViewPager and only then hooks the tab
 * RadioGroup to switch pages. Swiping is turned off, so the tabs are the only way to change page.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultMyCouponDomain;
import com.weldara.o2o.domain.profile.CouponDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;
import com.weldara.o2o.ui.acitivty.profile.fragment.MyCouponFragment;
import com.weldara.o2o.ui.adapter.ViewPagerAdapter;
import com.weldara.o2o.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠卷
 * 
 * 
 */
public class MyCouponActivity extends BaseFragmentActivity {
	public static final String EXTRA_COUPONDOMAIN = "coupon";
	/**
	 * Key under which each fragment receives its coupon list through addParams.
	 */
	public static final String EXTRA_LIST = "extra_list";
	ActionDomain actionDomain;
	HttpResultMyCouponDomain resultDomain;
	public static final int HANDLER_HTTP_DEL = 11;
	private List<CouponDomain> couponList_can_use;
	private List<CouponDomain> couponList_cannot_use;

	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;

	// 适配器
	private ViewPagerAdapter mAdapter;

	/**
	 * 筛选选项卡
	 */
	@ViewInject(R.id.rg_tab)
	RadioGroup rg_tab;

	@ViewInject(R.id.rb_cannot_use)
	RadioButton rb_cannot_use;
	@ViewInject(R.id.rb_can_use)
	RadioButton rb_can_use;

	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	/**
	 * 标题初始化
	 * 
	 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "优惠劵", null);
	}

	@Override
	protected void setUI() {
		// Null lists become empty lists, so each tab still gets a fragment, shown with no items.
		couponList_can_use = resultDomain.data.coupon_list;
		couponList_cannot_use = resultDomain.data.coupon_expired_list;
		if (couponList_can_use == null) {
			couponList_can_use = new ArrayList<CouponDomain>();
		}
		if (couponList_cannot_use == null) {
			couponList_cannot_use = new ArrayList<CouponDomain>();
		}
		initFragment();
		// The listener is attached only after the pager has its adapter, so tab taps before the
		// data arrives switch nothing.
		initListener();
	}

	@Override
	protected boolean intentData() {
		Intent intent = this.getIntent();

		actionDomain = (ActionDomain) intent
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		}

		return true;
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service2.doHttp(HttpResultMyCouponDomain.class, actionDomain,
				new HashMap<String, String>(), this,
				100);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_coupon);
	}

	/**
	 * 添加监听
	 * 
	 */
	private void initListener() {
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switchPage(id);
			}
		});
	}

	/**
	 * 切换tab
	 * 
	 * @param id
	 */
	private void switchPage(int id) {
		// Tab ids map to page indexes: usable is page 0 and expired is page 1, matching the order
		// in which initFragment adds the fragments. The false argument switches without the scroll
		// animation.
		switch (id) {
		case R.id.rb_can_use:
			viewpager.setCurrentItem(0, false);
			break;
		case R.id.rb_cannot_use:
			viewpager.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}

	List<BaseFragment> fragmentList;

	/**
	 * 初始化Fragment
	 * 
	 */
	private void initFragment() {
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.clear();// 清空数据
		MyCouponFragment couponFragmentForUse = new MyCouponFragment();
		couponFragmentForUse.addParams(
				EXTRA_LIST,
				(ArrayList<CouponDomain>) couponList_can_use);
		MyCouponFragment couponFragmentForUseless = new MyCouponFragment();
		couponFragmentForUseless.addParams(
				EXTRA_LIST,
				(ArrayList<CouponDomain>) couponList_cannot_use);
		// Order matters: index 0 must be the usable list and index 1 the expired list for
		// switchPage to pick the right page.
		fragmentList.add(couponFragmentForUse);
		fragmentList.add(couponFragmentForUseless);
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList);

		viewpager.setSlideable(false);
		viewpager.setAdapter(mAdapter);
		// The limit equals the page count, two here, so neither fragment is dropped when the tabs
		// switch back and forth.
		viewpager.setOffscreenPageLimit(fragmentList.size());
	}

	/**
	 * 网络请求结果处理
	 */
	public void handleHttpResult(int errCode, int what, Object data) {
		setProgerssDismiss();
		DismissDialog();
		if (errCode == HttpResultTool.HTTP_OK) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultMyCouponDomain) data;
				// A reply without data is handled like a failure, so setUI never reads a null data
				// object.
				if (resultDomain.api_status == 1 && resultDomain.data != null) {
					setUI();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			}
		} else {
			// Only the list request has a loading state to clear; the error itself is shown
			// through MyViewTool.checkCentreError.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
}
