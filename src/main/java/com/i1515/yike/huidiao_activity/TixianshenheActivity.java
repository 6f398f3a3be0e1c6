/*
 * Shows a card number cut down to its last four characters and an amount brought to two decimal
 * places, both taken from Intent extras; the complete button only finishes the activity.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import yike.i1515.yike_app.R;

public class TixianshenheActivity extends Activity implements View.OnClickListener {
    private TextView tv_bankid;
    private TextView tv_tixianjine;
    private Button btn_complete;
    private String jine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianshenhe);
        tv_bankid = (TextView) findViewById(R.id.tv_bankid);
        tv_tixianjine = (TextView) findViewById(R.id.tv_tixianjine);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        String bankid = getIntent().getStringExtra("bankid");

        // Keeps the last four characters, so "6222001234" becomes "尾号:1234"; the extra must hold
        // at least four characters.
        bankid = "尾号:" + bankid.substring(bankid.length() - 4);
        String tixianjine = getIntent().getStringExtra("tixianjine");

        // Show the amount with exactly two decimal places
        if (!tixianjine.contains(".")) {
            // With no decimal point, "100" becomes "￥100.00".
            jine = "￥" + tixianjine + ".00";
        } else if (tixianjine.indexOf(".") == tixianjine.length() - 2) {
            // One digit after the point, as in "12.5", gets a trailing zero to read "￥12.50".
            jine = "￥" + tixianjine + "0";
        } else if (tixianjine.indexOf(".") == tixianjine.length() - 3) {
            jine = "￥" + tixianjine;
        } else if (tixianjine.indexOf(".") < tixianjine.length() - 3) {
            // More than two decimals are cut, not rounded: "12.345" becomes "￥12.34".
            jine = "￥" + tixianjine.substring(0, tixianjine.indexOf(".") + 3);
        }
        tv_bankid.setText(bankid);
        tv_tixianjine.setText(jine);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
