/*
 * Shows one activity's details in a WebView and drives its sign-up button, share panel and
 * copy-link action. On create, and again each time the screen restarts, getDataFromNet posts the
 * activity ID and the static LoginActivity.userID to the server. The parsed reply fills the share
 * fields, activityType and hasButton, loads the H5 page and sets the sign-up button's text, look
 * and clickability. Pressing sign-up refreshes the user profile through getUserInfo, caches it
 * with CacheUtil, then reads the cached rank, userType, isYKPay and isAuthen to open the login,
 * payment, certification or sign-up screen. The share icons rely on the MyShareSdk built when the
 * share button opens the panel.
 */
package com.i1515.yike.activity_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.Activity_DetailsBeen;
import com.i1515.yike.data_been.UserMsgBean;
import com.i1515.yike.home_activity.JoinYiKeActivity;
import com.i1515.yike.home_activity.Law_Agreement_Activity;
import com.i1515.yike.home_activity.PayOrder_dingdan_Activity;
import com.i1515.yike.huidiao_activity.RenZneng_ShenHe_Activity;
import com.i1515.yike.huidiao_activity.RenZneng_ShiBai_Activity;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MyShareSdk;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * Also a Handler.Callback, so that handleMessage can show share results; the activity passes
 * itself to MyShareSdk twice when it opens the share panel.
 */
public class Activity_Details_Activity extends Activity implements View.OnClickListener,Handler.Callback{

