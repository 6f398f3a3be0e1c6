/*
 * Builds the personal-centre page shown inside MainActivity and routes taps on it to other
 * screens. initView inflates the layout and fills the nickname, message icon, identity badges and
 * avatar from values read once from CacheUtil. It then registers this object as the click listener
 * for the nine tappable views. Which block is visible is set only in initView from the static
 * LoginActivity.isLoggedIn, while onClick reads the same flag again at tap time, so the two can
 * disagree if the login state changes after the view is built.
 */
package com.i1515.yike.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.i1515.yike.MyActivity.BaomingjiluActivity;
import com.i1515.yike.MyActivity.FankuiActivity;
import com.i1515.yike.MyActivity.FanyongjiluActivity;
import com.i1515.yike.MyActivity.FrozenActivity;
import com.i1515.yike.MyActivity.ManageActivity;
import com.i1515.yike.MyActivity.TixianjiluActivity;
import com.i1515.yike.MyActivity.YueActivity;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.activity.MessageCenterActivity;
import com.i1515.yike.base.Basepager;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.view.CircleImageView;

import yike.i1515.yike_app.MyApplication;
import yike.i1515.yike_app.R;

/**
 * A single click listener serves every tappable view on the page, and onClick tells them apart by
 * view id.
 */
public class Mypager extends Basepager implements View.OnClickListener {
    private TextView tv_username;
    private ImageView iv_shenfen2;
    private ImageView iv_shenfen1;
    private ImageView iv_hasrenzheng;
    private RelativeLayout rl_weidenglu;
    private CircleImageView iv_yidengluicon;
    private RelativeLayout rl_yidenglu;
    private LinearLayout ll_zhanghuyue;
    private LinearLayout ll_fanyongjilu;
    private LinearLayout ll_tixianjilu;
    private LinearLayout ll_dongjiemingxi;
    private LinearLayout ll_baominghuodong;
    private LinearLayout ll_yonghufankui;
    private ImageView iv_zhanghuguanli;
    private ImageView iv_xiaoxi;
    private MainActivity mainActivity;

    /**
     * Returns null until initView has run, since the field is only assigned there.
     */
    public ImageView getIv_yidengluicon() {
        return iv_yidengluicon;
    }

    /**
     * Passes the context to Basepager. It must be a MainActivity, because initView casts it.
     */
    public Mypager(Context context) {
        super(context);
    }


