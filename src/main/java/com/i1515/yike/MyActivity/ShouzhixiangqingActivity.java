/*
 * Shows the details of one income or expense record, built only from strings passed in the
 * launching Intent. onCreate binds the views, reads the extras and then fills the labels. The
 * "type" extra picks the income or expense label and the amount colour. The "state" extra picks
 * the header, the field titles and which rows stay visible. The only later interaction is the back
 * button, which closes the page.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i1515.yike.utils.DateUtil;

import yike.i1515.yike_app.R;

/**
 * 功能:收支 详情页面
 * 文件名称：ShouzhixiangqingActivity.java     UI
 */
public class ShouzhixiangqingActivity extends Activity implements View.OnClickListener{



    private ImageButton imageButton;
    private TextView tv_state,tv_type,tv_amount,tv_timetitle,tv_time,tv_ordertitle,tv_orderNo,tv_balance,tv_shouzhi_title;
    private LinearLayout ll_orderNo,ll_balance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouzhixiangqing);

        //初始化控件
        //返回
        imageButton = (ImageButton) findViewById(R.id.ib_shouzhixiangqing_titleBack);
        //状态
        tv_state = (TextView) findViewById(R.id.tv_state);
        //标题类型（收支类型）
        tv_type = (TextView) findViewById(R.id.tv_type);
        //数值
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        //交易时间
        tv_timetitle = (TextView) findViewById(R.id.tv_timetitle);
        //时间
        tv_time = (TextView) findViewById(R.id.tv_time);
        //订单号
        tv_ordertitle = (TextView) findViewById(R.id.tv_ordertitle);
        //订单号具体内容
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        //余额
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        //订单号ll
        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
        //余额ll
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
        //头部标题
        tv_shouzhi_title = (TextView) findViewById(R.id.tv_shouzhi_title);



        // Each extra is read as a String and is null when the caller did not put it. Because the
        // state and type checks below are written as "0".equals(x), a null value falls through to
        // the else or no-match path instead of throwing.
        String type = getIntent().getStringExtra("type");
        String state = getIntent().getStringExtra("state");
        String amount = getIntent().getStringExtra("amount");
        String balance = getIntent().getStringExtra("balance");
        String orderNo = getIntent().getStringExtra("orderNo");
        String time = getIntent().getStringExtra("time");
        // Formatted once here, because every state branch that shows a time uses this same value.
        String formattedTime = DateUtil.timedate2(time);


        // Only the exact string "0" counts as income. Any other value, including null, shows the
        // expense label with black amount text.
        if("0".equals(type)){
            tv_amount.setTextColor(Color.parseColor("#d00000"));
            tv_type.setText("收        入");
        }else{
            tv_amount.setTextColor(Color.parseColor("#000000"));
            tv_type.setText("支        出");
        }
        // States "0" to "6" each set their own labels. Any other value, or null, changes none of
        // them, so those views keep the text from the layout. State "0" never sets
        // tv_shouzhi_title, so the header keeps its layout default for withdrawals.
        if("0".equals(state)){
            tv_state.setText("提现");
            tv_ordertitle.setText("提现订单号");
            tv_orderNo.setText(orderNo);
            tv_timetitle.setText("发起时间");
            tv_time.setText(formattedTime);
        }else if("1".equals(state)){
            tv_state.setText("充值");
            tv_shouzhi_title.setText("充值详情");
            tv_timetitle.setText("充值时间");
            tv_time.setText(formattedTime);
            tv_ordertitle.setText("订  单  号");
            tv_orderNo.setText(orderNo);
        }else if("2".equals(state)) {
            tv_shouzhi_title.setText("交易详情");
            tv_state.setText("交易");
            tv_orderNo.setText(orderNo);
            tv_ordertitle.setText("订  单  号");
            tv_timetitle.setText("交易时间");
            tv_time.setText(formattedTime);

        }else if("3".equals(state)){
            tv_shouzhi_title.setText("返佣详情");
            tv_state.setText("会员升级返佣");
            tv_time.setText(formattedTime);
            tv_timetitle.setText("返佣时间");
            tv_ordertitle.setText("会员名称");
            tv_orderNo.setText(orderNo);
        }else if("4".equals(state)){
            // A withdrawal-failure refund has no order number or balance line, so both rows are
            // removed with GONE, which also frees their space. Every other state leaves both rows
            // visible.
            tv_shouzhi_title.setText("退款详情");
            tv_state.setText("提现失败退款");
            tv_timetitle.setText("退款时间");
            tv_time.setText(formattedTime);
            ll_orderNo.setVisibility(View.GONE);

            ll_balance.setVisibility(View.GONE);

        }else if("5".equals(state)){
            tv_shouzhi_title.setText("返佣详情");
            tv_state.setText("名下用户交易返佣");
            tv_time.setText(formattedTime);
            tv_timetitle.setText("返佣时间");
            tv_orderNo.setText(orderNo);
            tv_ordertitle.setText("返佣订单");
        }else if("6".equals(state)){
            tv_shouzhi_title.setText("返佣详情");
            tv_state.setText("易客返佣");
            tv_ordertitle.setText("会员名称");
            tv_orderNo.setText(orderNo);
            tv_timetitle.setText("返佣时间");
            tv_time.setText(formattedTime);
        }


        // These are filled for every state, even when a row is hidden. String concatenation turns
        // a missing extra into the text "￥null".
        tv_amount.setText("￥"+amount);
        tv_balance.setText("￥"+balance);


        //给控件注册监听
        imageButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_shouzhixiangqing_titleBack:
                // overridePendingTransition is called right after finish() so the closing page
                // uses the slide-left/right animation pair.
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
        }

    }

}
