/*
 * Shows the user's bill-payment orders as a paged list backed by one server action. initUI sends
 * the first request (code 100). Pulling down re-sends the same action (101), and pulling up sends
 * the stored next_action (102); handleHttpResult routes each reply by that code. setUI rebuilds
 * dataList from resultDomain and creates or refreshes the single BuyOrderAdapter, which reads
 * dataList directly, so paging appends into that same list. onResume reloads once when a shared
 * flag in CommUtil has been set elsewhere.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.RelUtil;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.order.OrderDomain;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的买单
 * <p/>
 */
public class MyBuyOrderActivity extends BaseSlideListFragmentActivity {
    /**
     * Action received from the launching Intent. The first load and the pull-down refresh both
     * send it unchanged, and intentData finishes the screen when it is absent.
     */
    ActionDomain actionDomain;
    /**
     * Created on the first setUI only; later setUI calls just notify it, so it keeps reading
     * whatever list dataList currently points to.
     */
    BuyOrderAdapter adapter;

    /**
     * Backing list for the adapter: setUI replaces it wholesale, and load-more replies grow it in
     * place.
     */
    private List<OrderDomain> dataList;

    @ViewInject(R.id.iv_blank)
    View iv_blank;

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    @ViewInject(R.id.empty)
    TextView empty;


    /**
     * Last accepted full-page reply. A non-null value also marks that a first load has succeeded,
     * which onResume checks before reloading.
     */
    HttpResultListDomain resultDomain;
    /**
     * Holds a refresh or load-more reply until its api_status is checked, so a failed reply never
     * overwrites resultDomain.
     */
    private HttpResultListDomain tempResultDomain;
    /**
     * Action for the next page. When it is null, loadMoreData sends nothing.
     */
    ActionDomain nextAction;

