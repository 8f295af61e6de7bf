/*
 * Shows the user's point balance and a paged history of point entries, and lets the user sign in
 * for points. Requests follow the same codes as the order list: 100, 101 and 102 load, refresh and
 * append pages through handleHttpResult, and code 10 carries the sign-in reply. setUI stores the
 * balance through commDBDAO, fills the header, and wires the rule link and the sign-in label to
 * the latest accepted reply. A successful sign-in marks that reply as signed in and reloads the
 * first page.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultMyVantagesDomain;
import com.weldara.o2o.domain.profile.MyVantagesDomain;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.WebDetailActivity;
import com.weldara.o2o.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyVantagesActivity extends BaseSlideListFragmentActivity {

    /**
     * Request code for sign-in, distinct from the list codes 100 to 102.
     */
    public static final int HANDLER_HTTP_SIGNIN = 10;

    ActionDomain actionDomain;
    /**
     * Actions from the latest page. The sign-in link is looked up here, and each page appended by
     * load-more replaces the list with its own actions.
     */
    private List<ActionDomain> actionList;
    HttpResultMyVantagesDomain resultDomain;
    /**
     * Backing list that VantagesAdapter reads on each call; load-more appends to it in place.
     */
    private List<MyVantagesDomain> jifenList;
    ActionDomain nextAction;
    VantagesAdapter adapter;
    private HttpResultMyVantagesDomain tempResultDomain;

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    @ViewInject(R.id.tv_get_vantages)
    TextView tv_get_vantages;
    @ViewInject(R.id.tv_jifen)
    TextView tv_jifen;
    @ViewInject(R.id.tv_rule)
    TextView tv_rule;

    @Override
    public void handleHttpResult( int errCode,int what, Object data) {
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        if(errCode==HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:// 第一次加载
                    resultDomain= (HttpResultMyVantagesDomain) data;


                    if (resultDomain.api_status== 1 && resultDomain.data!=null) {
                        setUI();
                    }else{

                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101:// 下拉刷新
                    tempResultDomain= (HttpResultMyVantagesDomain) data;
                    if (tempResultDomain.api_status== 1 && tempResultDomain.data!=null) {
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:// 加载更多
                    tempResultDomain= (HttpResultMyVantagesDomain) data;


                    if (tempResultDomain.api_status== 1 && tempResultDomain.data!=null) {
                        // An empty or missing page ends paging. Otherwise its entries are
                        // appended, and actionList and nextAction move to this page's values. This
                        // relies on setUI having already created jifenList and the adapter.
                        if(tempResultDomain.data.jifen_list==null || tempResultDomain.data.jifen_list.size()==0){
                            hasMoreData(false);
                        }else {
                            jifenList.addAll(tempResultDomain.data.jifen_list);
                            actionList = tempResultDomain.data.actions;
                            nextAction=tempResultDomain.data.next_action;
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;

                case HANDLER_HTTP_SIGNIN:// 签到
                    HttpResultDomain tempDomain= (HttpResultDomain) data;
                    // On success the flag is set to 1 at once, so a tap made before the reload
                    // only relabels the button. loadInitData then fetches the first page again
                    // under code 100 to pick up the new balance. A failed sign-in only shows the
                    // server's message.
                    if (tempDomain.api_status== 1) {

                        DialogHelper.getDialogWithBtnDialog(ct, null, "成功领取积分",
                                null, true).show();
                        resultDomain.data.signin_status=1;//已签到

                        tv_get_vantages.setText("已签到");
                        loadInitData();//刷新界面
                    }
                    showTost(tempDomain.info);
                    break;
                default:
                    break;
            }
        }
        else {
            // A failed sign-in or refresh request has no state to reset and only gets the central
            // error check.
            if(what==100){
                setLoadProgerss(false);
            }else if (what==102) {
                loadMoreError(true);
            }

            MyViewTool.checkCentreError(ct,errCode,data);
        }

    }

    @Override
    protected void loadMoreData() {
        // Unlike the order list, a missing next link ends paging here straight away.
        if (nextAction != null) {
            Http2Service2.doHttp(HttpResultMyVantagesDomain.class, nextAction, new HashMap<String, String>(),
                    this, 102);
        } else {
            hasMoreData(false);
        }
    }

    @Override
    protected void loadNewData() {
        resetLoadState(); // 数据被清空
        Http2Service2.doHttp(HttpResultMyVantagesDomain.class, actionDomain, new HashMap<String, String>(),
                this, 101);
    }

    @Override
    protected boolean intentData()
    {
        // Every request is sent to this action, so without it the screen closes at once.
        actionDomain = (ActionDomain)getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_profile_my_vantages);

    }

    private void initTitle() {

        MyViewTool.setTitileInfo(this, "积分", null);
    }

    @Override
    protected void initUI() {

        initTitle();
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        // Every first-page load, including the reload after sign-in, shows the load progress and
        // clears the paging state before the request.
        setLoadProgerss(true);
        resetLoadState(); // 数据被清空
        Http2Service2.doHttp(HttpResultMyVantagesDomain.class, actionDomain, new HashMap<String, String>(),
                this, 100);
    }

    @Override
    protected void setUI() {
        nextAction=resultDomain.data.next_action;//下一页
        actionList=resultDomain.data.actions;
        jifenList=resultDomain.data.jifen_list;

        // The balance is stored through commDBDAO on each accepted load or refresh, as well as
        // being shown.
        commDBDAO.setUserJifen(resultDomain.data.jifen);//存储用户积分
        tv_jifen.setText(resultDomain.data.jifen + "");
        // A null history becomes an empty list, so the adapter and the empty view always have a
        // list to read.
        if(jifenList==null){
            jifenList=new ArrayList<>();
        }

        if (jifenList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new VantagesAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        actualListView.setDivider(null);


        tv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The rule link is looked up at tap time among the actions of the latest accepted
                // load or refresh; without an html5.u.jifenRule link the tap does nothing.
                ActionDomain jifen_action = RelUtil.getLinkDomian(resultDomain.data.actions, "html5.u.jifenRule");
                if(jifen_action!=null){
                    Intent in = new Intent(ct, WebDetailActivity.class);
                    in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, jifen_action);
                    IntentTool.startActivity(ct, in);
                }

            }
        });

        // Any nonzero signin_status counts as already signed in.
        if (resultDomain.data.signin_status != 0) {

            tv_get_vantages.setText("已签到");
        }
        tv_get_vantages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so after a successful sign-in later taps send
                // nothing. Otherwise a wait dialog is shown, which handleHttpResult dismisses, and
                // the sign-in link is looked up in actionList.
                if (resultDomain.data.signin_status != 0) {

                    tv_get_vantages.setText("已签到");
                } else {
                    showDialog("请稍候...");
                    Http2Service2.doHttp(HttpResultDomain.class, RelUtil.getLinkDomian(actionList,RelUtil.APP_HOME_SIGNIN), null,
                        MyVantagesActivity.this, HANDLER_HTTP_SIGNIN);
                }

            }
        });
    }

    /**
     * Binds each history row from jifenList, which setUI creates before it attaches this adapter.
     */
    class VantagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return jifenList.size();
        }

        @Override
        public Object getItem(int position) {
            return jifenList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyVantagesDomain domain= jifenList.get(position);
            ViewHolder holder;
            if(convertView!=null && convertView.getTag()!=null){
                holder = (ViewHolder) convertView.getTag();
            }else{
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_profile_vantages, null);
                ViewUtils.inject(holder,convertView);
                convertView.setTag(holder);
            }
            holder.tv_name.setText(domain.name+"");
                    holder.tv_content.setText(domain.content+"");
            holder.tv_jifen.setText(domain.jifen+"");
            String str = domain.jifen+"";
            // A negative amount is detected from its text. For example, a jifen of -20 gives "-20"
            // and is drawn red; other amounts keep the row's text colour.
            if(str.contains("-")){
                holder.tv_jifen.setTextColor(Color.parseColor("#f44331"));
            }else{
                // Copying the name's colours restores the normal colour on a recycled row that was
                // drawn red before.
                holder.tv_jifen.setTextColor(holder.tv_name.getTextColors());
            }
            holder.tv_date.setText(domain.date+"");
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_content)
            TextView tv_content;
            @ViewInject(R.id.tv_jifen)
            TextView tv_jifen;
            @ViewInject(R.id.tv_date)
            TextView tv_date;
        }
    }

}
