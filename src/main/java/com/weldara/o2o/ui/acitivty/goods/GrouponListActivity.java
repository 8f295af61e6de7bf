/*
 * Shows a paged list of services and can also act as a picker when the EXTRA_SELECT_GROUPON flag
 * is set. Three request codes share handleHttpResult: 100 for the first load, 101 for pull-down
 * refresh and 102 for loading more. Responses to 100 and 101 replace resultDomain and, through
 * setUI, the list that MyAdapter shows. A 102 response appends its items to that list and only
 * moves resultDomain's next_action forward. Tapping a row either opens the item's action or, in
 * select mode, stores the item in CommUtil.GROUPONDOMAIN and returns RESULT_OK.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.shop.GrouponDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表
 *
 */
public class GrouponListActivity extends BaseListFragmentActivity {
    /**
     * Intent key for a boolean; when true, tapping a row hands the item back to the caller instead
     * of opening its detail.
     */
    public static String EXTRA_SELECT_GROUPON = "extra_select_groupon";

    @ViewInject(R.id.rl_distance)
    View rl_distance;//距离view
    @ViewInject(R.id.iv_distance)
    ImageView iv_distance;//距离箭头
    @ViewInject(R.id.tv_distance)
    TextView tv_distance;//距离view
    @ViewInject(R.id.ll_filter_group)
    View ll_filter_group;

    /**
     * Created the first time the list has items and only notified after that, so it is bound to
     * actualListView once.
     */
    private MyAdapter adapter;
    private ActionDomain actionDomain;
    private HttpResultListDomain resultDomain;//列表数据
    private HttpResultListDomain resultMoreDomain;//更多数据
    /**
     * After setUI this is the same list object as resultDomain.data.groupon_list, so addAll in the
     * load-more branch grows that list too; MyAdapter reads this field on every call.
     */
    List<GrouponDomain> grouponDomains;

    boolean select_mode = false; //用于选择团购服务

    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        actionDomain = (ActionDomain) in.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        // Defaults to false, so the screen behaves as a normal list unless the caller asks for
        // select mode.
        select_mode = in.getBooleanExtra(EXTRA_SELECT_GROUPON,false);

