/*
 * Shows a paged list of balance records for the cached user id, fetched from Urls.balanceList
 * twenty rows at a time into a pull-to-refresh list. onCreate requests the first page at once.
 * Pulling down resets pageindex to 0 and replaces the rows, while pulling up raises it and
 * appends; the isup flag tells the shared response handler which to do. Each reply is parsed with
 * Gson and turned into Tixian rows in datas on the UI thread, which MyAdapter then draws. An empty
 * first result shows the rl_wujilu placeholder instead, and tapping a row opens
 * TixianxiangqingActivity with that row's id.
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
import android.widget.ImageView;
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

/**
 * 提现
 */

public class TixianjiluActivity extends Activity implements View.OnClickListener{

    private ImageButton imageButton;
    private RelativeLayout rl_wujilu;
    /**
     * 提现
     */
    private PullToRefreshListView listView;

    private MyAdapter adapter;
    /**
     * Rows the adapter draws. A pull-down reply clears them and a pull-up reply appends to them;
     * they are changed only inside the runOnUiThread block below.
     */
    private ArrayList<Tixian> datas;
    /**
     * Last parsed reply, overwritten by each response.
     */
    private JiluBean bean;
    private List<JiluBean.ContentBean.ListBean> list;
    /**
     * Last-page flag from the latest reply, kept as the string the server sent.
     */
    private String isLastPage;
    /**
     * Page to request next; the first request sends 0 from the field default. GetDataTask raises
     * or resets it, and onError lowers it after a failed pull-up.
     */
    private int pageindex;
    private TextView tv_tixian_title;
    private ImageView iv_icon;
    private TextView tv_content;
    private ImageButton ib_gotop;

