/*
 * Shows the amount from the "TradeJine" extra and wires a back button that finishes this screen
 * with a slide toward the right.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import yike.i1515.yike_app.R;

public class Jiekuan_chulizhong_activity extends Activity {
    private TextView tv_jiekuan_money;
    private ImageButton ib_jiekuan_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiekuan_chulizhong_activity);
        tv_jiekuan_money = (TextView) findViewById(R.id.tv_jiekuan_money);
        ib_jiekuan_back = (ImageButton) findViewById(R.id.ib_jiekuan_back);

        // The amount is shown as sent, prefixed with the yuan sign and not reformatted.
        tv_jiekuan_money.setText("￥" + getIntent().getStringExtra("TradeJine"));

        // Hardware back is not overridden in this class, so it closes the screen with the default
        // transition instead of this slide.
        ib_jiekuan_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }
}
