/*
 * Shows a paged list of shops fetched from the server, with four filter tabs (distance, shop type,
 * sort, filter) that each open a drop-down popup of options. intentData reads the ActionDomain
 * that describes the request, initUI sends the first page request, and handleHttpResult dispatches
 * each response by its request code to setUI (first page) or to appending further shops (more
 * pages). Every chosen option is stored in the shared params map, which is sent with every
 * request, so picking an option adds its parameter and reloads from the first page. TYPE_NOW
 * records which tab's popup is open and drives both row highlighting and click handling in
 * MenuAdapter. Distance uses a two-level menu whose confirmed pair of indexes is kept in
 * distanceSelect.
 */
package com.weldara.o2o.ui.acitivty.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.weldara.o2o.domain.categroy.FilterDomain;
import com.weldara.o2o.domain.http.service.base.HttpResultListDomain;
import com.weldara.o2o.domain.shop.ShopDomain;
import com.weldara.o2o.ui.acitivty.base.BaseListFragmentActivity;
import com.weldara.o2o.ui.acitivty.tabhost.SearchShopActivity;
import com.weldara.o2o.ui.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListActivity extends BaseListFragmentActivity {

   @ViewInject(R.id.rl_distance)
   View rl_distance;

   @ViewInject(R.id.rl_shop)
   View rl_shop;

   @ViewInject(R.id.rl_sort)
   View rl_sort;

   @ViewInject(R.id.rl_filter)
   View rl_filter;

   @ViewInject(R.id.ll_filter_group)
   View ll_filter_group;

   @ViewInject(R.id.tv_distance)
   TextView tv_distance;

   @ViewInject(R.id.tv_shop)
   TextView tv_shop;

   @ViewInject(R.id.tv_sort)
   TextView tv_sort;

   @ViewInject(R.id.tv_filter)
   TextView tv_filter;

   @ViewInject(R.id.iv_right)
   ImageView iv_right;

   @ViewInject(R.id.iv_distance)
   ImageView iv_distance;

   @ViewInject(R.id.iv_shop)
   ImageView iv_shop;

   @ViewInject(R.id.iv_sort)
   ImageView iv_sort;

   @ViewInject(R.id.iv_filter)
   ImageView iv_filter;

   @ViewInject(R.id.iv_move_to)
   private View iv_move_to;


   /**
    * Only one popup exists at a time; it is rebuilt when another tab is opened and set to null by
    * popupWindowDissmiss when it is closed while showing.
    */
   private PopupWindow popupWindow_menu;
   ListView lv_left, lv_right;


   private ActionDomain actionDomain;
   private String title;
   /**
    * Query parameters shared by every request; filter choices accumulate here, so options from
    * different tabs combine and a repeated key is overwritten.
    */
   private Map<String, String> params;

   /**
    * Latest page response; loadMoreData takes data.next_action from it, so it must be set before
    * more pages are requested.
    */
   private HttpResultListDomain resultDomain;
   private HttpResultListDomain resultMoreDomain;
   FilterDomain filterDomain;
   FilterDomain.Filter_Sort filterItemDomain;
   FilterDomain.Filter_Sort filterSortDomain;
   List<ShopDomain> shopDomains;

   private ShopAdapter adapter;

   public final static String EXTRA_GOODSLISTACT = "extra_goodslistact";
   public final static String EXTRA_SEARCHACT = "extra_searchact";
   public final static String EXTRA_SEARCHTXT = "extra_searchtxt";
   public static final String EXTRA_TITLE = "extra_title";
   public static final String EXTRA_INTENTTO = "extra_intentto";


   /**
    * Tab identifiers, compared against TYPE_NOW and passed to getPopupWindow.
    */
   final int TYPE_DISTANCE = 1;
   final int TYPE_SHOP = 2;
   final int TYPE_SORT = 3;
   final int TYPE_FILTER = 4;
   /**
    * Type of the popup opened most recently; 0 until the first popup is built.
    */
   private int TYPE_NOW = 0;
   /**
    * Confirmed distance choice as {outer row index, inner row index}; initUI sets it to {-1, -1},
    * which matches no row.
    */
   private int[] distanceSelect = null;
   String name_now_distance = "";

   public ShopListActivity() {
      distanceSelect = null;
   }

   /**
    * Returns false and finishes the screen when the intent carries no ActionDomain; params is
    * created before that check, and the action's text becomes the screen title.
    */
   @Override
   protected boolean intentData() {
      Intent in = this.getIntent();
      actionDomain = (ActionDomain) in.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
      params = new HashMap<String, String>();
      if (actionDomain == null) {
         finish();
         return false;
      }
      title = actionDomain.text;
      return true;
   }

   @Override
   protected void initView(Bundle savedInstanceState) {
      setContentView(R.layout.activity_shop_list);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   /**
    * The first request is sent before distanceSelect is assigned; MenuAdapter reads it only when a
    * distance popup is drawn, which needs the tab listeners installed by setUI.
    */
   @Override
   protected void initUI() {
      initTitle();
      loadInitData();


      // The shop-type tab shows the title, and MenuAdapter highlights the shop-type row whose txt2
      // equals this label.
      tv_shop.setText("" + title);
      distanceSelect = new int[]{-1, -1};
   }

   /**
    * Wires a back-to-top button that scrolls the list to row 0 and is visible only while the list
    * is scrolled past its first row.
    */
   private void initOnScro() {
      iv_move_to.bringToFront();
      iv_move_to.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            actualListView.setSelection(0);
         }
      });
      actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {

         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, firstVisibleItem 3 shows the button and 0 hides it again.
            if (firstVisibleItem > 0) {
               iv_move_to.setVisibility(View.VISIBLE);
            } else {
               iv_move_to.setVisibility(View.GONE);
            }
         }
      });
   }

   /**
    * Sets the title bar text and turns the right icon into a button that opens SearchShopActivity.
    */
   private void initTitle(){
      MyViewTool.setTitileInfo(this, "商家", null);
      iv_right.setBackgroundResource(R.drawable.home_btn_search_xml);
      iv_right.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            IntentTool.startActivity(ShopListActivity.this, SearchShopActivity.class);
         }
      });
   }

   @Override
   protected void loadInitData() {
      setLoadProgerss(true); //加载的数据
      resetLoadState();
      params.remove("page");
      Http2Service2.doHttp(HttpResultListDomain.class, actionDomain, params, this, 100);
   }

   /**
    * Runs after each successful first-page response: tab listeners are installed only when the
    * response carries filter definitions, and the shop list is replaced by this page's shops.
    */
   @Override
   protected void setUI() {
      ll_filter_group.setVisibility(View.VISIBLE);

      filterDomain = resultDomain.data.filter;

      if (filterDomain != null) {

         rl_distance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Every tab anchors its popup under rl_distance, so all four drop from the same
               // place; the tab's arrow flips up while its popup is open.
               getPopupWindow(TYPE_DISTANCE);
               popupWindow_menu.showAsDropDown(rl_distance);
               iv_distance.setBackgroundResource(R.drawable.ic_up);
            }
         });

         rl_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               getPopupWindow(TYPE_SHOP);
               popupWindow_menu.showAsDropDown(rl_distance);
               iv_shop.setBackgroundResource(R.drawable.ic_up);
            }
         });
         rl_sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               getPopupWindow(TYPE_SORT);
               popupWindow_menu.showAsDropDown(rl_distance);
               iv_sort.setBackgroundResource(R.drawable.ic_up);
            }
         });
         rl_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               getPopupWindow(TYPE_FILTER);
               popupWindow_menu.showAsDropDown(rl_distance);
               iv_filter.setBackgroundResource(R.drawable.ic_up);
            }
         });
      }

      shopDomains=resultDomain.data.shop_list;
      setAdapter(true);
   }

   @Override
   public void setAdapter(boolean hasmore) {
      super.setAdapter(hasmore);
      closePullDownRefresh();

      if (shopDomains == null) {
         shopDomains = new ArrayList<ShopDomain>();
      }
      if (shopDomains.size() == 0) {
         showEmptyMessage("");
      } else {
         hideEmptyMessage();
      }

      if (adapter == null) {
         adapter = new ShopAdapter(ct, shopDomains);
         actualListView.setAdapter(adapter);
      } else {
         adapter.setList(shopDomains);
         adapter.notifyDataSetChanged();
      }
      actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShopDomain shopDomain =(ShopDomain) parent.getItemAtPosition(position);
            MyViewTool.goActivityByAction(ShopListActivity.this,shopDomain.action);
         }
      });
   }

   View nowconvertView = null;

   /**
    * 准备筛选弹窗
    *
    * @param type 类型 1 距离 2 商区 3 综合排序 4 筛选
    */
   protected void getPopupWindow(int type) {
      if (popupWindow_menu != null) {
         popupWindow_menu.dismiss();
         //取消选中效果
         if (TYPE_NOW == type) {
            return;
         }
         TYPE_NOW = type;
         popupWindow_menu = null;
         initPopuptWindow(type);
      } else {
         initPopuptWindow(type);
      }
   }

   /**
    * Flips all four tab arrows back down and discards the popup only if it is showing; called when
    * the popup is touched and after an option is chosen.
    */
   private void popupWindowDissmiss() {
      iv_distance.setBackgroundResource(R.drawable.ic_down);
      iv_shop.setBackgroundResource(R.drawable.ic_down);
      iv_sort.setBackgroundResource(R.drawable.ic_down);
      iv_filter.setBackgroundResource(R.drawable.ic_down);
      if (popupWindow_menu != null && popupWindow_menu.isShowing()) {
         popupWindow_menu.dismiss();
         popupWindow_menu = null;
      }
   }

   /**
    * Builds a full-screen, focusable popup holding a left (outer) and right (inner) list, fills
    * the left list with the options of the given tab and points it at that tab's label.
    */
   protected void initPopuptWindow(int type) {

      View popupWindow_view = inflater.inflate(R.layout.goodslist_lv_filter, null, false);

      popupWindow_menu = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      popupWindow_menu.setFocusable(true);
      popupWindow_menu.setOutsideTouchable(true);

      popupWindow_menu.update();
      // A touch that reaches the popup's root view closes it; returning false leaves the event
      // unconsumed.
      popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

         @Override
         public boolean onTouch(View v, MotionEvent event) {
            popupWindowDissmiss();
            return false;
         }
      });
      lv_left = (ListView) popupWindow_view.findViewById(R.id.lv_left);
      lv_right = (ListView) popupWindow_view.findViewById(R.id.lv_right);

      TextView tv_titile = null;
      List<FilterDomain.Filter_Sort> list = null;
      // Only distance uses the right-hand list; TYPE_NOW is also set here because the path in
      // getPopupWindow that has no popup yet does not set it.
      if (type == TYPE_DISTANCE) {
         lv_right.setVisibility(View.VISIBLE);

         tv_titile = tv_distance;
         list = filterDomain.distance;
         TYPE_NOW = TYPE_DISTANCE;
      } else if (type == TYPE_SHOP) {
         lv_right.setVisibility(View.GONE);
         tv_titile = tv_shop;
         list = filterDomain.shop_type;
         TYPE_NOW = TYPE_SHOP;
      } else if (type == TYPE_FILTER) {
         lv_right.setVisibility(View.GONE);
         tv_titile = tv_filter;
         list = filterDomain.filter;
         TYPE_NOW = TYPE_FILTER;
      } else if (type == TYPE_SORT) {
         lv_right.setVisibility(View.GONE);

         tv_titile = tv_sort;
         list = filterDomain.sort;
         TYPE_NOW = TYPE_SORT;
      }
      // A tab whose options are missing from the response gets an empty list instead of null.
      if (list == null) {
         list = new ArrayList<FilterDomain.Filter_Sort>();
      }
      lv_left.setAdapter(new MenuAdapter(list, tv_titile, true));
   }

   /**
    * Adapter for one level of options; textView is the tab label updated on selection, isFirst
    * marks the outer list, and first_position is the outer row an inner list was opened from.
    */
   class MenuAdapter extends BaseAdapter {
      List<FilterDomain.Filter_Sort> list;
      TextView textView;
      boolean isFirst;
      int first_position;
      View lastGroupView;

      public MenuAdapter(List<FilterDomain.Filter_Sort> list, TextView textView, boolean isGroup) {
         this.list = list;
         this.textView = textView;
         this.isFirst = isGroup;
      }

      public MenuAdapter(List<FilterDomain.Filter_Sort> list, TextView textView, boolean isGroup, int first_position) {
         this.list = list;
         this.textView = textView;
         this.isFirst = isGroup;
         this.first_position = first_position;
      }

      /**
       * Replaces the option list and redraws the rows.
       */
      public void notifyDataSetChanged(List<FilterDomain.Filter_Sort> list) {
         this.list = list;
         super.notifyDataSetChanged();
      }

      @Override
      public int getCount() {
         return list != null ? list.size() : 0;
      }

      @Override
      public Object getItem(int arg0) {
         return list != null ? list.get(arg0) : null;
      }

      @Override
      public long getItemId(int arg0) {
         return arg0;
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         ViewHolder viewHolder = null;
         if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_filter, null);
            viewHolder = new ViewHolder();
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ViewHolder) convertView.getTag();
         }

         final FilterDomain.Filter_Sort domain = list.get(position);
         viewHolder.tv_filter_name.setText(domain.txt);

         // Rows are reset to grey text on a transparent background before highlighting, because
         // recycled row views keep the colours of their previous row.
         String tv_txt = textView.getText().toString();
         viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_text_grey_6));
         viewHolder.tv_filter_name.setBackgroundColor(getResources().getColor(R.color.translucent));
         // Shop type and sort highlight the row whose txt2 matches the tab's current label; the
         // filter tab highlights nothing.
         if (TYPE_NOW == TYPE_SHOP || TYPE_NOW == TYPE_SORT) {
            if (domain.txt2.equals(tv_txt)) {
               viewHolder.tv_filter_name.setBackgroundColor(getResources().getColor(R.color.color_main_grey));
               viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_main_green));
            }
         } else if (TYPE_NOW == TYPE_DISTANCE) {
            if (isFirst) {
               if (distanceSelect[0] == position) {
                  viewHolder.tv_filter_name.setBackgroundColor(getResources().getColor(R.color.color_main_grey));
                  viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_main_green));
               }
            } else {
               // Inner distance rows all get the grey background, and green text only for the
               // confirmed pair: with distanceSelect {2, 1}, inner row 1 is green only when that
               // inner list was opened from outer row 2.
               viewHolder.tv_filter_name.setBackgroundColor(getResources().getColor(R.color.color_main_grey));

               if (distanceSelect[0] == first_position && distanceSelect[1] == position) {
                  viewHolder.tv_filter_name.setBackgroundColor(getResources().getColor(R.color.color_main_grey));
                  viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_main_green));
               }
            }
         }

         convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Tapping an outer distance row only fills the right list with that row's
               // sub-options and remembers its index; the popup stays open and nothing is
               // reloaded.
               if (TYPE_NOW == TYPE_DISTANCE) {
                  if (isFirst) {
                     lv_right.setAdapter(new MenuAdapter(domain.sub, textView, false, position));
                     temp_distanceSelect = position;
                     return;
                  }
               }
               if (TYPE_NOW == TYPE_FILTER) {
                  textView.setText("" + domain.txt2);
               } else {
                  textView.setText("" + domain.txt2);
               }

               // Any other tap is a final choice: the label shows txt2 and the popup closes before
               // the reload.
               popupWindowDissmiss();
               if (TYPE_NOW == TYPE_DISTANCE) {
                  // The three location keys are cleared so that only the newly chosen distance
                  // parameter is sent; the outer index remembered earlier and this inner index
                  // become the confirmed pair.
                  params.remove("distinctId");
                  params.remove("searchWhereId");
                  params.remove("areaId");

                  distanceSelect[0] = temp_distanceSelect;
                  distanceSelect[1] = position;
               }

               // Adds the option's parameter and reloads from the first page, keeping the choices
               // from other tabs.
               params.put(domain.param, domain.id);
               loadInitData();
            }
         });
         return convertView;
      }

      class ViewHolder {
         @ViewInject(R.id.tv_filter_name)
         TextView tv_filter_name;
         @ViewInject(R.id.v_filter_line)
         View v_filter_line;
      }

   }



   /**
    * Outer distance row picked but not yet confirmed; copied into distanceSelect[0] only when an
    * inner row is chosen.
    */
   private int temp_distanceSelect = -1;

   @Override
   protected void loadMoreData() {
      params.remove("page");
      Http2Service2.doHttp(HttpResultListDomain.class, resultDomain.data.next_action, params, this, 102);
   }

   @Override
   protected void loadNewData() {
   }

   /**
    * Clears the refresh and progress indicators first, then dispatches by request code: 100 is the
    * first page, 101 handles a success the same way without a failure branch, and 102 is a further
    * page.
    */
   @Override
   public void handleHttpResult(int errCode, int what, final Object data) {

      onPullDownUpRefreshComplete();
      setProgerssDismiss();
      DismissDialog();
      if (errCode == HttpResultTool.HTTP_OK) {
         switch (what) {
            case 100:
               resultDomain = (HttpResultListDomain) data;
               // A first page with api_status other than 1 leaves the list untouched and turns off
               // the loading state.
               if (resultDomain.api_status == 1) {
                  setUI();
               } else {
                  setLoadProgerss(false);
               }
               showTost(resultDomain.info);
               break;
            case 101:
               resultDomain = (HttpResultListDomain) data;
               if (resultDomain.api_status == 1) {
                  setUI();
               }
               showTost(resultDomain.info);
               break;
            case 102:
               resultMoreDomain = (HttpResultListDomain) data;
               if (resultMoreDomain.api_status == 1) {
                  // An empty further page ends paging through hasMoreData(false) while it still
                  // becomes the latest response.
                  if (resultMoreDomain.data.shop_list == null || resultMoreDomain.data.shop_list.size() == 0) {
                     resultDomain = resultMoreDomain;
                     showTost("没有更多");
                     hasMoreData(false);
                  } else {
                     resultDomain = resultMoreDomain;
                     // New shops are appended to the list the adapter shares, then setAdapter
                     // refreshes the rows.
                     shopDomains.addAll(resultMoreDomain.data.shop_list);
                     setAdapter(true);
                  }
               } else {
                  loadMoreError(true);
               }
               showTost(resultMoreDomain.info);
               break;
         }
      } else { //服务器走的异常

         // On a failed request only the first-page and further-page codes reset their own loading
         // state; the error itself is handed to checkCentreError.
         if (100 == what) {
            setLoadProgerss(false);
         }else if (102 == what) {
            loadMoreError(true);
         }
         MyViewTool.checkCentreError(ct, errCode, data);
      }
   }
}
