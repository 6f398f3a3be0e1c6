/*
 * Shows a failure screen whose reason arrives in the "shibai" extra and appears only as a toast
 * when its label is tapped. The back button just finishes, while btn_renZheng_personal_commit
 * opens JoinYiKeActivity and then finishes, so this screen is replaced rather than left beneath
 * the new one.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.i1515.yike.home_activity.JoinYiKeActivity;

import yike.i1515.yike_app.R;

public class RenZneng_ShiBai_Activity extends Activity {

    private TextView tv_shibai_reason;
    private ImageButton ib_chenggong_back;
    private Button btn_renZheng_personal_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_zneng__shi_bai);
        tv_shibai_reason = (TextView) findViewById(R.id.tv_shibai_reason);
        ib_chenggong_back = (ImageButton) findViewById(R.id.ib_chenggong_back);
        btn_renZheng_personal_commit = (Button) findViewById(R.id.btn_renZheng_personal_commit);

        // Declared final so the anonymous click listener below can capture it; a missing extra
        // leaves it null.
        final String shibaiReason = getIntent().getStringExtra("shibai");

        tv_shibai_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(RenZneng_ShiBai_Activity.this, shibaiReason, Toast.LENGTH_SHORT).show();
            }
        });
        ib_chenggong_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_renZheng_personal_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // JoinYiKeActivity is started with no extras, so none of the failure details shown
                // here go along with it.
                startActivity(new Intent(RenZneng_ShiBai_Activity.this, JoinYiKeActivity.class));
                finish();
            }
        });

    }
}
