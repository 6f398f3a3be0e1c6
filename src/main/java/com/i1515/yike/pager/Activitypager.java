/*
 * Shows a paged activity list in a pull-to-refresh ListView: pulling down reloads page 0 and
 * replaces the list, and pulling up loads the next page and appends it. initView builds the views
 * and listeners, initData fetches page 0, and each pull starts a GetDataTask that waits four
 * seconds before calling getDataFromNet. The refresh listener, the task and the network callbacks
 * share isUp and pullPageIndex: isUp decides between replace and append when a reply arrives, and
 * pullPageIndex is rolled back when a page fails. MyAdapter draws the LieBiao rows, and tapping a
 * row opens the detail screen with that row's activity id.
 */
package com.i1515.yike.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.activity_activity.Activity_Details_Activity;
import com.i1515.yike.base.Basepager;
import com.i1515.yike.data_been.ActivityBeen;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * @description 活动页面
 */
public class Activitypager extends Basepager implements View.OnClickListener {

    private PullToRefreshListView lv_activity_listview;//下拉刷新的listview
    private ImageView iv_activity_returnTop;
    /**
     * Rows in display order; only a successful pull-down or the initial load clears them, and
     * pull-up loads add to the end.
     */
    private ArrayList<LieBiao> datas;
    private MyAdapter adapter;
    private boolean isUp = false;//false表示下拉刷新，true表示上拉加载
    /**
     * Last-page flag copied from each successful response.
     */
    private String isLastPage = "0";
    /**
     * Field initializers run after super(context) returns, so this casts the inherited context
     * field; a context that is not a MainActivity makes construction throw ClassCastException.
     */
    MainActivity activity = (MainActivity) context;
    public static RelativeLayout rl_activity_showActivity;//显示活动或者没有活动
    /**
     * Page most recently requested; pull-down and initData reset it to 0, a pull-up increments it
     * in GetDataTask, and it is decremented when that page fails.
     */
    private int pullPageIndex;
    /**
     * Latest parsed reply, set in parseNetworkResponse and read by onResponse.
     */
    private ActivityBeen activityBeen;
    private ListView mListView ;//可以准确定位滑动到哪一条数据


