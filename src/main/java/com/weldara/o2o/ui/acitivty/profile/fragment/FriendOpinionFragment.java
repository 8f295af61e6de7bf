/*
 * Shows a server-loaded list of opinions about a friend, starting from the ActionDomain passed in
 * the fragment arguments. initUI calls loadInitData, which sends a request with code 100.
 * Pull-down refresh sends code 101, and code 102 results are appended as a further page.
 * handleHttpResult routes each response by that code: full loads go through setUI and initAdapter,
 * and initAdapter binds OpinionWithHeadImgAdapter and resizes fl_parent to fit every row. The
 * adapter renders each opinion, updates praise counts on the spot before sending a praise request,
 * and opens a photo preview when an image is tapped.
 */
package com.weldara.o2o.ui.acitivty.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.BitmapHelp;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.app.sdk.view.MyToast;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.comm.uitl.PathUtil;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.fragment.BaseListFragment;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewDialogActivity;
import com.weldara.o2o.ui.acitivty.profile.FriendMainActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendOpinionFragment extends BaseListFragment {

    /**
     * Passed as the `what` code for praise requests; handleHttpResult has no case for it, so a
     * successful praise response is not processed and an error only reaches checkCentreError.
     */
    public static final int HANDLER_HTTPRESULT_PRAISE = 11;
    /**
     * Read from the arguments in intentData; the whole domain drives the initial load, while only
     * its href is used for refresh.
     */
    private ActionDomain actionDomain;
    private OpinionWithHeadImgAdapter adapter;
    @ViewInject(R.id.fl_parent) FrameLayout fl_parent;
    @ViewInject(R.id.ll_empty) View ll_empty;

    /**
     * The same list instance is handed to the adapter, which is why the load-more branch can
     * addAll into it and just call notifyDataSetChanged.
     */
    private List<OpinionDomain> opinionList;
    /**
     * Last response whose api_status was 1; setUI reads its data.
     */
    HttpResultListDomain resultDomain;
    /**
     * Holds next_action of the newest page, set by setUI and by each non-empty appended page.
     */
    ActionDomain nextAction;
    /**
     * Refresh and load-more responses land here first, so a failed refresh leaves resultDomain and
     * the shown list untouched.
     */
    private HttpResultListDomain tempResultDomain;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Every result, success or failure, closes the loading dialog first.
        dismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultListDomain) data;
                    // api_status 1 means success; otherwise the progress view is switched off
                    // without building the list.
                    if (resultDomain.api_status == 1) {
                        setProgerssDismiss();
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    // The server's info text is shown whether or not the call succeeded.
                    showTost(resultDomain.info);
                    break;
                case 101:
                    tempResultDomain = (HttpResultListDomain) data;
                    onPullDownUpRefreshComplete();
                    if (tempResultDomain.api_status == 1) {
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:
                    onPullDownUpRefreshComplete();
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
                        // An empty or null page means the end of the list; only a non-empty page
                        // is appended and updates nextAction.
                        if(tempResultDomain.data.opinion_list == null || tempResultDomain.data.opinion_list.size()==0){
                            hasMoreData(false);
                        }else{
                            opinionList.addAll(tempResultDomain.data.opinion_list);
                            nextAction = tempResultDomain.data.next_action;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Reached when api_status is not 1 or data is null.
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;
            }
        } else {
            // On transport errors, code 100 stops the progress view and code 102 flags a load-more
            // error; code 101 gets no extra handling beyond the shared error check.
            if (what == 100) {
                setLoadProgerss(false);
            } else if (what == 102) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so actionDomain is set before any base-class
        // setup runs; the fragment must be created with an arguments bundle, or getArguments
        // returns null and this throws.
        intentData();
        super.onCreate(savedInstanceState);
    }

    private void intentData() {
        Bundle bundle = getArguments();
        actionDomain = (ActionDomain) bundle.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
    }

    @Override
    protected void initUI() {
        super.initUI();
        loadInitData();
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void loadNewData() {
        // Refresh uses a plain GET on href with code 101, unlike the initial load, which passes
        // the whole ActionDomain.
        resetLoadState();
        Http2Service.doGet(HttpResultListDomain.class, actionDomain.href, this, 101);
    }

    @Override
    protected void loadInitData() {
        // Shows the progress view and resets paging state before the first request, code 100.
        setLoadProgerss(true);
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 100);
    }

    /**
     * Sizes fl_parent, not the ListView itself, to the summed height of all rows. Each row is
     * built by calling getView with no recycled view. The total is raised to a floor when the host
     * is FriendMainActivity. For example, three 200px rows give 600; with a fragment minimum of
     * 1000px and 50dp equal to 100px at density 2, the floor is 900, so 900 is used.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Falls back to the field adapter when the list has none attached, and gives up only when
        // both are missing.
        if (listAdapter == null && adapter == null) {
            return;
        }
        if (listAdapter == null && adapter != null) {
            listAdapter = adapter;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec UNSPECIFIED, so each row reports its unconstrained height
            // rather than one fitted to the list width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        if (getActivity() instanceof FriendMainActivity) {
            int minHeight = ((FriendMainActivity) getActivity()).getFragmentMinHeight();
            // 50dp is subtracted from the host's minimum height before it is used as the floor.
            minHeight = minHeight - ViewTool.dip2px(ct, 50.0F);
            if(totalHeight<minHeight){
                totalHeight = minHeight;
            }
        }
        ViewGroup.LayoutParams params = fl_parent.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度
        fl_parent.setLayoutParams(params);
    }

    @Override
    protected void setUI() {
        // Called only after api_status 1, and assumes resultDomain.data is non-null.
        nextAction = resultDomain.data.next_action;
        opinionList = resultDomain.data.opinion_list;
        initAdapter();
    }


    private void initAdapter() {
        // A null server list becomes an empty list, so the adapter and later appends always have
        // an instance to work on.
        if (opinionList == null) {
            opinionList = new ArrayList<OpinionDomain>();
        }

        if (opinionList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new OpinionWithHeadImgAdapter(ct, opinionList);
            actualListView.setAdapter(adapter);
        } else {
            // setList swaps the reference without notifying; setting the adapter again makes the
            // ListView rebuild its rows from the new list.
            adapter.setList(opinionList);
            actualListView.setAdapter(adapter);
        }
        // The divider is cleared before measuring, so setListViewHeight sees the same divider the
        // list will draw.
        actualListView.setDivider(null);
        setListViewHeight(actualListView);
    }

    /**
     * 有头像的正确显示
     */
    public class OpinionWithHeadImgAdapter extends BaseAdapter {
        /**
         * xUtils BitmapUtils from BitmapHelp, using the shared cache path and a default
         * placeholder image.
         */
        private BitmapUtils finalBitmap;
        private List<OpinionDomain> opinionList;
        private Context ct;

        public OpinionWithHeadImgAdapter(Context ct, List<OpinionDomain> opinionList) {
            super();
            this.ct = ct;
            this.opinionList = opinionList;
            finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
        }

        public void setList(List<OpinionDomain> opinionList) {
            this.opinionList = opinionList;
        }

        @Override
        public int getCount() {
            return opinionList.size();
        }

        @Override
        public Object getItem(int i) {
            return opinionList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final OpinionDomain domain = opinionList.get(i);
            ViewHolder holder;
            // A recycled view is reused only if it carries a holder tag; otherwise a new row is
            // inflated and injected.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = View.inflate(ct, R.layout.item_profile_friend_opinion, null);
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // String concatenation turns a null name or content into the text "null".
            holder.tv_name.setText("" + domain.name);
            holder.tv_opinion_content.setText("" + domain.content);
            if (domain.reply == null) {
                holder.ll_reply.setVisibility(View.GONE);
            } else {
                holder.ll_reply.setVisibility(View.VISIBLE);
                holder.tv_reply.setText("" + domain.reply.content);
            }
            if (domain.head_img != null) {
                finalBitmap.display(holder.iv_round_head, domain.head_img.src);
            }

            // Both branches use the same icon and differ only in text colour: red when already
            // praised, grey otherwise. The bounds are square, using the minimum width for both
            // sides, because setCompoundDrawables needs the bounds to be set.
            if (domain.praise_status == 1) {
                Drawable drawable_praise = ct.getResources().getDrawable(R.drawable.icon_recommend);
                drawable_praise.setBounds(0, 0, drawable_praise.getMinimumWidth(), drawable_praise.getMinimumWidth()); //设置边界
                holder.tv_praise.setCompoundDrawables(drawable_praise, null, null, null);
                holder.tv_praise.setTextColor(ct.getResources().getColor(R.color.color_main_red));
            } else {
                Drawable drawable_praise = ct.getResources().getDrawable(R.drawable.icon_recommend);
                drawable_praise.setBounds(0, 0, drawable_praise.getMinimumWidth(), drawable_praise.getMinimumWidth()); //设置边界
                holder.tv_praise.setCompoundDrawables(drawable_praise, null, null, null);
                holder.tv_praise.setTextColor(ct.getResources().getColor(R.color.color_text_grey));
            }

            holder.tv_praise.setText("" + domain.praise_num);
            holder.tv_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on a praised item does nothing. Otherwise the count and status
                    // change locally and are shown at once, before the request with code 11 is
                    // sent; nothing reverts them if that request fails.
                    if (domain.praise_status == 1) {
                        return;
                    }
                    ActionDomain action = domain.praise_action;
                    if (action == null) {
                        MyToast.showTost(ct,"没有找到服务器接口");
                    } else {
                        domain.praise_num++;
                        domain.praise_status = 1;
                        notifyDataSetChanged();
                        Http2Service2.doHttp(HttpResultDomain.class, action, null, FriendOpinionFragment.this, HANDLER_HTTPRESULT_PRAISE);
                    }
                }
            });
            // Star display is delegated to MyViewTool using start_num.
            MyViewTool.setStartView(holder.iv_start_1, holder.iv_start_2, holder.iv_start_3, holder.iv_start_4, holder.iv_start_5, domain.start_num);

            // Rows are recycled, so the image container and all four thumbnails are reset on every
            // bind before the current opinion's images are applied.
            holder.ll_image_list.setVisibility(View.VISIBLE);
            holder.iv_first.setVisibility(View.GONE);
            holder.iv_second.setVisibility(View.GONE);
            holder.iv_third.setVisibility(View.GONE);
            holder.iv_fourth.setVisibility(View.GONE);


            // Up to four thumbnails are shown. Two images, for example, make the first and second
            // visible. An empty list hides the whole container, while a null list leaves the
            // container visible with every thumbnail hidden.
            if (domain.img_list != null) {
                if (domain.img_list.size() > 0) {
                    holder.iv_first.setVisibility(View.VISIBLE);
                    finalBitmap.display(holder.iv_first, domain.img_list.get(0).src);

                } else {
                    holder.ll_image_list.setVisibility(View.GONE);
                }
                if (domain.img_list.size() > 1) {
                    finalBitmap.display(holder.iv_second, domain.img_list.get(1).src);
                    holder.iv_second.setVisibility(View.VISIBLE);
                }
                if (domain.img_list.size() > 2) {
                    finalBitmap.display(holder.iv_third, domain.img_list.get(2).src);
                    holder.iv_third.setVisibility(View.VISIBLE);
                }
                if (domain.img_list.size() > 3) {
                    finalBitmap.display(holder.iv_fourth, domain.img_list.get(3).src);
                    holder.iv_fourth.setVisibility(View.VISIBLE);
                }
            }
            int[] location = new int[2];
            holder.iv_first.getLocationOnScreen(location);
            // Order is {width, height, x, y} of the first thumbnail at bind time; the same array
            // is shared by all four preview clicks.
            final int[] locationParams = new int[]{holder.iv_first.getWidth(), holder.iv_first.getHeight(), location[0], location[1]};

            setPreviewOnClick(holder.iv_first, 0, domain, locationParams);
            setPreviewOnClick(holder.iv_second, 1, domain, locationParams);
            setPreviewOnClick(holder.iv_third, 2, domain, locationParams);
            setPreviewOnClick(holder.iv_fourth, 3, domain, locationParams);
            return view;
        }

        /**
         * Listeners are set on all four thumbnails, but only visible ones can be tapped, and a
         * thumbnail is visible only when img_list has that many entries. The preview gets every
         * image with the tapped index as the starting one.
         */
        private void setPreviewOnClick(View onClickView, final int index, final OpinionDomain domain, final int[] locationParams) {
            onClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 跳转到预览图的页面
                    ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                    for (ImageDomain tempDomain : domain.img_list) {
                        // PhotoInfo takes x and y before width and height, the reverse of the
                        // locationParams order.
                        PhotoInfo photoInfo = new PhotoInfo(tempDomain.src, locationParams[2], locationParams[3], locationParams[0], locationParams[1]);
                        photos.add(photoInfo);
                    }

                    Intent intent = new Intent(ct, PreviewDialogActivity.class);
                    intent.putExtra(PreviewDialogActivity.EXTRA_PHOTOS, photos);
                    intent.putExtra(PreviewDialogActivity.EXTRA_NOWCURRENT, index);
                    IntentTool.startActivity(ct, intent);
                }
            });
        }

        /**
         * Fields are filled by ViewUtils.inject from item_profile_friend_opinion.
         */
        class ViewHolder {
            @ViewInject(R.id.tv_praise) TextView tv_praise;
            @ViewInject(R.id.iv_round_head) CircleImageView iv_round_head;
            @ViewInject(R.id.tv_name) TextView tv_name;
            @ViewInject(R.id.iv_start_1) ImageView iv_start_1;
            @ViewInject(R.id.iv_start_2) ImageView iv_start_2;
            @ViewInject(R.id.iv_start_3) ImageView iv_start_3;
            @ViewInject(R.id.iv_start_4) ImageView iv_start_4;
            @ViewInject(R.id.iv_start_5) ImageView iv_start_5;
            @ViewInject(R.id.tv_opinion_content) TextView tv_opinion_content;
            @ViewInject(R.id.ll_image_list) View ll_image_list;
            @ViewInject(R.id.iv_first) ImageView iv_first;
            @ViewInject(R.id.iv_second) ImageView iv_second;
            @ViewInject(R.id.iv_third) ImageView iv_third;
            @ViewInject(R.id.iv_fourth) ImageView iv_fourth;
            @ViewInject(R.id.ll_reply) View ll_reply;
            @ViewInject(R.id.tv_reply) TextView tv_reply;
        }
    }
}
