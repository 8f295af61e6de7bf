/*
 * Hosts the three main tabs as fragments in one container and switches between them by hiding all
 * but one. initUI adds or reuses the fragments, then goTab picks the tab from the intent. Checking
 * a RadioGroup button leads through onCheckedChanged to showTab, which runs the hide/show
 * transaction. showTab and onResume share currentIndex and isResumed, so onFragmentVisible reaches
 * a fragment only while the activity is resumed. onNewIntent repeats the tab choice for an intent
 * delivered to the running activity.
 */
package com.weldara.o2o.ui.acitivty.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;
import com.weldara.o2o.ui.acitivty.find.FindFragment;
import com.weldara.o2o.ui.acitivty.home.HomeFragment;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;

/**
 * 主页Tab: 首页, 发现, 我的. CommUtil.EXTRA_MAINTAB_GOTO picks the tab (0, 1, 2). The tab shown gets
 * onFragmentVisible each time it is selected and each time this activity resumes. An action left
 * by a clicked push (CommUtil.XGACTIONDOMAIN) is opened on resume and cleared.
 */
public class MainTabActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Position in this array is the tab index used by EXTRA_MAINTAB_GOTO, fragments[] and the
	 * "tab"+i tags, so all four must keep the same order.
	 */
	private static final int[] TAB_IDS = { R.id.rb_home, R.id.rb_find, R.id.rb_profile };

	@ViewInject(R.id.rg_tab)
	RadioGroup rg_tab;

	private BaseFragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab always runs its transaction and onResume
	 * has nothing to notify.
	 */
	private int currentIndex = -1;
	private boolean isResumed = false;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_tab);
	}

	@Override
	protected void initUI() {
		FragmentManager manager = getSupportFragmentManager();
		fragments = new BaseFragment[3];
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Fragments the FragmentManager kept across recreation are found by tag and reused, so
			// they are not added a second time.
			fragments[i] = (BaseFragment) manager.findFragmentByTag("tab" + i);
			if (fragments[i] == null) {
				fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new FindFragment() : new ProfileFragment();
				transaction.add(R.id.fl_content, fragments[i], "tab" + i);
			}
			transaction.hide(fragments[i]);
		}
		transaction.commit();
		rg_tab.setOnCheckedChangeListener(this);
		goTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		goTab(intent);
	}

	/**
	 * Selects the tab named by EXTRA_MAINTAB_GOTO, the first tab when it is missing or out of range.
	 */
	private void goTab(Intent intent) {
		int index = intent.getIntExtra(CommUtil.EXTRA_MAINTAB_GOTO, 0);
		if (index < 0 || index >= TAB_IDS.length) {
			index = 0;
		}
		// RadioGroup.check on the button that is already checked fires no onCheckedChanged, so
		// showTab is called directly to still notify the tab.
		if (rg_tab.getCheckedRadioButtonId() == TAB_IDS[index]) {
			showTab(index);
		} else {
			rg_tab.check(TAB_IDS[index]);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		if (index != currentIndex) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				if (i == index) {
					transaction.show(fragments[i]);
				} else {
					transaction.hide(fragments[i]);
				}
			}
			transaction.commitAllowingStateLoss();
			// Runs the transaction now, so the fragment is shown before onFragmentVisible below;
			// commitAllowingStateLoss lets a switch made after state is saved go through instead
			// of throwing.
			getSupportFragmentManager().executePendingTransactions();
			currentIndex = index;
		}
		// Before the first resume the fragment has no view yet; onResume makes this call then.
		if (isResumed) {
			fragments[index].onFragmentVisible(true);
		}
	}

	/**
	 * 切换到"我的"
	 */
	public void setProfileSelct() {
		rg_tab.check(R.id.rb_profile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		if (currentIndex >= 0) {
			fragments[currentIndex].onFragmentVisible(true);
		}
		// 推送点击后的跳转
		if (CommUtil.XGACTIONDOMAIN != null) {
			// Cleared before navigating, so a later onResume does not open the same action again.
			ActionDomain action = CommUtil.XGACTIONDOMAIN;
			CommUtil.XGACTIONDOMAIN = null;
			MyViewTool.goActivityByAction(this, action);
		}
	}

	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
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
