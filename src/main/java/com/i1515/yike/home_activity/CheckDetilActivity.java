/*
 * Shows one user's detail records in two tabs, trades and rebates, each fetched page by page from
 * the server and shown in a single pull-to-refresh list. tradeFromNet and shengJiFromNet post a
 * request with a page size of 20 and parse the JSON reply with Gson into a field. Their onResponse
 * either replaces or extends datas or datasShengji and refreshes the header totals. TradeState
 * decides which list MyAdapter reads and which request a pull gesture sends, while isPullUp, the
 * two page counters and the two last-page flags carry paging state from a GetDataTask to the later
 * callback. A sliding filter panel collects a date range and a settlement state for the trade tab,
 * and returning to the screen reloads the first page of the active tab.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.data_been.DingdanTrade;
import com.i1515.yike.data_been.HuiyuanShengji;
import com.i1515.yike.huidiao_activity.Jiekuan_chenggong_activity;
import com.i1515.yike.huidiao_activity.Jiekuan_chulizhong_activity;
import com.i1515.yike.huidiao_activity.Jiekuan_shibai_activity;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 查询明细
 */
public class CheckDetilActivity extends Activity implements View.OnClickListener {
    /**
     * Scroll-to-top button; each successful reply shows it together with a non-empty list and
     * hides it when the active list is empty.
     */
    private ImageView iv_checkdetil_returnTop;
    private RadioButton btn_checkdetil_trade;
    private RadioButton btn_checkdetil_rise;
    private PullToRefreshListView lv_checkdetil_message;
    private ListView mListView;
    /**
     * Rows of the trade tab, filled by the tradeFromNet callback; MyAdapter reads it while
     * TradeState is "2".
     */
    private ArrayList<Dingdan> datas;
    private ImageButton ib_checkdetil_back;
    private TextView tv_checkdetil_selector;
    private RelativeLayout rl_applymoney_zhaopian;
    private RelativeLayout rl_shaixuankuang;
    private TextView tv_checkdetil_userName;
    private TextView tv_checkdetil_tradeNum;
    private TextView tv_checkdetil_tradeSum;
    private TextView tv_checkdetil_returnSum;

    /**
     * Set from the reply's isLastPage field, where "1" means last. While true, a pull-up on the
     * matching tab sends no request; each tab has its own flag, so one tab's last page does not
     * stop paging on the other.
     */
    private boolean isLastPageJiaoyi = false;
    private boolean isLastPageShengji = false;

    /**
     * Header values taken from the most recent successful reply of either tab; userName also fills
     * the first column of every rebate row.
     */
    private String userName, tradeNum, tradeSum, returnSum;
    private RelativeLayout rl_checkdetil_wujiaoyi;
    private RelativeLayout rl_checkdetil_message;

    /**
     * Counts successful trade replies since the trade tab was last selected; only the
     * filter-button check in tradeFromNet reads it.
     */
    private int inNum = 0;//判断是不是第一次进入

    /**
     * Active tab: "2" for trades, "1" for rebates. MyAdapter, GetDataTask and onRestart all branch
     * on it, and the tab buttons set it before sending their request so the adapter and later
     * pulls follow the new tab.
     */
    private String TradeState;

    private TextView tv_startdate, tv_enddate;
    private String startDate = "", endDate = "";
    private Button btn_commit;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private CheckBox cb_all;
    private CheckBox cb_yijiekuan;
    private CheckBox cb_weijiekuan;
    /**
     * Settlement filter sent as the request's state parameter: 2 for all, which is the initial
     * value and matches the first request, 0 for cb_yijiekuan, 1 for cb_weijiekuan. It is kept as
     * an int and turned into a string at each call.
     */
    private int state = 2;
    private MyAdapter adapter;
    /**
     * Date-field texts captured when the filter is committed, in the "year-month-day " form
     * updateDisplay writes. They start empty, as in the first request from onCreate, and every
     * later trade request reuses them, including pulls, tab switches and onRestart, until the next
     * commit.
     */
    private String start = "", end = "";
    /**
     * Last page requested for the trade tab. A pull-up raises it before sending; onError and a
     * non-"0" reply lower it again, so the next pull-up asks for the same page. Every page-0 load
     * resets it to 0.
     */
    private int pullPageIndex = 0;
    /**
     * Same role as pullPageIndex, for the rebate tab.
     */
    private int pullPageIndexShengji = 0;
    /**
     * Last parsed rebate reply, written in parseNetworkResponse and read by onResponse, which
     * ignores its own argument.
     */
    private HuiyuanShengji shengji;
    /**
     * Rows of the rebate tab; MyAdapter reads it while TradeState is "1".
     */
    private ArrayList<Dingdan> datasShengji;

    /**
     * Parsed start and end values used to check a picked end date in updateDisplay.
     * shaixuanStartTime stays 0 until a start date is picked, so without one the end is compared
     * with 0 and with the current time.
     */
    Long shaixuanStartTime = 0L;
    Long endTime = 0L;

    /**
     * Id of the user whose records are shown, read from the launching intent's "userIDFromCheck"
     * extra and sent as userId in every request.
     */
    String mingxiaID;
    /**
     * Last parsed trade reply, stored the same way as shengji; the trade rows' apply button also
     * logs its content.
     */
    private DingdanTrade dingdanTrade;

    /**
     * Builds both empty lists, wires the views and listeners, and prepares the pull-to-refresh
     * list, the filter animations and today's date for the picker. It then requests page 0 of the
     * trade tab with no dates and state "2".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_detil);
        /**
         * 交易明细源数据
         */
        this.datas = new ArrayList<>();

        /**
         * 返佣明细源数据
         */
        this.datasShengji = new ArrayList<>();

        // Start on the trade tab, matching the trade button checked below and the first request at
        // the end of onCreate.
        TradeState = "2";

