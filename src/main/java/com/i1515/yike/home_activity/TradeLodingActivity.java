/*
 * Opens a fixed app download page in a WebView, with JavaScript, network images and zoom enabled.
 * The page address is hard-coded rather than passed in through the intent. The back key closes the
 * screen with the same left-to-right slide used by the other screens in this package.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import yike.i1515.yike_app.R;

/**
 * 易物宝的下载页面
 */
public class TradeLodingActivity extends Activity {

    /**
     * Bound in onCreate; it is the only view this screen uses.
     */
    private WebView wv_loding;
    /**
     * Back closes the page with a left-to-right slide. Other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里重写返回键
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu__web_loding);
        wv_loding = (WebView) findViewById(R.id.wv_loding);
        wv_loding.loadUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.i1515.yiwubao_beta");
        WebSettings webSettings = wv_loding.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
    }
}
