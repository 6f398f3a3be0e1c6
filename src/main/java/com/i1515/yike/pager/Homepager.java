/*
 * Builds and drives the home tab: a pull-to-refresh list of activities under a header that holds
 * an image banner, a scrolling headline ticker and eight shortcut tiles. initView wires the views
 * and listeners, initData loads page 0, and every later load goes through getHomepagerData, whose
 * callback rewrites the banner, headlines, message bell and list from the parsed response.
 * Pull-down and pull-up each start a GetDataTask that waits and then requests page 0 or the next
 * page. pageindex and isUp are shared between those tasks and the callback, which steps pageindex
 * back when a pull-up fails. Tile clicks open web pages or feature screens, some only after login,
 * and the join tile first asks the server for the user's verification state.
 */
package com.i1515.yike.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.activity_activity.Activity_Details_Activity;
import com.i1515.yike.base.Basepager;
import com.i1515.yike.data_been.HomeBeen;
import com.i1515.yike.data_been.Home_JoinYiKeBeen;
import com.i1515.yike.home_activity.ADWebActivity;
import com.i1515.yike.home_activity.CheckActivity;
import com.i1515.yike.home_activity.ContactUsActivity;
import com.i1515.yike.home_activity.Headline_MoreActivity;
import com.i1515.yike.home_activity.InviteActivity;
import com.i1515.yike.home_activity.JoinYiKeActivity;
import com.i1515.yike.home_activity.Law_Agreement_Activity;
import com.i1515.yike.home_activity.TradeActivity;
import com.i1515.yike.home_activity.TradeLodingActivity;
import com.i1515.yike.huidiao_activity.RenZheng_YiKe_Activity;
import com.i1515.yike.huidiao_activity.RenZneng_ShenHe_Activity;
import com.i1515.yike.huidiao_activity.RenZneng_ShiBai_Activity;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.SwitchViewGroup;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.view.NetworkImageHolderView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * Extends Basepager, whose context field every handler here uses to start screens, and acts as the
 * one click listener for the eight header tiles and the headline more link.
 */
public class Homepager extends Basepager implements View.OnClickListener{
    private ConvenientBanner banner1;
    private RelativeLayout rl_yiwuhaochu,rl_chengweiyike ,rl_yiwujingying;
    private RelativeLayout rl_yiwushouyi, rl_yaoqinghaoyou, rl_chengyuanchakan, rl_jiaoyipingtai, rl_lianxiwomen;
    /**
     * Rows shown by MyAdapter, in server order; a pull-down replaces them and a successful pull-up
     * appends its page.
     */
    private ArrayList<HPList> activityItems;
    private TextView tv_more;                       //易物头条更多
    /**
     * Gallery entries from the last successful response; initBanner copies their images in this
     * order, and the banner click handler indexes this same list, so page i and netImages[i] must
     * stay matched.
     */
    private ArrayList<HomeBeen.ContentBean.GalleryArrayBean> netImages= new ArrayList<>();
    private View headview;                     //listview的头数据，即轮播图的布局，从xml文件获取



