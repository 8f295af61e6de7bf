/*
 * Shows the locally stored user's own reviews as a paged list with pull-to-refresh, starting from
 * an ActionDomain passed in the launching Intent. intentData reads that action and closes the
 * screen without it, and initUI fills the header and starts the first load. All requests go
 * through Http2Service2.doHttp with this activity as listener and a request code: 100 for the
 * first load, 101 for a refresh, 102 for the next page. handleHttpResult dispatches on that code.
 * Codes 100 and 101 replace resultDomain and rebuild through setUI, while 102 appends to
 * opinionList, which OpinionsAdapter reads directly, and advances nextAction.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.logo.UserDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOpinionActivity extends BaseSlideListFragmentActivity {
    public static final int HANDLER_HTTPRESULT_PRAISE = 11;

    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    @ViewInject(R.id.iv_round_head)
    CircleImageView iv_round_head;

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_opinion_number)
    TextView tv_opinion_number;

    /**
     * Last accepted full response from code 100 or 101; setUI reads its data, so it must be
     * assigned before setUI runs.
     */
    HttpResultListDomain resultDomain;

    OpinionsAdapter adapter;

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    /**
     * Action for the following page, taken from the latest response; null means loadMoreData stops
     * paging instead of sending a request.
     */
    ActionDomain nextAction;

    /**
     * Action from the Intent, reused for both the first load and every refresh; its text is also
     * shown as the review count.
     */
    ActionDomain actionDomain;

    /**
     * Backing list for OpinionsAdapter: setUI replaces it from a response and page loads append to
     * it, and the adapter always reads this field.
     */
    private List<OpinionDomain> opinionList;

    /**
     * Holds 101 and 102 responses so that an unsuccessful refresh or page never overwrites
     * resultDomain.
     */
    private HttpResultListDomain tempResultDomain;


    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // These run before the errCode check so that refresh and progress indicators stop on
        // success and failure alike.
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultListDomain) data;
                    // api_status 1 marks success; otherwise only the loading indicator is turned
                    // off, and the info toast is shown either way.
                    if (resultDomain.api_status == 1) {
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101:
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1) {
                        // Only a successful refresh replaces the shown data; on failure the
                        // previous list stays on screen.
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
                        // A null or empty page ends paging, and nextAction keeps its old value in
                        // that case.
                        if (tempResultDomain.data.opinion_list!=null&& tempResultDomain.data.opinion_list.size() != 0) {
                            // opinionList is non-null only after setUI has run, so appending
                            // relies on an earlier successful load; notifyDataSetChanged then
                            // redraws the added rows.
                            opinionList.addAll(tempResultDomain.data.opinion_list);
                            nextAction = tempResultDomain.data.next_action;
                            adapter.notifyDataSetChanged();
                        } else {
                            hasMoreData(false);
                        }

                    } else {
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;

                default:
                    break;
            }
        } else {
            // Network-level failure: only the first load and page loads have their own state to
            // reset, and the refresh case relies on the complete call above.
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
        // Without a next action there is no further page: no request is sent and paging ends.
        if (nextAction!=null){
            Http2Service2.doHttp(HttpResultListDomain.class, nextAction, null, this, 102);
        } else {
            hasMoreData(false);
        }


    }

    @Override
    protected void loadNewData() {
        // Resets load state before re-requesting the first page with the same action, matching
        // loadInitData.
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 101);
    }

    @Override
    protected boolean intentData() {

        // Without the extra the activity finishes and returns false.
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_opinion);
    }

    private void initTitle() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        // Header shows the name and head image of the user read from the local database.
        UserDomain user = commDBDAO.getUserDomain();
        tv_name.setText(user.name);
        finalBitmap.display(iv_round_head, user.head_img.src);
        // For example, a text of "12" shows "12个点评".
        tv_opinion_number.setText(actionDomain.text + "个点评");
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void setUI() {

        // A null list becomes an empty list so that getCount never sees null, and zero items shows
        // the empty view.
        nextAction = resultDomain.data.next_action;
        opinionList = resultDomain.data.opinion_list;

        if (opinionList == null) {
            opinionList = new ArrayList<>();
        }
        if (opinionList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        // The adapter is created once; because it reads the opinionList field, a later replacement
        // only needs notifyDataSetChanged.
        if (adapter == null) {
            adapter = new OpinionsAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        actualListView.setDivider(null);// 设置分割线为null
        // The count comes from actionDomain, not from the response, so a refresh shows the same
        // text.
        tv_opinion_number.setText(actionDomain.text + "个点评");
    }

    class OpinionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return opinionList.size();
        }

        @Override
        public Object getItem(int position) {
            return opinionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final OpinionDomain domain = (OpinionDomain) getItem(position);
            ViewHolder viewHolder;
            // A recycled view without a holder tag is inflated anew, so getTag can be cast safely
            // in the else branch.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_profile_my_opinion, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The "" + prefix always yields a String, so a null field is displayed as the text
            // "null".
            viewHolder.tv_shop_name.setText("" + domain.name);// 店铺名称
            viewHolder.tv_opinion_content.setText("" + domain.content);// 点评内容
            viewHolder.tv_date.setText("" + domain.date);// 点评时间
            // The reply block is hidden when there is no reply, because a recycled row may still
            // show an earlier reply.
            if (domain.reply == null) {
                viewHolder.ll_reply.setVisibility(View.GONE);
            } else {
                viewHolder.ll_reply.setVisibility(View.VISIBLE);
                viewHolder.tv_reply.setText(domain.reply.content + "");
            }
            viewHolder.tv_praise.setText(domain.praise_num + "");
            // praise_status 1 means praised: red text and the filled icon; any other value gives
            // grey text and the plain icon.
            if (domain.praise_status == 1) {
                viewHolder.tv_praise.setTextColor(getResources().getColor(R.color.color_main_red));
                Drawable drawable = getResources().getDrawable(R.drawable.home_btn_collect_s);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                viewHolder.tv_praise.setCompoundDrawables(drawable, null, null, null);
            } else {
                viewHolder.tv_praise.setTextColor(getResources().getColor(R.color.color_text_grey));
                Drawable drawable = getResources().getDrawable(R.drawable.home_btn_collect_n);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                viewHolder.tv_praise.setCompoundDrawables(drawable, null, null, null);
            }

            viewHolder.tv_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click changes only the in-memory item. For example, status 1 with count
                    // 5 becomes status 0 with count 4, and status 0 with count 5 becomes status 1
                    // with count 6. The redraw then shows the new count and icon.
                    if (domain.praise_status == 1) {// 点赞过，要取消
                        domain.praise_status = 0;
                        domain.praise_num--;
                    } else {// 没有点赞过，要加上
                        domain.praise_num++;
                        domain.praise_status = 1;
                    }
                    notifyDataSetChanged();

                }
            });

            // 设置星星----
            MyViewTool.setStartView(viewHolder.iv_start_1, viewHolder.iv_start_2, viewHolder.iv_start_3, viewHolder.iv_start_4, viewHolder.iv_start_5, domain.start_num);
            // 点击店名跳转
            viewHolder.ll_shop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MyViewTool.goActivityByAction(MyOpinionActivity.this, domain.action);
                }
            });

            // 设置图片列表
            viewHolder.ll_image_list.setVisibility(View.VISIBLE);
            viewHolder.iv_first.setVisibility(View.GONE);
            viewHolder.iv_second.setVisibility(View.GONE);
            viewHolder.iv_third.setVisibility(View.GONE);
            viewHolder.iv_fourth.setVisibility(View.GONE);

            // The null list is replaced on the item itself, so the preview click loop also sees a
            // non-null list.
            if (domain.img_list == null) {
                domain.img_list = new ArrayList<>();
            }
            if (domain.img_list.size() > 0) {
                viewHolder.iv_first.setVisibility(View.VISIBLE);
                finalBitmap.display(viewHolder.iv_first, domain.img_list.get(0).src);
            } else {
                // With no images the whole strip is hidden.
                viewHolder.ll_image_list.setVisibility(View.GONE);
            }

            if (domain.img_list.size() > 1) {
                finalBitmap.display(viewHolder.iv_second, domain.img_list.get(1).src);
                viewHolder.iv_second.setVisibility(View.VISIBLE);
            }
            if (domain.img_list.size() > 2) {
                finalBitmap.display(viewHolder.iv_third, domain.img_list.get(2).src);
                viewHolder.iv_third.setVisibility(View.VISIBLE);
            }


            if (domain.img_list.size() > 3) {
                finalBitmap.display(viewHolder.iv_fourth, domain.img_list.get(3).src);
                viewHolder.iv_fourth.setVisibility(View.VISIBLE);
            }

            //点击图片预览
            int[] location = new int[2];
            viewHolder.iv_first.getLocationOnScreen(location);
            int[] locationParams = {viewHolder.iv_first.getWidth(), viewHolder.iv_first.getHeight(), location[0], location[1]};
            setPreviewOnClick(viewHolder.iv_first, 0, domain, locationParams);
            setPreviewOnClick(viewHolder.iv_second, 1, domain, locationParams);
            setPreviewOnClick(viewHolder.iv_third, 2, domain, locationParams);
            setPreviewOnClick(viewHolder.iv_fourth, 3, domain, locationParams);

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.tv_shop_name)
            TextView tv_shop_name;

            @ViewInject(R.id.iv_start_1)
            ImageView iv_start_1;
            @ViewInject(R.id.iv_start_2)
            ImageView iv_start_2;
            @ViewInject(R.id.iv_start_3)
            ImageView iv_start_3;
            @ViewInject(R.id.iv_start_4)
            ImageView iv_start_4;
            @ViewInject(R.id.iv_start_5)
            ImageView iv_start_5;

            @ViewInject(R.id.tv_opinion_content)
            TextView tv_opinion_content;

            @ViewInject(R.id.ll_image_list)
            View ll_image_list;
            @ViewInject(R.id.iv_first)
            ImageView iv_first;
