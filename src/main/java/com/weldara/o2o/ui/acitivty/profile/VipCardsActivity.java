/*
 * Shows the user's membership cards as a paged list fetched from the server. intentData takes the
 * request action from the intent, and initUI sets the title and sends the first request with code
 * 100. Pull-down refresh re-sends that same action with code 101, and paging follows the next
 * action from the latest reply with code 102. handleHttpResult routes each reply by its code: full
 * loads replace resultDomain and rebuild through setUI, while page loads append to dataList. The
 * adapter reads the dataList field directly, so replacing or growing that list and then notifying
 * the adapter is what updates the rows.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.profile.HttpResultVIPCardDomain;
import com.weldara.o2o.domain.profile.VIPCardDomain;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员卡
 */
public class VipCardsActivity extends BaseSlideListFragmentActivity {

    /**
     * Request taken from the intent; both the first load and refresh send it, so both fetch the
     * first page again.
     */
    ActionDomain actionDomain;
    VipCardsAdapter adapter;
    /**
     * Backing list for the adapter, null until the first successful full load; setUI replaces it
     * and paging appends to it.
     */
    private List<VIPCardDomain> dataList;


    @ViewInject(R.id.empty)
    TextView empty;

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    @ViewInject(R.id.iv_blank)
    View iv_blank;

    /**
     * Action for the next page, taken from the latest full or page reply; null ends paging.
     */
    ActionDomain nextAction;
    HttpResultVIPCardDomain resultDomain;
    /**
     * Holds a refresh or page reply until its status is checked, so a failed refresh never
     * overwrites resultDomain.
     */
    private HttpResultVIPCardDomain tempResultDomain;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Every reply, whether it succeeded or failed, first clears the pull indicator, the
        // progress view and any dialog.
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();

        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                // First load: only api_status 1 draws the list; any other status calls
                // setLoadProgerss(false) instead, and the server's info message is shown in both
                // cases.
                case 100:
                    resultDomain = (HttpResultVIPCardDomain) data;
                    if (resultDomain.api_status == 1) {//操作正常
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101:
                    tempResultDomain = (HttpResultVIPCardDomain) data;
                    // Only a successful refresh becomes resultDomain, so on failure the list on
                    // screen stays as it was.
                    if (tempResultDomain.api_status == 1) {//操作正常
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:
                    tempResultDomain = (HttpResultVIPCardDomain) data;
                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {//操作正常
                        // An empty page appends nothing, but next_action is still taken below, so
                        // a null value ends paging at the next loadMoreData call.
                        if (tempResultDomain.data.vip_list != null && tempResultDomain.data.vip_list.size() > 0) {
                            dataList.addAll(tempResultDomain.data.vip_list);
                            adapter.notifyDataSetChanged();
                        }
                        nextAction = tempResultDomain.data.next_action;
                    } else {
                        // Reached when the status is not 1 or the reply has no data.
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;
            }
        } else {
            // On a transport error only the first load and paging have their own state to reset; a
            // refresh is already covered by the clean-up at the top of this method.
            if (what == 100) {
                setLoadProgerss(false);
            } else if (what == 102) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void loadMoreData() {
        // With no next page, no request is made and the load ends with no more data.
        if (nextAction != null) {
            Http2Service2.doHttp(HttpResultVIPCardDomain.class, nextAction, null, this, 102);
        } else {
            hasMoreData(false);
        }
    }

    @Override
    protected void loadNewData() {
        resetLoadState();
        // Calls resetLoadState as loadInitData does, then re-sends the first-page action; the
        // reply comes back as code 101.
        Http2Service2.doHttp(HttpResultVIPCardDomain.class, actionDomain, null, this, 101);
    }

    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        // Without an action there is nothing to load, so the activity closes and returns false.
        if (actionDomain == null) {// 解析出错
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_collect_n_recommend_tech_n_friends);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "我的会员卡", null);
    }


    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    /**
     * 加载初始化数据
     */
    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        Http2Service2.doHttp(HttpResultVIPCardDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void setUI() {
        // Requires resultDomain.data to be non-null; it is only called after a reply with
        // api_status 1.
        nextAction = resultDomain.data.next_action;
        dataList = resultDomain.data.vip_list;

        // A missing list becomes an empty one, so getCount and later addAll calls work on it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (dataList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            iv_blank.setBackgroundResource(R.drawable.blank_ic_vip);
            empty.setText("你还没有会员卡哦");
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        // The adapter is created once; later it reads the new dataList through the field, so a
        // notify is enough.
        if (adapter == null) {
            adapter = new VipCardsAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }

    class VipCardsAdapter extends BaseAdapter {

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
            // Rows are reused through the holder stored in the view's tag, and each bind rewrites
            // the fields from the item at this position.
            final VIPCardDomain domain = dataList.get(position);

            ViewHolder holder;

            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_profile_vip_cards, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }

            holder.tv_shop_name.setText("" + domain.name);
            holder.tv_money.setText("￥" + domain.account);
            holder.tv_date.setText("" + domain.date);

            // The image load is skipped when the card has no head image.
            if (domain.head_img != null) {
                finalBitmap.display(holder.iv_round_head, domain.head_img.src);
            }

            // The listener is set again on every bind, so the captured card always matches the
            // row's current position.
            holder.ll_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyViewTool.goActivityByAction(VipCardsActivity.this, domain.action);
                }
            });
            return convertView;
        }


        class ViewHolder {
            @ViewInject(R.id.iv_round_head)
            CircleImageView iv_round_head;
            @ViewInject(R.id.tv_shop_name)
            TextView tv_shop_name;
            @ViewInject(R.id.tv_date)
            TextView tv_date;
            @ViewInject(R.id.tv_money)
            TextView tv_money;
            @ViewInject(R.id.tv_card_type)
            TextView tv_card_type;
            @ViewInject(R.id.ll_money)
            LinearLayout ll_money;
        }


    }


}
