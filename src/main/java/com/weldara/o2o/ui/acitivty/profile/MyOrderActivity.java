/*
 * Shows the user's orders in a list whose rows slide aside, paged from the server with pull-down
 * refresh and load-more. Each request goes out through Http2Service2 with a request code and comes
 * back to handleHttpResult: 100 replaces the list on a first load, 101 replaces it on a refresh,
 * 102 appends a page, and 11 carries a payment string on to PayTool. Tapping the title opens a
 * popup menu built from the action list passed in the intent, and picking an entry swaps the
 * current action and reloads the first page. Row buttons open the review screen or start a
 * payment, whose outcome returns through onActivityResult.
 */
package com.weldara.o2o.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.weldara.o2o.domain.http.service.order.HttpResultGetPayStringDomain;
import com.weldara.o2o.domain.order.OrderDomain;
import com.weldara.o2o.ui.acitivty.base.BaseSlideListFragmentActivity;
import com.galtator.pay.PayTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderActivity extends BaseSlideListFragmentActivity {


    /**
     * Intent extra key under which the caller passes the serializable list of menu actions;
     * intentData reads it and the popup menu lists it.
     */
    public static final String EXTRA_ACTION_LIST = "extra_action_list";
    /**
     * Request code for the payment-string request, distinct from the list codes 100, 101 and 102
     * so handleHttpResult can tell the replies apart.
     */
    public static final int HANDLER_HTTP_PAY_STRING = 11;
    @ViewInject(R.id.ll_empty)
    View ll_empty;//空白view
    /**菜单popuWindow**/
    private PopupWindow popupWindow_menu;
    @ViewInject(R.id.lv_list)
    ListView lv_list;//保存所有可以跳入的菜单

    private List<ActionDomain> actions;

    @ViewInject(R.id.rl_title)
    View rl_title;
    @ViewInject(R.id.iv_arrow)
    ImageView iv_arrow;
    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;

    /**
     * Extra parameters for first-page loads only. The map is empty until a menu entry is picked,
     * and holds type=1 after that. Refresh and load-more send no parameters.
     */
    private Map<String, String> params;

    /**
     * Action whose orders are listed; first-page and refresh requests are sent to it, and a menu
     * pick replaces it.
     */
    private ActionDomain actionDomain;


    @ViewInject(R.id.tv_name)
    TextView tv_name;



    /**
     * Last list reply that was accepted. A refresh replaces it only on success, so a failed
     * refresh keeps the old orders on screen; onResume also takes a non-null value to mean a first
     * load has arrived.
     */
    HttpResultListDomain resultDomain;
    private HttpResultListDomain tempResultDomain;
    /**
     * Link to the next page, taken from the latest accepted reply; while it is null, loadMoreData
     * sends nothing.
     */
    ActionDomain nextAction;
    /**
     * Backing list for OrderAdapter, which reads this field on every call, so replacing it in
     * setUI or appending to it on load-more only needs notifyDataSetChanged afterwards.
     */
    private List<OrderDomain> orderList;
    OrderAdapter adapter;

    private HttpResultGetPayStringDomain resultGetPayString;

    /**
     * Request code passed to PayTool.gotoPay and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    public void handleHttpResult( int errCode,int what, Object data) {
        // Every reply, good or bad, first ends the pull refresh, the progress view and any wait
        // dialog, so none of them stays on screen after a failure.
        onPullDownUpRefreshComplete();
        setProgerssDismiss();
        DismissDialog();
        if(errCode==HttpResultTool.HTTP_OK) {
            switch (what) {

                case HANDLER_HTTP_PAY_STRING:// 获取支付串
                    resultGetPayString = (HttpResultGetPayStringDomain) data;
                    // Payment starts only when api_status is 1; the server's message is shown as a
                    // toast either way.
                    if(resultGetPayString.api_status==1) {
                        PayTool.gotoPay(resultGetPayString.data.pay_string, this, getPackageName(), REQUEST_CODE_PAYMENT);
                    }

                    showTost(resultGetPayString.info);
                    break;
                case 100:// 第一次加载
                    resultDomain= (HttpResultListDomain) data;
                    // A missing data block counts as a failure: the load progress is turned off
                    // and the list is left as it was.
                    if (resultDomain.api_status== 1 && resultDomain.data!=null) {
                        setUI();
                    }else{

                        setLoadProgerss(false);
                    }
                    showTost(resultDomain.info);
                    break;
                case 101:// 下拉刷新
                    tempResultDomain= (HttpResultListDomain) data;
                    // A failed refresh changes nothing, so the current list stays on screen.
                    if (tempResultDomain.api_status== 1 && tempResultDomain.data!=null) {
                        resultDomain = tempResultDomain;
                        setUI();
                    }
                    showTost(tempResultDomain.info);
                    break;
                case 102:// 加载更多
                    tempResultDomain= (HttpResultListDomain) data;


                    if (tempResultDomain.api_status== 1 && tempResultDomain.data!=null) {
                        // An empty or missing page ends paging. Otherwise the page is appended to
                        // the list shared with the adapter and nextAction moves on to the page's
                        // next link. This relies on setUI having run already, since orderList and
                        // adapter are created there.
                        if(tempResultDomain.data.order_list==null || tempResultDomain.data.order_list.size()==0){
                            hasMoreData(false);
                        }else {
                            orderList.addAll(tempResultDomain.data.order_list);
                            nextAction=tempResultDomain.data.next_action;
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        loadMoreError(true);
                    }
                    showTost(tempResultDomain.info);
                    break;

                default:
                    break;
            }
        }
        else {
            // After a network error only a first load or a load-more has a state to reset; a
            // failed refresh or payment request only gets the central error check.
            if(what==100){
                setLoadProgerss(false);
            }else if (what==102) {
                loadMoreError(true);
            }

            MyViewTool.checkCentreError(ct,errCode,data);
        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // Any pay_result other than "success", including a missing one, is treated as a
                // cancelled payment.
                String result = data.getExtras().getString("pay_result");
                if(!"success".equals(result)) {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                    showTost("取消支付...");
                }

            }
        }

    }

    @Override
    protected void loadMoreData() {
        // With no next link, no request is sent.
        if (nextAction != null) {
            Http2Service2.doHttp(HttpResultListDomain.class, nextAction, null,
                    this, 102);
        }
    }

    @Override
    protected void loadNewData() {
        // Clears the paging state, then fetches the first page of the current action again under
        // code 101.
        resetLoadState();
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, null,
                this, 101);

    }

    @Override
    protected boolean intentData()
    {
        // From the passed list, the action whose rel is APP_U_MYORDER becomes the one listed
        // first; the whole list stays in actions for the popup menu.
        actions=(ArrayList<ActionDomain>) getIntent().getSerializableExtra(MyOrderActivity.EXTRA_ACTION_LIST);
        actionDomain= RelUtil.getLinkDomian(actions,RelUtil.APP_U_MYORDER);

        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_my_order);

    }

    private void initTitle() {

        // The title starts as the text of the first action; a menu pick later overwrites it.
        MyViewTool.setTitileInfo(this, actionDomain.text,null);
        tv_title_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getPopupWindow either reuses the existing window or builds a new one, so
                // popupWindow_menu is set before it is shown here; the arrow points up while the
                // menu is open.
                getPopupWindow();
                popupWindow_menu.showAsDropDown(rl_title);
                iv_arrow.setBackgroundResource(R.drawable.ic_up);
            }
        });
    }

    @Override
    protected void initUI() {
        // loadInitData copies params, so the map must exist before the first load starts.
        params=new HashMap<>();
        initTitle();
        setLoadProgerss(true);
        resetLoadState(); // 数据被清空
        loadInitData();
    }

    @Override
    protected void loadInitData() {
        // A copy: doHttp adds the action's own params to the map it gets.
        Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, new HashMap<>(params),
                this, 100);
    }

    @Override
    protected void setUI() {
        // The reply's list replaces orderList outright. A null list becomes an empty one, so the
        // adapter and the empty view always have a list to read.
        nextAction = resultDomain.data.next_action;//下一页
        orderList = resultDomain.data.order_list;

        if (orderList == null) {
            orderList = new ArrayList<OrderDomain>();
        }

        if (orderList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        // The adapter is created once; later replies only need a redraw because it reads orderList
        // directly.
        if (adapter == null) {
            adapter = new OrderAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

      // Lets rows slide to reveal the rl_delete view, which OrderAdapter hides each time it binds
      // a row.
      actualListView.setSideslipAble(true);
        actualListView.setHideViewId(R.id.rl_delete);
        actualListView.setDivider(null);

    }


    protected void getPopupWindow() {

        // An existing window is dismissed but kept, and the caller shows it again; a new window is
        // built only when none exists.
        if (popupWindow_menu != null) {
            popupWindow_menu.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }
    /**
     * Resets the arrow; if the window is showing, it is dismissed and the reference dropped, so
     * the next title tap builds a fresh one.
     */
    private void popupWindowDissmiss() {
        iv_arrow.setBackgroundResource(R.drawable.ic_down);
        if (popupWindow_menu != null && popupWindow_menu.isShowing()) {
            popupWindow_menu.dismiss();
            popupWindow_menu = null;
        }

    }

    protected void initPopuptWindow() {
        // 获取弹出菜单布局的视图
        View popupWindow_view = inflater.inflate(R.layout.goodslist_lv_filter_with_onelist, null,
                false);
        // Full-width window with the height of its content; being focusable and outside-touchable,
        // it closes when the user touches outside it.
        popupWindow_menu = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_menu.setFocusable(true);

        popupWindow_menu.setOutsideTouchable(true);
        // 刷新状态
        popupWindow_menu.update();

        // Any touch on the popup's own view closes it and resets the arrow; returning false leaves
        // the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindowDissmiss();
                return false;
            }
        });

        // The menu list is found in the popup layout, so from here on the lv_list field points
        // into this window instead of the activity layout.
        lv_list = (ListView) popupWindow_view.findViewById(R.id.lv_list);

        // A missing action list becomes an empty one, and the menu then shows no entries.
        List<ActionDomain> newDomains=actions;
        if(newDomains==null){
            newDomains=new ArrayList<>();
        }

        lv_list.setAdapter(new MenuAdapter(newDomains,tv_title_info,true));//初始化可跳转的菜单


    }

   /**
    * Lists the menu actions. Tapping an entry shows its text in textView, closes the popup and
    * reloads the orders for that action.
    */
   class MenuAdapter extends BaseAdapter {
        List<ActionDomain> list;

        TextView textView;
        public MenuAdapter(List<ActionDomain> list,TextView textView,boolean isGroup) {
            this.list = list;
            this.textView=textView;
            this.isFirst=isGroup;
        }

       /**
        * Swaps in a new action list and redraws the menu.
        */
       public void notifyDataSetChanged(List<ActionDomain> list) {
           this.list = list;
           super.notifyDataSetChanged();
       }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list == null ? null : list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

       boolean isFirst;
       class ViewHolder {
           @ViewInject(R.id.tv_filter_name)
           TextView tv_filter_name;
           @ViewInject(R.id.v_filter_line)
           View v_filter_line;
       }
       View lastGroupView;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             ViewHolder viewHolder;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_order_filter, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
             final ActionDomain domain= list.get(position);
              viewHolder.tv_filter_name.setText(domain.text);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    textView.setText(""+domain.text);
                    popupWindowDissmiss();

                    // From now on every first-page load sends type=1. The chosen action becomes
                    // the current one, so later refreshes use it too.
                    params.put("type","1");
                    actionDomain=domain;
                    // Runs under code 100, so the reply replaces the list through setUI just like
                    // a first load.
                    MyOrderActivity.this.loadInitData();

                }
            });
            return convertView;
        }
    }

   /**
    * Binds each order row from the activity's orderList, which setUI fills before it attaches this
    * adapter.
    */
   class OrderAdapter extends BaseAdapter {

       @Override
       public int getCount() {
           return orderList.size();
       }

       @Override
       public Object getItem(int position) {
           return orderList.get(position);
       }

       @Override
       public long getItemId(int position) {
           return position;
       }


       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           final OrderDomain domain= orderList.get(position);
           ViewHolder holder;
           // A recycled view is reused only when it carries its holder; otherwise a fresh row is
           // inflated and its views injected.
           if(convertView!=null && convertView.getTag()!=null){
               holder = (ViewHolder) convertView.getTag();
           }else{
               holder = new ViewHolder();
               convertView = View.inflate(ct, R.layout.item_profile_order, null);
               ViewUtils.inject(holder,convertView);
               convertView.setTag(holder);
           }
           holder.tv_name.setText(domain.name);
           holder.tv_price.setText("总价:"+domain.total_price);

           if(domain.opinion_status==1){
               holder.tv_status.setText("已评价");
           }else{
               holder.tv_status.setText("未评价");
           }
           holder.tv_status.setText(domain.text_status);

           // The button is shown only when the order carries an action, and that action's rel
           // decides at tap time what the tap does.
           if(domain.btn_action!=null)
           {
               holder.btn_action.setVisibility(View.VISIBLE);
               holder.btn_action.setText(domain.btn_action.text);
               holder.btn_action.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // The review rel opens OrderEditOpinionActivity with the button's action
                       // and the order. The payment rel requests a pay string, which
                       // handleHttpResult hands to PayTool under HANDLER_HTTP_PAY_STRING. Any
                       // other rel does nothing.
                       if(RelUtil.APP_ORDER_GOOPINION.equals(domain.btn_action.rel))
                       {
                           Intent intent =new Intent(ct, OrderEditOpinionActivity.class);
                           intent.putExtra(CommUtil.EXTRA_TITLE, "预定评价");
                           intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.btn_action);
                           intent.putExtra(OrderEditOpinionActivity.EXTRA_ORDER_DOMAIN, domain);
                           IntentTool.startActivity(MyOrderActivity.this, intent);
                       }else if("app.order.getPayString".equals(domain.btn_action.rel)){

                           Http2Service2.doHttp(HttpResultGetPayStringDomain.class, domain.btn_action, null,
                                   MyOrderActivity.this, HANDLER_HTTP_PAY_STRING);

                       }
                   }
               });
           }else
           {
               holder.btn_action.setVisibility(View.GONE);//不占位置
           }
           if(domain.tech!=null && domain.tech.head_img!=null) {
               finalBitmap.display(holder.iv_imge, domain.tech.head_img.src);
           }
           // The delete view starts hidden on every bind, recycled rows included; sliding the row
           // reveals it.
           holder.rl_delete.setVisibility(View.GONE);
           // Tapping the row opens whatever screen the order's own action points to.
           convertView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {

                   MyViewTool.goActivityByAction(MyOrderActivity.this,domain.action);

               }
           });
           return convertView;
       }


       class ViewHolder {
           @ViewInject(R.id.iv_imge)
           ImageView iv_imge;
           @ViewInject(R.id.tv_name)
           TextView tv_name;
           @ViewInject(R.id.tv_price)
           TextView tv_price;
           @ViewInject(R.id.tv_status)
           TextView tv_status;

           @ViewInject(R.id.btn_action)
           Button btn_action;
           @ViewInject(R.id.rl_delete)
           View rl_delete;

       }
   }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on return only after a first response has arrived and the flag is set. The
        // flag is cleared first, so the reload runs once.
        if(resultDomain!=null && CommUtil.IS_REFRESH_MY_ORDER)
        {
            CommUtil.IS_REFRESH_MY_ORDER=false;

            loadInitData();

        }
    }


}
