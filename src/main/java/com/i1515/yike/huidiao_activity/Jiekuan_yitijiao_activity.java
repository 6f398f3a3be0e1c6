/*
 * Shows the amount from the "JiekuanJine" extra, and lets both the btn_apply_done button and
 * hardware back finish the screen with the same left-to-right slide.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import yike.i1515.yike_app.R;

public class Jiekuan_yitijiao_activity extends Activity {

    private TextView tv_jiekuan_money;
    private Button btn_apply_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiekuan_yitijiao_activity);
        tv_jiekuan_money = (TextView) findViewById(R.id.tv_jiekuan_money);
        btn_apply_done = (Button) findViewById(R.id.btn_apply_done);
        // The amount is read under "JiekuanJine", a different key from the one the other amount
        // screens here use, so callers must send this exact spelling.
        tv_jiekuan_money.setText("￥"+getIntent().getStringExtra("JiekuanJine"));
        btn_apply_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    /**
     * Back works like the done button, with the same slide out. Other keys go on to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        // Returning true for back without calling super marks the event as consumed, so the
        // framework's own back handling does not run after the custom finish and slide.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
