/*
 * Start screen for joining: the user picks personal or company verification, or goes back with a
 * slide transition. Each choice opens its verification activity and finishes this one, so pressing
 * back there skips this chooser.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import yike.i1515.yike_app.R;

public class JoinYike1Activity extends Activity implements View.OnClickListener {

    private ImageButton imageButton;
    private RelativeLayout rl_renzheng_company,rl_renzheng_geren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_yike1);

        imageButton= (ImageButton) findViewById(R.id.ib_renzheng1_titleBack);
        rl_renzheng_company= (RelativeLayout) findViewById(R.id.rl_renzheng_company);
        rl_renzheng_geren= (RelativeLayout) findViewById(R.id.rl_renzheng_geren);

        imageButton.setOnClickListener(this);
        rl_renzheng_geren.setOnClickListener(this);
        rl_renzheng_company.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_renzheng1_titleBack:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.rl_renzheng_geren:
                Intent intent1 = new Intent(this, GerenrenzhengActivity.class);
                startActivity(intent1);
                // Finishing here removes the chooser from the back stack once the personal form
                // opens.
                finish();
                break;
            case R.id.rl_renzheng_company:
                Intent intent = new Intent(this, CompanyrenzhengActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
