/*
 * The pay button posts the user id, with version and channel headers, to the purchase url. The
 * reply is parsed on the library's worker thread into the shared field isCommitSucceed, which
 * onResponse then reads on the main thread. Code "0" starts the user-data refresh; any other code
 * opens Zhifu_ShibaiActivity. Either way the screen closes. A network error only shows a toast and
 * leaves the screen open.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.huidiao_activity.Zhifu_ShibaiActivity;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.UserMsg;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 支付订单: pays the YiKe membership through the purchase interface. Code "0" means paid: the
 * user's data is refreshed and the screen closes; any other answer opens the payment-failed screen.
 */
public class PayOrder_Activity extends Activity implements View.OnClickListener {
    /**
     * Written by parseNetworkResponse off the main thread and read by onResponse afterwards; it
     * holds the last parsed reply.
     */
    private IsCommitSucceed isCommitSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        ImageButton ib_payOrder_back = (ImageButton) findViewById(R.id.ib_payOrder_back);
        Button btn_payOrder_pay = (Button) findViewById(R.id.btn_payOrder_pay);
        ib_payOrder_back.setOnClickListener(this);
        btn_payOrder_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_payOrder_back:
                // Back just finishes, with no custom transition.
                finish();
                break;
            case R.id.btn_payOrder_pay:
                payToNet();
                break;
        }
    }

    /**
     * The user id comes from the static LoginActivity.userID; the header values come from
     * WelcomeActivity's statics.
     */
    private void payToNet() {
        OkHttpUtils.post()
                .url(Urls.urlApplyZhifubao)
                .addParams("userId", LoginActivity.userID)
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // An OkHttp response body can be read only once, so the parsed object is
                        // kept both in the field and as the return value.
                        isCommitSucceed = new Gson().fromJson(response.body().string(), IsCommitSucceed.class);
                        return isCommitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // No retry here; the user can press pay again because the screen stays
                        // open.
                        Toast.makeText(PayOrder_Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The field and the response argument refer to the same parsed object. A
                        // missing code is null, and "0".equals(null) is false, so that case goes
                        // to the failure screen.
                        if ("0".equals(isCommitSucceed.getCode())) {
                            Toast.makeText(PayOrder_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            // Starts the user-data refresh with this activity as the context
                            // before the screen closes.
                            UserMsg.getUserMsg(PayOrder_Activity.this);
                        } else {
                            startActivity(new Intent(PayOrder_Activity.this, Zhifu_ShibaiActivity.class));
                        }
                        // Runs on both branches. On failure the failure screen has just been
                        // started, so it takes this screen's place.
                        finish();
                    }
                });
    }
}
