/*
 * Shows one frozen or unfrozen funds record from extras in the launching Intent: amount, order
 * number and a time formatted through DateUtil.timedate2. The type extra chooses the wording: "2"
 * sets the frozen labels, "3" the unfrozen ones, and any other value leaves the layout's own texts
 * in the state, title and label views. The back button finishes the screen with the in_from_left
 * and out_to_right animations.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.i1515.yike.utils.DateUtil;

import yike.i1515.yike_app.R;

public class DongjiexiangqingActivity extends Activity implements View.OnClickListener {

    private ImageButton ib_back;
    private TextView tv_state;
    private TextView tv_jine,tv_dingdanleixing,tv_dingdanleixing1;
    private TextView tv_date;
    private TextView tv_orderNo;

    private TextView tv_frozen_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongjiexiangqing);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_jine = (TextView) findViewById(R.id.tv_jine);
        tv_dingdanleixing = (TextView) findViewById(R.id.tv_dingdanleixing);
        tv_dingdanleixing1 = (TextView) findViewById(R.id.tv_dingdanleixing1);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        ib_back = (ImageButton) findViewById(R.id.ib_dongjiexiangqing_titleBack);
        tv_frozen_title = (TextView) findViewById(R.id.tv_frozen_title);

        // All four values arrive as strings; a missing extra yields null.
        String amount = getIntent().getStringExtra("amount");
        String type = getIntent().getStringExtra("type");
        String time = getIntent().getStringExtra("time");
        String orderNo = getIntent().getStringExtra("orderNo");

        // The amount is shown as received, only prefixed with the yuan sign.
        tv_jine.setText("￥"+amount);
        tv_orderNo.setText(orderNo);
        tv_date.setText(DateUtil.timedate2(time));
        // Calling equals on the literal keeps a null type from throwing; it simply matches neither
        // branch.
        if ("2".equals(type)){
            tv_state.setText("冻结");
            tv_frozen_title.setText("冻结详情");
            tv_dingdanleixing.setText("冻结时间");
            tv_dingdanleixing1.setText("冻结订单");
        }else if ("3".equals(type)){
            tv_dingdanleixing.setText("解冻时间");
            tv_dingdanleixing1.setText("解冻订单");
            tv_state.setText("解冻");
            tv_frozen_title.setText("解冻详情");
        }
        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_dongjiexiangqing_titleBack:

                finish();
                // The transition is overridden right after finish so it applies to leaving this
                // screen.
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
        }
    }
}