    public Activitypager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.activity_pager, null);
        isUp = false;
        rl_activity_showActivity = (RelativeLayout) view.findViewById(R.id.rl_activity_showActivity);
        lv_activity_listview = (PullToRefreshListView) view.findViewById(R.id.lv_activity_listview);
        iv_activity_returnTop = (ImageView) view.findViewById(R.id.iv_activity_returnTop);

        // The adapter reads datas directly, so the list must exist before setAdapter.
        datas = new ArrayList<>();
        adapter = new MyAdapter();
        lv_activity_listview.setAdapter(adapter);

        /**
         * 设置下拉刷新的逻辑
         */
        mListView=lv_activity_listview.getRefreshableView();//获取可刷新的View
        // BOTH enables the header for pull-down refresh and the footer for pull-up loading.
        lv_activity_listview.setMode(PullToRefreshBase.Mode.BOTH);//设置下拉刷新有提示头，上拉加载行餐头
        lv_activity_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Formatted once, when the listener is created, so every later pull shows that same
            // time rather than the time of the previous refresh.
            String lastUpdateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_activity_listview.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                lv_activity_listview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                lv_activity_listview.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + lastUpdateTime);
                // isUp is set only after execute(), but the task sleeps four seconds before it
                // requests, so the flag set on the next line is already in place when this
                // request's reply is handled.
                new GetDataTask(0).execute();
                isUp = false;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lv_activity_listview.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                lv_activity_listview.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                lv_activity_listview.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                // Passing 1 makes the task increment pullPageIndex before requesting that page.
                new GetDataTask(1).execute();
                isUp = true;
            }
        });
        pullPageIndex=0;

        /**
         * 返回顶部
         */

        iv_activity_returnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row; onScroll then sees item 0 at the top and hides this
                // button.
                mListView.setSelection(0);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //firstVisibleItem 表示最上面的数据项是第几项
                if (firstVisibleItem == 0) {
                    // The button becomes visible only after a successful pull-up load, and it is
                    // hidden again here once the first row reaches the top.
                    iv_activity_returnTop.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The first load behaves like a pull-down: the reply replaces the list and paging starts
        // again at page 0.
        isUp = false;
        pullPageIndex =0;

        getDataFromNet(0);
    }



    /**
     * @desc 网络求求，返回活动列表数据
     */
    private void getDataFromNet(int index) {
         // Requests the given page index with 20 rows per page; both values are sent as decimal
         // text.
         OkHttpUtils
                 .post()
                 .url(Urls.activityList)
                 .addParams("pageIndex",""+ index)
                 .addParams("pageSize","20")
                 .addHeader("VersonID",WelcomeActivity.versionName)
                 .addHeader("pltformID",WelcomeActivity.channelNum)
                 .build()
                 .execute(new Callback() {
                     @Override
                     public Object parseNetworkResponse(Response response, int id) throws Exception {
                         activityBeen = new Gson().fromJson(response.body().string(), ActivityBeen.class);
                         return activityBeen;
                     }
                     @Override
                     public void onError(Call call, Exception e, int id) {
                         Log.i("TAG","网络错误");
                         Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
                         if (isUp){
                             // Undoes the increment made in GetDataTask so the next pull-up asks
                             // for the same page again: if page 2 fails, the index drops back to 1
                             // and the next pull-up requests 2 once more.
                             pullPageIndex--;
                         }
                         // Ends the pull gesture even on failure so the list can be pulled again.
                         lv_activity_listview.onRefreshComplete();
                     }
                     @Override
                     public void onResponse(Object response, int id) {
                         if (activityBeen.getCode().equals("0")) {
                             Log.i("TAG","数据获取成功");
                             if (!isUp) {//isUp=fale 表示下拉刷新
                                 Log.i("TAG","下拉刷新");
                                 // A pull-down throws away all current rows and keeps only the
                                 // fetched page.
                                 datas.clear();
                             }else{
                                 Log.i("TAG","上拉加载，请求页数："+pullPageIndex);
                                 // After a later page is appended, the return-to-top button is
                                 // shown.
                                 iv_activity_returnTop.setVisibility(View.VISIBLE);
                             }

                            // Copies each server item into a LieBiao row in server order, after
                            // any rows already present.
                            for (int i = 0; i < activityBeen.getContent().getList().size(); i++) {
                                String title = activityBeen.getContent().getList().get(i).getTitle();//活动名称
                                String startTime = activityBeen.getContent().getList().get(i).getStartTime();//开始时间
                                String endTime = activityBeen.getContent().getList().get(i).getEndTime();//结束时间
                                String imageUrl = activityBeen.getContent().getList().get(i).getImageUrl();//活动图片
                                String isEnd= activityBeen.getContent().getList().get(i).getIsEnd();//是否已过期 1是，0否
                                String activityId = activityBeen.getContent().getList().get(i).getId();//活动id
                                datas.add(new LieBiao(title, startTime, endTime, imageUrl,isEnd,activityId));
                            }
                             Log.i("TAG","活动列表数据数目"+datas.size());
                             isLastPage = activityBeen.getContent().getIsLastPage();
                             // Ends the pull gesture, then tells the adapter that datas changed so
                             // the ListView redraws with the new rows.
                             lv_activity_listview.onRefreshComplete();
                             adapter.notifyDataSetChanged();
                             mListView = lv_activity_listview.getRefreshableView();
                         }else {
                             Log.i("TAG","数据获取失败"+activityBeen.getMsg());
                             Toast.makeText(context, "数据获取失败："+activityBeen.getMsg(), Toast.LENGTH_SHORT).show();
                             if (isUp){
                                 // The same rollback as in onError, here for a reply the server
                                 // marked as failed.
                                 pullPageIndex--;
                             }
                             lv_activity_listview.onRefreshComplete();
                         }
                     }
                 });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * One list row: title, start and end times as sent by the server, image URL, expiry flag and
     * activity id.
     */
    private class LieBiao {
        private String title;
        private String startTime;
        private String endTime;
        private String imageUrl;//活动图片
        private String isEnd;
        private String id;


        public LieBiao(String title, String startTime, String endTime, String imageUrl, String isEnd, String id) {
            this.title = title;
            this.startTime = startTime;
            this.endTime = endTime;
            this.imageUrl = imageUrl;
            this.isEnd=isEnd;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(String isEnd) {
            this.isEnd = isEnd;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Binds datas to rows; getCount follows datas.size(), so new rows appear only after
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
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag and resets every view on each call, so
         * a recycled row keeps no stale title, image, overlay or click target.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_activity_lister, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_activity_name);
                holder.date = (TextView) convertView.findViewById(R.id.tv_activity_date);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_activity_picture);
                holder.rl_activity_guoqi = (RelativeLayout) convertView.findViewById(R.id.rl_activity_guoqi);
                holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(datas.get(position).getTitle());

            // Both times pass through DateUtil.timedate and are then joined as start-end after the
            // label text.
            String  start = DateUtil.timedate(datas.get(position).getStartTime());
            String  end = DateUtil.timedate(datas.get(position).getEndTime());
            holder.date.setText("活动日期"+start+"-"+end);

            // Loads the row image and shows the load-failure drawable if loading fails.
            Glide
                    .with(context)
                    .load(datas.get(position).getImageUrl())
                    .error(R.drawable.jiazaishibai)
                    .into(holder.imageView);
            // Only the exact string "1" shows the expired overlay; "0", any other value or null
            // hides it, and calling equals on the literal avoids a null dereference.
            if ("1".equals(datas.get(position).getIsEnd())){
                holder.rl_activity_guoqi.setVisibility(View.VISIBLE);
            }else{
                holder.rl_activity_guoqi.setVisibility(View.GONE);
            }

            // A fresh listener on every bind captures the current position, so a recycled row
            // opens the activity it now shows.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Activity_Details_Activity.class);
                    intent.putExtra("activityID",datas.get(position).getId());
                    // Passes the row's id under the "activityID" key; the animation call that
                    // follows casts the context to Activity.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });

            return convertView;
        }

        /**
         * Holds a row's views and is stored as the row's tag, so findViewById runs only when a row
         * is first inflated.
         */
        class ViewHolder {
            TextView name;//活动名称
            TextView date;
            ImageView imageView;
            RelativeLayout rl_activity_guoqi;//过期图片显示
            RelativeLayout rl_item;//整个条目
        }
    }

    /**
     * 设置下拉刷新获取数据的逻辑
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * 0 for pull-down and 1 for pull-up, as passed by the refresh listener.
         */
        int pullType;

        public GetDataTask(int pullType) {
            this.pullType = pullType;//pullType==0表示下拉刷新，1表示上拉加载
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Pull-up advances pullPageIndex and, after a four-second wait on the worker thread,
            // requests that page; for example, after page 0 has loaded, the first pull-up requests
            // page 1.
            if (pullType == 1) {
                pullPageIndex++;
                try {
                    Thread.sleep(4000);
                    getDataFromNet(pullPageIndex);
                } catch (InterruptedException e) {
                }
            } else {
                try {
                    // Pull-down resets paging to 0 before the wait, so the next pull-up continues
                    // from page 1.
                    pullPageIndex=0;
                    Thread.sleep(4000);
                    getDataFromNet(0);

                } catch (InterruptedException e) {
                }
            }
            // The request itself is asynchronous, so this returns before the reply, and the list
            // is updated by the network callbacks rather than by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            super.onPostExecute(result);
        }
    }

}
