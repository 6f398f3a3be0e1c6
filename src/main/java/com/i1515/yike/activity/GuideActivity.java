/*
 * Shows the guide layout with a single start button; pressing it opens MainActivity and finishes
 * this screen, so Back from the main screen does not come back here.
 */
package com.i1515.yike.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import yike.i1515.yike_app.R;

/**
 * 引导界面: shown once on the first launch; its button opens the main screen and closes the guide.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Button btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        btn_guide_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
                // Called after startActivity and finish so the right-to-left slide replaces the
                // default transition.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }
}