    private ImageButton ib_activityDetails_back;//返回键
    private Button btn_activity_apply;//报名按钮
    private WebView wv_activityDetails;//显示活动详情
    /**
     * Comes from the "activityID" intent extra. It is sent with every details fetch and forwarded
     * to the sign-up screen as "Activityid".
     */
    private String activityID;//活动ID
    /**
     * These fields stay null until a details reply with code "0" arrives. hasButton holds the
     * server code ("1" to "8") that onResponse maps to the button's state.
     */
    private String shareTitle, shareMessage, shareimgUrl, shareUrl,hasButton;//分享出去，默认的活动标题，活动内容，图片url，活动网址
    private Activity_DetailsBeen activityDetailsBeen;//活动详情的bean
    private MyShareSdk shareSdk;//分享界面
    private RelativeLayout rl_activityDetails_fenxiangye;//分享面板
    private ImageView iv_details_weixin ;
    private ImageView iv_details_pengyouquan ;
    private ImageView iv_details_qqhaoyou ;
    private ImageView iv_details_qqkongjian ;
    private ImageView iv_details_fuzhi ;
    private Button btn_activity_quxiao ;
    /**
     * H5 page address from the last successful details reply. It is loaded into
     * wv_activityDetails.
     */
    private String h5Url;
    private ImageButton ib_activityDetails_share;
    private String activityName;
    private ClipboardManager clipboard;
    /**
     * Last parsed profile reply. It is written in parseNetworkResponse, and onResponse then works
     * from the values it cached.
     */
    private UserMsgBean userMsgBean;	//用户信息
    /**
     * Activity type from the details reply. Only "1" makes getUserInfo check rank, userType and
     * isYKPay before sign-up.
     */
    private String activityType;//活动的类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__details_);
        clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        btn_activity_apply= (Button) findViewById(R.id.btn_activity_apply);//报名按钮
        ib_activityDetails_back = (ImageButton) findViewById(R.id.ib_activityDetails_back);
        ib_activityDetails_share = (ImageButton) findViewById(R.id.ib_activityDetails_share);
        rl_activityDetails_fenxiangye = (RelativeLayout) findViewById(R.id.rl_activityDetails_fenxiangye);
        iv_details_weixin = (ImageView) findViewById(R.id.iv_details_weixin);
        iv_details_pengyouquan  = (ImageView) findViewById(R.id.iv_details_pengyouquan);
        iv_details_qqhaoyou  = (ImageView) findViewById(R.id.iv_details_qqhaoyou);
        iv_details_qqkongjian  = (ImageView) findViewById(R.id.iv_details_qqkongjian);
        iv_details_fuzhi  = (ImageView) findViewById(R.id.iv_details_fuzhi);
        btn_activity_quxiao = (Button) findViewById(R.id.btn_activity_quxiao);
        wv_activityDetails =(WebView)findViewById(R.id.wv_activityDetails);
        // Initialises the share SDK before any share can be made from the panel that onClick
        // opens.
        ShareSDK.initSDK(this);
        btn_activity_apply.setOnClickListener(this);
        ib_activityDetails_back.setOnClickListener(this);
        ib_activityDetails_share.setOnClickListener(this);
        // The sign-up button starts hidden. It appears only when a details reply carries one of
        // the hasButton codes that show it.
        btn_activity_apply.setVisibility(View.GONE);
        iv_details_weixin.setOnClickListener(this);
        iv_details_pengyouquan.setOnClickListener(this);
        iv_details_qqhaoyou.setOnClickListener(this);
        iv_details_qqkongjian.setOnClickListener(this);
        iv_details_fuzhi.setOnClickListener(this);
        btn_activity_quxiao.setOnClickListener(this);
        //取到活动ID
        activityID = getIntent().getStringExtra("activityID");
        Log.e("TAG", "活动ID"+activityID);
        // The fetch is wrapped so that an exception thrown while the request is set up does not
        // stop onCreate.
        try {
            getDataFromNet(activityID, LoginActivity.userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过活动id与userid获取活动的详细数据
     * @param activityID
     * @param userID
     */
    private void getDataFromNet(String activityID, String userID) {

        // Sends device, userId and id as form parameters, with the version and channel headers, to
        // Urls.activityMessage. The reply is parsed into activityDetailsBeen, and onResponse
        // applies it to the WebView, the share fields and the button.
        OkHttpUtils
                .post()
                        .url(Urls.activityMessage)
                        .addParams("device", "android")
                        .addParams("userId", userID)
                        .addParams("id", activityID)
                        .addHeader("VersonID", WelcomeActivity.versionName)
                        .addHeader("pltformID", WelcomeActivity.channelNum)
                        .build()
                        .execute(new Callback() {
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws Exception {
                                // Parses the body into the field as well as returning it.
                                // onResponse reads the field and ignores its response argument.
                                activityDetailsBeen = new Gson().fromJson(response.body().string(), Activity_DetailsBeen.class);
                                return activityDetailsBeen;
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(Activity_Details_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                // Only code "0" counts as success. Any other code logs a message
                                // and changes nothing on screen.
                                if (activityDetailsBeen.getCode().equals("0")) {
                                    // Copies title, page URL, button code, share data and type
                                    // into fields. It then sets the WebView user agent, loads the
                                    // page and applies the settings. The marker is stripped before
                                    // it is appended so that reloads do not stack it. For example,
                                    // a default of "UA" becomes "UA;YWTXANDROIDAPP/" on the first
                                    // load, and the next load first strips it back to "UA".
                                    Log.i("TAG", "获取数据成功");
                                    //活动名称
                                    activityName = activityDetailsBeen.getContent().getTitle();
                                    //活动详情网页
                                    h5Url = activityDetailsBeen.getContent().getH5Url();
                                    //报名按钮的状态
                                    hasButton = activityDetailsBeen.getContent().getHasButton();
                                    //分享的网址链接
                                    shareUrl = activityDetailsBeen.getContent().getShare().getLinkUrl();
                                    //分享内容标题
                                    shareTitle = activityDetailsBeen.getContent().getShare().getTitle();
                                    //分享小图url
                                    shareimgUrl = activityDetailsBeen.getContent().getShare().getImgUrl();
                                    //分享内容信息
                                    shareMessage = activityDetailsBeen.getContent().getShare().getDescription();
                                    //活动的类型
                                    activityType = activityDetailsBeen.getContent().getType();
                                    //-------------加载显示h5详情信息----------------//
                                    // 获取默认的UA（去掉之前的响应已加上的自定义UA头）
                                    String ua = wv_activityDetails.getSettings().getUserAgentString().replace(";YWTXANDROIDAPP/", "");
                                    // 添加自定义的UA头
                                    wv_activityDetails.getSettings().setUserAgentString(ua + ";" + "YWTXANDROIDAPP/");
                                    //加载网页进来url
                                    wv_activityDetails.loadUrl(h5Url);
                                    Log.i("TAG", "进入网页显示的网址是：" + h5Url);
                                    // 获取websettings
                                    WebSettings webSettings = wv_activityDetails.getSettings();
                                    // 设置是否支持JavaScript
                                    webSettings.setJavaScriptEnabled(true);
                                    //是否不加载图片
                                    webSettings.setBlockNetworkImage(false);
                                    // 支持viewport
                                    webSettings.setUseWideViewPort(true);
                                    // 设置是否支持缩放即能够显示放缩控件
                                    webSettings.setBuiltInZoomControls(true);
                                    //-------------加载显示h5详情信息完毕----------------//

                                    //1、2：我要报名，显示可点击
                                    if ("1".equals(hasButton)||"2".equals(hasButton)) {
                                        // The code is checked by a run of separate ifs. Exactly
                                        // one group matches each code from 1 to 8, and every shown
                                        // group sets visibility, so a reload also replaces an
                                        // earlier state.
                                        btn_activity_apply.setVisibility(View.VISIBLE);
                                        btn_activity_apply.setClickable(true);
                                        btn_activity_apply.setText("我要报名");
                                        btn_activity_apply.setBackgroundResource(R.drawable.circle_red_1);
                                    }
                                    //3、4：已报名，显示不可点击
                                    if ("3".equals(hasButton)||"4".equals(hasButton)) {
                                        btn_activity_apply.setVisibility(View.VISIBLE);
                                        // Button states that cannot be pressed use
                                        // setClickable(false) after the listener was set in
                                        // onCreate. Taps are then ignored without removing the
                                        // listener.
                                        btn_activity_apply.setClickable(false);
                                        btn_activity_apply.setText("已报名");
                                        btn_activity_apply.setBackgroundResource(R.drawable.circle_white_1);
                                    }
                                    //5、6：已过期，显示不可点击
                                    if ("5".equals(hasButton)||"6".equals(hasButton)) {
                                        btn_activity_apply.setVisibility(View.VISIBLE);
                                        btn_activity_apply.setClickable(false);
                                        btn_activity_apply.setText("已过期");
                                        btn_activity_apply.setBackgroundResource(R.drawable.circle_white_1);
                                    }
                                    //7：不显示
                                    if ("7".equals(hasButton)) {
                                        // Any code outside 1 to 8 matches no branch. The button
                                        // then keeps its current state: hidden on the first load,
                                        // or whatever an earlier reply set.
                                        btn_activity_apply.setVisibility(View.GONE);
                                    }
                                    //8：我要报名，显示不可点击
                                    if ("8".equals(hasButton)) {
                                        btn_activity_apply.setVisibility(View.VISIBLE);
                                        btn_activity_apply.setClickable(false);
                                        btn_activity_apply.setText("我要报名");
                                        btn_activity_apply.setBackgroundResource(R.drawable.circle_white_1);
                                    }

                                } else {
                                    // On failure every field keeps its earlier value. On the first
                                    // load that means null share data and a null activityType.
                                    Log.i("TAG", "获取数据失败");
                                }
                            }
                        });
    }

    //按物理返回键做的动画
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back has an action and is consumed here; other keys go to the system.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Closes the screen and then swaps in the slide-right exit animation. The same
                // pair is used by the back button in onClick.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            }
        }
        ;
        // Back returns true because finish() has already handled it. Another key, such as volume
        // up, returns whatever super.onKeyDown returns.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // All eight views registered in onCreate arrive here. Any other ID falls to the default
        // case and does nothing.
        switch (v.getId()) {
            //点击退出
            case R.id.ib_activityDetails_back:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            //点击分享
            case R.id.ib_activityDetails_share:

                // A new MyShareSdk is built from the current share fields each time the panel
                // opens. The share icons below can only be tapped while the panel is visible, so
                // they always use this instance.
                shareSdk = new MyShareSdk(this, this, shareTitle, shareMessage, shareimgUrl, shareUrl);
                Log.i("TAG", "要分享的活动信息shareTitle:" + shareTitle);
                Log.i("TAG", "要分享的活动信息shareMessage:" + shareMessage);
                Log.i("TAG", "要分享的活动信息shareimgUrl:" + shareimgUrl);
                Log.i("TAG", "要分享的活动信息shareUrl:" + shareUrl);
                rl_activityDetails_fenxiangye.setVisibility(View.VISIBLE);
                break;
            //点击报名
            case R.id.btn_activity_apply:

                //判断是否是游客，游客跳转登陆界面
                if (!LoginActivity.isLoggedIn) {
                    // A visitor is sent to login with the "fromActivityDetails" extra, and no
                    // profile request is made.
                    Intent intent = new Intent(Activity_Details_Activity.this, LoginActivity.class);
                    intent.putExtra("fromActivityDetails", "activityDetails");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;

                }else{
                    // A logged-in user's profile is refreshed first. getUserInfo's onResponse then
                    // decides which screen to open.
                    getUserInfo(this);
                }


                break;
            //取消分享面板
            case R.id.btn_activity_quxiao:
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            //分享到微信好友
            case R.id.iv_details_weixin :
                // Each share target calls its own MyShareSdk method and then hides the panel. The
                // outcome is reported later through handleMessage.
                shareSdk.shareWxFriend();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break ;
            //分享到微信朋友圈
            case R.id.iv_details_pengyouquan:
                shareSdk.shareCircleFriend();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            //分享到qq好友
            case R.id.iv_details_qqhaoyou:
                shareSdk.shareQQFriend();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            //分享到qq空间
            case R.id.iv_details_qqkongjian:
                shareSdk.shareQZone();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break ;
            //复制链接
            case R.id.iv_details_fuzhi :
                // Copies the share link, not the H5 page URL, through the text-based clipboard
                // API. The panel is then hidden.
                clipboard.setText(shareUrl);
                Toast.makeText(Activity_Details_Activity.this, "已复制链接", Toast.LENGTH_SHORT).show();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break ;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from login or sign-up, fetches the details again
        // with the userID held at that moment, so the page and button state are rebuilt from the
        // new reply. Unlike onCreate, this call is not wrapped in try/catch.
        getDataFromNet(activityID, LoginActivity.userID);
    }
    //分享的回调
    //message.arg1参数值为：1-成功，2-失败，3-取消
    @Override
    public boolean handleMessage(Message msg) {
        // Only arg1 is read. Any value other than 1, 2 or 3 shows no toast.
        switch (msg.arg1) {
            case 1: // 成功
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                System.out.println("分享回调成功------------");
                break;
            case 2: // 失败
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            case 3: // 取消
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false tells the Handler that the message was not consumed, so the Handler's
        // own handleMessage still runs as well.
        return false;
    }
    /**
     * 获取用户信息
     */
    private void getUserInfo(final Context context){
        // Posts device and userId to Urls.userInfor. The parse step caches the profile fields, and
        // the response step then routes the sign-up press using the cached values.
        OkHttpUtils
                .post()
                .url(Urls.userInfor)
                .addParams("device", "android")
                .addParams("userId", LoginActivity.userID)
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        Log.e("TAG", "网络链接成功");
                        // The body is parsed here, and every field used later is cached here too,
                        // because parsing finishes before onResponse reads rank, userType, isYKPay
                        // and isAuthen back from CacheUtil.
                        userMsgBean = new Gson().fromJson(response.body().string(), UserMsgBean.class);
                        Log.e("TAG", "----------loginBean-----------"+userMsgBean.getContent().toString());
                        Log.i("TAG", "数据解析成功");
                        //缓存用户信息
                        CacheUtil.putString(context,"isPersional", userMsgBean.getContent().getIsPersional());
                        CacheUtil.putString(context,"isAuthen", userMsgBean.getContent().getIsAuthen());
                        CacheUtil.putString(context,"isYKPay", userMsgBean.getContent().getIsYKPay());
                        //头像
                        CacheUtil.putString(context,"headImage", userMsgBean.getContent().getHeadImage());
                        Log.e("TAG",String.valueOf(userMsgBean.getContent().getHeadImage()));
                        //昵称
                        CacheUtil.putString(context,"nickName", userMsgBean.getContent().getNickName());
                        //姓名
                        CacheUtil.putString(context,"certifyName", userMsgBean.getContent().getCertifyName());
                        //手机号
                        CacheUtil.putString(context,"mobile", userMsgBean.getContent().getMobile());
                        //余额
                        CacheUtil.putString(context,"balance", userMsgBean.getContent().getBalance());
                        CacheUtil.putString(context,"fatherName", userMsgBean.getContent().getFatherName());
                        CacheUtil.putString(context,"partnerName", userMsgBean.getContent().getPartnerName());
                        CacheUtil.putString(context,"bankId", userMsgBean.getContent().getBankId());
                        CacheUtil.putString(context,"recommendNo", userMsgBean.getContent().getRecommendNo());
                        CacheUtil.putString(context,"exclusiveLink", userMsgBean.getContent().getExclusiveLink());
                        //用户ID
                        CacheUtil.putString(context,"userId", userMsgBean.getContent().getId());
                        CacheUtil.putString(context,"userType", userMsgBean.getContent().getUserType());
                        Log.e("TAG","---------------userType------------"+userMsgBean.getContent().getUserType());
                        CacheUtil.putString(context,"rank", userMsgBean.getContent().getRank());
                        CacheUtil.putString(context,"shareImg", userMsgBean.getContent().getShareImg());//分享的背景图
                        CacheUtil.putString(context,"hasNoRead", userMsgBean.getContent().getHasNoRead());

                        return userMsgBean;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG","onError");
                        Toast.makeText(Activity_Details_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The routing below reads rank, userType and isYKPay from the cache
                        // written in parseNetworkResponse, not from userMsgBean.
                        Log.e("TAG", "获取用户信息成功");


                        //判断是否是游客，游客跳转登陆界面
                        if (!LoginActivity.isLoggedIn) {
                            // Login status is checked again, because the profile request can
                            // complete after it changed. A visitor goes to login exactly as in
                            // onClick.
                            Intent intent = new Intent(Activity_Details_Activity.this, LoginActivity.class);
                            intent.putExtra("fromActivityDetails", "activityDetails");
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        }else {
                            //活动类型为1，且用户rank不为2、userType不为4时，弹出无法报名的提示
                            if("1".equals(activityType) && (!"2".equals(CacheUtil.getString(Activity_Details_Activity.this, "rank")))&&(!"4".equals(CacheUtil.getString(Activity_Details_Activity.this, "userType")))){

                                //添加一个警告弹出框
                                final AlertDialog dialog = new AlertDialog.Builder(Activity_Details_Activity.this).create();
                                // The dialog opens only when activityType is "1", rank is not "2"
                                // and userType is not "4". For example, type "1", rank "1" and
                                // userType "3" shows the dialog.
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wufabaoming, null);
                                // setView gives the dialog a view before show(). The window
                                // content is then replaced with the same layout, and the two
                                // buttons are looked up from that final content.
                                dialog.setView(layout);
                                dialog.show();
                                // Back and outside taps do not close the dialog, so only its two
                                // buttons dismiss it.
                                dialog.setCancelable(false);
                                // 注意此处要放在show之后 否则会报异常
                                Window window = dialog.getWindow();
                                window.setContentView(R.layout.wufabaoming);
                                Button btn_chengweiyike=(Button)dialog.findViewById(R.id.btn_chengweiyike);
                                Button btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // Dismisses the dialog and then opens one of four screens
                                // according to the cached isAuthen value: "0", "1", "2" or "3".
                                // Any other value opens nothing.
                                btn_chengweiyike.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        //按认证状态跳转对应界面
                                        String isAuthen = CacheUtil.getString(Activity_Details_Activity.this,"isAuthen");

                                        switch (isAuthen){
                                            case "0" :
                                                startActivity(new Intent(Activity_Details_Activity.this,JoinYiKeActivity.class));
                                                break ;
                                            case "1" :
                                                startActivity(new Intent(Activity_Details_Activity.this,Law_Agreement_Activity.class));
                                                break ;
                                            case "2" :
                                                startActivity(new Intent(Activity_Details_Activity.this,RenZneng_ShenHe_Activity.class));
                                                break ;
                                            case "3" :
                                                startActivity(new Intent(Activity_Details_Activity.this,RenZneng_ShiBai_Activity.class));
                                                break ;
                                        }

                                    }
                                });


                                //rank为2但还未易块支付时，跳转确认订单
                            }else if("1".equals(activityType)&&("2".equals(CacheUtil.getString(Activity_Details_Activity.this, "rank")))&&(!"4".equals(CacheUtil.getString(Activity_Details_Activity.this, "userType")))&&("0".equals(CacheUtil.getString(Activity_Details_Activity.this, "isYKPay")))){
                                //跳转到确认订单的界面
                                Intent intent = new Intent(Activity_Details_Activity.this, PayOrder_dingdan_Activity.class);
                                // Reached when activityType is "1", rank is "2", userType is not
                                // "4" and isYKPay is "0". For example, rank "2", userType "3" and
                                // isYKPay "0" opens the order screen.
                                startActivity(intent);

                            }else{
                                //其余情况直接进入报名界面
                                Intent intent = new Intent(Activity_Details_Activity.this, Activity_Apply_Activity.class);
                                // Every other case opens sign-up. That includes any type other
                                // than "1", userType "4" with any rank, and rank "2" when isYKPay
                                // is not "0". The extras use the keys "Activityid" and
                                // "ActivityType".
                                intent.putExtra("Activityid", activityID);
                                intent.putExtra("ActivityType", activityType);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }




                        }
                    }
                });

    }
}
