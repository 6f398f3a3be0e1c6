/*
 * Gives three ways off this screen through one click handler: the back icon and btn_dingdan_quxiao
 * both only finish, while btn_dingdan_chongxin opens PayOrder_Activity and then finishes, so this
 * screen does not stay on the stack beneath it.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.i1515.yike.home_activity.PayOrder_Activity;

import yike.i1515.yike_app.R;

/***
 * 支付失败提醒界面
 */
public class Zhifu_ShibaiActivity extends Activity implements View.OnClickListener {
    private ImageButton ib_payOrder_back;
    private Button btn_dingdan_chongxin, btn_dingdan_quxiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu__shibai);
        // Must run after setContentView, since findViewById can only find the views once the
        // layout is inflated.
        initView();
    }

    private void initView() {
        ib_payOrder_back = (ImageButton) findViewById(R.id.ib_payOrder_back);
        btn_dingdan_chongxin = (Button) findViewById(R.id.btn_dingdan_chongxin);
        btn_dingdan_quxiao = (Button) findViewById(R.id.btn_dingdan_quxiao);
        ib_payOrder_back.setOnClickListener(this);
        btn_dingdan_chongxin.setOnClickListener(this);
        btn_dingdan_quxiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_payOrder_back:
                finish();
                break;
            case R.id.btn_dingdan_chongxin:
                // PayOrder_Activity is opened with no extras, so no data travels from this screen
                // into it.
                startActivity(new Intent(this, PayOrder_Activity.class));
                finish();
                break;
            case R.id.btn_dingdan_quxiao:
                finish();
                break;
        }
    }
}
