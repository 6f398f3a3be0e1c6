/*
 * Shows a paged list of news headlines that can be refreshed from the top or extended from the
 * bottom. onCreate wires up the pull-to-refresh list and requests page 0. Each later pull starts a
 * GetDataTask, which waits four seconds and then calls getDataFromNet with the page number kept in
 * pullPageIndex. The network callback parses the reply into headlineBeen and copies its entries
 * into datas as HeadlineItem objects, clearing datas first unless isPullUp is set. MyAdapter
 * renders datas. The reply's isLastPage decides whether pulling up stays enabled, and tapping a
 * row opens its news link in ADWebActivity.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.data_been.HeadlineBeen;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class Headline_MoreActivity extends Activity implements View.OnClickListener {

    private ImageButton ib_headline_back;
    private PullToRefreshListView hplistview;
    private ListView mListView;
    /**
     * Zero until the first successful reply attaches the adapter, then one; it is never raised
     * further.
     */
    private int num=0;
    /**
     * Rows shown by MyAdapter, in reply order. A successful pull-down replaces them and a
     * successful pull-up appends to them.
     */
    private ArrayList<HeadlineItem> datas;
    /**
     * Last parsed reply, written in parseNetworkResponse; onResponse reads the reply from this
     * field.
     */
    private HeadlineBeen headlineBeen;
    private MyAdapter adapter;
   /**
    * Page number of the latest request. It is 0 after a pull-down, goes up by one for each pull-up
    * and comes back down when that request fails.
    */
   private int pullPageIndex=0;
    /**
     * Tells the network callback whether the current request appends rows (true) or replaces them
     * (false), and whether a failure must lower pullPageIndex.
     */
    private boolean isPullUp=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline__more);
        datas = new ArrayList<>();
        ib_headline_back = ((ImageButton) findViewById(R.id.ib_headline_back));
        hplistview = ((PullToRefreshListView) findViewById(R.id.hplistview));
        ib_headline_back.setOnClickListener(this);
        adapter = new MyAdapter();
        mListView = hplistview.getRefreshableView();
        // BOTH allows pulling at the top and the bottom until a reply reports the last page.
        hplistview.setMode(PullToRefreshBase.Mode.BOTH);

        hplistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Type 0 resets the page number to 0 and reloads from the start.
                new GetDataTask(0).execute();
                isPullUp=false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Type 1 asks for the next page. For example, after the first load pullPageIndex
                // goes from 0 to 1 and page "1" is requested.
                new GetDataTask(1).execute();
                isPullUp=true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(Headline_MoreActivity.this,ADWebActivity.class);
                // Subtracting one maps the list position onto datas: the first news row arrives as
                // position 1, behind the list's header row.
                intent.putExtra("url",datas.get(i-1).getNewsUrl());
                Log.i("TAG","新闻链接"+datas.get(i-1).getNewsUrl());
                startActivity(intent);
            }
        });

        // First load, of page 0, without the four-second wait that GetDataTask adds.
        getDataFromNet(pullPageIndex+"");
    }

    /**
     * Posts pageIndex with a fixed page size of 20 and the device type, plus version and channel
     * headers read from WelcomeActivity. The callbacks below handle the reply.
     */
    private void getDataFromNet(String pageIndex) {
        OkHttpUtils.post().url(Urls.moreList)
        .addParams("device","android")
        .addParams("pageIndex",pageIndex)
        .addParams("pageSize","20")
        .addHeader("VersonID",WelcomeActivity.versionName)
        .addHeader("pltformID", WelcomeActivity.channelNum)
        .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Stores the parsed body in the shared headlineBeen field, where onResponse reads
                // it.
                headlineBeen = new Gson().fromJson(response.body().string(), HeadlineBeen.class);
                return headlineBeen;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(Headline_MoreActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                // Undoes the increment made by GetDataTask so the next pull-up asks for the same
                // page again; for example, 2 goes back to 1.
                if(isPullUp){
                    pullPageIndex--;
                }
                // Ends the refresh indicator on failure too, so the list can be pulled again.
                hplistview.onRefreshComplete();
            }

            @Override
            public void onResponse(Object o, int id) {
                // A code of "0" means success; any other code shows msg, steps a raised page back
                // as onError does and ends the refresh indicator.
                if(headlineBeen.getCode().equals("0")){
                    Log.i("TAG","获取数据成功");
                    if(isPullUp){
                        Log.i("TAG","上拉加载，请求页数："+pageIndex);
                    }else {
                        Log.i("TAG","下拉刷新");
                        // Old rows are dropped only after a successful reply, so a failed
                        // pull-down keeps the current list.
                        datas.clear();
                    }
                        // Each entry in content.types becomes one HeadlineItem appended to datas
                        // in reply order.
                        for (int j = 0; j < headlineBeen.getContent().getTypes().size(); j++) {
                            String imageUrl = headlineBeen.getContent().getTypes().get(j).getImageUrl();
                            String title = headlineBeen.getContent().getTypes().get(j).getTitle();
                            String articleAbstract = headlineBeen.getContent().getTypes().get(j).getArticleAbstract();
                            String createTime = headlineBeen.getContent().getTypes().get(j).getCreateTime();
                            String newsUrl = headlineBeen.getContent().getTypes().get(j).getNewsUrl();
                            datas.add(new HeadlineItem(imageUrl, title, articleAbstract, createTime,newsUrl));
                        }
                    // The first success attaches the adapter. Later ones notify it. Both end the
                    // refresh indicator.
                    if (num == 0){
                        num++;
                        hplistview.setAdapter(adapter);
                        hplistview.onRefreshComplete();
                    }else {
                        adapter.notifyDataSetChanged();
                        hplistview.onRefreshComplete();
                    }
                    // An isLastPage of "0" keeps pull-up enabled. Any other value leaves only
                    // pull-down, so no further pages can be requested.
                    if(("0").equals(headlineBeen.getContent().getIsLastPage())){
                        hplistview.setMode(PullToRefreshBase.Mode.BOTH);
                    }else {
                        hplistview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                }else {
                    Log.i("TAG","获取数据失败"+headlineBeen.getMsg());
                    Toast.makeText(Headline_MoreActivity.this,"获取数据失败："+headlineBeen.getMsg(),Toast.LENGTH_SHORT).show();
                    if(isPullUp){
                        pullPageIndex--;
                    }
                    hplistview.onRefreshComplete();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes the page with the slide-out animation.
        switch (view.getId()) {
            case R.id.ib_headline_back:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
        }
    }


    /**
     * Holds one row's image link, title, abstract, raw creation time and news link.
     */
    private class HeadlineItem {
        private String imageUrl;
        private String title;
        private String articleAbstract;
        private String createTime;
        private String newsUrl;

        public HeadlineItem(String imageUrl, String title, String articleAbstract, String createTime,String newsUrl) {
            this.imageUrl = imageUrl;
            this.title = title;
            this.articleAbstract = articleAbstract;
            this.createTime = createTime;
            this.newsUrl = newsUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticleAbstract() {
            return articleAbstract;
        }

        public void setArticleAbstract(String articleAbstract) {
            this.articleAbstract = articleAbstract;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }
    }



    /**
     * Runs one pull request: type 1 loads the next page and any other type reloads page 0. Both
     * wait four seconds in the background, then start the request, whose callbacks update the
     * list. The task itself returns null and onPostExecute adds nothing.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        int type;
        public GetDataTask(int type) {
            this.type = type;
        }
        @Override
        protected String[] doInBackground(Void... params) {
            if(type==1){
                // Raised before the request is sent; onError or a non-zero reply code lowers it
                // again.
                pullPageIndex++;
                try {
                    Thread.sleep(4000);
                    getDataFromNet(pullPageIndex+"");
                } catch (InterruptedException e) {
                }

            }else {
                try {
                    Thread.sleep(4000);
                    // Reset so that a later pull-up continues from page 1.
                    pullPageIndex=0;
                    getDataFromNet("0");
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

    /**
     * Shows one row per entry of datas, reusing row views through a ViewHolder kept in each view's
     * tag.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when no recycled one is passed in; otherwise its holder
            // is read back from the tag.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(Headline_MoreActivity.this, R.layout.headlinelist, null);
                holder.iv_headline_picture = ((ImageView) convertView.findViewById(R.id.iv_headline_picture));
                holder.tv_headline_title = ((TextView) convertView.findViewById(R.id.tv_headline_title));
                holder.tv_headline_message = ((TextView) convertView.findViewById(R.id.tv_headline_message));
                holder.tv_headline_date = ((TextView) convertView.findViewById(R.id.tv_headline_date));
                convertView.setTag(holder);
            }else{
                holder = ((ViewHolder) convertView.getTag());
            }
            // Glide loads the row's picture asynchronously into its image view.
            Glide.with(Headline_MoreActivity.this).load(datas.get(i).getImageUrl()).into(holder.iv_headline_picture);
            holder.tv_headline_title.setText(datas.get(i).getTitle());
            holder.tv_headline_message.setText(datas.get(i).getArticleAbstract());
            // The raw createTime is formatted by DateUtil.timedate1 before it is shown.
            String time = DateUtil.timedate1(datas.get(i).getCreateTime());
            Log.i("TAG","新闻详情时间"+datas.get(i).getCreateTime());
            Log.i("TAG","新闻详情时间"+time);
            holder.tv_headline_date.setText(time);

            return convertView;
        }
        class ViewHolder{
            ImageView iv_headline_picture;
            TextView tv_headline_title;
            TextView tv_headline_message;
            TextView tv_headline_date;
        }
    }
    /**
     * Back closes the page with the slide-out animation. Other keys go to the default handling.
     */
    @Override
    // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
        return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
