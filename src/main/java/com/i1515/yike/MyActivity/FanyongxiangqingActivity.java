/*
 * Shows one record passed in by the starting Intent: onCreate reads five string extras into
 * fields, then initView writes them into the text views. The state code picks a label and which of
 * two detail rows is visible. The back button closes the screen with a slide animation.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i1515.yike.utils.DateUtil;

import yike.i1515.yike_app.R;

/**
 * 返佣详情
 */

public class FanyongxiangqingActivity extends Activity implements View.OnClickListener {

    private ImageButton ib_back;

    private TextView tv_date,tv_state,tv_jine,tv_yue,tv_orderNo,tv_membername;
    private String yue,jine,date,orderNo,state;
    private LinearLayout ll_dingdannum,ll_membername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanyongxiangqing);
        ib_back = (ImageButton) findViewById(R.id.ib_fanyongxiangqing_titleBack);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_jine = (TextView) findViewById(R.id.tv_amount);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_membername = (TextView) findViewById(R.id.tv_membername);
        ll_dingdannum = (LinearLayout) findViewById(R.id.ll_dingdannum);
        ll_membername = (LinearLayout) findViewById(R.id.ll_membername);

        //接收传递过来的参数
        Intent intent = getIntent();
        // All five values arrive as strings. A missing extra gives null, which the string
        // concatenations in initView show as the text "null".
        yue = intent.getStringExtra("yue");
        jine = intent.getStringExtra("jine");
        date = intent.getStringExtra("date");
        orderNo = intent.getStringExtra("orderNo");
        Log.e("TAG","--------------orderNo-------------"+orderNo);
        state = intent.getStringExtra("state");
        Log.e("TAG","------------"+yue+"--------"+jine+"-----------"+date+"-------------"+
                orderNo+"---------"+state+"----------");
        //初始化界面
        initView();
        //点击事件
        ib_back.setOnClickListener(this);
    }

    /**
     * 进行初始化界面
     */
    private void initView() {
        // initView reads the fields filled just above in onCreate, so it must run after the extras
        // are read.
        tv_yue.setText("￥"+yue);

        tv_orderNo.setText(orderNo);
        tv_membername.setText(orderNo);

        tv_jine.setText("￥"+jine);
        // The raw date string goes through DateUtil.timedate2 instead of being shown as received.
        String time = DateUtil.timedate2(date);
        tv_date.setText(time);
        //根据状态设置
        if ("5".equals(state)){
            // State "5" shows the order-number row and hides the member-name row, while "3" and
            // "6" do the reverse. The three checks exclude one another. Any other state, or null,
            // leaves the label and both rows as the layout set them.
            tv_state.setText("名下用户交易返佣");
            ll_dingdannum.setVisibility(View.VISIBLE);
            ll_membername.setVisibility(View.GONE);
        }
        if ("3".equals(state)){
            tv_state.setText("会员升级返佣");
            ll_membername.setVisibility(View.VISIBLE);
            ll_dingdannum.setVisibility(View.GONE);
        }
        if ("6".equals(state)){
            tv_state.setText("易客返佣");
            ll_dingdannum.setVisibility(View.GONE);
            ll_membername.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_fanyongxiangqing_titleBack:
                // finish comes first, so overridePendingTransition, called right after it, sets
                // the slide used while this screen closes.
                finish();
                //设置关闭的动画
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
            default:
                break;
        }
    }
}
