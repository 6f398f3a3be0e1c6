/*
 * Lets the user choose between the personal and company verification pages. Either choice opens
 * its page with a right-to-left slide and closes this one. The back button and the Back key both
 * close the page with the opposite slide.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import yike.i1515.yike_app.R;

/**
 * 加入易客宝页面
 */
public class JoinYiKeActivity extends Activity implements View.OnClickListener {
    private ImageButton ib_joinYiKe_back;
    private TextView tv_joinYiKe_word;
    private ImageView iv_joinYiKe_geren;
    private ImageView iv_joinYiKe_qiye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_yi_ke);
        ib_joinYiKe_back = ((ImageButton) findViewById(R.id.ib_joinYiKe_back));
        tv_joinYiKe_word = ((TextView) findViewById(R.id.tv_joinYiKe_word));
        iv_joinYiKe_geren = ((ImageView) findViewById(R.id.iv_joinYiKe_geren));
        iv_joinYiKe_qiye = ((ImageView) findViewById(R.id.iv_joinYiKe_qiye));

        ib_joinYiKe_back.setOnClickListener(this);
        iv_joinYiKe_geren.setOnClickListener(this);
        iv_joinYiKe_qiye.setOnClickListener(this);

    }

    @Override
    // 监听返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the slide-out animation. Other keys go to the default
        // handling.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
        return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The two choice branches start the next activity before calling finish(), so this page
        // leaves the back stack and pressing Back on the verification page does not return here.
        switch (view.getId()){
            case R.id.ib_joinYiKe_back:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
            case R.id.iv_joinYiKe_geren:
                startActivity(new Intent(JoinYiKeActivity.this, RenZheng_Personal_Activity.class));
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                finish();
                break;
            case R.id.iv_joinYiKe_qiye:
                startActivity(new Intent(JoinYiKeActivity.this, RenZheng_Company_Activity.class));
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                finish();
                break;
        }
    }
}
