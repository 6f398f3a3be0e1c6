/*
 * Shows the static agreement layout; the back button finishes the screen with the slide-back
 * animation.
 */
package com.i1515.yike.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import yike.i1515.yike_app.R;

/**
 * 用户注册协议: the agreement text behind the register screen's link, and a back button.
 */
public class YiKeAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_ke_agreement);
        ImageButton ib_agreement_back = (ImageButton) findViewById(R.id.ib_agreement_back);
        ib_agreement_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Set right after finish so the screen closes with in_from_left/out_to_right, the
                // reverse of the right-to-left slide used elsewhere in the app when a screen
                // opens.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }
}
