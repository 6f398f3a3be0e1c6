/*
 * Lists a user's freeze and unfreeze records from the server in pages of 20. Pulling down reloads
 * from page 0 and pulling up fetches the next page. Each pull starts a GetDataTask that sets
 * pageindex, waits four seconds and calls getDataFromNet. The HTTP callback parses the JSON with
 * Gson and posts the page to the main thread, which replaces or appends to datas according to
 * isUp, then creates or refreshes MyAdapter. A view with no records replaces the list while
 * nothing has been loaded, and tapping a row opens DongjiexiangqingActivity with that row's
 * values.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.data_been.FrozenDetailBean;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 冻结
 */

public class FrozenActivity extends Activity implements View.OnClickListener {

    /**
     * The fields from datas to isUp hold the paging state. datas holds every row shown so far;
     * each response reads its page into a local list. pageindex starts at 0. first turns true
     * once the adapter exists. isUp says whether the next response appends or replaces.
     */
    private ImageButton imageButton;
    /**
     * Read once from CacheUtil in onCreate and reused by every later request, so each pull asks
     * for the same user.
     */
    private String userId;
    private PullToRefreshListView listView;
    private RelativeLayout rl_wujilu;
    private ArrayList<Frozen> datas;
    /**
     * Overwritten by each parsed response; only the callback that parsed it reads it.
     */
    private FrozenDetailBean bean;
    /**
     * This field is only set to an empty list and logged in onCreate. The response handler
     * declares a local list with the same name, which hides this one.
     */
    private List<FrozenDetailBean.ContentBean.ListBean> list;
    private ImageButton ib_gotop;
    /**
     * The inner ListView wrapped by the pull-to-refresh view. Scroll events and setSelection go
     * through it.
     */
    private ListView mListView;
    private MyAdapter adapter;
    private boolean first;
    private String isLastPage;
    private int pageindex;
    private boolean isUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frozen);
        datas = new ArrayList<>();
        list = new ArrayList<>();
        userId = CacheUtil.getString(this, "userId");
        // The first page is requested before the views are looked up. The view updates for its
        // response are posted with runOnUiThread, which queues them on the main thread behind
        // onCreate.
        getDataFromNet(userId, String.valueOf(pageindex));
        imageButton = (ImageButton) findViewById(R.id.ib_frozen_titleBack);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        rl_wujilu = (RelativeLayout) findViewById(R.id.rl_wujilu);
        ib_gotop = (ImageButton) findViewById(R.id.ib_gotop);
        Log.e("TAG","-------onCreat()-----list.size()-------"+list.size());
        // Mode.BOTH enables both gestures: pull-down calls onPullDownToRefresh and pull-up calls
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 更新时间
            String str = DateUtils.formatDateTime(FrozenActivity.this,
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Set before the task starts, because the response handler reads isUp when the
                // page arrives, not when it was requested.
                isUp = false;
                //设置正在刷新的标签
                listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                //设置下拉刷新的标签
                listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                //设置释放刷新的标签
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                //设置最后一次刷新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + str);
                // Mode 0 makes GetDataTask reset pageindex to 0, so a pull-down always reloads the
                // first page.
                new GetDataTask(0).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                // Mode 1 makes the task raise pageindex by one before asking. For example, after
                // page 0 has been shown, the request carries pageIndex "1".
                isUp = true;
                new GetDataTask(1).execute();
            }
        });

        mListView = listView.getRefreshableView();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The go-to-top button appears once the list is scrolled past its first 20 rows.
                if (firstVisibleItem > 20) {
                    ib_gotop.setVisibility(View.VISIBLE);
                } else {
                    ib_gotop.setVisibility(View.GONE);
                }
            }
        });

        imageButton.setOnClickListener(this);
        ib_gotop.setOnClickListener(this);
    }

    /**
     * 获取冻结记录接口（获取）
     */
    private void getDataFromNet(String userId,final String pageIndex) {
        Log.e("TAG", "-------------userId--------------" + CacheUtil.getString(this, "userId"));
        Log.e("TAG", "----------frozenList------------" + Urls.frozenList);
        // Posts userId, the page index as a string and a fixed pageSize of 20, with the shared
        // headers from WelcomeActivity.headMap. The Callback parses the body itself, so onResponse
        // receives the bean that parseNetworkResponse returns.
        OkHttpUtils
                .post()
                .url(Urls.frozenList)//
                .addParams("userId", userId)
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", "20")
                .headers(WelcomeActivity.headMap)//
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        Log.e("TAG", "------------datas.size()----------------" + datas.size());
                        // If the body cannot be parsed into FrozenDetailBean, or has no content,
                        // an exception leaves this method before anything is posted to the main
                        // thread.
                        String json = response.body().string();
                        //使用Gson封装成bean类
                        bean = new Gson().fromJson(json, FrozenDetailBean.class);
                        isLastPage = bean.getContent().getIsLastPage();
                        Log.e("TAG", "------bean.getContent().getIsLastPage()------" + isLastPage);
                        // This page's rows, in a local list that a later response cannot change
                        // while the runnable below reads it; rows reach the screen only by being
                        // copied into datas.
                        final List<FrozenDetailBean.ContentBean.ListBean> list = bean.getContent().getList();
                        // Views may only be changed on the main thread, so the whole update is
                        // posted there. datas is also changed only there, the same thread on which
                        // MyAdapter reads it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //若list的长度为0，且datas的长度也为0的情况下，显示rl_wujilu的视图
                                if (list.size() == 0 && datas.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    rl_wujilu.setVisibility(View.VISIBLE);
                                } else {
                                    // Reached when this page or the rows already shown are not
                                    // empty. For example, an empty pull-up page after 20 shown
                                    // rows keeps those 20, because isUp is true and nothing is
                                    // cleared or added.
                                    listView.setVisibility(View.VISIBLE);
                                    rl_wujilu.setVisibility(View.GONE);
                                    if (!isUp) {
                                        // The clear comes before the copy loop, so a reloaded
                                        // first page is never mixed with rows from earlier pages.
                                        datas.clear();
                                    }
                                    Log.e("TAG", "--------------datas.size()------------" + datas.size());
                                    //若list的长度不为0,datas的长度可为0
                                    //创建一个datas的集合，并放到ListView中进行显示

                                    if (list.size() > 0) {
                                        for (int j = 0; j < list.size(); j++) {
                                            FrozenDetailBean.ContentBean.ListBean listBean = list.get(j);
                                            Log.e("TAG", "------listBean--------" + listBean.toString());
                                            // Each ListBean is copied into a Frozen that holds
                                            // only the five values the rows and the detail screen
                                            // use.
                                            datas.add(new Frozen(listBean.getType(), listBean.getAmount(),
                                                    listBean.getCreateTime(), listBean.getOrderNo(), listBean.getProductName()));
                                        }
                                    }
                                    Log.e("TAG", "--------------datas.size()--------------"+datas.size());
                                    Log.e("TAG", "----------list.size()++++++++++"+list.size()+"-----------++++++++++");

                                    // Every non-empty response ends the refresh indicator (a
                                    // pull may retry a failed first load). The first non-empty one
                                    // creates and attaches the adapter; later ones redraw from
                                    // datas. An empty first response creates no adapter.
                                    listView.onRefreshComplete();
                                    if (!first) {
                                        adapter = new MyAdapter();
                                        listView.setAdapter(adapter);
                                    } else {
                                       adapter.notifyDataSetChanged();
                                    }
                                    first = true;
                                }
                            }
                        });
                        // OkHttpUtils passes this return value to onResponse, which here only
                        // logs.
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The refresh indicator is stopped here as well, so the user can pull
                        // again after a failed request.
                        Toast.makeText(FrozenActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                        // A pull-up raised pageindex before asking; the next pull-up asks again.
                        if (isUp) {
                            pageindex--;
                        }
                        Log.e("TAG","--------------onError-------------");
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        Log.e("TAG","--------------onResponse-------------");
                    }
                });
    }
    /**
     * 延时后下拉刷新，上拉加载
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * 1 fetches the next page; every other value reloads from the first page.
         */
        int mode ;

        public GetDataTask(int mode) {
            this.mode = mode;
        }
        @Override
        protected String[] doInBackground(Void... params) {
            //控制加载还是刷新
            if (mode != 1) {
                try {
                    // The sleep runs off the main thread. getDataFromNet only enqueues the request
                    // with OkHttpUtils, so the task ends without waiting for the response.
                    pageindex = 0;
                    // If the sleep is interrupted, the catch skips the request, and pageindex
                    // keeps the value just set.
                    Thread.sleep(4000);
                    //从网络上获取数据--------------------------
                    getDataFromNet(userId,String.valueOf(pageindex));
                } catch (InterruptedException e) {

                }
            } else {
                //添加数据--------------------------
                pageindex ++;
                try {
                    // Same flow as the reload branch, but pageindex has already been raised, so
                    // the request asks for the following page.
                    Thread.sleep(4000);
                    //从网络上获取数据--------------------------
                    getDataFromNet(userId,String.valueOf(pageindex));
                } catch (InterruptedException e) {

                }
            }
            // The loaded rows never come back through this result. They arrive through the HTTP
            // callback, and onPostExecute does nothing beyond the default.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_gotop:
                // Jumps the inner list back to its first row, which also makes onScroll hide this
                // button again.
                mListView.setSelection(0);
                break;
            case R.id.ib_frozen_titleBack:
                // overridePendingTransition right after finish sets the slide used while this
                // screen closes.
                finish();
                //设置关闭的动画
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
            default:
                break;
        }
    }

    //设置bean类
    private class Frozen {
        /**
         * Plain holder for one row. The response handler fills its fields once, through the
         * constructor, from a ListBean.
         */
        private String type;
        private String amount;
        private String date;
        private String orderNo;
        private String productName;

        public Frozen(String type, String amount, String date, String orderNo, String productName) {
            this.type = type;
            this.amount = amount;
            this.date = date;
            this.orderNo = orderNo;
            this.productName = productName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        @Override
        public String toString() {
            return "Frozen{" +
                    "type='" + type + '\'' +
                    ", amount='" + amount + '\'' +
                    ", date='" + date + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", productName='" + productName + '\'' +
                    '}';
        }
    }

    /**
     * ListView的适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows datas, so after the response handler edits datas,
            // notifyDataSetChanged is enough to redraw.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new view is inflated, with its ViewHolder stored as the tag,
            // only when none is passed in; otherwise the tag gives back the cached text views.
            if (convertView == null) {
                //创建ViewHolder对象，并初始化
                holder = new ViewHolder();
                convertView = View.inflate(FrozenActivity.this, R.layout.frozenlist, null);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.amount = (TextView) convertView.findViewById(R.id.amount);
                holder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                //存储ViewHolder对象
                convertView.setTag(holder);
            } else {
                //获取存储的holder对象
                holder = (ViewHolder) convertView.getTag();
            }
            //填充数据并显示
            holder.orderNo.setText("购买-"+datas.get(position).getProductName());
            // The row shows the raw date string formatted by DateUtil.timedate1.
            String time = DateUtil.timedate1(datas.get(position).getDate());
            holder.date.setText(time);

            String type = datas.get(position).getType();
            // Type "2" is shown as frozen with a minus sign and "3" as unfrozen with a plus sign.
            // For an amount of "50", type 2 shows "-50" and type 3 shows "+50". Other types set
            // neither text.
            if ("2".equals(type)){
                holder.type.setText("冻结");
                holder.amount.setText("-"+datas.get(position).getAmount());
            }else if ("3".equals(type)){
                holder.type.setText("解冻");
                holder.amount.setText("+"+datas.get(position).getAmount());
            }
            // A new listener is set on every bind, so a recycled view opens the record at its
            // current position, and datas is read again at tap time.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the amount, the type, the unformatted date under the
                    // key "time", and the order number.
                    Intent intent = new Intent(FrozenActivity.this,DongjiexiangqingActivity.class);
                    intent.putExtra("amount",datas.get(position).getAmount());
                    intent.putExtra("type",datas.get(position).getType());
                    intent.putExtra("time",datas.get(position).getDate());
                    intent.putExtra("orderNo", datas.get(position).getOrderNo());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView type;
            TextView amount;
            TextView date;
            TextView orderNo;
            LinearLayout ll_item;
        }
    }
}
