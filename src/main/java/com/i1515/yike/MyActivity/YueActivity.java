/*
 * Shows the account balance for the cached userId and lets the user go back, open BalanceActivity,
 * or open TixianActivity. onCreate binds the views and click listeners, then requests the balance;
 * onRestart requests it again whenever the activity comes back to the front. The network callback
 * parses the JSON into the bean field and posts the UI update to the main thread. That update sets
 * the balance text, caches the value under "balance", and sets the enabled state and background of
 * btn_tixian.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.YueBean;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class YueActivity extends Activity implements View.OnClickListener{

    private ImageButton ib_yue_titleback;
    private TextView tv_yuemingxi;
    private TextView tv_zhanghuyue;
    private Button btn_tixian;
    private YueBean bean;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yue);
        ib_yue_titleback = (ImageButton) findViewById(R.id.ib_yue_titleBack);
        tv_yuemingxi = (TextView) findViewById(R.id.tv_yuemingxi);
        tv_zhanghuyue = (TextView) findViewById(R.id.tv_zhanghuyue);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);

        // Read once here and kept in the field so onRestart can repeat the same request without
        // reading the cache again.
        userId = CacheUtil.getString(this, "userId");

        ib_yue_titleback.setOnClickListener(this);
        tv_yuemingxi.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);

        getDataFromNet(userId);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetching again on restart keeps the shown value current with any change made while
        // another activity was in front.
        getDataFromNet(userId);
    }

    /**
     * 获取账户余额
     */
    private void getDataFromNet(String userId){
        OkHttpUtils.post()//
                .url(Urls.balance)//
                .addParams("userId", userId)//
                .headers(WelcomeActivity.headMap)//
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // parseNetworkResponse does all the work for this request: it parses the
                        // response, stores the result in bean, and returns null, so onResponse
                        // only logs.
                        String json = response.body().string();
                        bean = new Gson().fromJson(json, YueBean.class);
                        final String balance = bean.getContent().getBalance();

                        // View changes are wrapped in runOnUiThread so they run on the main thread
                        // whichever thread calls parseNetworkResponse.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_zhanghuyue.setText("￥" + balance);
                                CacheUtil.putString(YueActivity.this, "balance", balance);
                                // This is an exact string comparison, so only the text "0.00"
                                // disables the button. For example, a balance of "0" or "0.0"
                                // would enable it and turn it red.
                                if (!balance.equals("0.00")) {
                                    btn_tixian.setEnabled(true);
                                    btn_tixian.setBackgroundResource(R.drawable.circle_red);
                                } else {
                                    btn_tixian.setEnabled(false);
                                    btn_tixian.setBackgroundResource(R.drawable.circle_white);
                                }
                            }
                        });
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(YueActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        Log.e("TAG","--------YueActivity-------onError---------------");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG","--------YueActivity-------onResponse---------------");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_yue_titleBack:
                finish();
                // Called right after finish so the closing screen uses the left-to-right slide
                // instead of the default transition.
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
            case R.id.tv_yuemingxi:
                Intent intent1 = new Intent(this, BalanceActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_tixian:
                // A disabled view does not deliver clicks, so this case is reached only after a
                // balance other than "0.00" has enabled the button.
                if(btn_tixian.isClickable()) {
                    Intent intent2 = new Intent(this, TixianActivity.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }
    }
}