    /**
     * False until the first successful reply creates and attaches the adapter.
     */
    private boolean first;
    /**
     * True while the latest pull was upward. It decides whether a reply appends or replaces, and
     * whether onError rolls back pageindex.
     */
    private boolean isup;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianjilu);

        datas = new ArrayList<Tixian>();
        list = new ArrayList<JiluBean.ContentBean.ListBean> ();
        userId = CacheUtil.getString(this, "userId");
        // The first request starts before the views are looked up. Its reply is applied through
        // runOnUiThread from the network thread, so that block runs only after onCreate has
        // returned and the view fields are set.
        getDataFromNet(userId,String.valueOf(pageindex));

        imageButton = (ImageButton) findViewById(R.id.ib_tixianjilu_titleBack);
        listView = (PullToRefreshListView) findViewById(R.id.lv_tixianjilu);
        rl_wujilu = (RelativeLayout) findViewById(R.id.rl_wujilu);
        tv_tixian_title = (TextView) findViewById(R.id.tv_tixian_title);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ib_gotop = (ImageButton) findViewById(R.id.ib_gotop);

        tv_tixian_title.setText(getIntent().getStringExtra("title"));
        // The balance-detail title swaps the empty-state icon and text; other titles keep the
        // layout's defaults.
        if("余额明细".equals(getIntent().getStringExtra("title"))){
            iv_icon.setImageResource(R.drawable.yuemingxi);
            tv_content.setText("您还没有余额哦~");
        }

        // BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Formatted once, when the listener is built, so the last-updated label shows that
            // moment rather than the time of each pull.
            String str = DateUtils.formatDateTime(TixianjiluActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before the task starts so the reply replaces datas instead of appending to
                // it.
                isup = false;

                listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
                listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时显示的提示

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + str);

                new GetDataTask(0).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                isup = true;
                listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 下来达到一定距离时，显示的提示
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 释放时显示的提示
                // Type 1 raises pageindex by one before requesting, for example from 0 to 1 for
                // the second page.
                new GetDataTask(1).execute();
            }
        });
        imageButton.setOnClickListener(this);
        ib_gotop.setOnClickListener(this);
        // Inner ListView behind the pull-to-refresh wrapper; the scroll listener and the go-to-top
        // button act on it directly.
        mListView = listView.getRefreshableView();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once the list is scrolled past its first 20 rows.
                if (firstVisibleItem > 20){
                    ib_gotop.setVisibility(View.VISIBLE);
                }else{
                    ib_gotop.setVisibility(View.GONE);
                }
            }
        });
    }

    //  请求数据
    private void getDataFromNet(String userId, String pageIndex) {
        // Posts one page request with a fixed page size of 20, queryType 0 and the shared headers
        // from WelcomeActivity.headMap. The call returns at once and results arrive in the
        // callback. It is called from the UI thread in onCreate and from GetDataTask's background
        // thread.
        OkHttpUtils.post()
                .url(Urls.balanceList)
                .addParams("userId", userId)
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", "20")
                .addParams("queryType", "0")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        Log.e("TAG", "----------------------datas.size()--------------" + datas.size());

                        // A body that cannot be read or parsed throws to onError.
                        String string = response.body().string();
                        Gson gson = new Gson();
                        // Parsing runs on the network thread, so only plain fields are set here
                        // and all view work waits for runOnUiThread.
                        bean = gson.fromJson(string, JiluBean.class);
                        isLastPage = bean.getContent().getIsLastPage();
                        Log.e("TAG", "----bean.getContent().getIsLastPage()----" + isLastPage);

                        Log.e("TGA", "bean.toString-----------" + bean.toString());

                        // This local list shadows the field of the same name; only this page's
                        // rows are used below.
                        final List<JiluBean.ContentBean.ListBean> list = bean.getContent().getList();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder shows only when both this page and all loaded
                                // rows are empty, as on a first load with no records. An empty
                                // pull-up page with rows already shown goes to the else branch,
                                // adds nothing and keeps the list visible.
                                if (list.size() == 0 && datas.size() == 0){
                                    rl_wujilu.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }else{
                                    rl_wujilu.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // The first load and any pull-down replace the rows, while a
                                    // pull-up keeps them and appends.
                                    if (!isup){
                                        datas.clear();
                                        Log.e("TAG", "*--------datas.clear-----------");
                                    }

                                    for (int j = 0; j <list.size(); j++) {
                                        // Copies only the creation time, amount, balance and id of
                                        // each record.
                                        Tixian tixian = new Tixian(list.get(j).getCreateTime(),
                                                list.get(j).getAmount(),list.get(j).getBalance(),list.get(j).getId());
                                        datas.add(tixian);

                                    }
                                }

                                Log.e("TAG", "-----------------------------datas.size()-----------" + datas.size());

                                // Every response ends the refresh animation (a pull may retry a
                                // failed first load). The first one creates and attaches the
                                // adapter; later ones redraw.
                                listView.onRefreshComplete();
                                if (!first){
                                    adapter = new MyAdapter();
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    first = true;
                                }else{
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });
                        // The parsed bean is handed on to onResponse, which only logs.
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "--------------------++++++++++++++++++" + String.valueOf(e.getMessage()));
                        Toast.makeText(TixianjiluActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                        // A pull-up raised pageindex before asking; the next pull-up asks again.
                        if (isup) {
                            pageindex--;
                        }
                        // Hides the placeholder after a failure and leaves the list's current
                        // visibility as it is.
                        rl_wujilu.setVisibility(View.GONE);
                        Log.e("TGA", "balancelist-----------------onError-----------------------");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TGA", "onResponse" + "----------------------------");
                    }
                });
    }

    /**
     * Applies a pull's page change off the UI thread, waits two seconds, then starts the request.
     * The task returns nothing and onPostExecute does no work, because the request callback
     * updates the screen.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {


        int type;

        public GetDataTask(int type) {
            this.type = type;
        }


        @Override
        protected String[] doInBackground(Void... params) {

            if (type == 1) {
                // Advances before asking: with pageindex at 2 it asks for page 3, and onError
                // steps it back to 2 if that request fails.
                pageindex ++;
                try {
                    Thread.sleep(2000);
                    getDataFromNet(userId, String.valueOf(pageindex));
                } catch (InterruptedException e) {

                }

            } else {
                // Pull-down always restarts from page 0, whatever was loaded before.
                pageindex = 0;
                try {
                    Thread.sleep(2000);
                    getDataFromNet(userId, String.valueOf(pageindex));
                } catch (InterruptedException e) {

                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

        }
    }
    private ListView mListView;
    @Override
    public void onClick(View v) {
        // Back closes the screen with a left-to-right slide, and go-to-top jumps the inner list to
        // row 0.
        switch (v.getId()) {
            case R.id.ib_tixianjilu_titleBack:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.ib_gotop:
                mListView.setSelection(0);
                break;
        }
    }

    /**
     * Draws the rows in datas. getCount follows datas.size(), so a notifyDataSetChanged after each
     * reply is enough to redraw.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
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

            ViewHolder holder;
            // Inflates and caches the four views only for a new row; recycled rows reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                convertView = View.inflate(TixianjiluActivity.this, R.layout.tixianlist, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.jine = (TextView) convertView.findViewById(R.id.tv_jine);
                holder.yue= (TextView) convertView.findViewById(R.id.tv_yue);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.date.setText(DateUtil.timedate1(datas.get(position).getDate()));
            // The amount gets a leading minus sign by string concatenation, so a value of 50.00 is
            // shown as -50.00.
            holder.jine.setText("-" + datas.get(position).getJine() );
            holder.yue.setText("余额：" + datas.get(position).getYue());
            // The listener is replaced on every bind, so a recycled row opens the record at its
            // current position rather than the one it first showed.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TixianjiluActivity.this,TixianxiangqingActivity.class);
                    // Only the record id is passed, under the key id.
                    intent.putExtra("id",datas.get(position).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });


            return convertView;
        }

        /**
         * Cached child views of one row, kept in the row's tag to avoid repeated findViewById
         * calls.
         */
        class ViewHolder {
            TextView date;
            TextView jine;
            LinearLayout ll_item;
            TextView yue;
        }
    }

    /**
     * One displayed row holding creation time, amount, balance and record id, all kept as the
     * strings from the response. The date is formatted with DateUtil.timedate1 only when the row
     * is drawn.
     */
    private class Tixian {
        private String date;

        private String jine;

        private String yue;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        private String id;

        public Tixian(String date, String jine, String yue, String id) {
            this.date = date;
            this.jine = jine;
            this.yue = yue;
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getJine() {
            return jine;
        }

        public void setJine(String num) {
            this.jine = num;
        }

        public String getYue() {
            return yue;
        }

        public void setYue(String yue) {
            this.yue = yue;
        }

        @Override
        public String toString() {
            return "Tixian{" +
                    "date='" + date + '\'' +
                    ", jine='" + jine + '\'' +
                    ", yue='" + yue + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

}