    /**
     * Builds the page once from cached values. When LoginActivity.isLoggedIn is true, the
     * rl_yidenglu block is shown. Otherwise the rl_weidenglu block is shown. Badges come from
     * userType, isAuthen and rank.
     */
    @Override
    public View initView() {
        Log.e("TAG", "个人中心页面布局初始化！！！-------" + LoginActivity.isLoggedIn);
        mainActivity = (MainActivity) context;
        // The null root inflates the layout unattached, so the returned view is added to a parent
        // by whoever calls initView.
        View view = View.inflate(context, R.layout.mypager, null);
        rl_weidenglu = (RelativeLayout) view
                .findViewById(R.id.rl_weidenglu);
        rl_yidenglu = (RelativeLayout) view.findViewById(R.id.rl_yidenglu);
        ll_zhanghuyue = (LinearLayout) view.findViewById(R.id.ll_zhanghuyue);
        ll_fanyongjilu = (LinearLayout) view.findViewById(R.id.ll_fanyongjilu);
        ll_tixianjilu = (LinearLayout) view.findViewById(R.id.ll_tixianjilu);
        ll_dongjiemingxi = (LinearLayout) view
                .findViewById(R.id.ll_dongjiemingxi);
        ll_baominghuodong = (LinearLayout) view
                .findViewById(R.id.ll_baominghuodong);
        ll_yonghufankui = (LinearLayout) view.findViewById(R.id.ll_yonghufankui);
        iv_zhanghuguanli = (ImageView) view.findViewById(R.id.iv_zhanghuguanli);
        iv_xiaoxi = (ImageView) view.findViewById(R.id.iv_xiaoxi);
        iv_yidengluicon = (CircleImageView) view
                .findViewById(R.id.iv_yidengluicon);
        iv_hasrenzheng = (ImageView) view.findViewById(R.id.iv_hasrenzheng);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_shenfen1 = (ImageView) view.findViewById(R.id.iv_shenfen1);
        iv_shenfen2 = (ImageView) view.findViewById(R.id.iv_shenfen2);
        // The nickname is written whether or not the user is logged in, so the cached value shows
        // up even while rl_yidenglu is hidden.
        tv_username.setText(CacheUtil.getString(context, "nickName"));
        if (LoginActivity.isLoggedIn) {
            rl_yidenglu.setVisibility(View.VISIBLE);
            rl_weidenglu.setVisibility(View.GONE);
            // hasNoRead "0" picks the no-message icon and "1" picks the unread icon. Any other
            // value keeps the drawable set in the layout. This check is only made when isLoggedIn
            // is true.
            if ("0".equals(CacheUtil.getString(context, "hasNoRead"))) {
                iv_xiaoxi.setImageResource(R.drawable.xiaoxi_wuxiaoxi);
            } else if ("1".equals(CacheUtil.getString(context, "hasNoRead"))) {
                iv_xiaoxi.setImageResource(R.drawable.xiaoxi_youxiaoxi);
            }
            Log.e("TAG", "rl_yidenglu.setVisibility(View.VISIBLE)已执行");
        } else {
            rl_yidenglu.setVisibility(View.GONE);
            rl_weidenglu.setVisibility(View.VISIBLE);
        }
        // The listeners are attached in both login states, because onClick itself decides between
        // the target screen and LoginActivity.
        iv_xiaoxi.setOnClickListener(this);
        rl_weidenglu.setOnClickListener(this);
        ll_zhanghuyue.setOnClickListener(this);
        ll_fanyongjilu.setOnClickListener(this);
        ll_tixianjilu.setOnClickListener(this);
        ll_dongjiemingxi.setOnClickListener(this);
        ll_baominghuodong.setOnClickListener(this);
        ll_yonghufankui.setOnClickListener(this);
        iv_zhanghuguanli.setOnClickListener(this);
        Log.e("tag", "------------------MyPager--------" + CacheUtil.getString(MyApplication.context, "headImage"));
        // All three badge inputs are read once here, so a later change in the cache is not shown
        // until the view is inflated again.
        String userType = CacheUtil.getString(context, "userType");
        String hasrenzheng = CacheUtil.getString(context, "isAuthen");
        String rank = CacheUtil.getString(context, "rank");
        // A switch on a String throws NullPointerException for a null value, so userType must be
        // cached before the page is built. A value other than "0" to "4" matches no case and
        // leaves all three badges as the layout declares them.
        switch (userType) {
            case "0":
                iv_shenfen1.setVisibility(View.GONE);
                if ("1".equals(hasrenzheng)) {
                    iv_hasrenzheng.setVisibility(View.VISIBLE);
                } else {
                    iv_hasrenzheng.setVisibility(View.GONE);
                }
                // For userType "0" with isAuthen "1" and rank "2", the authentication badge is
                // first made visible and then hidden again here, leaving only iv_shenfen2 showing.
                // So rank "2" always wins over authentication. rank must be non-null in cases "0"
                // to "3" because equals is called on it.
                if (rank.equals("2")) {
                    iv_shenfen2.setVisibility(View.VISIBLE);
                    iv_hasrenzheng.setVisibility(View.GONE);
                } else {
                    iv_shenfen2.setVisibility(View.GONE);
                }
                break;
            // For type "1", iv_shenfen1 gets the chengxinshang drawable and isAuthen is ignored,
            // since the authentication badge is hidden in both rank branches.
            case "1":
                iv_shenfen1.setVisibility(View.VISIBLE);
                iv_shenfen1.setImageResource(R.drawable.chengxinshang);
                iv_hasrenzheng.setVisibility(View.GONE);
                if (rank.equals("2")) {
                    iv_shenfen2.setVisibility(View.VISIBLE);
                    iv_hasrenzheng.setVisibility(View.GONE);
                } else {
                    iv_shenfen2.setVisibility(View.GONE);
                }
                break;
            // Type "2" follows the type "1" pattern with the yiwangshang drawable. iv_hasrenzheng
            // is already hidden, so the rank branch only toggles iv_shenfen2.
            case "2":
                iv_shenfen1.setVisibility(View.VISIBLE);
                iv_shenfen1.setImageResource(R.drawable.yiwangshang);
                iv_hasrenzheng.setVisibility(View.GONE);
                if (rank.equals("2")) {
                    iv_shenfen2.setVisibility(View.VISIBLE);
                } else {
                    iv_shenfen2.setVisibility(View.GONE);
                }
                break;
            // Type "3" keeps exactly the same badge rules as type "0".
            case "3":
                iv_shenfen1.setVisibility(View.GONE);
                if ("1".equals(hasrenzheng)) {
                    iv_hasrenzheng.setVisibility(View.VISIBLE);
                } else {
                    iv_hasrenzheng.setVisibility(View.GONE);
                }
                if (rank.equals("2")) {
                    iv_shenfen2.setVisibility(View.VISIBLE);
                    iv_hasrenzheng.setVisibility(View.GONE);
                } else {
                    iv_shenfen2.setVisibility(View.GONE);
                }
                break;
            // Type "4" shows only iv_shenfen1 with the hezuogongsi_new drawable. It never reads
            // rank or isAuthen, so those values may be null for this type.
            case "4":
                iv_shenfen1.setVisibility(View.VISIBLE);
                iv_shenfen1.setImageResource(R.drawable.hezuogongsi_new);
                iv_shenfen2.setVisibility(View.GONE);
                iv_hasrenzheng.setVisibility(View.GONE);
                break;
        }
        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // load the cached avatar, falling back to the logged-out placeholder
                Glide.with(MyApplication.context).load(CacheUtil.getString(MyApplication.context, "headImage"))
                        .placeholder(R.drawable.weidenglu_touxiang).into(iv_yidengluicon);

            }
        });
        return view;
    }

    @Override
    public void initData() {
        // No data loading happens on this page beyond what Basepager.initData does. Everything
        // shown comes from the cache inside initView.
        super.initData();
    }

    /**
     * Entries other than the message icon, account management and the login block open their
     * screen only when LoginActivity.isLoggedIn is true. Otherwise they open LoginActivity instead.
     */
    @Override
    public void onClick(View v) {
        // The cast is needed because overridePendingTransition exists only on Activity. It takes
        // effect when called right after startActivity, which is why every branch calls it
        // directly after starting the intent.
        Activity activity = (Activity) context;
        Intent intent;
        // The switch has no default, so a click from a view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.iv_xiaoxi:
                // The message centre opens without the isLoggedIn check and without the slide
                // animation.
                intent = new Intent(context, MessageCenterActivity.class);
                context.startActivity(intent);
                break;
            // Account management also skips the isLoggedIn check, but unlike the message centre it
            // uses the slide-in-from-right transition.
            case R.id.iv_zhanghuguanli:
                intent = new Intent(context, ManageActivity.class);
                context.startActivity(intent);
                Log.e("TAG", "---------mypager-----password--------");
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Tapping the logged-out block always opens LoginActivity. It sends the same "from"
            // extra of "mypager" that every login redirect in this method uses.
            case R.id.rl_weidenglu:
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra("from", "mypager");
                context.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Each guarded entry follows the same two-way pattern. With isLoggedIn true, a tap on
            // ll_zhanghuyue opens YueActivity. With it false, the same tap opens LoginActivity
            // with "from" set to "mypager", and both paths use the same transition.
            case R.id.ll_zhanghuyue:
                if (LoginActivity.isLoggedIn) {
                    intent = new Intent(context, YueActivity.class);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "mypager");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // This entry is guarded by the same isLoggedIn check and opens FanyongjiluActivity
            // when logged in.
            case R.id.ll_fanyongjilu:
                if (LoginActivity.isLoggedIn) {
                    intent = new Intent(context, FanyongjiluActivity.class);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "mypager");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // This entry is the only one that sends an extra to its target screen, a "title"
            // string, and it does so only on the logged-in path.
            case R.id.ll_tixianjilu:
                if (LoginActivity.isLoggedIn) {
                    intent = new Intent(context, TixianjiluActivity.class);
                    intent.putExtra("title", "提现记录");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "mypager");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // When logged in, this entry opens FrozenActivity, and otherwise it falls back to the
            // same login redirect.
            case R.id.ll_dongjiemingxi:
                if (LoginActivity.isLoggedIn) {
                    intent = new Intent(context, FrozenActivity.class);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "mypager");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // When logged in, this entry opens BaomingjiluActivity, and otherwise it falls back to
            // the same login redirect.
            case R.id.ll_baominghuodong:
                if (LoginActivity.isLoggedIn) {
                    intent = new Intent(context, BaomingjiluActivity.class);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "mypager");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            // This is the last guarded entry. When logged in it opens FankuiActivity, and
            // otherwise it opens LoginActivity with the same "from" extra and transition.
            case R.id.ll_yonghufankui:
                if (LoginActivity.isLoggedIn) {
                    intent = new Intent(context, FankuiActivity.class);
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("from", "mypager");
                    context.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }

    }

}