        if (null == actionDomain) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list);
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        if (select_mode){
            MyViewTool.setTitileInfo(this, "请选择服务", null);
        }else {
            MyViewTool.setTitileInfo(this, "服务列表", null);
        }
    }

    @Override
    protected void setUI() {
        // Replaces the shown items with the page just loaded; after a refresh, pages added by
        // load-more are dropped and the list starts again from the first page.
        grouponDomains = resultDomain.data.groupon_list;
        setAdapter(true);
    }

    @Override
    public void setAdapter(boolean hasmore) {
        // The base class handles the hasmore state; this override only binds the data.
        super.setAdapter(hasmore);

        // A null list becomes an empty one so the size checks below and later addAll calls have a
        // list to work on.
        if (grouponDomains == null) {
            grouponDomains = new ArrayList<GrouponDomain>();
        }
        // With no items the empty message is shown, and an existing adapter is notified so rows
        // from an earlier load disappear.
        if (grouponDomains.size() == 0) {
            showEmptyMessage("");
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // The first non-empty result creates and attaches the adapter; later results reuse it
            // and only refresh the rows.
            if (this.adapter == null) {
                this.adapter = new MyAdapter();
                actualListView.setAdapter(adapter);
            } else {
                this.adapter.notifyDataSetChanged();
            }
            //listview点击监听器
            actualListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            GrouponDomain grouponDomain = (GrouponDomain) parent
                                    .getItemAtPosition(position);
                                MyViewTool.goActivityByAction(GrouponListActivity.this, grouponDomain.action);
                        }
                    });
        }
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Paging state is reset before the first request so a reload starts as a fresh list.
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void loadMoreData() {
        // Uses next_action from resultDomain, which follows the last page loaded.
        // Tagged 102.
        Http2Service2.doHttp(HttpResultListDomain.class, resultDomain.data.next_action, null, this, 102);
    }

    @Override
    protected void loadNewData() {
        // Refresh reuses the original action, so it always fetches the first page again, tagged
        // 101.
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 101);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Pull indicators, progress and dialog are all closed for every response before the
        // request code is checked.
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {// 正常联网获取结果
            switch (what) {
                //进入界面加载
                case 100:
                    resultDomain = (HttpResultListDomain) data;
                    // A failed first load ends the loading state and leaves the list unbound; the
                    // server's info message is shown either way.
                    if (resultDomain.api_status == 1) {//  1.1 正常结果
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                //下拉刷新
                case 101:
                    // If a refresh fails, the rows already on screen stay unchanged.
                    resultDomain = (HttpResultListDomain) data;
                    if (resultDomain.api_status == 1) {//  1.1 正常结果
                        setUI();
                    }
                    showTost(resultDomain.info);
                    break;
                //取更多
                case 102:
                    // Kept apart from resultDomain; only its next_action moves on to the next page.
                    resultMoreDomain = (HttpResultListDomain) data;
                    if (resultMoreDomain.api_status == 1) {//  1.1 正常结果
                        // The next-page pointer advances even when the page is empty. For example,
                        // if the first page gave next_action A and page A returns next_action B
                        // with 10 items, the list grows by 10 and the next loadMoreData requests
                        // B.
                        resultDomain.data.next_action = resultMoreDomain.data.next_action;
                        if (resultMoreDomain.data.groupon_list != null && resultMoreDomain.data.groupon_list.size() != 0) {
                            grouponDomains.addAll(resultMoreDomain.data.groupon_list);
                            setAdapter(true);
                        } else {
                            showTost("没有更多");
                            hasMoreData(false);
                        }
                    } else {//1.2 异常结果
                        // A bad status on a load-more page leaves the list as it is and puts the
                        // footer into its error state.
                        loadMoreError(true);
                    }
                    showTost(resultMoreDomain.info);
                    break;
            }

        } else {
            // On a network error, only the first load and load-more adjust their UI state; a
            // failed refresh is left to checkCentreError alone.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    /**
     * Reads the activity's grouponDomains field directly, so assigning a new list and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    class MyAdapter extends BaseAdapter {
        public MyAdapter() {
        }


        @Override
        public int getCount() {
            return grouponDomains != null ? grouponDomains.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return grouponDomains != null ? grouponDomains.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated and injected once; recycled rows get their holder back from
            // the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shop_groupon_list, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GrouponDomain domain = grouponDomains.get(position);

            viewHolder.tv_name.setText(domain.name);
            viewHolder.tv_price.setText("美丽价: ￥" + domain.price);
            // Coupon text is hidden when empty so a recycled row does not keep the previous item's
            // coupon line.
            if (!TextUtils.isEmpty(domain.coupon_info)) {
                viewHolder.tv_coupon_info.setText(domain.coupon_info);
                viewHolder.tv_coupon_info.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_coupon_info.setVisibility(View.GONE);
            }
            viewHolder.tv_info.setText(domain.info);
            // The strike-through bit is OR'd into the existing paint flags, so the other flags are
            // kept and setting it again on a recycled row changes nothing.
            viewHolder.tv_orig_price.getPaint().setFlags(viewHolder.tv_orig_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_orig_price.setText("原价: ￥" + domain.orig_price);
            finalBitmap.display(viewHolder.iv_icon, domain.img.src);
            MyViewTool.setIconByTag(viewHolder.iv_tag,domain.tagType);

            // The listener is replaced on every bind so a recycled row always acts on the item now
            // at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (select_mode){
                        // In select mode the chosen item travels back through the static
                        // CommUtil.GROUPONDOMAIN rather than an Intent extra; the caller reads it
                        // after receiving RESULT_OK.
                        CommUtil.GROUPONDOMAIN = domain;
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        MyViewTool.goActivityByAction(GrouponListActivity.this, domain.action);
                    }
                }
            });

            return convertView;
        }

        /**
         * Fields are filled by ViewUtils.inject from the ids in the annotations when the row is
         * first inflated.
         */
        class ViewHolder {
            @ViewInject(R.id.iv_icon)
            ImageView iv_icon;
            @ViewInject(R.id.iv_tag)
            ImageView iv_tag;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_info)
            TextView tv_info;
            @ViewInject(R.id.tv_price)
            TextView tv_price;
            @ViewInject(R.id.tv_orig_price)
            TextView tv_orig_price;
            @ViewInject(R.id.tv_coupon_info)
            TextView tv_coupon_info;
        }
    }

}
