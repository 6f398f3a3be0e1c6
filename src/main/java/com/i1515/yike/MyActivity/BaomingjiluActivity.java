/*
 * Shows the current user's activity sign-ups in a pull-to-refresh list that is filled from the
 * server page by page. onCreate wires up the list and asks for page 0. A pull-down asks for page 0
 * again, and a pull-up asks for the next page until the server flags the last one. getDataFromNet
 * posts the request; its callback either rolls the page counter back on failure or merges the page
 * into datas, which MyAdapter draws. datas, pageindex and isLastPage are shared by the refresh
 * listener, the callback and the adapter.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.activity_activity.Activity_Details_Activity;
import com.i1515.yike.data_been.ActivityBeen;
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
 * 报名记录: my activity sign-ups, 20 a page; a row opens the activity's details.
 */
public class BaomingjiluActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private RelativeLayout rl_wujilu;
    /**
     * Rows of every page loaded so far, in page order; MyAdapter reads this same list, so each
     * change to it is followed by notifyDataSetChanged.
     */
    private List<ActivityBeen.ContentBean.ListBean> datas = new ArrayList<ActivityBeen.ContentBean.ListBean>();
    private MyAdapter adapter = new MyAdapter();
    /**
     * The last parsed reply: parseNetworkResponse writes it, and onResponse reads this field
     * instead of its response argument.
     */
    private ActivityBeen bean;
    /**
     * The page most recently asked for, counted from 0; a pull-up raises it before asking and a
     * failed pull-up lowers it again.
     */
    private int pageindex;
    /**
     * The server's last-page flag from the latest good reply; "1" stops pull-ups, and the field
     * starts at "0" so the first pull-up may ask.
     */
    private String isLastPage = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baomingjilu);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_baomingjilu_titleBack);
        listView = (PullToRefreshListView) findViewById(R.id.lv_baomingjilu);
        rl_wujilu = (RelativeLayout) findViewById(R.id.rl_wujilu);
        imageButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (reload from page 0) and pull-up (next page) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the counter here means a pull-up after this reload asks for page 1
                // rather than continuing the old count.
                pageindex = 0;
                getDataFromNet(pageindex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last page has been shown: nothing more to ask for.
                if ("1".equals(isLastPage)) {
                    listView.onRefreshComplete();
                } else {
                    // The pre-increment sends the new number: with page 0 shown, pageindex becomes
                    // 1 and page 1 is asked for.
                    getDataFromNet(++pageindex);
                }
            }
        });
        // The first load uses index 0, so its reply replaces datas instead of appending to it.
        getDataFromNet(0);
    }

    /**
     * Posts a request for page index with 20 rows a page, then applies the reply: index 0 replaces
     * the list and any larger index appends to it. index is final so the callback can tell which
     * kind of load it is answering.
     */
    private void getDataFromNet(final int index) {
        OkHttpUtils.post()
                .url(Urls.baomingjilu)
                .addParams("userId", CacheUtil.getString(this, "userId"))
                .addParams("pageIndex", String.valueOf(index))
                .addParams("pageSize", "20")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Gson fills ActivityBeen's fields by matching JSON key names; reading the
                        // body string consumes the body.
                        bean = new Gson().fromJson(response.body().string(), ActivityBeen.class);
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh animation on every outcome; otherwise the list would
                        // stay in its refreshing state.
                        listView.onRefreshComplete();
                        // A pull-up raised pageindex before asking; the next pull-up asks again.
                        if (index > 0) {
                            pageindex--;
                        }
                        Toast.makeText(BaomingjiluActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        listView.onRefreshComplete();
                        // Only code "0" counts as success. Any other code, including a missing one
                        // (null), shows msg and keeps the rows already on screen.
                        if (!"0".equals(bean.getCode())) {
                            Toast.makeText(BaomingjiluActivity.this, "获取数据失败：" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                            // The same rollback as in onError: if a pull-up raised pageindex to 2
                            // and page 2 is refused, pageindex goes back to 1.
                            if (index > 0) {
                                pageindex--;
                            }
                            return;
                        }
                        // A page-0 reply is a fresh load, so the old rows go first; for example,
                        // after pages 0 to 2 (60 rows), a pull-down leaves only the new page's
                        // rows.
                        if (index == 0) {
                            datas.clear();
                        }
                        datas.addAll(bean.getContent().getList());
                        isLastPage = bean.getContent().getIsLastPage();
                        // With no rows at all, the empty-record view replaces the list; the two
                        // visibilities are always set opposite to each other.
                        rl_wujilu.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                        listView.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_baomingjilu_titleBack:
                finish();
                // Called right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * One row a sign-up, in the look of the activity list.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is offered and only new rows are inflated, so
            // every field below must be set again on each call.
            if (convertView == null) {
                convertView = View.inflate(BaomingjiluActivity.this, R.layout.item_activity_lister, null);
            }
            ActivityBeen.ContentBean.ListBean item = datas.get(position);
            ((TextView) convertView.findViewById(R.id.tv_activity_name)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_activity_date)).setText("活动日期"
                    + DateUtil.timedate(item.getStartTime()) + "-" + DateUtil.timedate(item.getEndTime()));
            // If the picture can't be loaded, Glide shows jiazaishibai in its place.
            Glide.with(BaomingjiluActivity.this).load(item.getImageUrl()).error(R.drawable.jiazaishibai)
                    .into((ImageView) convertView.findViewById(R.id.iv_activity_picture));
            // Only isEnd "1" shows the guoqi overlay. GONE has to be set explicitly for every
            // other value, because a recycled view may come from an ended row.
            convertView.findViewById(R.id.rl_activity_guoqi)
                    .setVisibility("1".equals(item.getIsEnd()) ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled row opens the activity for its
            // current position.
            convertView.findViewById(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaomingjiluActivity.this, Activity_Details_Activity.class);
                    // The row is looked up by position at click time, and its id is sent to the
                    // details screen under the key "activityID".
                    intent.putExtra("activityID", datas.get(position).getId());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            return convertView;
        }
    }
}
