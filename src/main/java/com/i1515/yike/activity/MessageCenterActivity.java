/*
 * Lists the current user's messages in a pull-to-refresh list loaded 20 at a time. Page 0 loads on
 * open and on pull-down, and each pull-up loads the next page until the last-page flag is "1".
 * Tapping a row passes that message's title, content, formatted date and id to
 * MessageDetailActivity. Coming back to this screen reloads page 0 and the user info. datas,
 * pageindex and isLastPage are shared by the refresh listener, the network callbacks and the
 * adapter.
 */
package com.i1515.yike.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.data_been.MessageBean;
import com.i1515.yike.messagepager_activity.MessageDetailActivity;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.UserMsg;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 消息中心: my messages, 20 a page; a row opens the message, which marks it read on leaving.
 */
public class MessageCenterActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private RelativeLayout rl_wujilu;
    /**
     * Rows of every page loaded so far, in page order; adapter position i draws datas[i], and
     * every change is followed by notifyDataSetChanged.
     */
    private List<MessageBean.ContentBean.ListBean> datas = new ArrayList<MessageBean.ContentBean.ListBean>();
    private MyAdapter adapter = new MyAdapter();
    /**
     * The last parsed reply: parseNetworkResponse writes it, and onResponse reads it instead of
     * its own argument.
     */
    private MessageBean bean;
    /**
     * The page most recently asked for, from 0; a pull-up raises it before asking, and a failed
     * pull-up lowers it again.
     */
    private int pageindex;
    /**
     * "1" from the latest good reply stops pull-ups; the field starts at "0" so the first pull-up
     * is allowed.
     */
    private String isLastPage = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_messageCenter_back);
        listView = (PullToRefreshListView) findViewById(R.id.lv_message);
        rl_wujilu = (RelativeLayout) findViewById(R.id.rl_wujilu);
        imageButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (reload page 0) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is reset so a later pull-up asks for page 1.
                pageindex = 0;
                getDataFromNet(pageindex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last page is already shown: end the pull-up animation without a request, so
                // pageindex stays where it is.
                if ("1".equals(isLastPage)) {
                    listView.onRefreshComplete();
                } else {
                    // The pre-increment sends the new number: with page 0 shown, this asks for
                    // page 1.
                    getDataFromNet(++pageindex);
                }
            }
        });
        // The list holds one loading header row, so row i of datas sits at position i + 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, a tap at position 3 opens datas.get(2), the third message.
                MessageBean.ContentBean.ListBean item = datas.get(position - 1);
                Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("content", item.getContent());
                // The detail screen gets the date already formatted by DateUtil.timedate2, not the
                // raw createTime.
                intent.putExtra("date", DateUtil.timedate2(item.getCreateTime()));
                intent.putExtra("id", item.getId());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // The first load uses index 0, so its reply replaces datas.
        getDataFromNet(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a message: show its new read state and refresh the cached unread flag.
        pageindex = 0;
        getDataFromNet(0);
        UserMsg.getUserMsg(this);
    }

    /**
     * Posts a request for page index with 20 rows a page; the callback replaces the list for index
     * 0 and appends for any other index. index is final so the callback can tell which load it
     * answers.
     */
    private void getDataFromNet(final int index) {
        OkHttpUtils.post()
                .url(Urls.messagecenter)
                .addParams("userId", LoginActivity.userID)
                .addParams("pageIndex", String.valueOf(index))
                .addParams("pageSize", "20")
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Gson fills MessageBean's fields by key name; reading the body string
                        // consumes the body.
                        bean = new Gson().fromJson(response.body().string(), MessageBean.class);
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Ends the refresh animation on every outcome, so the list doesn't stay in
                        // its refreshing state.
                        listView.onRefreshComplete();
                        // A pull-up raised pageindex before asking; the next pull-up asks again.
                        if (index > 0) {
                            pageindex--;
                        }
                        Toast.makeText(MessageCenterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        listView.onRefreshComplete();
                        // Only code "0" counts as success; any other code, including a missing
                        // one, shows msg and leaves the current rows as they are.
                        if (!"0".equals(bean.getCode())) {
                            Toast.makeText(MessageCenterActivity.this, "获取消息失败：" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                            // The same rollback as in onError: a refused page 2 sets pageindex
                            // back to 1.
                            if (index > 0) {
                                pageindex--;
                            }
                            return;
                        }
                        // A page-0 reply is a fresh load, so the old rows are dropped before the
                        // new page is added.
                        if (index == 0) {
                            datas.clear();
                        }
                        datas.addAll(bean.getContent().getList());
                        isLastPage = bean.getContent().getIsLastPage();
                        // With no rows, the empty-record view replaces the list; the two
                        // visibilities are always opposite.
                        rl_wujilu.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                        listView.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_messageCenter_back:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * One row a message: title (red while unread) and date.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated; a recycled row gets its title, colour and date set again
            // below.
            if (convertView == null) {
                convertView = View.inflate(MessageCenterActivity.this, R.layout.item_message, null);
            }
            MessageBean.ContentBean.ListBean item = datas.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.tv_title);
            title.setText(item.getTitle());
            // Any isRead other than "1", including null, gets the red colour. The colour is set on
            // every bind, so a recycled row never keeps the previous colour.
            title.setTextColor(Color.parseColor("1".equals(item.getIsRead()) ? "#979797" : "#d00000"));
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(DateUtil.timedate1(item.getCreateTime()));
            return convertView;
        }
    }
}
