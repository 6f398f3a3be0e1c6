/*
 * Shows the signed-in user's balance history as a pull-to-refresh list that is fetched from the
 * server in pages of 20 rows. Pulling down or up sets isUp, then starts GetDataTask, which waits
 * two seconds, sets pageindex and calls getDataFromNet. Its callback parses the JSON and, on the
 * UI thread, either shows the empty-state layout or replaces or extends datas. The adapter then
 * renders datas, and tapping a row opens one of two detail screens. The fields pageindex, isUp,
 * datas, first and adapter are shared by the request callback, the background task and the
 * adapter.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.i1515.yike.data_been.JiluBean;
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

public class BalanceActivity extends Activity implements View.OnClickListener {
    private String userId;
    private ImageButton imageButton;
    private PullToRefreshListView listView;
    /**
     * Page most recently requested by a pull, starting at 0; a pull-down resets it and a pull-up
     * raises it by one.
     */
    private int pageindex;
    private ArrayList<JiluBean.ContentBean.ListBean> datas;
    /**
     * Set by the refresh listener before each request; true means the response is appended, false
     * means it replaces datas.
     */
    private boolean isUp;
    /**
     * False until the first non-empty response has created and attached the adapter.
     */
    private boolean first;
    private ListView mListView;
    private ImageButton ib_gotop;
    private MyAdapter adapter;
    private RelativeLayout rl_wujilu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // The first page is 0, matching the "0" sent by the initial load below.
        pageindex = 0;
        // Read from the local cache and sent as the userId parameter with every page request.
        userId = CacheUtil.getString(this, "userId");
        imageButton = (ImageButton) findViewById(R.id.ib_balance_titleBack);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        rl_wujilu = (RelativeLayout) findViewById(R.id.rl_wujilu);//假如没有记录就显示
        ib_gotop = (ImageButton) findViewById(R.id.ib_gotop);
        datas = new ArrayList<>();
        // Called directly rather than through GetDataTask, so the first page loads without the
        // two-second delay.
        getDataFromNet("0");

        //设置双向下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Must be set before the task starts, because the response handler reads isUp to
                // decide whether to clear the old rows.
                isUp = false;
                // 下拉刷新的 时候的回调方法
                new GetDataTask(0).execute();
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With isUp true, the callback appends rows, and onError undoes the page
                // increment.
                isUp = true;
                // 上拉加载更多的 时候的回调方法
                new GetDataTask(1).execute();
            }
        });

        imageButton.setOnClickListener(this);
        ib_gotop.setOnClickListener(this);
        // The inner ListView handles scroll tracking and the jump back to the top; the
        // pull-to-refresh wrapper does not.
        mListView = listView.getRefreshableView();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the list is scrolled past its first 20
                // rows.
                if (firstVisibleItem > 20) {
                    ib_gotop.setVisibility(View.VISIBLE);
                } else {
                    ib_gotop.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * 获取服务器的查询数据
     */
    private void getDataFromNet(String pageIndex) {
        // The request asks for pageSize 20, so pageindex n covers rows 20n to 20n+19 if the server
        // pages from zero. The headers come from WelcomeActivity.headMap.
        OkHttpUtils
                .post()
                .url(Urls.balanceList)
                .addParams("userId", userId)
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", "20")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body can be read only once; it is parsed here, so onResponse gets
                        // the parsed bean and not the body.
                        String string = response.body().string();
                        JiluBean jiluBean = new Gson().fromJson(string, JiluBean.class);
                        final List<JiluBean.ContentBean.ListBean> list = jiluBean.getContent().getList();
                        // This callback does not touch views directly; all view changes are posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //若页面上没有项目则显示相应页面
                                if (list.size() == 0 && datas.size() == 0) {
                                    rl_wujilu.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);

                                } else {
                                    rl_wujilu.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);


                                    // Pull-down: 20 old rows are cleared and the 20 new ones put
                                    // in their place. Pull-up: 20 new rows follow the 20 already
                                    // held, giving 40.
                                    if (!isUp) {
                                        datas.clear();
                                    }


                                    datas.addAll(list);

                                    // Every response with rows ends the pull-to-refresh spinner
                                    // (a pull may retry a failed first load). The first one
                                    // creates the adapter; later ones only notify it.
                                    listView.onRefreshComplete();
                                    if (!first) {
                                        adapter = new MyAdapter();
                                        listView.setAdapter(adapter);
                                        first = true;
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                        // The parsed bean is passed on to onResponse, which only logs it.
                        return jiluBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BalanceActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                        // A pull-up raised pageindex before asking; the next pull-up asks again.
                        if (isUp) {
                            pageindex--;
                        }
                        Log.e("TAG", "---------------------余额明细------------onError()---------");
                        Log.e("TAG", "------------------e---------" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", "---------------------余额明细------------onResponse()---------");
                    }

                });
    }

    @Override
    public void onClick(View view) {
        // Both the title back button and the back-to-top button are handled here through their
        // view ids.
        switch (view.getId()) {
            case R.id.ib_balance_titleBack:
                finish();
                // Runs after finish() so the screen leaves with a left-to-right slide.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.ib_gotop:
                // Jumps straight to row 0 rather than scrolling; the scroll listener then hides
                // the button again.
                mListView.setSelection(0);
                break;

        }

    }

    /**
     * Reads the activity's datas list directly, so every change to datas must be followed by
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row view already holds its ViewHolder in its tag, so the child lookups
            // run only when a row view is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(BalanceActivity.this, R.layout.balancelist, null);
                viewHolder.done = (TextView) view.findViewById(R.id.done);
                viewHolder.balance = (TextView) view.findViewById(R.id.balance);
                viewHolder.change = (TextView) view.findViewById(R.id.change);
                viewHolder.date = (TextView) view.findViewById(R.id.date);
                viewHolder.ll_shouzhiitem = (LinearLayout) view.findViewById(R.id.ll_shouzhiitem);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Type "0" is drawn as red income with a plus sign; any other type is drawn as black
            // spending with a minus sign.
            if ("0".equals(datas.get(position).getType())) {
                viewHolder.change.setTextColor(Color.parseColor("#d00000"));
                viewHolder.change.setText("+" + datas.get(position).getAmount());//收入多少
            } else {
                viewHolder.change.setTextColor(Color.parseColor("#000000"));
                viewHolder.change.setText("-" + datas.get(position).getAmount());//支出多少
            }
            // The state code picks the label; states 3, 5 and 6 all show the same text.
            if ("0".equals(datas.get(position).getState())) {
                viewHolder.done.setText("提现");//提现
            } else if ("1".equals(datas.get(position).getState())) {
                viewHolder.done.setText("充值");
            } else if ("2".equals(datas.get(position).getState())) {
                viewHolder.done.setText("交易");
            } else if ("3".equals(datas.get(position).getState())) {
                viewHolder.done.setText("返佣");
            } else if ("4".equals(datas.get(position).getState())) {
                viewHolder.done.setText("退款");
            } else if ("5".equals(datas.get(position).getState())) {
                viewHolder.done.setText("返佣");
            } else if ("6".equals(datas.get(position).getState())) {
                viewHolder.done.setText("返佣");
            }

            viewHolder.balance.setText("余额:" + datas.get(position).getBalance());//余额多少
            // createTime is formatted by DateUtil.timedate1 before display.
            viewHolder.date.setText(DateUtil.timedate1(datas.get(position).getCreateTime()));


            // A new listener is set on each bind, so a recycled view always opens the details for
            // the row it now shows, through the captured position.
            viewHolder.ll_shouzhiitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提现
                    if ("0".equals(datas.get(position).getState())) {
                        // A withdrawal row passes only its id to the next screen.
                        Intent intent = new Intent(BalanceActivity.this, TixianxiangqingActivity.class);
                        intent.putExtra("id", datas.get(position).getId());
                        startActivity(intent);
                    } else {
                        //其他(充值、交易、返佣、退款)
                        Intent intent = new Intent(BalanceActivity.this, ShouzhixiangqingActivity.class);
                        // Every other row passes its fields directly, so the detail screen can
                        // show them without another lookup.
                        intent.putExtra("state", datas.get(position).getState());
                        intent.putExtra("type", datas.get(position).getType());
                        intent.putExtra("amount", datas.get(position).getAmount());
                        intent.putExtra("balance", datas.get(position).getBalance());
                        intent.putExtra("orderNo", datas.get(position).getOrderNo());
                        intent.putExtra("time", datas.get(position).getCreateTime());
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }


                }
            });
            return view;
        }

        class ViewHolder {
            TextView done, balance, change, date;
            LinearLayout ll_shouzhiitem;
        }
    }

    /**
     * Runs one page request off the UI thread after a fixed delay, in place of a real background
     * load.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        // 1 = 上拉加载下一页, 0 = 下拉刷新第一页
        private int mode;

        /**
         * mode 1 means a pull-up for the next page; any other value reloads page 0.
         */
        public GetDataTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            if (mode == 1) {
                // Raised before the request. For example, from 2 to 3, and back to 2 if onError
                // runs.
                pageindex++;
                try {
                    // The two-second sleep runs on the task's background thread. getDataFromNet
                    // only queues the request, so the task ends before the response comes back.
                    Thread.sleep(2000);
                    getDataFromNet(String.valueOf(pageindex));
                } catch (InterruptedException e) {
                }
            } else {
                try {
                    // A pull-down always starts over at page 0, whatever pages a pull-up has
                    // loaded before.
                    pageindex = 0;
                    Thread.sleep(2000);
                    getDataFromNet(String.valueOf(pageindex));
                } catch (InterruptedException e) {
                }
            }
            // There is no result to return; the results are delivered by the OkHttp callback.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
        }
    }
}
