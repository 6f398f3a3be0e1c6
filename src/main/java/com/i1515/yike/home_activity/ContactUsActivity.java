/*
 * Shows the contact layout; the only wired control is the back button, which closes the screen.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import yike.i1515.yike_app.R;

/**
 * 联系我们: the customer-service phone (the one the More tab shows) and a back button.
 */
public class ContactUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ImageButton ib_contactUs_back = (ImageButton) findViewById(R.id.ib_contactUs_back);
        ib_contactUs_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Sets the in_from_left and out_to_right animations for this close. It has to
                // follow finish() to replace the default exit transition.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }
}
