/*
 * Shows a search screen with a text box, a list of past search terms kept in the "history" shared
 * preferences file, and rows of hot search terms fetched from the server. initUI wires the title
 * bar, starts the hot-term request and builds the history list, and onResume rebuilds that list
 * each time the screen returns. The server reply arrives in handleHttpResult under request code
 * 100, which stores it and lets setUI inflate one clickable cell per hot term. Taps on a hot term,
 * a history row or the search button all pass their text to doSearch, which is protected and has
 * an empty body here.
 */
package com.weldara.o2o.ui.acitivty.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldara.app.sdk.business.html.HttpResultTool;
import com.weldara.app.sdk.domain.ActionDomain;
import com.weldara.app.sdk.tool.ViewTool;
import com.weldara.o2o.R;
import com.weldara.o2o.business.html.Http2Service;
import com.weldara.o2o.comm.tool.MyViewTool;
import com.weldara.o2o.comm.uitl.CommUtil;
import com.weldara.o2o.domain.http.service.search.HttpResultSearchDomain;
import com.weldara.o2o.ui.acitivty.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *	搜索通用Activity
 */
public class SearchActivity extends BaseFragmentActivity {

    // ================== intetn传递Extra====================
    public static final String EXTRA_GOODSDOMAIN = "extra_goodsdomain";

    /**
     * Required input: its href is the URL that loadInitData requests, and intentData closes the
     * screen when it is missing.
     */
    ActionDomain actionDomain;

    private String back_type;

    // ================== 全屏定义 ====================
    int screenWid;
    int screenHei;

