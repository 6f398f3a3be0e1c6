/*
 * Fills a result screen with an amount and a time taken from the launching Intent's extras,
 * formatting the time through DateUtil.timedate2, and wires the back button to finish with a
 * left-to-right slide.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.i1515.yike.utils.DateUtil;

import yike.i1515.yike_app.R;

public class Jiekuan_chenggong_activity extends Activity {

    private TextView tv_jiekuan_money;
    private TextView tv_jiekuan_time;
    private ImageButton ib_jiekuan_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiekuan_chenggong_activity);
        tv_jiekuan_money = (TextView) findViewById(R.id.tv_jiekuan_money);
        tv_jiekuan_time = (TextView) findViewById(R.id.tv_jiekuan_time);
        ib_jiekuan_back = (ImageButton) findViewById(R.id.ib_jiekuan_back);
        // The amount extra is shown exactly as sent, only prefixed with the yuan sign; no number
        // formatting happens here.
        tv_jiekuan_money.setText("￥"+getIntent().getStringExtra("JieKuanChenggongJine"));
        tv_jiekuan_time.setText(DateUtil.timedate2(getIntent().getStringExtra("JieKuanChenggongShijian")));
        ib_jiekuan_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so this screen slides out to the right while the one
                // beneath slides in from the left.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

}
