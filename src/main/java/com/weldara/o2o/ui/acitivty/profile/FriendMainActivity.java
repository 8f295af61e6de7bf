/*
 * Shows another user's home page: a header with avatar, name and a follow button, a row of three
 * tabs, and the selected tab's fragment below. intentData reads the ActionDomain extra. initUI
 * sets up the fading title and calls loadInitData, whose reply (request id 100) reaches
 * handleHttpResult and then setUI, which fills the header and builds the tabs and fragments
 * through initFragment. The follow button sends the "app.u.follow" action with HANDLER_FOLLOW, and
 * that reply sets the button label. Each tab is built twice, into rg_tab_in and rg_tab_out, and
 * the three TextView lists hold both copies interleaved, which setMenuEnable relies on.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultFriendMainDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;
import com.weldara.o2o.ui.acitivty.profile.fragment.FriendFollowAndFansFragment;
import com.weldara.o2o.ui.acitivty.profile.fragment.FriendOpinionFragment;
import com.weldara.o2o.ui.acitivty.profile.fragment.ProfileFragment;
import com.weldara.o2o.ui.adapter.ViewPagerAdapter;
import com.weldara.o2o.ui.widgets.ObservableScrollView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class FriendMainActivity extends BaseFragmentActivity {

    /**
     * Request id passed to doHttp for the follow toggle and matched in handleHttpResult; kept
     * apart from 100, which marks the initial page load.
     */
    protected static final int HANDLER_FOLLOW = 10; // 关注/取消关注

    @ViewInject(R.id.scrollView)
    ObservableScrollView scrollView;

    @ViewInject(R.id.iv_left)
    ImageView iv_left;
    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;
    @ViewInject(R.id.title_line)
    View title_line;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_follow)
    TextView tv_follow;
    @ViewInject(R.id.iv_round_head)
    CircleImageView iv_round_head;
    @ViewInject(R.id.rg_tab_in)
    LinearLayout rg_tab_in;

    @ViewInject(R.id.rg_tab_out)
    LinearLayout rg_tab_out;

    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    @ViewInject(R.id.fl_bottom)
    FrameLayout fl_bottom;// 装要显示的fragment的FrameLayout

    private FragmentTransaction mTransaction;
    private ViewPagerAdapter mAdapter;
    /**
     * One fragment per tab, in the order of actions; a tab view's tag is its index in this list.
     */
    List<BaseFragment> fragmentList;
    /**
     * Set by the id-100 reply; setUI and the follow click listener read their data from it.
     */
    HttpResultFriendMainDomain resultDomain;// 整体数据

    private List<ActionDomain> actions;// 每个导航栏
    private ActionDomain actionDomain;// 跳转到这里的actionDomain

    /**
     * Set to true once the page has scrolled past 130dp, and set back to false only while the
     * title fade is still partial.
     */
    protected boolean IS_TITLE_TOP;// title是否到达顶部

    /**
     * For tab i, position 2i holds the rg_tab_in copy and 2i+1 the rg_tab_out copy, because
     * initFragment adds the in row first for each tab.
     */
    List<TextView> list_tv_menu_flag;
    List<TextView> list_tv_menu_name;
    List<TextView> list_tv_menu_num;
    HttpResultDomain resultFollowDomain;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Both indicators are dismissed because the page load uses setLoadProgerss and the follow
        // request uses showDialog.
        setProgerssDismiss();
        DismissDialog();

        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:// 初始化
                    resultDomain = (HttpResultFriendMainDomain) data;
                    // Only api_status 1 builds the page; any other status just clears the loading
                    // state, and info is toasted in both cases.
                    if (resultDomain.api_status == 1) {
                        setUI();
                    } else {

                        setLoadProgerss(false);

                    }
                    showTost(resultDomain.info);
                    break;
                case HANDLER_FOLLOW:// 关注/取消关注
                    resultFollowDomain = (HttpResultDomain) data;
                    if (resultFollowDomain != null) {
                        // The reply status sets the new label: 1 means the user now follows, so
                        // the button offers "取消关注"; 0 restores "+关注"; any other value leaves the
                        // label as it is.
                        if (resultFollowDomain.api_status == 1) {
                            tv_follow.setText("取消关注");
                        } else if (resultFollowDomain.api_status == 0) {
                            tv_follow.setText("+关注");
                        }
                        // After any follow reply, the shared refresh flag is set and
                        // ProfileFragment's static result is cleared.
                        CommUtil.IS_REFRESH_PROFILE_FRAGMENT = true;
                        ProfileFragment.resultDomain = null;
                        showTost(resultFollowDomain.info);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Only a failed initial load switches the loading indicator off; errors from every
            // request go to checkCentreError.
            if (what == 100) {// 初始化
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }

    }

    @Override
    protected boolean intentData() {
        // Without the ActionDomain extra there is nothing to request, so the activity finishes and
        // reports false.
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_friend_main);
    }

    /**
     * title 渐变
     */
    private void initTitle() {
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fade distance is 130dp in pixels; any offset beyond it counts as fully faded.
        final int ImageWidth = ViewTool.dip2px(ct, 130);
        scrollView.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // At y 0 or less the colours are left as they are.
                if (y > 0) {
                    double rate = ((double) y) / ImageWidth;
                    if (rate > 1) {
                        rate = 1;
                    }
                    // Alpha comes from the rate. If y is half of ImageWidth, rate is 0.5 and
                    // (int)127.5 is 127, which is hex "7f", so the background becomes 0x7fffffff
                    // (half-transparent white) and the text 0x7f333333. Below 16 the hex has one
                    // digit, e.g. "a" gives "affffff", which still parses as 0x0affffff.
                    String hex = Integer.toHexString((int) (rate * 255));
                    String color = hex + "ffffff";
                    String textColor = hex + "333333";

                    // BigInteger parses values such as ffffffff that overflow Integer.parseInt;
                    // intValue keeps the low 32 bits, which form the ARGB int.
                    BigInteger bigInt = new BigInteger(color, 16);
                    BigInteger bigIntText = new BigInteger(textColor, 16);

                    BigInteger bigIntLine = new BigInteger(hex + "dedede", 16);

                    // While the fade is partial the white back icon is kept; at rate 1 fixed
                    // opaque colours and the dark back icon are used.
                    if (rate < 1) {
                        rl_title.setBackgroundColor(bigInt.intValue());
                        title_line.setBackgroundColor(bigIntLine.intValue());
                        tv_title_info.setTextColor(bigIntText.intValue());
                        iv_left.setImageResource(R.drawable.icon_backwhite);
                        IS_TITLE_TOP = false;
                    } else {
                        title_line.setBackgroundColor(Color.parseColor("#dedede"));
                        iv_left.setImageResource(R.drawable.home_btn_back_n);
                        rl_title.setBackgroundColor(Color.parseColor("#ffffff"));
                        tv_title_info.setTextColor(Color.parseColor("#333333"));
                    }
                }

                // Past the same 130dp threshold the rg_tab_out row is shown; otherwise it is
                // INVISIBLE, which keeps its layout space.
                int height = ViewTool.dip2px(ct, 130);
                if (y > height) {
                    rg_tab_out.setVisibility(View.VISIBLE);
                    IS_TITLE_TOP = true;
                } else {
                    rg_tab_out.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Posting defers the reset to the UI thread's queue, so the page starts at the top after
        // the current setup finishes.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * 显示Fragment
     *
     * @param fragment 需要显示的fragment
     */
    private void showFragment(BaseFragment fragment) {
        // The container is emptied before the replace puts the chosen fragment into it.
        fl_bottom.removeAllViews();
        ViewGroup.LayoutParams param = scrollView.getLayoutParams();
        scrollView.setLayoutParams(param);
        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.replace(R.id.fl_bottom, fragment);// 将fl布局替换为需要显示的fragment
        // commitAllowingStateLoss does not throw if the activity state was already saved. The
        // field is cleared because a committed transaction cannot be committed again.
        mTransaction.commitAllowingStateLoss();
        mTransaction = null;
    }

    /**
     * ScrollView的最小高度
     *
     * @return 需要显示的高度
     */
    public int getFragmentMinHeight() {

        int screanHeight = ViewTool.getHeight(this);// 屏幕高度
        int menuHeight = rg_tab_in.getHeight();// menu高度
        int titleHeight = rl_title.getHeight();// titleBar高度
        // Subtracting the title's on-screen y also removes everything above the title. Example:
        // screen 1920, tab row 120, title 150, title top at 60 gives 1590.
        int[] location = new int[2];
        rl_title.getLocationOnScreen(location);

        return screanHeight - menuHeight - titleHeight - location[1];// 计算当前底部显示的内容界面高度
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();// 加载初始化参数
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Request id 100 routes the reply to the initial-load branch; no extra params are sent.
        Http2Service2.doHttp(HttpResultFriendMainDomain.class, actionDomain, null, this, 100);// 初始化
    }

    @Override
    protected void setUI() {// 给头部添值
        // actions holds the tab actions and also the follow action, which the click listener looks
        // up by rel.
        actions = resultDomain.data.actions;
        MyViewTool.setTitileInfo(this, resultDomain.data.name + "", null);

        // initFragment reads actions, so actions must be assigned first.
        initFragment(); // 初始化数据

        if (resultDomain.data.head_img != null) {
            finalBitmap.display(iv_round_head, resultDomain.data.head_img.src);
        }
        tv_name.setText(resultDomain.data.name + "");

        // follow_status 0 means not following; any other value shows the unfollow label.
        if (resultDomain.data.follow_status == 0) {
            tv_follow.setText("+关注");
        } else {
            tv_follow.setText("取消关注");
        }

        tv_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires login. The same rel "app.u.follow" action is sent for both follow and
                // unfollow. If the data has no such action, the click does nothing.
                if (MyViewTool.checkLogin(ct)) {
                    ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions, "app.u.follow");
                    if (action != null) {
                        showDialog();
                        Http2Service2.doHttp(HttpResultDomain.class, action, null, FriendMainActivity.this, HANDLER_FOLLOW);
                    }
                }
            }
        });
    }

    /**
     * 解析完leval后 把逻辑数据 添加到头视图
     */
    protected void paramsAddMenu(int i, ActionDomain menuDomain, LinearLayout
            rg_tab, boolean isAddData) {

        // Builds one tab item: text is the number shown on top and text2 is the label.
        View childView = inflater.inflate(R.layout.include_menu_item_layout, null);
        TextView tv_flag = (TextView) childView.findViewById(R.id.tv_flag);
        TextView tv_menu_name = (TextView) childView.findViewById(R.id.tv_menu_name);
        TextView tv_menu_number = (TextView) childView.findViewById(R.id.tv_menu_number);
        tv_menu_number.setText(menuDomain.text);
        tv_menu_name.setText(menuDomain.text2);
        // The tag carries the tab index; on click it selects the fragment and the entries that
        // setMenuEnable disables.
        childView.setTag(i);
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                showFragment(fragmentList.get(index));// 显示fragment
                // Re-enabling every entry and then disabling both copies of the chosen tab marks
                // it as the current one.
                setAllMenuEnable();
                setMenuEnable(index);
            }
        });
        // Each item takes a third of the screen width, e.g. 1080px gives 360px, so three tabs fill
        // the row.
        int width = ViewTool.getWidth(this) / 3;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        childView.setLayoutParams(layoutParams);
        rg_tab.addView(childView);

        // 把tv 添加到集合里面
        list_tv_menu_name.add(tv_menu_name);
        list_tv_menu_flag.add(tv_flag);
        list_tv_menu_num.add(tv_menu_number);
        // Only the rg_tab_in call passes true, so each tab adds at most one fragment even though
        // it is built twice.
        if (isAddData) {
            setFragmentList(menuDomain);
        }

    }

    /**
     * 添加FragmentList
     *
     * @param menuDomain
     */
    private void setFragmentList(ActionDomain menuDomain) {
        // 只用添加一次数据就好 如果是二个menu 只用添加一次
        if (menuDomain != null) {
            // Only these three rel values create a fragment; for any other value nothing is added,
            // so later tab indexes no longer match fragmentList positions.
            if (RelUtil.APP_U_MYOPINION.equals(menuDomain.rel)) {
                FriendOpinionFragment fragment = new FriendOpinionFragment();
                fragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, menuDomain);
                fragmentList.add(fragment);
            } else if (RelUtil.APP_U_MYFRIEND.equals(menuDomain.rel)) {
                FriendFollowAndFansFragment fragment = new FriendFollowAndFansFragment();
                fragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, menuDomain);
                fragmentList.add(fragment);
            } else if (RelUtil.APP_U_MY_FOLLOWMELIST.equals(menuDomain.rel)) {

                FriendFollowAndFansFragment fragment = new FriendFollowAndFansFragment();
                fragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, menuDomain);
                fragmentList.add(fragment);

            }
        }
    }

    /**
     * 所有的都变为可以点
     */
    protected void setAllMenuEnable() {
        // The lists hold both rows' copies, so this loop covers every tab in both rows.
        for (int i = 0; i < list_tv_menu_name.size(); i++) {
            list_tv_menu_name.get(i).setEnabled(true);
            list_tv_menu_flag.get(i).setEnabled(true);
            list_tv_menu_num.get(i).setEnabled(true);
        }
    }

    /**
     * 设置开始不能点击 Enable=false
     */
    protected void setMenuEnable(int index) {
        // Doubling the index finds the interleaved copies: for index 1, positions 2 and 3 are tab
        // 1 in rg_tab_in and in rg_tab_out.
        list_tv_menu_name.get(index + index).setEnabled(false);
        list_tv_menu_flag.get(index + index).setEnabled(false);
        list_tv_menu_num.get(index + index).setEnabled(false);
        list_tv_menu_name.get(index + index + 1).setEnabled(false);
        list_tv_menu_flag.get(index + index + 1).setEnabled(false);
        list_tv_menu_num.get(index + index + 1).setEnabled(false);
    }

    /**
     * Clears both tab rows and rebuilds all lists, so a repeated setUI starts fresh. Reads actions
     * 0 to 2, so the reply must hold at least three actions.
     */
    private void initFragment() {
        fragmentList = new ArrayList<BaseFragment>();
        rg_tab_in.removeAllViews();
        rg_tab_out.removeAllViews();

        fragmentList = new ArrayList<BaseFragment>();

        list_tv_menu_name = new ArrayList<TextView>();
        list_tv_menu_flag = new ArrayList<TextView>();
        list_tv_menu_num = new ArrayList<TextView>();
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    // The label text2 is overwritten here, so whatever the server sent in text2 is
                    // not shown.
                    actions.get(i).text2 = "评论";
                    break;
                case 1:
                    actions.get(i).text2 = "关注";
                    break;
                case 2:
                    actions.get(i).text2 = "粉丝";
                    break;
            }
            // Adding the in row before the out row for each i creates the 2i / 2i+1 interleaving
            // in the TextView lists.
            paramsAddMenu(i, actions.get(i), rg_tab_in, true);
            paramsAddMenu(i, actions.get(i), rg_tab_out, false);
        }
        // The first tab is shown and marked as current when the page opens.
        showFragment(fragmentList.get(0));
        setMenuEnable(0);

    }
}
