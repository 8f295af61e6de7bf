/*
 * Shows a paged list of people inside a host activity, and each row opens that person's action
 * when tapped. The request action comes from the fragment arguments in onCreate. Codes 100, 101
 * and 102 mark the first load, the pull-down refresh and the next page, and HANDLER_HTTP_FOLLOW
 * marks a follow or unfollow reply that changes tempDomain. Because the container is sized by
 * hand, setListViewHeight measures every row and sets fl_parent's height after each rebuild or
 * appended page. When hosted by FriendMainActivity it also enforces that activity's minimum
 * height.
 */
package com.weldara.o2o.ui.acitivty.profile.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.profile.TechAndFriendDomain;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseListFragment;
import com.weldara.o2o.ui.acitivty.profile.FriendMainActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendFollowAndFansFragment extends BaseListFragment {
    /**
     * Request code for a follow or unfollow reply; the result is written into tempDomain.
     */
    public static final int HANDLER_HTTP_FOLLOW = 11;


    /* 我的关注列表 */
    private FriendAdapter adapter;
    private ActionDomain actionDomain;
    /**
     * Backing list read directly by the adapter; setUI replaces it and paging appends to it.
     */
    private List<TechAndFriendDomain> friendsList;

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    @ViewInject(R.id.fl_parent)
    FrameLayout fl_parent;
    /**
     * Next page action from the latest reply; null ends paging.
     */
    ActionDomain nextAction;
    HttpResultListDomain resultDomain;
    TechAndFriendDomain tempDomain;
    /**
     * Holds a refresh or page reply until its status is checked, so a failed refresh leaves
     * resultDomain as it was.
     */
    private HttpResultListDomain tempResultDomain;
    private HttpResultDomain followResultDomain;


    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Only the dialog is dismissed for every reply; the progress view is cleared only by a
        // successful first load.
        dismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case HANDLER_HTTP_FOLLOW:
                    followResultDomain = (HttpResultDomain) data;
                    // api_status 1 marks tempDomain as followed and 0 marks it as unfollowed; any
                    // other value leaves it unchanged but still shows the message. tempDomain must
                    // already point at the row concerned.
                    if (followResultDomain.api_status == 1) {//关注成功
                        tempDomain.follow_status = 1;
                        adapter.notifyDataSetChanged();
                    } else if (followResultDomain.api_status == 0) {//取消关注成功
                        tempDomain.follow_status = 0;
                        adapter.notifyDataSetChanged();
                    }
                    showTost(followResultDomain.info);
                    break;
                case 100:
                    resultDomain = (HttpResultListDomain) data;
                    // First load: on success the progress view is dismissed before the list is
                    // built.
                    if (resultDomain.api_status == 1) {//操作正常
                        setProgerssDismiss();
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101:
                    // A reply closes the pull-down state only for refresh and paging results, not
                    // for the first load or the follow toggle; a failed request always closes it.
                    onPullDownUpRefreshComplete();
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1) {//操作正常
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:
                    onPullDownUpRefreshComplete();
                    tempResultDomain = (HttpResultListDomain) data;

                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {//操作正常
                        // Unlike refresh, an empty page here ends paging at once through
                        // hasMoreData(false).
                        if (tempResultDomain.data.friend_list != null && tempResultDomain.data.friend_list.size() != 0) {
                            friendsList.addAll(tempResultDomain.data.friend_list);
                            adapter.notifyDataSetChanged();
                            // Appended rows change the content height, so the container is
                            // measured again.
                            setListViewHeight(actualListView);
                        } else {
                            hasMoreData(false);//没有数据了
                        }
                        nextAction = tempResultDomain.data.next_action;
                    } else {
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;
            }
        } else {
            // Transport failure: the first load and paging reset their own state, then the pull
            // state is always closed.
            if (what == 100) {
                setLoadProgerss(false);
            } else if (what == 102) {
                loadMoreError(true);
            }
            onPullDownUpRefreshComplete();
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate runs, so actionDomain is set before the base
        // class does its own setup.
        intentData();
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取intent数据
     */
    private void intentData() {
        Bundle b = getArguments();
        // The fragment must be created with an arguments bundle; if getArguments returns null,
        // this line throws.
        actionDomain = (ActionDomain) b.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // If a reply is already held, the list is rebuilt from it without a new request.
        if (resultDomain != null) {
            initAdapter();
        } else {
            loadInitData();
        }
    }

    @Override
    protected void loadMoreData() {
        if (nextAction != null) {
            // Paging sends a GET to the next action's href through Http2Service, while the first
            // load and refresh send the whole action through Http2Service2.
            Http2Service.doGet(HttpResultListDomain.class, nextAction.href, this, 102);
        } else {
            hasMoreData(false);
        }
    }


    /**
     * 加载下拉刷新数据
     */
    @Override
    protected void loadNewData() {
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 101);
    }


    /**
     * 加载初始化数据
     */
    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 100);
    }

    /**
     * Sets fl_parent's height to the sum of the rows' natural heights, raised to the host's
     * minimum when hosted by FriendMainActivity, plus divider space. Each row is built afresh with
     * getView and measured, so the cost grows with the number of items.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Uses the list's adapter, falling back to the field when the list has none yet; with
        // neither, nothing changes.
        if (listAdapter != null || adapter != null) {
            if (listAdapter == null && adapter != null) {
                listAdapter = adapter;
            }

            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Measuring with 0 for both specs is UNSPECIFIED, so each row reports its natural
                // height.
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            // The floor is the host's minimum height less 50dp. For example, a minimum of 1000px
            // at density 2 gives 1000 - 100 = 900, so rows totalling 600px are raised to 900.
            if (getActivity() instanceof FriendMainActivity) {
                int minHeight = ((FriendMainActivity) getActivity()).getFragmentMinHeight();
                minHeight -= ViewTool.dip2px(ct, 50.0F);
                if (totalHeight < minHeight) {
                    totalHeight = minHeight;
                }
            }

            ViewGroup.LayoutParams params = fl_parent.getLayoutParams();
            // initAdapter calls setDivider(null), which sets the divider height to 0, so after
            // that this term adds nothing, even when the list is empty.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            fl_parent.setLayoutParams(params);
        }

    }


    @Override
    protected void setUI() {
        // Requires resultDomain.data to be non-null; it is only called after a reply with
        // api_status 1.
        nextAction = resultDomain.data.next_action;
        friendsList = resultDomain.data.friend_list;
        initAdapter();
    }

    /**
     * Used both after a fresh reply and when initUI reuses a reply already held, so it does not
     * depend on a new request.
     */
    private void initAdapter() {
        if (friendsList == null) {
            friendsList = new ArrayList<>();
        }
        if (friendsList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        // Both branches attach the adapter, so a list view that has been created again still gets
        // the existing adapter.
        if (adapter == null) {
            adapter = new FriendAdapter();
            actualListView.setAdapter(adapter);
        } else {
            actualListView.setAdapter(adapter);
        }
        actualListView.setDivider(null);
        setListViewHeight(actualListView);
    }

    class FriendAdapter extends BaseAdapter {

        public FriendAdapter() {
        }

        @Override
        public int getCount() {
            return friendsList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final TechAndFriendDomain domain = friendsList.get(position);

            ViewHolder holder;

            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_profile_fans_and_follow, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }

            holder.tv_name.setText("" + domain.name);
            holder.tv_fans_num.setText(domain.follow_num + "个粉丝");
            holder.tv_opinion_num.setText(domain.opinion_num + "条评论");

            if (domain.head_img != null) {
                finalBitmap.display(holder.iv_round_head, domain.head_img.src);
            }
            // The follow button is hidden on every row, so rows in this list never start a follow
            // request.
            holder.btn_follow.setVisibility(View.GONE);

            // The whole row is clickable, and the captured item matches the row at the time of
            // binding.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyViewTool.goActivityByAction(FriendFollowAndFansFragment.this.getActivity(), domain.action);
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.iv_round_head)
            CircleImageView iv_round_head;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_fans_num)
            TextView tv_fans_num;
            @ViewInject(R.id.tv_opinion_num)
            TextView tv_opinion_num;
            @ViewInject(R.id.btn_follow)
            Button btn_follow;
        }
    }

}
