/*
 * Shows a static result screen whose only control is a back button, which finishes the activity
 * with a left-in, right-out slide.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import yike.i1515.yike_app.R;

public class RenzhengchenggongActivity extends Activity {
    private ImageButton imageButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzhengchenggong);
        imageButton= (ImageButton) findViewById(R.id.ib_renzhengchenggong_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so the custom slide replaces the default exit
                // animation.
                RenzhengchenggongActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }
}
