/*
 * Loads the address from the "url" extra into a WebView with JavaScript, network images, wide
 * viewport and built-in zoom turned on.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import yike.i1515.yike_app.R;

// 显示传入链接的商户网页
public class KeHu_Web_Activity extends Activity {

    private WebView wb_customerWeb;
    private String showUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu__web_);
        wb_customerWeb = ((WebView) findViewById(R.id.wb_customerWeb));

        showUrl=getIntent().getStringExtra("url");
        Log.i("TAG","商户主页的地址是："+showUrl);
        wb_customerWeb.loadUrl(showUrl);
        WebSettings webSettings = wb_customerWeb.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // A wide viewport makes the WebView use the page's own viewport width instead of the
        // screen width.
        webSettings.setUseWideViewPort(true);
        //缩放开关
        webSettings.setBuiltInZoomControls(true);
    }
}
