/*
 * Shows a web page inside the app, taking its URL and header title from the "url" and "title"
 * intent extras. The user agent gets an app marker appended, and JavaScript and zoom controls are
 * turned on. Both the header back button and the device back key close the screen with a
 * left-to-right slide.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import yike.i1515.yike_app.R;

public class TradeActivity extends Activity implements View.OnClickListener {

    private WebView wb_customerWeb;
    private ImageButton ib_applymoney_back;
    /**
     * Set once from the intent in onCreate; nothing else in this class changes it.
     */
    private String showUrl;
    private TextView tv_applymoney_word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu__web_);
        wb_customerWeb = (WebView) findViewById(R.id.wb_customerWeb);
        ib_applymoney_back = (ImageButton) findViewById(R.id.ib_applymoney_back);
        tv_applymoney_word = (TextView) findViewById(R.id.tv_applymoney_word);
        ib_applymoney_back.setOnClickListener(this);
        showUrl = getIntent().getStringExtra("url");
        String word = getIntent().getStringExtra("title");
        String ua = wb_customerWeb.getSettings().getUserAgentString();
        // The loaded page sees the default user agent followed by ";YWTXANDROIDAPP/".
        wb_customerWeb.getSettings().setUserAgentString(ua+";YWTXANDROIDAPP/");
        wb_customerWeb.loadUrl(showUrl);
        tv_applymoney_word.setText(word);
        WebSettings webSettings = wb_customerWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Honours the page's viewport meta tag; with built-in zoom also on, wide pages can be
        // pinched in and out.
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里重写返回键
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        // Back closes the activity with a slide animation instead of stepping back through page
        // history. Only back is reported as handled; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_applymoney_back:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }
}
