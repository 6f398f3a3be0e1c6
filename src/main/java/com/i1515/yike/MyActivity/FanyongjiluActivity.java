/*
 * Shows a user's rebate records in three pull-to-refresh lists, one per query type: "5" feeds
 * datas1 and listView1, "3" feeds datas2 and listView2, "6" feeds datas3 and listView3. Each
 * request asks Urls.balanceList for 20 rows of one page for the cached user id. A tab change calls
 * getDataFromNet directly. A pull goes through GetDataTask, which waits two seconds in the
 * background, picks that tab's page counter, calls getDataFromNet and then ends the refresh
 * animation. The response callback fills the tab's rows, shows that list or the shared empty view,
 * and advances the page counter while the server reports more pages.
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
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;

public class FanyongjiluActivity extends Activity implements View.OnClickListener {
    private ImageButton imageButton;
    /**
     * Each tab keeps its own rows. The same list object is handed to its adapter, so a clear or
     * addAll here shows up after notifyDataSetChanged.
     */
    private ArrayList<JiluBean.ContentBean.ListBean> datas1;
    private ArrayList<JiluBean.ContentBean.ListBean> datas2;
    private ArrayList<JiluBean.ContentBean.ListBean> datas3;
    /**
     * These adapters are created in onResponse on the first successful response for their tab, and
     * stay null until then.
     */
    private MyAdapter adapter1;
    private MyAdapter adapter2;
    private MyAdapter adapter3;
    private PullToRefreshListView listView1;
    private PullToRefreshListView listView2;
    private PullToRefreshListView listView3;
    /**
     * Each flag becomes true once its tab's adapter exists. After that, responses only notify the
     * adapter instead of setting a new one.
     */
    private boolean dingdan;
    private boolean huiyuan;
    private boolean yike;
    private String userId;
    private RadioGroup rg_leixing;
    private RelativeLayout rl_wujilu;
    private TextView tv_content;
    private JiluBean bean;
    /**
     * A flag is true when the latest response for that tab reported the last page. While it is
     * true, a pull-up sends no request, but a pull-down still always fetches page 0.
     */
    private boolean isLastPage1;
    private boolean isLastPage2;
    private boolean isLastPage3;
    /**
     * Each counter holds the next page a pull-up will request. A tab switch or a pull-down resets
     * it to 0, and each response that reports more pages adds one. For example, page 0 with more
     * pages sets it to 1, so the next pull-up asks for "1".
     */
    private int pageindex1 = 0;
    private int pageindex2 = 0;
    private int pageindex3 = 0;
    /**
     * Holds the query type of the most recent pull. Each GetDataTask copies it at construction, so
     * a later pull changing this field does not redirect a running task.
     */
    private int state;
    /**
     * Every pull handler sets this, but it is only read for logging in GetDataTask.
     */
    private boolean isUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanyongjilu);

        datas1 = new ArrayList<JiluBean.ContentBean.ListBean>();
        datas2 = new ArrayList<JiluBean.ContentBean.ListBean>();
        datas3 = new ArrayList<JiluBean.ContentBean.ListBean>();
        //获取缓存用户ID
        userId = CacheUtil.getString(this, "userId");
        Log.e("TAG", "-----------userId----------" + userId);
        imageButton = (ImageButton) findViewById(R.id.ib_fanyongjilu_titleBack);
        listView1 = (PullToRefreshListView) findViewById(R.id.lv_fanyongjilu1);
        listView2 = (PullToRefreshListView) findViewById(R.id.lv_fanyongjilu2);
        listView3 = (PullToRefreshListView) findViewById(R.id.lv_fanyongjilu3);
        rg_leixing = (RadioGroup) findViewById(R.id.rg_leixing);
        rl_wujilu = (RelativeLayout) findViewById(R.id.rl_wujilu);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Loads page 0 of type "5" before any tab change. Its response shows listView1 and hides
        // the other two lists.
        getDataFromNet("0", "5");
        imageButton.setOnClickListener(this);
        rg_leixing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch clears that tab's rows and resets its page counter before asking
                // for page "0", so the next pull-up asks for page 1.
                switch (checkedId) {
                    case R.id.rb_dingdanfanyong:
                        datas1.clear();
                        pageindex1 = 0;
                        getDataFromNet("0", "5");
                        break;
                    case R.id.rb_huiyuanshengji:
                        datas2.clear();
                        pageindex2 = 0;
                        getDataFromNet("0", "3");
                        break;
                    case R.id.rb_yikefanyong:
                        datas3.clear();
                        pageindex3 = 0;
                        getDataFromNet("0", "6");
                        break;
                }
            }
        });
        // Mode.BOTH enables both pull-down (reload from page 0) and pull-up (next page) on this
        // list.
        listView1.setMode(PullToRefreshBase.Mode.BOTH);
        listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Computed once, when the listener object is built in onCreate, so the "last updated"
            // label shows that moment on every pull.
            String str = DateUtils.formatDateTime(FanyongjiluActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                listView1.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                listView1.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                listView1.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                // 更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + str);
                isUp = false;
                state = 5;

                // An argument of 0 tells GetDataTask to reset the page counter before fetching
                // page 0, whose response replaces the rows.
                new GetDataTask(0, state).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView1.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                listView1.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                listView1.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                isUp = true;
                state = 5;
                // Mode 1 appends the next page, but only if isLastPage1 is still false when the
                // task wakes.
                new GetDataTask(1, state).execute();
            }
        });

        // Same pull handling as listView1, but for query type "6", using pageindex3 and
        // isLastPage3.
        listView3.setMode(PullToRefreshBase.Mode.BOTH);
        listView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            String str = DateUtils.formatDateTime(FanyongjiluActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                listView3.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                listView3.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                listView3.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                // 更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + str);
                isUp = false;
                state = 6;

                new GetDataTask(0, state).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView3.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                listView3.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                listView3.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                isUp = true;
                state = 6;
                new GetDataTask(1, state).execute();
            }
        });

        // Same pull handling as listView1, but for query type "3", using pageindex2 and
        // isLastPage2.
        listView2.setMode(PullToRefreshBase.Mode.BOTH);
        listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            String str = DateUtils.formatDateTime(FanyongjiluActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                listView2.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                listView2.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                listView2.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                // 更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "最后更新时间:" + str);
                isUp = false;
                state = 3;

                new GetDataTask(0, state).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView2.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                listView2.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                listView2.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                isUp = true;
                state = 3;
                new GetDataTask(1, state).execute();
            }
        });


    }

    //获取返佣记录
    private void getDataFromNet(final String pageIndex, final String queryType) {

        // Posts userId, a page index string, a fixed page size of 20 and the query type. This is
        // called both from the main thread (tab switches) and from GetDataTask's worker thread.
        // The call only starts the request, and the callbacks below report its result later.
        OkHttpUtils
                .post()
                .url(Urls.balanceList)
                .addParams("userId", userId)
                .addParams("pageIndex", pageIndex)
                .addParams("pageSize", "20")
                .addParams("queryType", queryType)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {

                        // Stored in the bean field too, but onResponse reads its own argument:
                        // another tab's response may overwrite the field first.
                        bean = new Gson().fromJson(response.body().string(), JiluBean.class);


                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failure is only logged. The rows, page counters and last-page flags
                        // stay as they were, so a pull that ends afterwards shows the old rows.
                        Log.e("TAG", "---------返佣记录---------onError-----------");
                        Log.e("TAG", "---------exception---------" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        // This is the object that parseNetworkResponse returned for this request.
                        JiluBean bean = (JiluBean) o;

                        // A code of "0" means success. Any other code shows the server's message
                        // in a toast and leaves the rows untouched.
                        if ("0".equals(bean.getCode())) {

                            // This switches on the queryType captured by this call, not on the
                            // state field, so each response lands in the tab that requested it.
                            switch (queryType) {
                                case "5":
                                    // Page 0 (a tab switch or a pull-down) replaces the rows,
                                    // here on the main thread where the adapter is notified.
                                    if ("0".equals(pageIndex)) {
                                        datas1.clear();
                                    }
                                    datas1.addAll(bean.getContent().getList());
                                    // Hides the other two lists, so whichever response arrives
                                    // last decides which list, or the empty view, is visible.
                                    listView3.setVisibility(View.GONE);
                                    listView2.setVisibility(View.GONE);
                                    // This tests the merged list. The empty view therefore appears
                                    // only when the tab has no rows at all, for example when page
                                    // 0 returns an empty list.
                                    if (datas1.size() == 0) {
                                        rl_wujilu.setVisibility(View.VISIBLE);
                                        tv_content.setText("您还没有订单返佣记录");
                                        listView1.setVisibility(View.GONE);
                                    } else {
                                        rl_wujilu.setVisibility(View.GONE);
                                        listView1.setVisibility(View.VISIBLE);
                                    }

                                    Log.e("TAG", "-------datas1.size()-------" + datas1.size());

                                    // The first success wraps datas1 in a new adapter. Later
                                    // successes only notify, because the adapter already holds
                                    // this same list.
                                    if (!dingdan) {
                                        adapter1 = new MyAdapter(datas1);
                                        listView1.setAdapter(adapter1);
                                        dingdan = true;
                                    } else {
                                        adapter1.notifyDataSetChanged();
                                    }
                                    // An isLastPage of "0" means more pages remain. For example, a
                                    // page 1 response that reports the last page leaves pageindex1
                                    // at 2 and sets isLastPage1, so later pull-ups skip the
                                    // request.
                                    if ("0".equals(bean.getContent().getIsLastPage())) {
                                        pageindex1++;
                                        isLastPage1 = false;
                                    } else {
                                        isLastPage1 = true;
                                    }
                                    break;
                                // Same merge, visibility, adapter and paging steps as type "5",
                                // applied to datas2, listView2, adapter2 and pageindex2.
                                case "3":
                                    if ("0".equals(pageIndex)) {
                                        datas2.clear();
                                    }
                                    datas2.addAll(bean.getContent().getList());
                                    Log.e("TAG", "-------datas2.size()-------" + datas2.size());
                                    listView1.setVisibility(View.GONE);
                                    listView3.setVisibility(View.GONE);
                                    if (datas2.size() == 0) {
                                        rl_wujilu.setVisibility(View.VISIBLE);
                                        tv_content.setText("您还没有会员升级返佣记录");
                                        listView2.setVisibility(View.GONE);
                                    } else {
                                        rl_wujilu.setVisibility(View.GONE);
                                        listView2.setVisibility(View.VISIBLE);
                                    }

                                    if (!huiyuan) {
                                        adapter2 = new MyAdapter(datas2);
                                        listView2.setAdapter(adapter2);
                                        huiyuan = true;
                                    } else {
                                        adapter2.notifyDataSetChanged();
                                    }
                                    if ("0".equals(bean.getContent().getIsLastPage())) {
                                        isLastPage2 = false;
                                        pageindex2++;
                                    } else {
                                        isLastPage2 = true;
                                    }
                                    break;
                                // Same merge, visibility, adapter and paging steps as type "5",
                                // applied to datas3, listView3, adapter3 and pageindex3.
                                case "6":
                                    if ("0".equals(pageIndex)) {
                                        datas3.clear();
                                    }
                                    datas3.addAll(bean.getContent().getList());
                                    listView2.setVisibility(View.GONE);
                                    listView1.setVisibility(View.GONE);
                                    if (datas3.size() == 0) {
                                        rl_wujilu.setVisibility(View.VISIBLE);
                                        tv_content.setText("您还没有易客返佣记录");
                                        listView3.setVisibility(View.GONE);
                                    } else {
                                        rl_wujilu.setVisibility(View.GONE);
                                        listView3.setVisibility(View.VISIBLE);
                                    }
                                    Log.e("TAG", "-------datas3.size()-------" + datas3.size());
                                    Log.e("TAG", "--------yike---------" + yike);


                                    if (!yike) {
                                        adapter3 = new MyAdapter(datas3);
                                        listView3.setAdapter(adapter3);
                                        yike = true;
                                    } else {
                                        adapter3.notifyDataSetChanged();
                                    }
                                    if ("0".equals(bean.getContent().getIsLastPage())) {
                                        pageindex3++;
                                        isLastPage3 = false;
                                    } else {
                                        isLastPage3 = true;
                                    }
                                    break;
                            }
                        } else {
                            Toast.makeText(FanyongjiluActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }


                });


    }

    @Override
    public void onClick(View v) {
        // The back button finishes the screen. Calling overridePendingTransition right after
        // finish applies the slide-out animation to the closing activity.
        switch (v.getId()) {
            case R.id.ib_fanyongjilu_titleBack:
                finish();
                FanyongjiluActivity.this.overridePendingTransition(
                        R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * Renders one row per record from the list it was given. It keeps a reference to that list,
     * not a copy, so the count always follows the list's current size.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<JiluBean.ContentBean.ListBean> datas;

        public MyAdapter(ArrayList<JiluBean.ContentBean.ListBean> datas) {
            this.datas = datas;
        }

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
            final ViewHolder holder;
            // Reuses recycled row views. Their child views are looked up once and kept in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(FanyongjiluActivity.this,
                        R.layout.fanyonglist, null);
                holder.jine = (TextView) convertView.findViewById(R.id.tv_jine);
                holder.date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.done = (TextView) convertView.findViewById(R.id.tv_done);
                holder.yue = (TextView) convertView.findViewById(R.id.tv_yue);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //通过状态码判断显示的内容
            holder.jine.setText(datas.get(position).getAmount());
            // The amount and balance are shown as the server sent them. The create time is
            // formatted by DateUtil.timedate1.
            holder.date.setText(DateUtil.timedate1(datas.get(position).getCreateTime()));
            // States "5", "3" and "6" each show the row's order number in the done field.
            if ("5".equals(datas.get(position).getState())) {
                holder.done.setText(datas.get(position).getOrderNo());
            } else if ("3".equals(datas.get(position).getState())) {
                holder.done.setText(datas.get(position).getOrderNo());
            } else if ("6".equals(datas.get(position).getState())) {
                holder.done.setText(datas.get(position).getOrderNo());
            }
            holder.yue.setText("余额:" + datas.get(position).getBalance());
            // The listener is set again on each bind, so it captures the position this view now
            // shows. It then passes that row's fields as extras to FanyongxiangqingActivity.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FanyongjiluActivity.this, FanyongxiangqingActivity.class);
                    intent.putExtra("orderNo", datas.get(position).getOrderNo());
                    intent.putExtra("yue", datas.get(position).getBalance());
                    intent.putExtra("jine", datas.get(position).getAmount());
                    intent.putExtra("date", datas.get(position).getCreateTime());
                    intent.putExtra("state", datas.get(position).getState());
                    startActivity(intent);
                    FanyongjiluActivity.this.overridePendingTransition(
                            R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            return convertView;
        }

        /**
         * Holds the child views of one row so a recycled row does not repeat its findViewById
         * lookups.
         */
        class ViewHolder {
            TextView jine;
            TextView date;
            TextView done;
            TextView yue;
            LinearLayout ll_item;
        }
    }


    // 异步加载刷新，方便在子线程中刷新
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        /**
         * mode is 1 for a pull-up (append the next page). Any other value is treated as a
         * pull-down and reloads from page 0.
         */
        int mode;
        /**
         * state is the query type this task serves: 5, 3 or 6, matching the list that was pulled.
         */
        int state;

        public GetDataTask(int mode, int state) {
            this.mode = mode;
            this.state = state;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            Log.e("TAG", "----------------state------------------" + state);
            Log.e("TAG", "----------------isUp------------------" + isUp);
            if (state == 5) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                // A pull-up on a tab that already reported its last page sends no request.
                // onPostExecute still runs, so the footer spinner is dismissed.
                if (mode == 1) {
                    // 如果上拉，则是追加数据
                    if (!isLastPage1) {
                        getDataFromNet(pageindex1 + "", "5");
                    }
                }
                if (mode == 0) {
                    // 下拉刷新，重置页数（数据在第0页返回时清空）
                    pageindex1 = 0;

                    getDataFromNet(pageindex1 + "", "5");
                }
            }
            if (state == 3) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                // Mode 1 here mirrors the type "5" branch. The else branch below handles every
                // other mode as a pull-down.
                if (mode == 1) {
                    // 如果上拉，则是追加数据
                    if (!isLastPage2) {
                        getDataFromNet(pageindex2 + "", "3");


                    }
                } else {
                    // 下拉刷新，重置页数（数据在第0页返回时清空）
                    pageindex2 = 0;
                    getDataFromNet(pageindex2 + "", "3");

                }
            }
            if (state == 6) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                if (mode == 1) {
                    // 如果上拉，则是追加数据
                    if (!isLastPage3) {
                        getDataFromNet(pageindex3 + "", "6");
                    }
                } else {
                    // 下拉刷新，重置页数（数据在第0页返回时清空）
                    pageindex3 = 0;
                    getDataFromNet(pageindex3 + "", "6");

                }
            }

            // The result is not used, since rows arrive through getDataFromNet's callback.
            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            if (state == 5) {
                // No adapter yet when the first load failed and a pull-down retries it.
                if (adapter1 != null) {
                    adapter1.notifyDataSetChanged();
                }
                // onRefreshComplete hides the pull header or footer that the refresh showed.
                listView1.onRefreshComplete();
            }
            // Type "3" finishes its refresh here by notifying adapter2 and completing listView2.
            if (state == 3) {
                adapter2.notifyDataSetChanged();
                listView2.onRefreshComplete();
            }
            // Type "6" finishes its refresh here by notifying adapter3 and completing listView3.
            if (state == 6) {
                adapter3.notifyDataSetChanged();
                listView3.onRefreshComplete();
            }
            super.onPostExecute(result);
        }
    }
}