    @Override
    protected boolean intentData() {
        Intent intent = getIntent();
        actionDomain = (ActionDomain) intent
                .getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        back_type = intent.getStringExtra("extra_intentto");
        // Without an ActionDomain there is no URL for the hot-term request, so the activity
        // finishes and reports false.
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_search);
    }

    @Override
    protected void initUI() {

        // ================== 获取分辨率 ====================
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels that addHotsearchView sizes the hot-term cells from; it is set here,
        // before the request below is started, so it is ready when the reply is handled.
        screenWid = dm.widthPixels; // 得到宽度
        screenHei = dm.heightPixels; // 得到高度
        // =================================================
        initTitle();
        // Starts the hot-term request; its result comes back later through handleHttpResult rather
        // than being returned here.
        loadInitData();
        initSearched();
    }

    @ViewInject(R.id.lv_search_history)
    ListView lv_search_history;
    @ViewInject(R.id.ll_search_history)
    View ll_search_history;

    /**
     * Past search terms in display order; each loadData call rebuilds it from preferences, and
     * SearchedAdapter reads it directly.
     */
    private List<String> list_searched;
    /**
     * The preferences handle and its editor are reassigned on every loadData call; the clear
     * button commits through this editor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    View footerView;
    /**
     * Filled in the same order as list_searched; the clear handler empties it along with the list.
     */
    List<String> tagList;

    /**
     * Keeps the footer from being added more than once, since initSearched runs from both initUI
     * and onResume.
     */
    private boolean isFirst = true;

    /**
     * 历史搜索存储键
     */
    private final String first = "first";
    private final String second = "second";
    private final String third = "third";
    private final String four = "four";
    private final String five = "five";
    private final String six = "six";
    private final String seven = "seven";
    private final String eight = "eight";
    private final String nine = "nine";
    private final String ten = "ten";

    private void initSearched() {
        // Re-reading preferences on each call means a resumed screen shows whatever the history
        // file holds at that moment.
        loadData();

        if (isFirst) {
            // 加底部布局
            footerView = inflater.inflate(R.layout.foot_clear_data, null);
            // The footer is added before any adapter is set on the list, because older Android
            // versions reject a footer added after setAdapter.
            lv_search_history.addFooterView(footerView);
            isFirst = false;
        }

        // When no terms are loaded, no adapter is set and the history block keeps the visibility
        // the layout gives it; it is only made visible here.
        if (list_searched != null && list_searched.size() > 0) {

            // A new adapter is created on each call so that the list shows the freshly loaded
            // list_searched.
            final SearchedAdapter adapter = new SearchedAdapter();
            lv_search_history.setAdapter(adapter);
            final View ll_search_clear = footerView
                    .findViewById(R.id.ll_search_clear);

            ll_search_history.setVisibility(View.VISIBLE);
            ll_search_clear.setVisibility(View.VISIBLE);
            // Clearing removes every key in the history preferences file, not only the ten slots,
            // and then hides both the history block and the clear footer.
            ll_search_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list_searched.clear();
                    tagList.clear();
                    editor.clear();
                    editor.commit();
                    // After the clear, the adapter's count is zero, so this notification removes
                    // the rows from the list.
                    adapter.notifyDataSetChanged();
                    ll_search_history.setVisibility(View.GONE);
                    ll_search_clear.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadData() {
        list_searched = new ArrayList<String>();
        tagList = new ArrayList<String>();
        preferences = getSharedPreferences("history", MODE_PRIVATE);
        editor = preferences.edit();
        // Slots are read from ten down to first, so the value stored under ten lands at position 0
        // of both lists and is shown at the top of the history list.
        String temp = preferences.getString(ten, "");
        String empty = "";
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(nine, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(eight, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(seven, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(six, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(five, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(four, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(third, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(second, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
        temp = preferences.getString(first, "");
        if (empty != temp) {
            list_searched.add(temp);
            tagList.add(temp);
        }
    }

    /**
     * 
     保存搜索历史
     * @param searchData 
     */
    private void saveData(String searchData) {

        if (!isAliveData(searchData)) {
            switch (tagList.size()) {
                case 0:
                    editor.putString(first, searchData);
                    editor.commit();
                    break;
                case 1:
                    editor.putString(second, searchData);
                    editor.commit();
                    break;
                case 2:
                    editor.putString(third, searchData);
                    editor.commit();
                    break;
                case 3:
                    editor.putString(four, searchData);
                    editor.commit();
                    break;
                case 4:
                    editor.putString(five, searchData);
                    editor.commit();
                    break;
                case 5:
                    editor.putString(six, searchData);
                    editor.commit();
                    break;
                case 6:
                    editor.putString(seven, searchData);
                    editor.commit();
                    break;
                case 7:
                    editor.putString(eight, searchData);
                    editor.commit();
                    break;
                case 8:
                    editor.putString(nine, searchData);
                    editor.commit();
                    break;
                case 9:
                    editor.putString(ten, searchData);
                    editor.commit();
                    break;
            }

            if (tagList.size() >= 10) {
                editor.clear();
                editor.putString(first, tagList.get(tagList.size() - 2));
                editor.putString(second, tagList.get(tagList.size() - 3));
                editor.putString(third, tagList.get(tagList.size() - 4));
                editor.putString(four, tagList.get(tagList.size() - 5));
                editor.putString(five, tagList.get(tagList.size() - 6));
                editor.putString(six, tagList.get(tagList.size() - 7));
                editor.putString(seven, tagList.get(tagList.size() - 8));
                editor.putString(eight, tagList.get(tagList.size() - 9));
                editor.putString(nine, tagList.get(0));
                editor.putString(ten, searchData);
                editor.commit();
            }
        }
    }

    /**
     * 是否存在该搜索数据
     * @param Data
     * @return 
     * boolean
     */
    private boolean isAliveData(String Data) {
        return preferences.getString(first, "").equals(Data)
                || preferences.getString(second, "").equals(Data)
                || preferences.getString(third, "").equals(Data)
                || preferences.getString(four, "").equals(Data)
                || preferences.getString(five, "").equals(Data)
                || preferences.getString(six, "").equals(Data)
                || preferences.getString(seven, "").equals(Data)
                || preferences.getString(eight, "").equals(Data)
                || preferences.getString(nine, "").equals(Data)
                || preferences.getString(ten, "").equals(Data);
    }

    @Override
    protected void onResume() {
        // This runs before super.onResume, so the history list is rebuilt on every return to the
        // screen, including the first resume right after initUI.
        initSearched();
        super.onResume();
    }

    /**
     * 初始化热搜布局
     */
    private void initHotSearch() {
        // Each row is filled only if the server sent that line; setUI has already skipped this
        // call when both lines are null.
        if (list_hotsearch_line1 != null) {
            addHotsearchView(ll_search_firstrow, list_hotsearch_line1);
        }

        if (list_hotsearch_line2 != null) {
            addHotsearchView(ll_search_secondrow, list_hotsearch_line2);
        }
    }
    // ========================热搜布局========================================

    @ViewInject(R.id.ll_search_firstrow)
    LinearLayout ll_search_firstrow;

    @ViewInject(R.id.ll_search_secondrow)
    LinearLayout ll_search_secondrow;
    // ========================热搜布局========================================

    /**
     * 添加热搜词条到指定布局
     * @param row
     * @param list 
     */
    private void addHotsearchView(final LinearLayout row, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            View hot_search_textview = LayoutInflater.from(this).inflate(
                    R.layout.hot_search_textview, null);

            TextView tv_hot_search = (TextView) hot_search_textview
                    .findViewById(R.id.tv_hot_search);

            // Terms of at most four characters get a quarter of the width left after 50dp, and
            // longer terms get half. For example, on a 1080-pixel screen where 50dp comes to 150
            // pixels, the widths are (1080 - 150) / 4 = 232 and (1080 - 150) / 2 = 465, because
            // integer division drops the fraction.
            if (list.get(i).length() <= 4) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tv_hot_search.getLayoutParams();
                p.width = (screenWid - ViewTool.dip2px(this, 50.0F)) / 4;
                tv_hot_search.setLayoutParams(p);
            } else if (list.get(i).length() > 4) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tv_hot_search.getLayoutParams();
                p.width = (screenWid - ViewTool.dip2px(this, 50.0F)) / 2;
                tv_hot_search.setLayoutParams(p);
            }
            tv_hot_search.setText(list.get(i));
            // Captured in a final local so that each click listener searches for its own term.
            final String temp = list.get(i);
            tv_hot_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSearch(temp);

                }
            });
            row.addView(hot_search_textview);
        }
    }

    @ViewInject(R.id.btn_search_back)
    Button btn_search_back;
    @ViewInject(R.id.btn_search_delete)
    Button btn_search_delete;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.btn_search)
    Button btn_search;

    /**
     * 初始化头部监听
     */
    private void initTitle() {

        btn_search_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        // The search button passes the box text exactly as typed, possibly empty, to doSearch.
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String search_txt = et_search.getText().toString();
                doSearch(search_txt);
            }
        });

        btn_search_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });

        // Only onTextChanged has a body: the delete button shows while the box has any text and is
        // hidden once the box is empty, including after the delete button itself clears the box.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if (s.length() != 0) {
                    btn_search_delete.setVisibility(View.VISIBLE);
                }
                else {
                    btn_search_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // ========================返回事件========================================
    protected void doBack() {
        // Closes the activity; both the on-screen back button and the hardware back key call this.
        finish();
    };

    // ========================搜索点击事件========================================
    protected void doSearch(String search_txt) {
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running instance receives a new intent, the search box is emptied; the null
        // check stops this from failing if et_search is not yet set.
        if (et_search != null) {
            et_search.setText("");
        }
    }

    @Override
    protected void loadInitData() {
        // The progress shown here is dismissed in handleHttpResult whether the request succeeds or
        // fails.
        setLoadProgerss(true);
        // Request code 100 tags this call, and handleHttpResult matches the same number to
        // recognise the reply.
        Http2Service.doGet(HttpResultSearchDomain.class, actionDomain.href, this,
                100);
    }

    private List<String> list_hotsearch_line1;
    private List<String> list_hotsearch_line2;

    /**
     * Holds the last parsed reply; setUI reads its data without a null check, so handleHttpResult
     * assigns it first.
     */
    HttpResultSearchDomain resultDoamin;

    @Override
    protected void setUI() {
        list_hotsearch_line1 = resultDoamin.data.line1;
        list_hotsearch_line2 = resultDoamin.data.line2;
        // No hot-term rows are built when the reply carries neither line.
        if (list_hotsearch_line1 != null || list_hotsearch_line2 != null) {
            initHotSearch();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key calls doBack before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Progress and any dialog are dismissed before the outcome is checked, so both close on
        // success and on failure.
        setProgerssDismiss();
        DismissDialog();
        if (errCode == HttpResultTool.HTTP_OK) {
            switch (what) {
                case 100:
                    resultDoamin = (HttpResultSearchDomain) data;
                    // An api_status of 1 means the reply is usable; any other value shows the
                    // load-failure state instead of hot terms. In both cases the server's info
                    // message is shown.
                    if (resultDoamin.api_status == 1) {
                        setUI();
                    } else {
                        setLoadProgerss(false);
                    }
                    showTost(resultDoamin.info);
                    return;
            }
        } // 另一种失败模式,如不需要,注释掉就行
        else {
            // Only the hot-term request resets the loading state, and every failure is also passed
            // with its raw data to MyViewTool.checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    /**
     * Reads list_searched directly, so any change to that list must be followed by
     * notifyDataSetChanged, as the clear handler does.
     */
    class SearchedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_searched.size();
        }

        @Override
        public Object getItem(int position) {
            return list_searched.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id because the items are plain strings.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied; its text and click
            // listener are set on every bind, so a reused row takes the current term.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.lv_child_history_search, null);
            }
            TextView tv_search_history = (TextView) convertView
                    .findViewById(R.id.tv_search_history);

            if (list_searched.get(position) != "") {
                tv_search_history.setText(list_searched.get(position));
                // Captured per bind so that the click searches the term shown in this row, not the
                // one a recycled view showed before.
                final String temp = list_searched.get(position);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        doSearch(temp);
                    }
                });
            }

            return convertView;
        }
    }

}
