/*
 * Shows every opinion for the action received in the intent as a paged list with pull-to-refresh
 * and load-more. Four request codes share one result handler: 100 loads the first page, 101
 * reloads it on pull-down, 102 fetches the next page, and 11 sends a praise. The first page's
 * result is kept in resultDomain, and its opinion list in opinionList, which the adapter reads
 * directly. Each page's next_action is kept in nextAction, which drives paging. MyAdapter binds
 * each row's author, date, text, reply, avatar, stars, praise count, and up to four thumbnails
 * that open a full preview.
 */
package com.weldara.o2o.ui.acitivty.goods;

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
import com.weldara.app.sdk.domain.HttpResultDomain;
import com.weldara.app.sdk.domain.ImageDomain;
import com.weldara.app.sdk.tool.IntentTool;
import com.weldara.app.sdk.view.CircleImageView;
import com.weldara.app.sdk.view.MyToast;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service2;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.base.OpinionDomain;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.photo.PhotoInfo;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.acitivty.base.photo.PreviewDialogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部评论列表
 */
public class AllOpinionListActivity extends BaseListFragmentActivity {
    /**
     * Request code for praise posts; its reply is matched in handleHttpResult but triggers no
     * further work.
     */
    public static final int HANDLER_HTTPRESULT_PRAISE = 11;
    HttpResultListDomain resultDomain;
    /**
     * Holds refresh and next-page replies until they are checked, so a failed reply never replaces
     * resultDomain.
     */
    private HttpResultListDomain tempResultDomain;
    MyAdapter adapter;
    ActionDomain actionDomain;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    /**
     * The list the adapter reads on every call; setUI rebinds it, and next-page results are
     * appended to it in place.
     */
    private List<OpinionDomain> opinionList;
    /**
     * Action that fetches the page after the newest loaded one, updated by setUI and by each
     * non-empty next page.
     */
    ActionDomain nextAction;

    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        actionDomain = (ActionDomain) in.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_collect_n_recommend_tech_n_friends);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "全部评论", null);
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void setUI() {
        // Rebinds the paging state and the list from resultDomain; after a refresh (101), this
        // drops every appended page and restarts from the first page's next action.
        nextAction = resultDomain.data.next_action;
        opinionList = resultDomain.data.opinion_list;
        // A missing list becomes an empty one, so getCount and the emptiness check below never see
        // null.
        if (opinionList == null) {
            opinionList = new ArrayList<OpinionDomain>();
        }
        if (opinionList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
        // The adapter is created once and later calls only notify it, which works because it reads
        // the opinionList field rather than a captured list.
        if (adapter == null) {
            adapter = new MyAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }

    @Override
    protected void loadMoreData() {
        // A null next action means the last page was reached: no request is sent and paging ends.
        if (nextAction != null) {
            Http2Service2.doHttp(HttpResultListDomain.class, nextAction, null, this, 102);
        } else {
            hasMoreData(false);
        }

    }

    @Override
    protected void loadNewData() {
        resetLoadState();
        // Pull-down refresh requests the first page again but leaves the current list on screen
        // until the reply arrives.
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null, this, 101);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Every reply, whatever its code, first ends the pull indicator and any progress view or
        // dialog.
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultListDomain) data;
                    // The first page is shown only when api_status is 1 and data is present;
                    // otherwise the loading view is ended without building the list.
                    if (resultDomain.api_status == 1 && resultDomain.data != null) {
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101:
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
                        // Only a valid refresh replaces the stored result; a failed one keeps the
                        // current list.
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:
                    tempResultDomain = (HttpResultListDomain) data;
                    if (tempResultDomain.api_status == 1 && tempResultDomain.data != null) {
                        // A next page with items is appended and its next_action is kept. For
                        // example, a page of 10 items with a null next_action shows those items
                        // and lets the following load-more stop paging. An empty page ends paging
                        // at once.
                        if (tempResultDomain.data.opinion_list != null && tempResultDomain.data.opinion_list.size() != 0) {
                            opinionList.addAll(tempResultDomain.data.opinion_list);
                            nextAction = tempResultDomain.data.next_action;
                            adapter.notifyDataSetChanged();
                        } else {
                            hasMoreData(false);
                        }
                    } else {
                        // A reply that is not api_status 1, or that has no data, marks the
                        // load-more as failed.
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;
                case HANDLER_HTTPRESULT_PRAISE:
                    break;
            }
        } else {
            // HTTP errors clear the initial loading view for code 100 and flag a failed load-more
            // for code 102; a failed refresh only reports the error.
            if (what == 100) {
                setLoadProgerss(false);
            }
            if (what == 102) {
                loadMoreError(true);
            }

            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    public class MyAdapter extends BaseAdapter {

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
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        class ViewHolder {
            @ViewInject(R.id.iv_round_head)
            public CircleImageView iv_round_head;
            @ViewInject(R.id.tv_name)
            public TextView tv_name;
            @ViewInject(R.id.tv_date)
            public TextView tv_date;
            @ViewInject(R.id.tv_opinion_content)
            public TextView tv_opinion_content;
            @ViewInject(R.id.tv_praise)
            public TextView tv_praise;
            @ViewInject(R.id.iv_start_1)
            public ImageView iv_start_1;
            @ViewInject(R.id.iv_start_2)
            public ImageView iv_start_2;
            @ViewInject(R.id.iv_start_3)
            public ImageView iv_start_3;
            @ViewInject(R.id.iv_start_4)
            public ImageView iv_start_4;
            @ViewInject(R.id.iv_start_5)
            public ImageView iv_start_5;

            @ViewInject(R.id.ll_image_list)
            public View ll_image_list;

            @ViewInject(R.id.iv_first)
            public ImageView iv_first;
            @ViewInject(R.id.iv_second)
            public ImageView iv_second;
            @ViewInject(R.id.iv_third)
            public ImageView iv_third;
            @ViewInject(R.id.iv_fourth)
            public ImageView iv_fourth;

            @ViewInject(R.id.ll_reply)
            public View ll_reply;
            @ViewInject(R.id.tv_reply)
            public TextView tv_reply;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OpinionDomain domain = opinionList.get(position);
            ViewHolder holder;
            // A recycled view is reused only when it carries a holder tag; otherwise a new row is
            // inflated and its fields are injected by xUtils.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_profile_friend_opinion, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText("" + domain.name);
            holder.tv_opinion_content.setText("" + domain.content);
            holder.tv_date.setText("" + domain.date);
            // Reply, avatar, praise state and images are set on every bind, in both branches, so a
            // recycled row never keeps the previous opinion's content.
            if (domain.reply == null) {
                holder.ll_reply.setVisibility(View.GONE);
            } else {
                holder.ll_reply.setVisibility(View.VISIBLE);
                holder.tv_reply.setText(domain.reply.content+"");
            }

            if (domain.head_img != null) {
                finalBitmap.display(holder.iv_round_head, domain.head_img.src);
            } else {
                // A missing head image falls back to the bundled default avatar.
                holder.iv_round_head.setImageResource(R.drawable.head);
            }
            holder.iv_round_head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the opinion's own action when it has one; otherwise
                    // the tap does nothing.
                    if (domain.action != null) {
                        MyViewTool.goActivityByAction(AllOpinionListActivity.this, domain.action);
                    }
                }
            });
            // Both states use the same icon, sized to its minimum width on both sides; only the
            // text color shows whether the user has praised.
            if (domain.praise_status == 1) {
                Drawable leftDrawable = ct.getResources().getDrawable(R.drawable.icon_recommend);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
                holder.tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
                holder.tv_praise.setTextColor(ct.getResources().getColor(R.color.color_main_red));
            } else {
                Drawable leftDrawable = ct.getResources().getDrawable(R.drawable.icon_recommend);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
                holder.tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
                holder.tv_praise.setTextColor(ct.getResources().getColor(R.color.color_text_grey));
            }
            holder.tv_praise.setText(domain.praise_num + "");

            holder.tv_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A praise is sent only once per row. The count and status change locally
                    // before the request, so the redraw shows the praise at once and later taps
                    // stop at the status check; for example, a count of 4 shows 5 immediately.
                    if (domain.praise_status != 1) {
                        ActionDomain action = domain.praise_action;
                        if (action == null) {
                            MyToast.showTost(ct, "没有找到服务器接口");
                        } else {
                            domain.praise_num+=1;
                            domain.praise_status = 1;
                            MyAdapter.this.notifyDataSetChanged();
                           // The reply to this request is routed to HANDLER_HTTPRESULT_PRAISE,
                           // which leaves the local change as it is.
                           Http2Service2.doHttp(HttpResultDomain.class, action, null, AllOpinionListActivity.this, HANDLER_HTTPRESULT_PRAISE);
                        }
                    }
                }
            });
            // start_num and the five star views go to MyViewTool to show the opinion's rating.
            MyViewTool.setStartView(holder.iv_start_1,holder.iv_start_2,holder.iv_start_3,holder.iv_start_4,holder.iv_start_5, domain.start_num);
            if (domain.img_list != null && domain.img_list.size() > 0) {
                // The preview list holds every image, even beyond the four thumbnails, so a tap
                // opens a gallery of all of them; with six images, tapping the third thumbnail
                // opens index 2 of six.
                final ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                for (ImageDomain imageDomain : domain.img_list) {
                    photos.add(new PhotoInfo(imageDomain.src));
                }
                holder.ll_image_list.setVisibility(View.VISIBLE);
                // All thumbnails are hidden first, so that only as many as the opinion has become
                // visible again, up to four.
                holder.iv_first.setVisibility(View.GONE);
                holder.iv_second.setVisibility(View.GONE);
                holder.iv_third.setVisibility(View.GONE);
                holder.iv_fourth.setVisibility(View.GONE);
                if (domain.img_list.size() > 0) {
                    holder.iv_first.setVisibility(View.VISIBLE);
                    finalBitmap.display(holder.iv_first, domain.img_list.get(0).src);
                    setPreviewOnClick(holder.iv_first, photos, 0);
                } else {
                    holder.ll_image_list.setVisibility(View.GONE);
                }

                if (domain.img_list.size() > 1) {
                    finalBitmap.display(holder.iv_second, domain.img_list.get(1).src);
                    holder.iv_second.setVisibility(View.VISIBLE);
                    setPreviewOnClick(holder.iv_second, photos, 1);
                }

                if (domain.img_list.size() > 2) {
                    finalBitmap.display(holder.iv_third, domain.img_list.get(2).src);
                    holder.iv_third.setVisibility(View.VISIBLE);
                    setPreviewOnClick(holder.iv_third, photos, 2);
                }
                if (domain.img_list.size() > 3) {
                    finalBitmap.display(holder.iv_fourth, domain.img_list.get(3).src);
                    holder.iv_fourth.setVisibility(View.VISIBLE);
                    setPreviewOnClick(holder.iv_fourth, photos, 3);
                }
                // Rows with images return here; rows without images fall through to hide the image
                // strip.
                return convertView;
            }
            holder.ll_image_list.setVisibility(View.GONE);
            return convertView;

        }

        /**
         * The index is passed as an int under extra_nowCurrent, together with the full photo
         * list.
         */
        private void setPreviewOnClick(View view, final ArrayList<PhotoInfo> photos, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, PreviewDialogActivity.class);
                    intent.putExtra("extra_photos", photos);
                    intent.putExtra("extra_nowCurrent", position);
                    IntentTool.startActivity(AllOpinionListActivity.this, intent);
                }
            });
        }
    }
}
