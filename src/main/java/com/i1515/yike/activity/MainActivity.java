/*
 * Runs the app's main screen: four pages sit in a ViewPager and a bottom RadioGroup switches
 * between them, while a shared title bar changes its text, back button and bell buttons with the
 * selected tab. onCreate finds the views first, then builds the pages and wires the radio and page
 * listeners. Unless the launching intent carries fromMy or fromHome, it also asks the server for
 * version info and may show an update dialog. The selectedTab field links the radio listener to
 * back handling: back on another tab returns to home, and on home a second press within two
 * seconds exits. onRestart schedules a user-info refresh when the user is logged in.
 */
package com.i1515.yike.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.base.Basepager;
import com.i1515.yike.data_been.UpData;
import com.i1515.yike.pager.Activitypager;
import com.i1515.yike.pager.Homepager;
import com.i1515.yike.pager.Morepager;
import com.i1515.yike.pager.Mypager;
import com.i1515.yike.updata.UpdateManager;
import com.i1515.yike.utils.ActivityManagerApplication;
import com.i1515.yike.utils.GetVersion;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.UserMsg;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;

public class MainActivity extends Activity implements View.OnClickListener {
    private RadioGroup rg_main_radiogroup;
    private ViewPager vp_main_pager;
    private RadioButton rb_homepager;
    private RadioButton rb_activity;
    private RadioButton rb_message;
    private RadioButton rb_my;
    private MyPagerAdapter adapter;//适配器
    private ArrayList<Basepager> pagers;//准备数据的集合
    /**
     * These title widgets are public static fields, and initView reassigns them on every onCreate,
     * so they point at the views of the most recently created instance.
     */
    public static ImageButton ib_main_hava_titleMessage;
    public static ImageButton ib_main_no_titleMessage;
    private RelativeLayout rl_main_titleMessage;
    public static ImageButton ib_main_titleBack;
    public static TextView tv_main_titleName;
    /**
     * 集合值为false，表明没有铃铛图,为true  表明有铃铛图
     */
    public static boolean lingDangTu = false;
    /**
     * Holds the index of the current tab, 0 to 3, in the same order as pagers. The radio listener
     * sets it, and both back paths reset it to 0.
     */
    private int selectedTab = 0;
    private boolean fromMy;
    private boolean fromHome;
    /**
     * Static, so it is shared by all instances. It is true during the two-second window after the
     * first back press on the home tab.
     */
    private static Boolean isExit = false;
    private boolean toRegister;
    private UpdateManager mUpdateManager;
    private UpData upData;//json解析的类
    private String qiangzhi;
    private String banben;
    /**
     * Starts empty so the server's update notes can be appended to it in onResponse.
     */
    private String xinxi="";
    private String xiazai;
    private RelativeLayout ll_main_title;

    public ViewPager getVp_main_pager() {
        return vp_main_pager;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both flags default to false when the intent lacks them, and either one being true skips
        // the update check below.
        fromMy = getIntent().getBooleanExtra("fromMy", false);
        fromHome=getIntent().getBooleanExtra("fromHome",false);
        if(!fromMy&&!toRegister&&!fromHome){
            updataByNet();
        }

        Log.e("TAG", "MainActivity重新创建了！！！！");
        pagers = new ArrayList<>();
        // initView must run before initData and before the click listeners below, because both use
        // the widget fields it fills in.
        initView();
        initData();
        ib_main_titleBack.setOnClickListener(this);
        ib_main_hava_titleMessage.setOnClickListener(this);
        ib_main_no_titleMessage.setOnClickListener(this);
        ActivityManagerApplication.addDestroyActivity(this, "mainActivity");
    }

    private void updataByNet() {
        // parseNetworkResponse reads the body and stores the parsed result in the upData field.
        // onResponse then works from that field rather than from its argument, and it returns
        // early when parsing gave null. Network errors are only logged.
        OkHttpUtils.post().url(Urls.updata).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                upData = new Gson().fromJson(response.body().string(), UpData.class);
                return upData;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("TAG", "网络错误");
            }