    /**
     * 界面刷新
     */
    @Override
    protected void setUI() {
        //数据记录
        nextAction = resultDomain.data.next_action;

        // A refresh replaces the list object, so items appended by earlier load-more replies are
        // dropped and paging restarts from the new next_action.
        dataList = resultDomain.data.order_list;
        // A missing order_list becomes an empty list, so getCount returns 0 instead of failing and
        // the empty layout is shown.
        if (dataList == null) {
            dataList = new ArrayList<OrderDomain>();
        }

        // The empty case sets the payment placeholder image and text; any non-empty page hides
        // that layout again.
        if (dataList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            iv_blank.setBackgroundResource(R.drawable.blank_ic_pay);
            empty.setText("暂无订单");
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new BuyOrderAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }

    /**
     * 网络请求结果处理
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Every reply, success or error, first ends the pull gesture and hides progress and
        // dialog, whichever of the three requests it answers.
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {

                case 100://首次查询
                    resultDomain = (HttpResultListDomain) data;
                    // Only api_status 1 counts as success. Any other value leaves the list unbuilt
                    // and clears the loading state, while the server's info is still shown.
                    if (resultDomain.api_status == 1) {
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101://下拉刷新
                    // A failed refresh leaves the current list and resultDomain untouched; only
                    // the toast appears.
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1) {
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102://上拉加载
                    tempResultDomain = (HttpResultListDomain) data;
                    // Example: page one holds 10 orders and the reply brings 10 more, so dataList
                    // grows to 20 and the adapter redraws. An empty page adds nothing but still
                    // updates nextAction, which may become null and stop further requests.
                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
                        if (tempResultDomain.data.order_list != null && tempResultDomain.data.order_list.size() > 0) {
                            dataList.addAll(tempResultDomain.data.order_list);
                            adapter.notifyDataSetChanged();
                        }
                        //记录下一页
                        nextAction = tempResultDomain.data.next_action;
                    } else {
                        // A non-success load-more reply is reported to the base list, and
                        // nextAction keeps its old value, so the next load-more asks for the same
                        // page again.
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;
                default:
                    break;
            }
        } else {
            // On transport errors only the first load and load-more change list state; a failed
            // refresh only ends its gesture above.
            if (what == 100) {
                setLoadProgerss(false);
            } else if (what == 102) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    /**
     * 加载更多数据
     */
    protected void loadMoreData() {
        if (nextAction != null) {
            Http2Service2.doHttp(
                    HttpResultListDomain.class,
                    nextAction,
                    null,
                    this,
                    102
            );
        }
    }


    /**
     * 加载新数据
     */
    protected void loadNewData() {
        // Load state is reset before the request is sent, the same step initUI takes before the
        // first load.
        resetLoadState();
        Http2Service2.doHttp(
                HttpResultListDomain.class,
                actionDomain,
                null,
                this,
                101
        );
    }

    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) this.getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads only after a first result exists and the bill flag is set. The flag is
        // cleared so the reload happens once.
        if (resultDomain != null && CommUtil.IS_REFRESH_MY_BUYORDER) {
            CommUtil.IS_REFRESH_MY_BUYORDER = false;
            this.loadInitData();
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_collect_n_recommend_tech_n_friends);
    }

    /**
     * 标题初始化
     */
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "我的买单", null);
    }

    @Override
    protected void initUI() {
        initTitle();
        // The order here is: show loading, reset paging state, then send request 100.
        setLoadProgerss(true);
        resetLoadState();
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        Http2Service2.doHttp(
                HttpResultListDomain.class,
                actionDomain,
                null,
                this,
                100
        );
    }

    /**
     * 买单列表适配器
     */
    class BuyOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The order is captured as final so both click listeners set below act on this row's
            // order.
            final OrderDomain domain = dataList.get(position);


            ViewHolder holder;
            // A recycled view is reused only if it carries a holder tag; otherwise a new row is
            // inflated and its fields are injected into a fresh holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_profile_buy_order, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            holder.tv_shop_name.setText(domain.shop_name);
            holder.tv_all_price.setText("消费：" + domain.orig_price);
            holder.tv_pay_price.setText("实付：" + domain.pay_price);
            holder.tv_date.setText(domain.date);

            // 是否已评价
            if (domain.opinion_status == 1) {
                holder.btn_action.setText("已评价");
                holder.btn_action.setEnabled(false);
            } else {
                // Enabled state is set in both branches because a recycled row keeps whatever
                // state the previous order left on the button.
                holder.btn_action.setEnabled(true);
                holder.btn_action.setText("评价");
            }
            // 服务端下发的操作按钮
            if (domain.btn_action != null) {
                // When the server sends a button, its text replaces the evaluate text set above,
                // while the enabled state from opinion_status stays.
                holder.btn_action.setVisibility(View.VISIBLE);
                holder.btn_action.setText(domain.btn_action.text);
                holder.btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果当前评价：
                        if (RelUtil.APP_ORDER_GOOPINION.equals(domain.btn_action.rel)) {   //顺带带了评价的参数
                            // Only the go-opinion rel opens the evaluation screen, passing a
                            // title, the button's action and the whole order; any other rel makes
                            // the tap do nothing.
                            Intent intent = new Intent(ct,
                                    OrderEditOpinionActivity.class);
                            intent.putExtra(CommUtil.EXTRA_TITLE, "预定评价");
                            intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
                                    domain.btn_action);
                            intent.putExtra(OrderEditOpinionActivity.EXTRA_ORDER_DOMAIN,
                                    domain);
                            IntentTool.startActivity(MyBuyOrderActivity.this,
                                    intent);
                        }
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from keeping the previous order's
                // click target.
                holder.btn_action.setOnClickListener(null);
            }


            // Tapping the row itself follows the order's own action through
            // MyViewTool.goActivityByAction.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyViewTool.goActivityByAction(MyBuyOrderActivity.this, domain.action);
                }
            });


            return convertView;
        }

        /**
         * Fields are filled by ViewUtils.inject from the inflated row layout, matched by view id.
         */
        class ViewHolder {
            /**
             * 店名
             */
            @ViewInject(R.id.tv_shop_name)
            TextView tv_shop_name;

            /**
             * 消费的金额
             */
            @ViewInject(R.id.tv_all_price)
            TextView tv_all_price;

            /**
             * 实付的金额
             */
            @ViewInject(R.id.tv_pay_price)
            TextView tv_pay_price;

            /**
             * 支付的时间
             */
            @ViewInject(R.id.tv_date)
            TextView tv_date;

            /**
             * 评价按钮
             */

            @ViewInject(R.id.btn_action)
            Button btn_action;

            @ViewInject(R.id.tv_status)
            TextView tv_status;

        }

    }
}
