/*
 * Shows the activity_ren_zneng__shen_he_ layout; its only behavior is a back button that calls
 * finish with no custom animation, returning the user to the activity below it in the stack.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import yike.i1515.yike_app.R;

public class RenZneng_ShenHe_Activity extends Activity {

    private ImageButton ib_chenggong_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_zneng__shen_he_);
        ib_chenggong_back = (ImageButton) findViewById(R.id.ib_chenggong_back);
        ib_chenggong_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
