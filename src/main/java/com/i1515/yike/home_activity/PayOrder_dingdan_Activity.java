/*
 * Order confirmation with two buttons: back closes the screen, and confirm opens
 * PayOrder_Activity.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import yike.i1515.yike_app.R;

/**
 * 确认订单: the YiKe membership order; confirming opens the payment screen.
 */
public class PayOrder_dingdan_Activity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_dingdan);
        ImageButton ib_dingdan_back = (ImageButton) findViewById(R.id.ib_dingdan_back);
        Button btn_dingdan_queren = (Button) findViewById(R.id.btn_dingdan_queren);
        ib_dingdan_back.setOnClickListener(this);
        btn_dingdan_queren.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_dingdan_back:
                finish();
                break;
            case R.id.btn_dingdan_queren:
                startActivity(new Intent(this, PayOrder_Activity.class));
                // Finishing after the start means that leaving the payment screen skips this order
                // screen and returns to whatever opened it.
                finish();
                break;
        }
    }
}