            @Override
            public void onResponse(Object o, int i) {
                if (upData == null) {
                    return;
                }
                if (upData.getCode().equals("0")) {
                    Log.i("TAG", "获取更新成功");
                    banben = upData.getContent().getVersionNo();
                    xiazai = upData.getContent().getUrl();
                    qiangzhi = upData.getContent().getIsForce();
                    // Appends each note followed by a newline, so the notes a and b become a\nb\n.
                    for (int j = 0; j < upData.getContent().getUpdateContent().size(); j++) {
                        xinxi += upData.getContent().getUpdateContent().get(j) + "\n";
                    }
                    mUpdateManager = new UpdateManager(MainActivity.this);
                    mUpdateManager.setApkUrl(xiazai);
                    mUpdateManager.setUpdateDescription(xinxi);// 温馨提示服务器发来的几条升级提示
                    // The update is forced only when isForce is exactly the string 1. Any other
                    // value, null included, gives an optional update.
                    mUpdateManager.setForceUpdate("1".equals(qiangzhi));// 是否强制更新
                    mUpdateManager.setServerVersionName(banben);// 服务器端发来的新版本号
                    // Plain string comparison: the dialog shows whenever the installed version
                    // name differs from the server's, whichever is newer. Equal names skip it.
                    if (!GetVersion.getVersionName(MainActivity.this).equals(banben)) {
                        mUpdateManager.showNoticeDialog();// 显示对话框提示用户是否更新
                    }
                } else {
                    Log.i("TAG", "获取更新失败" + upData.getMsg());
                }
            }
        });
    }

    public RelativeLayout getLl_main_title() {
        return ll_main_title;
    }

    public static TextView getTv_main_titleName() {
        return tv_main_titleName;
    }

    public  RadioButton getRb_homepager() {
        return rb_homepager;
    }

    public RadioButton getRb_my() {
        return rb_my;
    }


    public RadioButton getRb_message() {
        return rb_message;
    }

    public RadioButton getRb_activity() {
        return rb_activity;
    }

    public ImageButton getIb_main_titleBack() {
        return ib_main_titleBack;
    }

    public RadioGroup getRg_main_radiogroup() {
        return rg_main_radiogroup;
    }

    private void initData() {
        // The order of the pages is fixed. Index 0 is Homepager, 1 is Activitypager, 2 is Mypager
        // and 3 is Morepager, and the radio switch, the back handling and the fromMy branch all rely
        // on these indexes.
        pagers.add(new Homepager(this));
        pagers.add(new Activitypager(this));
        pagers.add(new Mypager(this));
        pagers.add(new Morepager(this));
        adapter = new MyPagerAdapter();
        vp_main_pager.setAdapter(adapter);//设置viewpager的适配器,绑定viewpager来展示数据
        //设置radiogroup选项改变的监听事件
        rg_main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The rb_message button selects index 2 (Mypager) and the rb_my button selects
                // index 3 (Morepager). The selectedTab field records the selected tab, and onKeyDown
                // treats 0 as home.
                switch (checkedId) {
                    case R.id.rb_homepager:
                        vp_main_pager.setCurrentItem(0);
                        Homepager homePager = ((Homepager) pagers.get(0));
                        Log.e("TAG","------------headlineTitles---------------"+homePager.getHeadlineTitles().toString());
                        ll_main_title.setVisibility(View.VISIBLE);
                        ib_main_titleBack.setVisibility(View.GONE);
                        rl_main_titleMessage.setVisibility(View.VISIBLE);
                        tv_main_titleName.setText("易客宝");
                        // On the home tab one bell button is shown and the other hidden. A true
                        // lingDangTu shows ib_main_hava_titleMessage, and false shows
                        // ib_main_no_titleMessage.
                        if (lingDangTu) {
                            ib_main_no_titleMessage.setVisibility(View.GONE);
                            ib_main_hava_titleMessage.setVisibility(View.VISIBLE);
                        } else {
                            ib_main_no_titleMessage.setVisibility(View.VISIBLE);
                            ib_main_hava_titleMessage.setVisibility(View.GONE);
                        }
                        selectedTab = 0;
                        break;
                    case R.id.rb_activity:
                        vp_main_pager.setCurrentItem(1);
                        ll_main_title.setVisibility(View.VISIBLE);
                        ib_main_titleBack.setVisibility(View.GONE);
                        rl_main_titleMessage.setVisibility(View.GONE);
                        tv_main_titleName.setText("活动专题");
                        selectedTab = 1;
                        break;
                    case R.id.rb_message:
                        vp_main_pager.setCurrentItem(2);
                        // The Mypager tab hides the whole title bar, while the other three tabs
                        // show it.
                        ll_main_title.setVisibility(View.GONE);
                        ib_main_titleBack.setVisibility(View.GONE);
                        rl_main_titleMessage.setVisibility(View.GONE);
                        tv_main_titleName.setText("我的");
                        selectedTab = 2;
                        break;
                    case R.id.rb_my:
                        ll_main_title.setVisibility(View.VISIBLE);
                        vp_main_pager.setCurrentItem(3);
                        ib_main_titleBack.setVisibility(View.GONE);
                        rl_main_titleMessage.setVisibility(View.GONE);
                        tv_main_titleName.setText("更多");
                        selectedTab = 3;
                        break;
                }
            }
        });
        //设置viewpager监听事件
        vp_main_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Pages load their data lazily. This also fires when a radio case calls setCurrentItem
            // with an index different from the current one.
            @Override
            public void onPageSelected(int position) {
                //viewpager滑动到哪一页就去准备哪一页的数据
                pagers.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both listeners are registered before this point, so setChecked runs the radio listener,
        // which moves the pager and sets the title. Page 0's initData is called directly because
        // the pager already sits at index 0, so selecting it causes no page change that would
        // reach onPageSelected.
        if (fromMy==true) {
            // For fromMy, page 2's data comes from onPageSelected once checking rb_message moves
            // the pager from index 0 to 2.
            pagers.get(2).initView();
            rb_message.setChecked(true);
        } else {
            pagers.get(0).initData();
            rb_homepager.setChecked(true);
        }
    }

    private void initView() {
        ib_main_titleBack = (ImageButton) findViewById(R.id.ib_main_titleBack);
        ib_main_hava_titleMessage = (ImageButton) findViewById(R.id.ib_main_hava_titleMessage);
        tv_main_titleName = (TextView) findViewById(R.id.tv_main_titleName);
        rb_homepager = (RadioButton) findViewById(R.id.rb_homepager);
        rb_activity = (RadioButton) findViewById(R.id.rb_activity);
        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        vp_main_pager = (ViewPager) findViewById(R.id.vp_main_pager);
        rg_main_radiogroup = (RadioGroup) findViewById(R.id.rg_main_radiogroup);
        ib_main_no_titleMessage = (ImageButton) findViewById(R.id.ib_main_no_titleMessage);
        rl_main_titleMessage = (RelativeLayout) findViewById(R.id.rl_main_titleMessage);
        ll_main_title = (RelativeLayout) findViewById(R.id.ll_main_title);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The title back button does the same reset to home as the back key in onKeyDown.
            case R.id.ib_main_titleBack:
                rg_main_radiogroup.setVisibility(View.VISIBLE);
                vp_main_pager.setCurrentItem(0);
                pagers.get(0).initData();
                rb_homepager.setChecked(true);
                ib_main_titleBack.setVisibility(View.GONE);
                rl_main_titleMessage.setVisibility(View.VISIBLE);
                tv_main_titleName.setText("易客");
                selectedTab = 0;
                break;
            case R.id.ib_main_hava_titleMessage:
                // When isLoggedIn is false, the login screen opens. Only when it is true does the
                // message center open.
                if (!LoginActivity.isLoggedIn) {
                    if (!LoginActivity.isLoggedIn) {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("fromMainHome", "homemainpager");
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(this, MessageCenterActivity.class);
                    startActivity(intent);
                }
                break;
            // Unlike the other bell button, this path sends no fromMainHome extra with the login
            // intent.
            case R.id.ib_main_no_titleMessage:
                if (!LoginActivity.isLoggedIn) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, MessageCenterActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Each Basepager builds its own root view in initView, and the adapter uses that view as the
     * page key. That is why isViewFromObject compares identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Basepager basePager = pagers.get(position);
            // initView runs each time the pager instantiates this position, so a page that was
            // destroyed and later recreated builds a new view.
            View rootview = basePager.initView();
            container.addView(rootview);
            return rootview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position. The Basepager
            // itself stays in pagers.
            container.removeView((View) object);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here; every other key goes on to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On tabs 1 to 3, back returns to home instead of leaving. Only on home does it count
            // toward exiting.
            if (selectedTab != 0) {
                rg_main_radiogroup.setVisibility(View.VISIBLE);
                vp_main_pager.setCurrentItem(0);
                pagers.get(0).initData();
                rb_homepager.setChecked(true);
                ib_main_titleBack.setVisibility(View.GONE);
                rl_main_titleMessage.setVisibility(View.VISIBLE);
                tv_main_titleName.setText("易客");
                selectedTab = 0;
            } else {
                exitBy2Click();
            }
        }
        // Returns true for back whether or not the app exits, so the default back handling never
        // runs. Other keys return the superclass result.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    /**
     * For example, a first press at 0 ms sets isExit and shows the toast. A second press before
     * 2000 ms calls finish and ends the process with System.exit(0). Otherwise the timer thread
     * clears isExit, and the next press starts over.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Each first press creates a new Timer whose one task resets the flag on the timer's
            // own thread.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
    /**
     * 数据更新时更新
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==0){
                /**
                 * 重新获取个人信息
                 */
                UserMsg.getUserMsg(MainActivity.this);
            }
            return false;
        }
    });
    @Override
    protected void onRestart() {
        super.onRestart();
        if(LoginActivity.isLoggedIn==true){
            // Clearing any pending message 0 before posting a new one merges several quick
            // restarts into one refresh, 500 ms after the last.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0,500);
        }
    }
}
