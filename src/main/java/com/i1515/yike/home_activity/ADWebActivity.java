/*
 * Shows in a WebView the page whose address arrives as the "url" intent extra, with JavaScript,
 * DOM storage, wide viewport and zoom turned on. The on-screen back button and the hardware Back
 * key both close the screen with the same slide-in-from-left, out-to-right animation.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import yike.i1515.yike_app.R;

public class ADWebActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adweb);

		wb_customerWeb = (WebView) findViewById(R.id.wb_customerWeb);
		ib_check_back = (ImageButton) findViewById(R.id.ib_check_back);

		showUrl = getIntent().getStringExtra("url");// 打开的网址

		WebSettings webSettings = wb_customerWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webSettings.setBlockNetworkImage(false);// 设置图片随网页加载
		webSettings.setUseWideViewPort(true);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);

		webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能
		
		//修改User-Agent(User-Agent中存在客户端的特定信息和标识)
		String ua = wb_customerWeb.getSettings().getUserAgentString();
		// Keeps the WebView's default user agent and appends the app's marker after a semicolon,
		// so a default agent X becomes "X;YWTXANDROIDAPP/".
		wb_customerWeb.getSettings().setUserAgentString(ua+";YWTXANDROIDAPP/");

		ib_check_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ADWebActivity.this.finish();
				// overridePendingTransition is called right after finish so that this exit uses
				// these two animations instead of the default transition.
				ADWebActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
				
			}
		});
		
		// Loading comes last, after the settings and user agent are applied, so the first request
		// already uses them.
		wb_customerWeb.loadUrl(showUrl);
		Log.i("TAG", "进入网页显示的网址是：" + showUrl);

	}

	/**
	 * 显示的网址
	 */
	private String showUrl;
	private WebView wb_customerWeb;
	private ImageButton ib_check_back;

	/**
	 * Back finishes with the same animation as the back button and is reported as handled; other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}
}
