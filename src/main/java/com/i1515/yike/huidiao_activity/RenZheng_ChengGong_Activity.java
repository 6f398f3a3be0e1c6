/*
 * Shows the activity_shen_fen_ren_zheng__cheng_gong_ layout and nothing else: no views are wired
 * and no Intent data is read, so leaving relies on default back handling.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.os.Bundle;

import yike.i1515.yike_app.R;

public class RenZheng_ChengGong_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_fen_ren_zheng__cheng_gong_);
    }
}