    /**
     * The pull-to-refresh wrapper; the adapter, the refresh and item-click listeners and
     * onRefreshComplete go to it, while the header and the scroll listener go to mListView inside
     * it.
     */
    private PullToRefreshListView listView;
    private ListView mListView;
    private MyAdapter adapter;
    private  HomeBeen homeBeen;         //Gson解析
    private  Home_JoinYiKeBeen joinYiKeBeen ;
    private ArrayList<String> headlineTitles;                 //保存头条信息的集合
    private ArrayList<String> datasUrl;               //保存头条url的地址
    private SwitchViewGroup textviewad;     //轮播适配器
    /**
     * Set right after a pull task is started, and read by the response callback to choose between
     * appending and replacing rows.
     */
    private boolean isUp=false;             //是否上拉刷新，默认不是
    /**
     * Raised in GetDataTask before a pull-up request and lowered again by either failure path, so
     * if the request for page 2 fails the value returns to 1.
     */
    private int pageindex=0;                //页数，第一页从0开始
    private ImageView iv_activity_returnTop;        //回到顶部
    /**
     * Field initializers run after the Basepager constructor returns, so this cast reads the
     * context left by that constructor; it throws ClassCastException if that context is not a
     * MainActivity.
     */
    MainActivity activity= (MainActivity)context;
    public Homepager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        // The root layout holds only the pull-to-refresh list and the return-to-top button;
        // everything above the rows lives in a separate header layout.
        View view = View.inflate(context, R.layout.homepager, null);
        listView= (PullToRefreshListView) view.findViewById(R.id.hplistview);
        iv_activity_returnTop=(ImageView)view.findViewById(R.id.iv_activity_returnTop);
        pageindex=0;                    //把页数设置为第0页
        isUp=false;                     //是否上拉刷新，默认设置为不是
        // The header layout holds the banner, the ticker, the more link and all eight tiles, so
        // those views are looked up in headview rather than in view.
        headview = View.inflate(context, R.layout.homepager_lunbotu, null);
        banner1= (ConvenientBanner) headview.findViewById(R.id.banner1);
        textviewad= (SwitchViewGroup) headview.findViewById(R.id.textviewad);
        textviewad.setVerticalScrollBarEnabled(false);  //取消底部滚动条
        headlineTitles = new ArrayList<>();                  //初始化
        datasUrl=new ArrayList<>();         //初始化
        tv_more= (TextView) headview.findViewById(R.id.tv_more);    //易物头条更多
        rl_yiwuhaochu=(RelativeLayout)headview.findViewById(R.id.rl_yiwuhaochu);              //易物好处
        rl_chengweiyike =(RelativeLayout)headview.findViewById(R.id.rl_chengweiyike);        //成为易客
        rl_yiwujingying=(RelativeLayout)headview.findViewById(R.id.rl_yiwujingying);          //易物经营
        rl_yiwushouyi=(RelativeLayout)headview.findViewById(R.id.rl_yiwushouyi);              //易物收益
        rl_yaoqinghaoyou=(RelativeLayout)headview.findViewById(R.id.rl_yaoqinghaoyou);       //邀请好友
        rl_chengyuanchakan=(RelativeLayout)headview.findViewById(R.id.rl_chengyuanchakan);    //成员查看
        rl_jiaoyipingtai=(RelativeLayout)headview.findViewById(R.id.rl_jiaoyipingtai);            //交易平台
        rl_lianxiwomen=(RelativeLayout)headview.findViewById(R.id.rl_lianxiwomen);                //联系我们
        //设置点击事件
        rl_yiwuhaochu.setOnClickListener(this);
        rl_chengweiyike.setOnClickListener(this);
        rl_yiwujingying.setOnClickListener(this);
        rl_yiwushouyi.setOnClickListener(this);
        rl_yaoqinghaoyou.setOnClickListener(this);
        rl_chengyuanchakan.setOnClickListener(this);
        rl_jiaoyipingtai.setOnClickListener(this);
        rl_lianxiwomen.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        activityItems = new ArrayList<>();
        // The adapter reads activityItems directly, so the list is created before the adapter is
        // attached.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // The header goes on the inner ListView that the pull-to-refresh wrapper exposes, not on
        // the wrapper itself.
        mListView = listView.getRefreshableView();
        mListView.addHeaderView(headview);
        //上拉加载更多
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            //创建监听时的时间
            private String lastUpdateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Sets the labels for the top indicator, including the time stamp that was formatted
            // once when this listener was created, then starts a reload of page 0.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                listView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+lastUpdateTime);
                new GetDataTask(0).execute();//下拉,加载第一页
                // isUp is set after execute() returns, but the task waits four seconds before it
                // sends the request, so the flag is already in place when the callback reads it.
                isUp=false;//不是上拉刷新
            }

            // The task raises pageindex itself, so this handler only sets the labels and marks the
            // load as an append.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                listView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                listView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                new GetDataTask(1).execute();//上拉
                isUp=true;
            }
        });
        //点击Item条目，跳转到详情页面,传递当前的条目的信息
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the page is shown inside an Activity, which
                // overridePendingTransition needs for the slide animation.
                Activity activity = (Activity) (context);
                Intent intent = new Intent(context, Activity_Details_Activity.class);
                Log.i("TAG","列表下标"+position);
                Log.i("TAG","列表集合长度"+activityItems.size());
                //减去列表前面的两个头部
                intent.putExtra("activityID", activityItems.get(position-2).getActivityID());
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        iv_activity_returnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row, which is the banner header, without a scrolling
                // animation.
                mListView.setSelection(0);
            }
        });
        //滑动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is made visible only by a successful pull-up and hidden only here,
                // once the top row is back in view.
                if(firstVisibleItem==0){    //如果是第一页，列表不能滚动了，那么就可以取消回到顶部
                    iv_activity_returnTop.setVisibility(View.GONE);
                }
            }
        });
        textviewad.setOnClickTabListener(new SwitchViewGroup.OnClickTabListener() {
            @Override
            public void onClickTab(int index) {
                // Before any headline URL is loaded (or when the server sends none) a tap opens nothing.
                if (datasUrl.isEmpty()) {
                    return;
                }
                //点击轮播跳转到轮播的详情页面
                Intent intent=new Intent(context,ADWebActivity.class);
                // The tab index can run past the headline count while the ticker cycles, so it is
                // wrapped: with 3 URLs, index 4 opens datasUrl[1].
                int indexNum=index%datasUrl.size();
                Log.i("TAG","indexNum"+ indexNum);
                intent.putExtra("url",datasUrl.get(indexNum));
                Log.e("TAG","-------------url-------------"+datasUrl.get(indexNum));
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return view;
    }

    /**
     * Returns the live list, not a copy; it is cleared and refilled on each successful load.
     */
    public ArrayList<String> getHeadlineTitles() {
        return headlineTitles;
    }

    /**
     * Loads page 0 for LoginActivity.userID as a replace, resetting the paging state in case an
     * earlier pull-up raised it.
     */
    @Override
    public void initData() {
        super.initData();
        //设置是否上拉刷新为false
        isUp=false;
        pageindex=0;
        getHomepagerData(LoginActivity.userID,"0");

    }
    /**
     * Posts the user id and page number with a fixed page size of 10, plus version and channel
     * headers, to Urls.homeurl. The parsed body is kept in the homeBeen field, and onResponse
     * reads that field instead of its own argument, so both steps must refer to the same response.
     */
    private void getHomepagerData(String userID,String pageNum){
        OkHttpUtils
                .post()//
                .url(Urls.homeurl)//
                .addParams("userId", userID)
                .addParams("pageIndex",pageNum)
                .addParams("pageSize","10")
                .addHeader("VersonID",WelcomeActivity.versionName)
                .addHeader("pltformID",WelcomeActivity.channelNum)
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        homeBeen = new Gson().fromJson(response.body().string(), HomeBeen.class);
                        return homeBeen;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A pull-up raises pageindex before it sends the request, so a failed
                        // pull-up steps it back and the next pull-up asks for the same page again.
                        if (isUp) {
                            pageindex--;
                        }
                            Log.i("TAG", "网络错误");
                            Toast.makeText(Homepager.this.context, "网络错误", Toast.LENGTH_SHORT).show();
                        // Ends the pull animation on failure as well; without this call the
                        // indicator would keep spinning.
                        listView.onRefreshComplete();

                    }
                    @Override
                    public void onResponse(Object response, int id) {
                        // Code "0" means success; any other code shows the server's msg, ends the
                        // pull and leaves the list unchanged.
                        if(homeBeen.getCode().equals("0")) {
                            Log.i("TAG", "获取首页信息成功");

                            Log.i("TAG", "开始重置信息中心");
                            // A hasNoRead of "1" swaps MainActivity's title-bar bell to the
                            // red-dot version; any other value shows the plain bell, and the
                            // static lingDangTu flag records which one is showing.
                            if (homeBeen.getContent().getHasNoRead().equals("1")) {
                                Log.i("TAG", "有未读消息");
                                MainActivity.lingDangTu=true;       // 标题栏的消息铃铛图标显示红色点
                                MainActivity.ib_main_no_titleMessage.setVisibility(View.GONE);
                                MainActivity.ib_main_hava_titleMessage.setVisibility(View.VISIBLE);
                            } else {
                                Log.i("TAG", "无未读消息");
                                MainActivity.lingDangTu=false;      // 标题栏的消息铃铛图标无红色点
                                MainActivity.ib_main_no_titleMessage.setVisibility(View.VISIBLE);
                                MainActivity.ib_main_hava_titleMessage.setVisibility(View.GONE);
                            }
                            Log.i("TAG", "开始重置轮播图");
                            if (homeBeen.getContent().getGalleryArray().size() >= 0) {
                                // The gallery is replaced, not merged, on every successful load,
                                // pull-ups included, and the banner is rebuilt from it.
                                netImages.clear();
                                netImages.addAll(homeBeen.getContent().getGalleryArray());
                                initBanner();
                            }
                            Log.i("TAG","开始重置易物头条");
                            // Titles and URLs are added in the same loop so headlineTitles[i] and
                            // datasUrl[i] stay paired; the tab click uses one index for both.
                            if(homeBeen.getContent().getListHeadline().size()>=0) {
                                headlineTitles.clear();
                                datasUrl.clear();
                                for(int j=0;j<homeBeen.getContent().getListHeadline().size();j++){
                                    headlineTitles.add(homeBeen.getContent().getListHeadline().get(j).getHeadlineMessage());
                                    datasUrl.add(homeBeen.getContent().getListHeadline().get(j).getHeadlineUrl());
                                }
                                // The ticker is handed the refreshed titles and its scrolling is
                                // started again after each load.
                                textviewad.addData(headlineTitles);     //给轮播适配器添加数据，开始轮播
                                textviewad.startScroll();        //开始轮播
                            }
                            Log.i("TAG","开始重置活动列表");
                            if(homeBeen.getContent().getListActivity().size() >= 0) {
                                // A pull-up keeps the rows already shown and adds this page after
                                // them; any other load clears them first, so page 0 always starts
                                // a fresh list.
                                if (isUp) {
                                    Log.i("TAG", "上拉加载，请求页数：" + pageindex);
                                    //加载第二页时，显示“回到顶部“的按钮，此按钮可点击回到首页
                                    iv_activity_returnTop.setVisibility(View.VISIBLE);
                                } else {
                                    //下拉刷新时清空集合
                                          Log.i("TAG", "下拉刷新");
                                          activityItems.clear();
                                }
                                for (int j = 0; j < homeBeen.getContent().getListActivity().size(); j++) {
                                    // Begin and end dates are formatted by DateUtil.timedate and
                                    // joined into one label of the form 活动日期<begin>-<end>.
                                    String beginTime = DateUtil.timedate(homeBeen.getContent().getListActivity().get(j).getActivityBeganDate());
                                    String endTime = DateUtil.timedate(homeBeen.getContent().getListActivity().get(j).getActivityEndDate());
                                    String activityTime = "活动日期" + beginTime + "-" + endTime;
                                    // Each row keeps its activity ID so that an item click can
                                    // open the details screen for it.
                                    activityItems.add(new HPList(homeBeen.getContent().getListActivity().get(j).getActivityName(), activityTime, homeBeen.getContent().getListActivity().get(j).getImageUrl(), homeBeen.getContent().getListActivity().get(j).getActivityID()));
                                }
                                // This ends the pull animation; the error paths end it too.
                                listView.onRefreshComplete();     //刷新完成
                                adapter.notifyDataSetChanged();      //数据变化
                                mListView = listView.getRefreshableView();
                                mListView.removeHeaderView(headview);
                                mListView.addHeaderView(headview);
                            }
                        }else{
                            Log.i("TAG", "获取信息失败" + homeBeen.getMsg());
                            Toast.makeText(Homepager.this.context,"获取信息失败："+ homeBeen.getMsg(), Toast.LENGTH_SHORT).show();
                            // A refusal from the server during a pull-up gives the page number
                            // back, as onError does.
                            if (isUp) {
                                pageindex--;
                            }
                            listView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * 点击监听接口
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId()){
            case R.id.rl_yiwuhaochu:                  //易物好处
                // The three service tiles open TradeActivity with a fixed page address and a title
                // extra for its header.
                Intent intent=new Intent(context, TradeActivity.class);
                intent.putExtra("url","http://m.shop.example/service/good");
                intent.putExtra("title","易物好处");
                context.startActivity(intent);
                break;
            case R.id.rl_chengweiyike:                  //成为易客
                // Only when LoginActivity.isLoggedIn is true does this check run; otherwise the
                // login screen opens with fromHome set so it knows it came from this page.
                if(LoginActivity.isLoggedIn) {
                    checkJoinYike(LoginActivity.userID);
                }else{
                    Intent intentlogin=new Intent(context,LoginActivity.class);
                    intentlogin.putExtra("fromHome","homepager");
                    context.startActivity(intentlogin);

                }
                break;
            case R.id.rl_yiwujingying:                  //易物经营
                Intent intent1=new Intent(context, TradeActivity.class);
                intent1.putExtra("url","http://m.shop.example/service/operate");
                intent1.putExtra("title","易客经营");
                context.startActivity(intent1);
                break;
            case R.id.rl_yiwushouyi:                  //易物收益
                Intent intent2=new Intent(context, TradeActivity.class);
                intent2.putExtra("url","http://m.shop.example/service/income");
                intent2.putExtra("title","易客收益");
                context.startActivity(intent2);
                break;
            case R.id.rl_yaoqinghaoyou:               //邀请好友
                // Inviting friends needs a login; without one the login screen opens with the same
                // fromHome extra as the other gated tiles.
                if(LoginActivity.isLoggedIn){
                    context.startActivity(new Intent(context, InviteActivity.class));
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else{
                    Intent intentlogin=new Intent(context,LoginActivity.class);
                    intentlogin.putExtra("fromHome","homepager");
                    context.startActivity(intentlogin);
                }
                break;
            case R.id.rl_chengyuanchakan:             //成员查看
                if(LoginActivity.isLoggedIn) {
                    // Members can be viewed only by a logged-in user whose cached userType is "4"
                    // or whose cached rank is "2"; other users get a toast. The literal sits on
                    // the left of equals, so a missing cache value compares false.
                    if ("4".equals(CacheUtil.getString(context, "userType")) || "2".equals(CacheUtil.getString(context, "rank"))) {
                        context.startActivity(new Intent(context, CheckActivity.class));
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        Toast.makeText(context, "您还不是易客，请先成为易客", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intentlogin=new Intent(context,LoginActivity.class);
                    intentlogin.putExtra("fromHome","homepager");
                    context.startActivity(intentlogin);
                }
                break;
            case R.id.rl_jiaoyipingtai:                 //交易平台
                // The trading and contact tiles open their screens whether or not anyone is logged
                // in.
                context.startActivity(new Intent(context, TradeLodingActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.rl_lianxiwomen:                   //联系我们
                context.startActivity(new Intent(context, ContactUsActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_more:
                context.startActivity(new Intent(context, Headline_MoreActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }

    }

    /**
     * Asks Urls.joinyike for the user's verification state and, on code "0", picks at most one
     * screen: a cached userType of "4" only gets a toast, a cached rank of "2" goes straight to
     * RenZheng_YiKe_Activity, and otherwise isAuthen and isAgreement choose the step. For example,
     * isAuthen "1" with isAgreement "0" opens Law_Agreement_Activity, and a pair that matches no
     * branch opens nothing.
     */
    private void checkJoinYike(String userId) {
        OkHttpUtils
                .post()//
                .url(Urls.joinyike)//
                .addParams("userId", userId)
                .addHeader("VersonID",WelcomeActivity.versionName)
                .addHeader("pltformID",WelcomeActivity.channelNum)
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        joinYiKeBeen = new Gson().fromJson(response.body().string(), Home_JoinYiKeBeen.class);
                        return joinYiKeBeen;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("TAG", "网络错误");
                        // A network failure only shows a toast; the user stays on the home page.
                        Toast.makeText(Homepager.this.context, "网络错误", Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onResponse(Object response, int id) {
                          // Code "0" means the check succeeded; any other code shows the server's
                          // msg and opens nothing.
                          if(joinYiKeBeen.getCode().equals("0")){
                              Log.i("TAG","加入易客按钮联网成功");
                              // The cached userType and rank are checked before the server's
                              // answer, so they take precedence over whatever isAuthen says.
                              if("4".equals(CacheUtil.getString(context,"userType"))){
                                  Toast.makeText(context,"尊敬的用户，您的用户类型为合作公司,已享有易客服务（权限）",Toast.LENGTH_SHORT).show();
                              }else  if("2".equals(CacheUtil.getString(context,"rank"))){
                                  context.startActivity(new Intent(Homepager.this.context, RenZheng_YiKe_Activity.class));
                                  activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                              }else{
                                  // The isAuthen checks are separate ifs, but one string holds one
                                  // value and the "1" cases differ in isAgreement, so no more than
                                  // one of them starts a screen.
                                  if(joinYiKeBeen.getContent().getIsAuthen().equals("0")){
                                      context.startActivity(new Intent(context, JoinYiKeActivity.class));
                                      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                  }

                                  if(joinYiKeBeen.getContent().getIsAuthen().equals("2")){
                                      context.startActivity(new Intent(context, RenZneng_ShenHe_Activity.class));
                                      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                  }
                                  if(joinYiKeBeen.getContent().getIsAuthen().equals("3")){
                                      Intent intent = new Intent(context, RenZneng_ShiBai_Activity.class);
                                      // The reviewer's audit description is passed to the failure
                                      // screen under the shibai extra.
                                      intent.putExtra("shibai",joinYiKeBeen.getContent().getAuditDescription());
                                      context.startActivity(intent);
                                      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                  }
                                  if(joinYiKeBeen.getContent().getIsAuthen().equals("1")&&joinYiKeBeen.getContent().getIsAgreement().equals("0")){
                                      context.startActivity(new Intent(context, Law_Agreement_Activity.class));
                                      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                  }
                                  if(joinYiKeBeen.getContent().getIsAuthen().equals("1")&&joinYiKeBeen.getContent().getIsAgreement().equals("1")){
                                      context.startActivity(new Intent(context, RenZheng_YiKe_Activity.class));
                                      activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                  }
                              }
                          }else{
                              Log.i("TAG", "加入易客按钮联网失败"+ joinYiKeBeen.getMsg());
                              Toast.makeText(context,"联网失败："+ joinYiKeBeen.getMsg(), Toast.LENGTH_SHORT).show();
                          }
                    }
                });

    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // Rebuilds the banner from netImages after each successful load: the image URLs are copied
        // in order into the page list, so page i shows the image of netImages[i] and a click on
        // page i reads netImages[i]. Looping is on and the pages can still be swiped by hand.
        banner1.setCanLoop(true);
        ArrayList<String> banner1list=new ArrayList<>();
        for(int i=0;i<netImages.size();i++) {
             String imageUrl =netImages.get(i).getImageUrl();
             banner1list.add(imageUrl);
        }
        Log.e("TAG","----------banner1list.size---------"+banner1list.size());
        banner1.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, banner1list)
                .setPageIndicator(new int[]{R.drawable.lunbo1,R.drawable.lunbo2})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setManualPageable(true);

        banner1.isTurning();
        // 3000 is the interval between automatic page turns, in milliseconds.
        banner1.startTurning(3000);

        //自定义点击事件：类型1打开网页，类型5打开活动详情
        banner1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent;
                Activity activity;
                // Type "1" treats the entry's url as a web address, while type "5" reuses the same
                // url field as the activity ID; a click on any other type does nothing.
                switch (netImages.get(position).getType()){
                    case "1":
                        intent=new Intent(context,ADWebActivity.class);
                        intent.putExtra("url", netImages.get(position).getUrl());
                        context.startActivity(intent);
                        activity = (Activity) context;
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case "5":
                        intent= new Intent(context, Activity_Details_Activity.class);
                        intent.putExtra("activityID", netImages.get(position).getUrl());
                        context.startActivity(intent);
                        activity = (Activity) context;
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
            }
        });
        banner1.requestFocus();

    }

    /**
     * Runs one pull: type 1 raises pageindex and requests that page, and any other type resets to
     * page 0. It sleeps four seconds on the worker thread first, then hands off to
     * getHomepagerData, whose callback updates the list and ends the refresh; the String[] result
     * is always null.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        int type=-1;
        public GetDataTask(int type){
            this.type=type;

        }
        @Override
        protected String[] doInBackground(Void... params) {
            if(type==1){
                pageindex++;                //上拉，请求页数加1
                try {
                    Thread.sleep(4000);
                    getHomepagerData(LoginActivity.userID,""+pageindex);
                } catch (InterruptedException e) {
                }
            }else{
                //下拉，页数从0开始
                try {
                    Thread.sleep(4000);
                    // pageindex is reset only after the wait, right before the page 0 request is
                    // sent.
                    pageindex=0;
                    getHomepagerData(LoginActivity.userID,"0");
                } catch (InterruptedException e) {
                }

            }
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

    /**
     * Positions here count from the first activity item, because the list adds its headers outside
     * this adapter. Clicks read activityItems directly, so getItem and getItemId are never needed.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activityItems.size();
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
         * Reuses a recycled row through its ViewHolder tag, so inflation and view lookups happen
         * once per row view; title, time and image are set on every call because a recycled row
         * may still show another item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if (convertView==null){
                holder=new ViewHolder();
                convertView= View.inflate(Homepager.this.context, R.layout.hplist,null);
                holder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_huodong= (ImageView) convertView.findViewById(R.id.iv_huodong);
                holder.ll_lijichakan= (LinearLayout) convertView.findViewById(R.id.ll_lijichakan);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            holder.tv_title.setText(activityItems.get(position).getTitle());
            holder.tv_time.setText(activityItems.get(position).getTime());
            // Glide loads the activity image into the row and shows the jiazaishibai drawable
            // instead when loading fails.
            Glide.with(Homepager.this.context).load(activityItems.get(position).getUrl()).error(R.drawable.jiazaishibai).into(holder.iv_huodong);
            return convertView;
        }
        /**
         * Caches the row's child views and is stored as the row's tag.
         */
        class ViewHolder{
            TextView tv_title,tv_time;
            ImageView iv_huodong;
            LinearLayout ll_lijichakan;
        }
    }

    /**
     * 活动列表条目数据
     */
    private class HPList{
        /**
         * title holds the activity name, time the ready-made date label, url the image address and
         * activityID the key passed to the details screen.
         */
        String title,time,url,activityID;

        public HPList(String title, String time, String url, String activityID) {
            this.title = title;
            this.time = time;
            this.url = url;
            this.activityID = activityID;
        }

        public String getActivityID() {
            return activityID;
        }

        public void setActivityID(String activityID) {
            this.activityID = activityID;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * This shorter constructor leaves url and activityID null.
         */
        public HPList(String title, String time) {
            this.title = title;
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "HPList{" +
                    "title='" + title + '\'' +
                    ", time='" + time + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
    /**
     * Holds one banner entry's image address, click type and target url together with a view
     * inflated from the lunbotu layout.
     */
    private class Lunbotu{

        public Context context;
        public View rootView;
        public String imageurl;
        public String type;
        public String url;

        public Lunbotu(Context context, String imageurl,String type,String url) {
            this.context = context;
            this.rootView = initView();
            this.imageurl=imageurl;
            this.type=type;
            this.url=url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        /**
         * Inflates the lunbotu layout and starts the image load; the view is returned whether or
         * not the load runs.
         */
        public  View initView() {
            View view = View.inflate(context, R.layout.lunbotu, null);

            initLunBoData();

            return view;
        }
        public void initLunBoData() {
            Log.i("TAG","加载轮播图图片"+imageurl);
            // Glide.with is called only on the main thread; on any other thread no request is
            // made.
            if(Util.isOnMainThread()) {
                Glide.with(context)
                        .load(imageurl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                            }
                        });
            }
        }
    }

}
