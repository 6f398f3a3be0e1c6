package com.i1515.yike.home_activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MyShareSdk;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.UserMsg;

import yike.i1515.yike_app.R;

/**
 * 邀请页面
 */
public class InviteActivity extends Activity implements View.OnClickListener, Handler.Callback{

    private ImageButton ib_invite_back;
    private WebView wv_activityInvite;
    private ImageButton ib_activityInvite_share;

    /**
     * Address loaded into the WebView, chosen once in onCreate.
     */
    private String inviteH5Url;
    private RelativeLayout rl_activityDetails_fenxiangye;
    private ImageView iv_details_weixin;
    private ImageView iv_details_pengyouquan;
    private ImageView iv_details_qqhaoyou;
    private ImageView iv_details_qqkongjian;
    private ImageView iv_details_fuzhi;
    private Button btn_activity_quxiao;
    /**
     * The android.text clipboard, used to copy the invite code and the link as plain text.
     */
    private ClipboardManager clipboard;
    /**
     * Created again on each share request. The panel's share buttons call it, so one of the two
     * share triggers has to run before them.
     */
    private MyShareSdk shareSdk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        clipboard= (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ib_invite_back = ((ImageButton) findViewById(R.id.ib_invite_back));
        ib_activityInvite_share = ((ImageButton) findViewById(R.id.ib_activityInvite_share));
        wv_activityInvite = ((WebView) findViewById(R.id.wv_activityInvite));
        rl_activityDetails_fenxiangye = ((RelativeLayout) findViewById(R.id.rl_activityDetails_fenxiangye));
        iv_details_weixin = ((ImageView) findViewById(R.id.iv_details_weixin));
        iv_details_pengyouquan = ((ImageView) findViewById(R.id.iv_details_pengyouquan));
        iv_details_qqhaoyou = ((ImageView) findViewById(R.id.iv_details_qqhaoyou));
        iv_details_qqkongjian = ((ImageView) findViewById(R.id.iv_details_qqkongjian));
        iv_details_fuzhi = ((ImageView) findViewById(R.id.iv_details_fuzhi));
        btn_activity_quxiao = ((Button) findViewById(R.id.btn_activity_quxiao));

        ib_invite_back.setOnClickListener(this);
        ib_activityInvite_share.setOnClickListener(this);
        iv_details_weixin.setOnClickListener(this);
        iv_details_pengyouquan.setOnClickListener(this);
        iv_details_qqhaoyou.setOnClickListener(this);
        iv_details_qqkongjian.setOnClickListener(this);
        iv_details_fuzhi.setOnClickListener(this);
        btn_activity_quxiao.setOnClickListener(this);

        // userType为4或rank为2时，邀请链接后附加邀请码
        if("4".equals(CacheUtil.getString(this,"userType"))||"2".equals(CacheUtil.getString(this,"rank"))){
            inviteH5Url=Urls.inviteUser+ CacheUtil.getString(this,"recommendNo");
        }else {
            inviteH5Url=Urls.inviteUser;
        }
        wv_activityInvite.loadUrl(inviteH5Url);
        WebSettings webSettings = wv_activityInvite.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        String ua = wv_activityInvite.getSettings().getUserAgentString();
        // Appends ";YWTXANDROIDAPP/" to the default user agent sent with the page's requests.
        wv_activityInvite.getSettings().setUserAgentString(ua + ";YWTXANDROIDAPP/");

        // 拦截页面跳转，处理网页发出的ywtxapp://指令
        wv_activityInvite.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("TAG","InviteActivity shouldOverrideUrlLoading()"+url);
                if(url.equals("ywtxapp://inviteCopynum")){
                    clipboard.setText(CacheUtil.getString(InviteActivity.this,"recommendNo"));
                    Toast.makeText(InviteActivity.this,"已复制邀请码",Toast.LENGTH_SHORT).show();
                }else if(url.equals("ywtxapp://inviteInvite")){
                    shareSdk = new MyShareSdk(InviteActivity.this,InviteActivity.this,"我使用易客宝很久了，送个红包给你，邀请你一起来！","你的好友已经开始用易客宝，送你一个红包，邀请你一起来！",CacheUtil.getString(InviteActivity.this,"shareImg"),CacheUtil.getString(InviteActivity.this,"exclusiveLink"));
                    rl_activityDetails_fenxiangye.setVisibility(View.VISIBLE);
                }
                // Returning true keeps the WebView from loading any intercepted address, so
                // ordinary links on the page also leave the current page in place.
                return true;
            }
        });

        // Called after the page is set up; the invite address above was built from values already
        // in the cache.
        UserMsg.getUserMsg(InviteActivity.this);
    }
    @Override
    public void onClick(View view) {
        // Each share button shares through the current shareSdk and hides the panel. The copy
        // button copies exclusiveLink and leaves the panel open.
        switch (view.getId()){
            case R.id.btn_activity_quxiao:
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            case R.id.iv_details_weixin:
                shareSdk.shareWxFriend();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            case R.id.iv_details_pengyouquan:
                shareSdk.shareCircleFriend();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            case R.id.iv_details_qqhaoyou:
                shareSdk.shareQQFriend();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            case R.id.iv_details_qqkongjian:
                shareSdk.shareQZone();
                rl_activityDetails_fenxiangye.setVisibility(View.GONE);
                break;
            case R.id.iv_details_fuzhi:
                String lianjie= CacheUtil.getString(InviteActivity.this,"exclusiveLink");
                Log.i("TAG","专属链接"+lianjie);
                clipboard.setText(lianjie);
                Toast.makeText(InviteActivity.this,"已复制链接",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_invite_back:
                finish();
                break;
            case R.id.ib_activityInvite_share:
                shareSdk = new MyShareSdk(InviteActivity.this,InviteActivity.this,"我使用易客宝很久了，送个红包给你，邀请你一起来！","你的好友已经开始用易客宝，送你一个红包，邀请你一起来！",CacheUtil.getString(InviteActivity.this,"shareImg"),CacheUtil.getString(InviteActivity.this,"exclusiveLink"));
                rl_activityDetails_fenxiangye.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    // 分享回调
    public boolean handleMessage(Message message) {
        // Codes 1, 2 and 3 each show their own toast; any other value shows nothing.
        switch (message.arg1) {
            case 1: {
                // 成功
                Toast.makeText(InviteActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                System.out.println("分享回调成功------------");
            }
            break;
            case 2: {
                // 失败
                Toast.makeText(InviteActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(InviteActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false reports the message as not consumed by this callback.
        return false;
    }
}