//图片
            @ViewInject(R.id.iv_second)
            ImageView iv_second;
            @ViewInject(R.id.iv_third)
            ImageView iv_third;
            @ViewInject(R.id.iv_fourth)
            ImageView iv_fourth;

            @ViewInject(R.id.tv_date)
            TextView tv_date;
            @ViewInject(R.id.tv_praise)
            TextView tv_praise;

            @ViewInject(R.id.ll_shop_name)
            View ll_shop_name;

            @ViewInject(R.id.ll_reply)
            View ll_reply;
            @ViewInject(R.id.tv_reply)
            TextView tv_reply;
        }

        /**
         * A click builds a PhotoInfo for every image of the item, not only the clicked one. Each
         * gets screen x and y (elements 2 and 3) and then width and height (elements 0 and 1), and
         * num selects the starting picture in PreviewDialogActivity.
         */
        private void setPreviewOnClick(View onclick, final int num, final OpinionDomain domain, final int[] locationParams) {
            onclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                    for (ImageDomain tempDomain : domain.img_list) {
                        PhotoInfo photoInfo = new PhotoInfo(tempDomain.src, locationParams[2], locationParams[3], locationParams[0], locationParams[1]);
                        photos.add(photoInfo);
                    }
                    Intent in = new Intent(ct, PreviewDialogActivity.class);
                    in.putExtra(PreviewDialogActivity.EXTRA_PHOTOS, photos);
                    // 预览从被点击的图片开始
                    in.putExtra(PreviewDialogActivity.EXTRA_NOWCURRENT, num);
                    IntentTool.startActivity(ct, in);
                }
            });

        }
    }
}