        /**
         * 初始化控件
         */
        iv_checkdetil_returnTop = (ImageView) findViewById(R.id.iv_checkdetil_returnTop);
        btn_checkdetil_trade = (RadioButton) findViewById(R.id.btn_checkdetil_trade);//交易明细
        btn_checkdetil_rise = (RadioButton) findViewById(R.id.btn_checkdetil_rise);//返佣明细
        tv_checkdetil_selector = (TextView) findViewById(R.id.tv_checkdetil_selector);//筛选
        ib_checkdetil_back = (ImageButton) findViewById(R.id.ib_checkdetil_back);//返回
        lv_checkdetil_message = (PullToRefreshListView) findViewById(R.id.lv_checkdetil_message);
        rl_applymoney_zhaopian = (RelativeLayout) findViewById(R.id.rl_applymoney_zhaopian);//筛选框的背景遮罩
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);//开始时间
        tv_enddate = (TextView) findViewById(R.id.tv_enddate);//结束时间
        btn_commit = (Button) findViewById(R.id.btn_commit);//确定提交
        cb_all = (CheckBox) findViewById(R.id.cb_all);//全部
        cb_yijiekuan = (CheckBox) findViewById(R.id.cb_yijiekuan);//已结账
        cb_weijiekuan = (CheckBox) findViewById(R.id.cb_weijiekuan);//未结账
        rl_shaixuankuang = (RelativeLayout) findViewById(R.id.rl_shaixuankuang);//筛选框

        tv_checkdetil_userName = (TextView) findViewById(R.id.tv_checkdetil_userName);//用户姓名
        tv_checkdetil_tradeNum = (TextView) findViewById(R.id.tv_checkdetil_tradeNum);//交易笔数
        tv_checkdetil_tradeSum = (TextView) findViewById(R.id.tv_checkdetil_tradeSum);//交易详情
        tv_checkdetil_returnSum = (TextView) findViewById(R.id.tv_checkdetil_returnSum);//返佣金额

        // Each reply switches these two views together: the no-records view shows when the active
        // list is empty, the list container otherwise.
        rl_checkdetil_wujiaoyi = (RelativeLayout) findViewById(R.id.rl_checkdetil_wujiaoyi);//无交易明细时显示的rl
        rl_checkdetil_message = (RelativeLayout) findViewById(R.id.rl_checkdetil_message);//无交易明细和返佣明细的父控件

        btn_checkdetil_trade.setChecked(true);
        btn_checkdetil_rise.setChecked(false);
        /**
         * 设置点击监听
         */
        iv_checkdetil_returnTop.setOnClickListener(this);
        btn_checkdetil_trade.setOnClickListener(this);
        btn_checkdetil_rise.setOnClickListener(this);
        tv_checkdetil_selector.setOnClickListener(this);
        ib_checkdetil_back.setOnClickListener(this);
        tv_startdate.setOnClickListener(this);
        tv_enddate.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        cb_all.setOnClickListener(this);
        cb_weijiekuan.setOnClickListener(this);
        cb_yijiekuan.setOnClickListener(this);
        // One adapter serves both tabs. It picks its list from TradeState on every call, so a tab
        // switch only needs the reply's notifyDataSetChanged.
        adapter = new MyAdapter();
        lv_checkdetil_message.setAdapter(adapter);
        //**********************联网请求数据******************************
        // 联网请求数据

        mListView = lv_checkdetil_message.getRefreshableView();
        // BOTH enables pull-down, which reloads page 0, and pull-up, which asks for the next page,
        // on the same list.
        lv_checkdetil_message.setMode(PullToRefreshBase.Mode.BOTH);
        lv_checkdetil_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // isPullUp is set after execute() returns, but the task sleeps for 4 seconds
                // before sending. By the time the request's callbacks run, the flag holds the new
                // value and tells them whether to clear or extend the list.
                new GetDataTask(0).execute();
                isPullUp = false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask(1).execute();
                isPullUp = true;
            }
        });

        // Tapping the dimmed mask closes the filter panel. The panel is hidden at once while the
        // slide-up plays, and the mask is hidden only when the animation ends.
        rl_applymoney_zhaopian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_shaixuankuang.startAnimation(mHiddenAction);
                rl_shaixuankuang.setVisibility(View.GONE);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_applymoney_zhaopian.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        //*******************筛选界面显示******当前天数***************************************************************
        // 获取当前的年、月、日
        final Calendar c = Calendar.getInstance();
        // Today's date seeds the date picker the first time it is created.
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

        //**************筛选侧边栏滑动开启动画*****************************
        // 从上到下滑动
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.9f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // The show animation slides the panel down from 90% of its own height above its place to
        // its place, in 500 ms.
        mShowAction.setDuration(500);
        //***************筛选侧边栏滑动销毁动画*******************************
        // 从下往上滑动
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        // The hide animation slides the panel up by its full height in 500 ms. Each close path
        // attaches a listener that hides the mask at the end.
        mHiddenAction.setDuration(500);

        // getStringExtra returns null when the extra is missing; the value is passed as-is to
        // every request.
        mingxiaID = getIntent().getStringExtra("userIDFromCheck");
        Log.i("TAG", "名下用户ID" + mingxiaID);
        // First load: trade tab, no date range, state "2", page 0. isPullUp is still false, so the
        // reply replaces the empty list.
        tradeFromNet(mingxiaID, "", "", "2", "0");
    }

    /**
     * Posts one page request for the trade list and handles the reply on the callback. Dates and
     * state are sent as given, the page size is fixed at 20, loginUserId comes from the cached
     * "userId", and the app's version name and channel number go out as headers. Whether the reply
     * replaces or extends datas depends on isPullUp when the callback runs, so isPullUp and
     * pullPageIndex must hold the right values by then.
     */
    private void tradeFromNet(String userID, String startDate, String endDate, String state, String pageIndex) {
        OkHttpUtils.post()
                .url(Urls.checkTradeList)
                .addParams("device", "android")
                .addParams("userId", userID)
                .addParams("startTime", startDate)
                .addParams("endTime", endDate)
                .addParams("state", state)
                .addParams("loginUserId", CacheUtil.getString(this, "userId"))
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", "20")
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The reply is parsed here and kept in dingdanTrade; onResponse reads that
                        // field rather than its response argument.
                        dingdanTrade = new Gson().fromJson(response.body().string(), DingdanTrade.class);
                        Log.i("TAG", "订单交易：" + String.valueOf(dingdanTrade.getContent()));
                        return dingdanTrade;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CheckDetilActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        if (isPullUp) {
                            pullPageIndex--;//上拉异常，应减去1
                        }
                    }

                    @Override
                    public void onResponse(Object response, int i) {
                        // Only code "0" updates the list and the header. Any other code leaves the
                        // current rows on screen, shows the server message and, like onError,
                        // steps a raised pull-up page back.
                        if (dingdanTrade.getCode().equals("0")) {
                            Log.i("TAG", "获取名下用户数据成功");

                            if (isPullUp) {
                                Log.i("TAG", "上拉加载，请求页数：" + pullPageIndex);
                            } else {
                                Log.i("TAG", "下拉刷新");
                                // A pull-down, tab switch, filter commit or restart loads page 0,
                                // so the old rows are dropped before this page is added.
                                datas.clear();
                            }
                            // Each item is copied into a Dingdan with the fields the rows and
                            // click handlers use; on a pull-up the page of up to 20 items is
                            // appended after the rows already shown.
                            for (int j = 0; j < dingdanTrade.getContent().getList().size(); j++) {

                                String orderNo = dingdanTrade.getContent().getList().get(j).getOrderNo();
                                String createDate = dingdanTrade.getContent().getList().get(j).getCreateTime();
                                String totalPrice = dingdanTrade.getContent().getList().get(j).getTotalPrice();
                                String headOfficeFee = dingdanTrade.getContent().getList().get(j).getHeadOfficeFee();
                                String userState = dingdanTrade.getContent().getList().get(j).getState();
                                String tradeState = dingdanTrade.getContent().getList().get(j).getTradeState();
                                String auditDescription = dingdanTrade.getContent().getList().get(j).getAuditDescription();
                                String id = dingdanTrade.getContent().getList().get(j).getId();
                                String authTime = dingdanTrade.getContent().getList().get(j).getAuthTime();
                                datas.add(new Dingdan(orderNo, createDate, totalPrice, headOfficeFee, userState, tradeState, auditDescription, id, authTime));
                            }
                            // Any value other than "1", including null, counts as not last;
                            // calling equals on the literal avoids a null check.
                            isLastPageJiaoyi = "1".equals(dingdanTrade.getContent().getIsLastPage());
                            // On the first reply after the trade tab is selected, an empty list
                            // hides the filter button because there is nothing to filter. Example:
                            // after a filter commit returns no rows, inNum is already 1, so the
                            // button stays visible and the filter can be changed again.
                            if (datas.size() == 0 && inNum == 0) {
                                tv_checkdetil_selector.setVisibility(View.GONE);
                            } else {
                                tv_checkdetil_selector.setVisibility(View.VISIBLE);
                            }
                            inNum++;
                            // An empty result swaps the list and the scroll-to-top button for the
                            // no-records view; a non-empty one does the reverse.
                            if (datas.size() > 0) {
                                rl_checkdetil_wujiaoyi.setVisibility(View.GONE);
                                iv_checkdetil_returnTop.setVisibility(View.VISIBLE);
                                rl_checkdetil_message.setVisibility(View.VISIBLE);
                                lv_checkdetil_message.setVisibility(View.VISIBLE);
                            } else {
                                rl_checkdetil_wujiaoyi.setVisibility(View.VISIBLE);
                                iv_checkdetil_returnTop.setVisibility(View.GONE);
                                rl_checkdetil_message.setVisibility(View.GONE);
                                lv_checkdetil_message.setVisibility(View.GONE);
                            }
                            // Header totals come from the reply rather than being summed from the
                            // rows, and each successful reply overwrites them, including pull-up
                            // pages.
                            userName = dingdanTrade.getContent().getUserName();
                            tradeNum = dingdanTrade.getContent().getTradeNum();
                            tradeSum = dingdanTrade.getContent().getTradeSum();
                            returnSum = dingdanTrade.getContent().getReturnSum();

                            // Notifying the adapter makes the ListView read getCount again.
                            // onRefreshComplete then ends any pull indicator still showing.
                            adapter.notifyDataSetChanged();
                            //********加载完毕恢复******************
                            lv_checkdetil_message.onRefreshComplete();
                            tv_checkdetil_userName.setText(userName);
                            tv_checkdetil_tradeNum.setText("共" + tradeNum + "笔");
                            tv_checkdetil_tradeSum.setText("交易详情总额：￥" + tradeSum);
                            tv_checkdetil_returnSum.setText("返佣：￥" + returnSum);
                        } else {
                            Log.i("TAG", "获取名下用户数据失败");

                            Toast.makeText(CheckDetilActivity.this, "获取数据失败:" + dingdanTrade.getMsg(), Toast.LENGTH_SHORT).show();
                            if (isPullUp) {
                                pullPageIndex--;
                            }
                        }
                    }
                });
    }

    /**
     * 按钮点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One handler serves all buttons, switched on the view id. The filter checkboxes only
        // record the state, and nothing is sent until btn_commit. The tab buttons reset paging and
        // load page 0 of their tab.
        switch (v.getId()) {

            //*********************************************************************
            //********筛选框的确定提交按钮*****************************************
            //*********************************************************************
            case R.id.btn_commit:
                // The panel hides at once and slides up; the mask is hidden when the slide ends.
                rl_shaixuankuang.startAnimation(mHiddenAction);
                rl_shaixuankuang.setVisibility(View.GONE);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_applymoney_zhaopian.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The raw date texts are taken as the range. A field left empty, or cleared by
                // updateDisplay after a rejected pick, sends an empty string.
                start = tv_startdate.getText().toString();
                end = tv_enddate.getText().toString();
                lv_checkdetil_message.setFocusable(true);
                // Committing always reloads from page 0 with the current checkbox state. That page
                // replaces the list, and later pull-ups page on from it.
                isPullUp = false;
                pullPageIndex = 0;
                tradeFromNet(mingxiaID, start, end, state + "", "0");
                break;
            //*********************************************************************
            //********开始时间*****************************************
            //*********************************************************************
            case R.id.tv_startdate:
                // isStart tells updateDisplay which field the picked date fills; both fields share
                // one dialog id.
                isStart = true;
                showDialog(DATE_DIALOG_ID);
                break;
            //*********************************************************************
            //**结束时间*****************************************
            //*********************************************************************
            case R.id.tv_enddate:
                isStart = false;
                showDialog(DATE_DIALOG_ID);
                break;
            //*********************************************************************
            //********返回按钮，移除该Activity*****************************************
            //*********************************************************************
            case R.id.ib_checkdetil_back:
                // Calls finish with the slide-out transition, the same as the hardware back key in
                // onKeyDown.
                this.finish();
                this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            //*********************************************************************
            //**筛选框*****************************************
            //*********************************************************************
            case R.id.tv_checkdetil_selector:
                // Both date fields are cleared each time the filter button is tapped, whether it
                // opens or closes the panel, so a commit without picking dates sends an empty
                // range. shaixuanStartTime is not reset here.
                tv_startdate.setText("");
                tv_enddate.setText("");
                // The mask's visibility tells whether the panel is open: it turns VISIBLE with the
                // panel and GONE only when the hide animation ends.
                if (rl_applymoney_zhaopian.getVisibility() == View.GONE) {
                    rl_shaixuankuang.startAnimation(mShowAction);
                    rl_shaixuankuang.setVisibility(View.VISIBLE);
                    rl_applymoney_zhaopian.setVisibility(View.VISIBLE);
                    // The list is made unfocusable while the panel is open, and focusable again
                    // when the panel closes or the filter is committed.
                    lv_checkdetil_message.setFocusable(false);
                } else {
                    rl_shaixuankuang.startAnimation(mHiddenAction);
                    rl_shaixuankuang.setVisibility(View.GONE);
                    mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rl_applymoney_zhaopian.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    lv_checkdetil_message.setFocusable(true);
                }
                Log.e("TAG", "筛选按钮被点击了！！！！");
                break;
            //*********************************************************************
            //**********交易明细***********************************
            //*********************************************************************
            case R.id.btn_checkdetil_trade:
                // Reset so that the first reply of this tab can hide the filter button when it is
                // empty.
                inNum = 0;
                btn_checkdetil_trade.setChecked(true);
                btn_checkdetil_rise.setChecked(false);
                // The filter button stays hidden until the trade reply decides its visibility. The
                // rebate tab never shows it again, since shengJiFromNet does not touch it.
                tv_checkdetil_selector.setVisibility(View.GONE);

                TradeState = "2";

                Log.i("TAG", "订单交易mingxiaID：" + mingxiaID);
                Log.i("TAG", "startDate：" + startDate);
                Log.i("TAG", "endDate：" + endDate);
                Log.i("TAG", "state：" + state);
                Log.i("TAG", "pullPageIndex：" + pullPageIndex);

                isPullUp = false;
                // Loads page 0 with the last committed dates and state, so a filter stays in force
                // across tab switches.
                pullPageIndex = 0;
                tradeFromNet(mingxiaID, start, end, state + "", "0");
                break;
            //*********************************************************************
            //********返佣升级**********************************
            //*********************************************************************
            case R.id.btn_checkdetil_rise:
                btn_checkdetil_trade.setChecked(false);
                btn_checkdetil_rise.setChecked(true);
                tv_checkdetil_selector.setVisibility(View.GONE);

                // The rebate request has no date or state parameters, so the filter does not apply
                // to this tab.
                TradeState = "1";

                isPullUp = false;
                pullPageIndexShengji = 0;
                shengJiFromNet(mingxiaID, "0");
                break;
            //*********************************************************************
            //**回到顶部********************************
            //*********************************************************************
            case R.id.iv_checkdetil_returnTop:
                // Scrolls the inner ListView taken from the pull-to-refresh wrapper in onCreate.
                mListView.smoothScrollToPosition(0);
                break;
            //*********************************************************************
            //********全部********************************
            //*********************************************************************
            case R.id.cb_all:
                // The three checkboxes act like radio buttons: choosing one unchecks the other two
                // and sets state. Tapping a box that is already checked unchecks it, yet state
                // still takes that box's value although no box is then checked.
                cb_weijiekuan.setChecked(false);
                cb_yijiekuan.setChecked(false);
                state = 2;
                break;
            //*********************************************************************
            //********已结账********************************
            //*********************************************************************
            case R.id.cb_yijiekuan:
                cb_weijiekuan.setChecked(false);
                cb_all.setChecked(false);
                state = 0;
                break;
            //*********************************************************************
            //********未结账********************************
            //*********************************************************************
            case R.id.cb_weijiekuan:
                cb_all.setChecked(false);
                cb_yijiekuan.setChecked(false);
                state = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Posts one page request for the rebate list, sending only the user ids and paging, with the
     * same page size of 20 and the same headers as tradeFromNet. The reply is handled like the
     * trade reply, using datasShengji, pullPageIndexShengji and isLastPageShengji in place of the
     * trade fields, but it leaves the filter button alone.
     */
    private void shengJiFromNet(String userID, String pageIndex) {
        OkHttpUtils.post()
                .url(Urls.checkShengji)
                .addParams("device", "android")
                .addParams("userId", userID)
                .addParams("loginUserId", CacheUtil.getString(this, "userId"))
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", "20")
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Kept in shengji for onResponse, which does not use its own argument.
                        shengji = new Gson().fromJson(response.body().string(), HuiyuanShengji.class);
                        return shengji;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a pull-up rolls back its raised page counter; the rows on screen
                        // stay as they are.
                        Toast.makeText(CheckDetilActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

                        if (isPullUp) {
                            pullPageIndexShengji--;//上拉异常，应减去1
                        }
                    }

                    @Override
                    public void onResponse(Object response, int i) {
                        // Only code "0" changes the list and the header. Other codes show the
                        // server message and roll back a pull-up's counter, as onError does.
                        if (shengji.getCode().equals("0")) {
                            Log.i("TAG", "获取数据成功");

                            if (isPullUp) {
                                Log.i("TAG", "上拉加载，请求页数：" + pullPageIndex);
                            } else {
                                Log.i("TAG", "下拉刷新");
                                // Requests that are not pull-ups load page 0, so the old rows are
                                // replaced.
                                datasShengji.clear();
                            }
                            for (int j = 0; j < shengji.getContent().getList().size(); j++) {

                                String createDate = shengji.getContent().getList().get(j).getCreateTime();
                                String totalPrice = shengji.getContent().getList().get(j).getTotalPrice();
                                String headOfficeFee = shengji.getContent().getList().get(j).getHeadOfficeFee();
                                String userState = shengji.getContent().getList().get(j).getState();
                                String tradeState = shengji.getContent().getList().get(j).getTradeState();
                                String auditDescription = shengji.getContent().getList().get(j).getAuditDescription();
                                String id = shengji.getContent().getList().get(j).getId();
                                String authTime = shengji.getContent().getList().get(j).getAuthTime();

                                // Rebate items have no order number, so "-" fills that slot; for
                                // this tab the adapter shows userName in that column instead.
                                datasShengji.add(new Dingdan("-", createDate, totalPrice, headOfficeFee, userState, tradeState, auditDescription, id, authTime));
                            }
                            // Any value other than "1" lets the next pull-up on this tab send a
                            // request.
                            isLastPageShengji = "1".equals(shengji.getContent().getIsLastPage());
                            // An empty result shows the no-records view in place of the list.
                            if (datasShengji.size() == 0) {
                                rl_checkdetil_wujiaoyi.setVisibility(View.VISIBLE);
                                iv_checkdetil_returnTop.setVisibility(View.GONE);
                                rl_checkdetil_message.setVisibility(View.GONE);
                                lv_checkdetil_message.setVisibility(View.GONE);
                            } else {
                                rl_checkdetil_wujiaoyi.setVisibility(View.GONE);
                                iv_checkdetil_returnTop.setVisibility(View.VISIBLE);
                                rl_checkdetil_message.setVisibility(View.VISIBLE);
                                lv_checkdetil_message.setVisibility(View.VISIBLE);
                            }
                            // Each successful reply of this tab overwrites the header totals, in
                            // the same views the trade tab uses.
                            userName = shengji.getContent().getUserName();
                            tradeNum = shengji.getContent().getTradeNum();
                            tradeSum = shengji.getContent().getTradeSum();
                            returnSum = shengji.getContent().getReturnSum();
                            adapter.notifyDataSetChanged();
                            //********加载完毕恢复******************
                            lv_checkdetil_message.onRefreshComplete();
                            tv_checkdetil_userName.setText(userName);
                            tv_checkdetil_tradeNum.setText("共" + tradeNum + "笔");
                            tv_checkdetil_tradeSum.setText("交易详情总额：￥" + tradeSum);
                            tv_checkdetil_returnSum.setText("返佣：￥" + returnSum);
                        } else {
                            Log.i("TAG", "获取数据失败");
                            Toast.makeText(CheckDetilActivity.this, "获取数据失败：" + shengji.getMsg(), Toast.LENGTH_SHORT).show();
                            if (isPullUp) {
                                pullPageIndexShengji--;
                            }
                        }
                    }
                });
    }

    //*********************************************************************
    //**日期选择*****************************************
    //*********************************************************************
    private int mYear;
    /**
     * Picker date, seeded with today in onCreate and replaced by each pick. mMonth is 0-based, as
     * in Calendar and DatePicker, so it is shown plus one.
     */
    private int mMonth;
    private int mDay;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * A Boolean object that is null until a date field is tapped; updateDisplay only runs after
     * such a tap has set it.
     */
    private Boolean isStart;//判断日期是开始日期还是结束日期
    /**
     * 日期改变监听器
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Stores the picked date and writes it into the field that isStart selects;
                // monthOfYear arrives 0-based.
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    /**
     * 显示当前时间文本显示
     */
    private void updateDisplay() {
        //判断是开始时间还是结束时间
        if (isStart == true) {
            // Both branches build the same text, "year-month-day " with the month raised by one
            // and no zero padding. For example, a monthOfYear of 2 and a dayOfMonth of 5 give
            // month "3" and day "5".
            if (mMonth < 10) {
                tv_startdate.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
            }
            if (mMonth >= 10) {
                tv_startdate.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
            }
            // The start text is parsed through DateUtil.getTime into the number that later end
            // dates are compared with. The start itself is not checked against today or the end
            // date.
            startDate = DateUtil.getTime(tv_startdate.getText().toString());
            shaixuanStartTime = Long.parseLong(startDate);
        } else {
            if (mMonth < 10) {
                tv_enddate.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
            }
            if (mMonth >= 10) {
                tv_enddate.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(" "));
            }
            // The end text goes through the same DateUtil.getTime parse so that it can be compared
            // with the start.
            endTime = Long.parseLong(DateUtil.getTime(tv_enddate.getText().toString()));
            Timestamp times = new Timestamp(System.currentTimeMillis());
            // The current time is also passed through DateUtil.getTime, and the result is the
            // upper bound for the end date.
            Long nowTime = Long.parseLong(DateUtil.getTime(times.toString()));//判断结束时间是否大于当前时间
            Log.i("TAG", "当前系统时间" + nowTime);
            // An end strictly after the start and not after now is kept in endDate. An end before
            // the start, or after now, clears the field with a message, so a commit then sends an
            // empty end. An end equal to the start matches none of these branches, so the text
            // stays and endDate keeps its earlier value.
            if (endTime > shaixuanStartTime && endTime <= nowTime) {
                endDate = DateUtil.getTime(tv_enddate.getText().toString());
            } else {
                if (endTime < shaixuanStartTime) {
                    Toast.makeText(CheckDetilActivity.this, "结束时间要大于开始时间", Toast.LENGTH_SHORT).show();
                    tv_enddate.setText("");
                } else if (endTime > nowTime) {
                    Toast.makeText(CheckDetilActivity.this, "结束时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                    tv_enddate.setText("");
                }
            }
        }
    }

    //**日期选择******************************************
    @Override
    protected Dialog onCreateDialog(int id) {
        // Reached through showDialog. Activity keeps the dialog returned here and reuses it for
        // later showDialog calls with the same id, so the picker opens on the last date picked
        // rather than on mYear, mMonth and mDay. Other ids get null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }

    //**********上下拉刷新设置******数据处理*************

    private boolean isPullUp = false;

    /**
     * Runs a pull gesture: mode 1 is a pull-up for the next page, and any other mode is a
     * pull-down reload of page 0. doInBackground sleeps for 4 seconds and then starts the active
     * tab's request, which runs asynchronously, so the task ends before the reply arrives.
     * isPullUp, set by the refresh listener right after execute, tells the later callback whether
     * to clear or extend the list.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * 1 for pull-up and 0 for pull-down, as passed by the refresh listener.
         */
        int mode;

        public GetDataTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // TradeState "1" selects the rebate list and its counter pullPageIndexShengji; anything
            // else pages the trade list with pullPageIndex. Each tab keeps its own page counter and
            // last-page flag.
            if ("1".equals(TradeState)) {
                if (mode == 1) {
                    // Rebate paging follows the trade branch below, with pullPageIndexShengji and
                    // isLastPageShengji in place of the trade counter and flag.
                    pullPageIndexShengji++;
                    try {
                        if (!isLastPageShengji) {
                            // When the last page is already shown, no request is sent and the task
                            // ends without the sleep, so onPostExecute clears the indicator at
                            // once.
                            Thread.sleep(4000);
                            shengJiFromNet(mingxiaID, pullPageIndexShengji + "");
                        }
                    } catch (InterruptedException e) {
                    }
                } else {
                    try {
                        Thread.sleep(4000);
                        // Reset after the sleep, right before the page-0 request.
                        pullPageIndexShengji = 0;
                        shengJiFromNet(mingxiaID, "0");
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                if (mode == 1) {
                    // Example: with pages 0 and 1 on screen, pullPageIndex is 1. A pull-up raises
                    // it to 2 and, unless isLastPageJiaoyi is set, asks for page 2 with the
                    // committed dates and state.
                    pullPageIndex++;
                    try {
                        if (!isLastPageJiaoyi) {
                            Thread.sleep(4000);
                            tradeFromNet(mingxiaID, start, end, state + "", pullPageIndex + "");
                        }
                    } catch (InterruptedException e) {
                    }
                } else {
                    try {
                        Thread.sleep(4000);
                        pullPageIndex = 0;
                        tradeFromNet(mingxiaID, start, end, state + "", "0");
                    } catch (InterruptedException e) {
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread once doInBackground returns, which is right after the request
            // starts and before its reply. It ends the pull indicator, and a successful reply
            // later notifies the adapter again.
            adapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            lv_checkdetil_message.onRefreshComplete();

            super.onPostExecute(result);
        }
    }


    /**
     * Shows rows from datasShengji or datas according to TradeState, read on every call. getItem
     * and getItemId return placeholders, and getView looks rows up directly by position.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A TradeState other than "1" or "2" shows no rows.
            int num = 0;
            if ("1".equals(TradeState)) {
                num = datasShengji.size();
            }
            if ("2".equals(TradeState)) {
                num = datas.size();
            }
            return num;
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        /**
         * Fills one row from the active list and binds both action buttons again on each call,
         * because a recycled row keeps the listeners of the row it showed before. The status text
         * shown, and whether the apply or the view button appears, depend on the row's state and
         * tradeState and on the cached userType and isPersional values.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse it.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(CheckDetilActivity.this, R.layout.item_checkdetil_lister, null);
                holder.tv_lister_id = (TextView) view.findViewById(R.id.tv_lister_id);//用户ID
                holder.tv_lister_date = (TextView) view.findViewById(R.id.tv_lister_date);//时间
                holder.tv_lister_tradeSum = (TextView) view.findViewById(R.id.tv_lister_tradeSum);//交易金额
                holder.tv_lister_returnSum = (TextView) view.findViewById(R.id.tv_lister_returnSum);//返佣金额
                holder.tv_lister_tradeState = (TextView) view.findViewById(R.id.tv_lister_tradeState);//是否支付
                holder.tv_lister_chakan = (TextView) view.findViewById(R.id.tv_lister_chakan);//查看结账
                holder.tv_lister_shenqing = (TextView) view.findViewById(R.id.tv_lister_shenqing);//申请结账
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if ("1".equals(TradeState)) {
                // Rebate rows show the account's userName in the id column, since these items
                // carry no order number.
                holder.tv_lister_id.setText(userName);
                String createDate = datasShengji.get(position).getCreateTime();
                // createTime is converted by DateUtil.timedate2 before display.
                createDate = DateUtil.timedate2(createDate);
                holder.tv_lister_date.setText(createDate);//交易日期
                holder.tv_lister_tradeSum.setText(datasShengji.get(position).getTotalPrice());//交易金额
                holder.tv_lister_returnSum.setText(datasShengji.get(position).getHeadOfficeFee());//返佣金额
                // A rebate whose text is exactly "0.00" hides the status and both buttons; other
                // spellings, such as "0", do not match this check.
                if ("0.00".equals(datasShengji.get(position).getHeadOfficeFee())) {
                    holder.tv_lister_tradeState.setVisibility(View.GONE);
                    holder.tv_lister_shenqing.setVisibility(View.GONE);
                    holder.tv_lister_chakan.setVisibility(View.GONE);
                } else {
                    holder.tv_lister_tradeState.setVisibility(View.VISIBLE);

                    // userType "4" or isPersional "0" selects the full view. The status text
                    // follows state, and the buttons follow tradeState: apply shows only for "0",
                    // and view for every other value.
                    if ("4".equals(CacheUtil.getString(CheckDetilActivity.this, "userType")) || "0".equals(CacheUtil.getString(CheckDetilActivity.this, "isPersional"))) {
                        if ("0".equals(datasShengji.get(position).getState())) {
                            holder.tv_lister_tradeState.setText("已结款");//是否结款
                        }
                        if ("1".equals(datasShengji.get(position).getState())) {
                            holder.tv_lister_tradeState.setText("未结款");//是否结款
                        }
                        if ("0".equals(datasShengji.get(position).getTradeState())) {
                            holder.tv_lister_shenqing.setVisibility(View.VISIBLE);//申请结账

                            holder.tv_lister_chakan.setVisibility(View.GONE);//查看结账
                        } else {
                            holder.tv_lister_shenqing.setVisibility(View.GONE);//申请结账
                            holder.tv_lister_chakan.setVisibility(View.VISIBLE);//查看结账
                        }
                    } else {
                        // Other users see only state: "0" shows the view button and "1" the apply
                        // button.
                        if ("0".equals(datasShengji.get(position).getState())) {
                            holder.tv_lister_tradeState.setText("已结款");//是否结款
                            holder.tv_lister_shenqing.setVisibility(View.GONE);//申请结账
                            holder.tv_lister_chakan.setVisibility(View.VISIBLE);//查看结账
                        }
                        if ("1".equals(datasShengji.get(position).getState())) {
                            holder.tv_lister_tradeState.setText("未结款");//是否结款
                            holder.tv_lister_shenqing.setVisibility(View.VISIBLE);//申请结账
                            holder.tv_lister_chakan.setVisibility(View.GONE);//查看结账
                        }
                    }

                }

                // The listener is set on every bind, so a recycled row opens the record at its
                // current position.
                holder.tv_lister_shenqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Users outside the full view only get a message. The others open
                        // ApplyMoney when tradeState is "0", passing the record id, the tab code
                        // and the rebate amount.
                        if (!"4".equals(CacheUtil.getString(CheckDetilActivity.this, "userType")) && !"0".equals(CacheUtil.getString(CheckDetilActivity.this, "isPersional"))) {
                            Toast.makeText(CheckDetilActivity.this, "已将申请结款信息发送到所属合作公司，请耐心等待", Toast.LENGTH_SHORT).show();
                        } else {
                            if ("0".equals(datasShengji.get(position).getTradeState())) {
                                Intent intent = new Intent(CheckDetilActivity.this, ApplyMoney.class);
                                intent.putExtra("TradeNum", datasShengji.get(position).getId());
                                intent.putExtra("TradeState", TradeState);
                                intent.putExtra("TradeMoney", datasShengji.get(position).getHeadOfficeFee());
                                startActivity(intent);
                            }
                        }
                    }
                });

                holder.tv_lister_chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The view button routes by tradeState: "1" opens the in-progress screen
                        // with the amount, "2" the success screen with the amount and authTime,
                        // and "3" the failure screen with the amount, reason, record id and tab
                        // code. Other values do nothing.
                        if ("1".equals(datasShengji.get(position).getTradeState())) {
                            Intent intent = new Intent(CheckDetilActivity.this, Jiekuan_chulizhong_activity.class);
                            intent.putExtra("TradeJine", datasShengji.get(position).getHeadOfficeFee());
                            startActivity(intent);
                        }

                        if ("2".equals(datasShengji.get(position).getTradeState())) {
                            Intent intent = new Intent(CheckDetilActivity.this, Jiekuan_chenggong_activity.class);
                            intent.putExtra("JieKuanChenggongJine", datasShengji.get(position).getHeadOfficeFee());
                            intent.putExtra("JieKuanChenggongShijian", datasShengji.get(position).authTime);
                            startActivity(intent);
                        }

                        if ("3".equals(datasShengji.get(position).getTradeState())) {
                            Intent intent = new Intent(CheckDetilActivity.this, Jiekuan_shibai_activity.class);
                            intent.putExtra("TradeJine", datasShengji.get(position).getHeadOfficeFee());
                            intent.putExtra("TradeYuanyin", datasShengji.get(position).getAuditDescription());
                            intent.putExtra("TradeID", datasShengji.get(position).getId());
                            intent.putExtra("TradeLeixing", TradeState);
                            startActivity(intent);
                        }
                    }
                });
            }
            if ("2".equals(TradeState)) {
                // Trade rows show the order number in the id column.
                holder.tv_lister_id.setText(datas.get(position).getOrderNo());//订单编号
                String createDate = datas.get(position).getCreateTime();
                createDate = DateUtil.timedate2(createDate);

                holder.tv_lister_date.setText(createDate);//交易日期
                holder.tv_lister_tradeSum.setText(datas.get(position).getTotalPrice());//交易金额
                holder.tv_lister_returnSum.setText(datas.get(position).getHeadOfficeFee());//返佣金额

                // Uses the same status and button rules as the rebate branch, without the "0.00"
                // check.
                if ("4".equals(CacheUtil.getString(CheckDetilActivity.this, "userType")) || "0".equals(CacheUtil.getString(CheckDetilActivity.this, "isPersional"))) {
                    if ("0".equals(datas.get(position).getState())) {
                        holder.tv_lister_tradeState.setText("已结款");//是否结款
                    }
                    if ("1".equals(datas.get(position).getState())) {
                        holder.tv_lister_tradeState.setText("未结款");//是否结款
                    }
                    if ("0".equals(datas.get(position).getTradeState())) {
                        holder.tv_lister_shenqing.setVisibility(View.VISIBLE);//申请结账

                        holder.tv_lister_chakan.setVisibility(View.GONE);//查看结账
                    } else {
                        holder.tv_lister_shenqing.setVisibility(View.GONE);//申请结账
                        holder.tv_lister_chakan.setVisibility(View.VISIBLE);//查看结账
                    }
                } else {
                    if ("0".equals(datas.get(position).getState())) {
                        holder.tv_lister_tradeState.setText("已结款");//是否结款
                        holder.tv_lister_shenqing.setVisibility(View.GONE);//申请结账
                        holder.tv_lister_chakan.setVisibility(View.VISIBLE);//查看结账
                    }
                    if ("1".equals(datas.get(position).getState())) {
                        holder.tv_lister_tradeState.setText("未结款");//是否结款
                        holder.tv_lister_shenqing.setVisibility(View.VISIBLE);//申请结账
                        holder.tv_lister_chakan.setVisibility(View.GONE);//查看结账
                    }
                }

                // Uses the same apply rules as the rebate rows, but the message for other users
                // goes through the app's own Toast utility instead of the platform Toast.
                holder.tv_lister_shenqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("TAG", "点击了交易状态下的申请按钮");
                        Log.i("TAG", "dingdanTrade:" + dingdanTrade.getContent().toString());
                        if (!"4".equals(CacheUtil.getString(CheckDetilActivity.this, "userType")) && !"0".equals(CacheUtil.getString(CheckDetilActivity.this, "isPersional"))) {
                            com.i1515.yike.utils.Toast.makeText(CheckDetilActivity.this, "已将申请结款信息发送到所属合作公司，请耐心等待", 1500).show();
                        } else {
                            if ("0".equals(datas.get(position).getTradeState())) {
                                Intent intent = new Intent(CheckDetilActivity.this, ApplyMoney.class);
                                intent.putExtra("TradeNum", datas.get(position).getId());
                                intent.putExtra("TradeState", TradeState);
                                intent.putExtra("TradeMoney", datas.get(position).getHeadOfficeFee());
                                startActivity(intent);
                            }
                        }
                    }
                });

                // Routes by tradeState in the same way as the rebate rows, using the trade record.
                holder.tv_lister_chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ("1".equals(datas.get(position).getTradeState())) {
                            Intent intent = new Intent(CheckDetilActivity.this, Jiekuan_chulizhong_activity.class);
                            intent.putExtra("TradeJine", datas.get(position).getHeadOfficeFee());
                            startActivity(intent);
                        }

                        if ("2".equals(datas.get(position).getTradeState())) {
                            Intent intent = new Intent(CheckDetilActivity.this, Jiekuan_chenggong_activity.class);
                            intent.putExtra("JieKuanChenggongJine", datas.get(position).getHeadOfficeFee());
                            intent.putExtra("JieKuanChenggongShijian", datas.get(position).authTime);
                            startActivity(intent);
                        }
                        if ("3".equals(datas.get(position).getTradeState())) {
                            Intent intent = new Intent(CheckDetilActivity.this, Jiekuan_shibai_activity.class);
                            intent.putExtra("TradeJine", datas.get(position).getHeadOfficeFee());
                            intent.putExtra("TradeYuanyin", datas.get(position).getAuditDescription());
                            intent.putExtra("TradeID", datas.get(position).getId());
                            intent.putExtra("TradeLeixing", TradeState);
                            startActivity(intent);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Caches one row's views so that recycled rows skip repeated findViewById calls.
         */
        class ViewHolder {
            TextView tv_lister_id;//用户ID
            TextView tv_lister_date;//时间
            TextView tv_lister_tradeSum;//交易金额
            TextView tv_lister_returnSum;//返佣金额
            TextView tv_lister_tradeState;//结账情况
            TextView tv_lister_chakan;//查看结账
            TextView tv_lister_shenqing;//申请结账
        }

    }

    /**
     * One list row, used for both tabs; rebate rows carry "-" as orderNo. Its fields are plain
     * strings copied from the reply.
     */
    private class Dingdan {
        private String orderNo;//订单编号
        private String createTime;// 订单交易时间
        private String totalPrice;// 交易金额
        private String headOfficeFee;//返佣金额
        private String state;//0已结款  1未结款
        private String tradeState;//申请结款状态 0未申请 1申请中 2申请成功 3申请失败
        private String auditDescription;//申请失败原因
        private String id;//申请记录id

        /**
         * The argument order matches both callers, with authTime last.
         */
        public Dingdan(String orderNo, String createTime, String totalPrice, String headOfficeFee, String state, String tradeState, String auditDescription, String id, String authTime) {
            this.orderNo = orderNo;
            this.createTime = createTime;
            this.totalPrice = totalPrice;
            this.headOfficeFee = headOfficeFee;
            this.state = state;
            this.tradeState = tradeState;
            this.auditDescription = auditDescription;
            this.id = id;
            this.authTime = authTime;
        }

        /**
         * The view button reads this field directly and passes it to the success screen.
         */
        private String authTime;//申请成功时间

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getHeadOfficeFee() {
            return headOfficeFee;
        }

        public void setHeadOfficeFee(String headOfficeFee) {
            this.headOfficeFee = headOfficeFee;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTradeState() {
            return tradeState;
        }

        public void setTradeState(String tradeState) {
            this.tradeState = tradeState;
        }

        public String getAuditDescription() {
            return auditDescription;
        }

        public void setAuditDescription(String auditDescription) {
            this.auditDescription = auditDescription;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAuthTime() {
            return authTime;
        }

        public void setAuthTime(String authTime) {
            this.authTime = authTime;
        }
    }

    /**
     * 键盘监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out as the back button. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        // Returns true for the back key so that the default back handling does not run after
        // finish; other keys go to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * onRestart()
     * 从别的地方退回到该Activity刷新该Activity
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from a detail or apply screen reloads page 0 of the active tab, so changed
        // settlement states appear. That page replaces the list, and later pull-ups page on from it.
        isPullUp = false;
        // TradeState picks which tab to reload, and a trade reload keeps the committed dates and
        // state.
        if ("2".equals(TradeState)) {
            pullPageIndex = 0;
            tradeFromNet(mingxiaID, start, end, state + "", "0");
        } else {
            pullPageIndexShengji = 0;
            shengJiFromNet(mingxiaID, "0");
        }
    }
}
