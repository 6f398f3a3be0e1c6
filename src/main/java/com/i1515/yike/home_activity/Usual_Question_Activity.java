/*
 * Shows the common-questions page. Its back button opens the screen named by the "where" extra
 * instead of just finishing.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.i1515.yike.activity.MainActivity;

import yike.i1515.yike_app.R;

public class Usual_Question_Activity extends Activity  {

    private ImageButton ib_usualQuestion_back;
    /**
     * 0, which is also the value when the extra is missing, means the screen was opened from the
     * invite screen; any other value means it came from MainActivity.
     */
    private int where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usual__question_);
        ib_usualQuestion_back = (ImageButton) findViewById(R.id.ib_usualQuestion_back);
        where = getIntent().getIntExtra("where",0);
        ib_usualQuestion_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(where==0){//从邀请过来的
                    Usual_Question_Activity.this.startActivity(new Intent(Usual_Question_Activity.this, InviteActivity.class));
                }else{//从MainActivity
                    Intent intent = new Intent(Usual_Question_Activity.this, MainActivity.class);
                    // Only this path adds fromMy=true; the invite path sends no extras.
                    intent.putExtra("fromMy", true);
                    startActivity(intent);
                }
                // Finishes in both branches, so this screen does not stay in the back stack
                // beneath the screen just started.
                Usual_Question_Activity.this.finish();
            }
        });

    }


}
