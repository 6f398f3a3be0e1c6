/*
 * Shows a result screen with three clickable views. The reason label shows a fixed toast, the back
 * button closes the screen with a slide, and the resubmit button opens JoinYike1Activity.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import yike.i1515.yike_app.R;

public class RenzhengshibaiActivity extends Activity implements View.OnClickListener{
    private ImageButton ib_renzhengshibai_back;
    private TextView tv_shibaiyuanyin;
    private Button btn_recommit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzhengshibai);
        ib_renzhengshibai_back= (ImageButton) findViewById(R.id.ib_renzhengshibai_back);
        tv_shibaiyuanyin= (TextView) findViewById(R.id.tv_shibai_reason);
        btn_recommit= (Button) findViewById(R.id.btn_recommit);
        ib_renzhengshibai_back.setOnClickListener(this);
        tv_shibaiyuanyin.setOnClickListener(this);
        btn_recommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shibai_reason:
                Toast.makeText(this,"失败原因",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ib_renzhengshibai_back:
                finish();
                // Applied after finish so that closing uses the in_from_left and out_to_right
                // animations instead of the default one.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_recommit:
                // This activity is not finished here, so pressing back from JoinYike1Activity
                // returns to this screen.
                Intent intent=new Intent(this,JoinYike1Activity.class);
                startActivity(intent);
                break;
        }
    }
}
