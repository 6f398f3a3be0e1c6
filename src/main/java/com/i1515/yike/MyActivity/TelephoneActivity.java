/*
 * Runs the first step of changing the bound phone number: it shows the cached number masked,
 * requests an SMS code for it, and sends the entered code back for checking. Both requests post
 * the cached mobile with the headers from WelcomeActivity.headMap. The hassend flag and the time
 * counter are shared between the click handler, the request callbacks and the Handler. Together
 * they allow only one code request at a time and drive a countdown on the code button. When the
 * server accepts the code, the flow moves on to Telephone2Activity and this screen finishes.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * The TextWatcher callbacks are registered only on the code field, so they react to nothing else.
 */
public class TelephoneActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ImageButton imageButton;
    private LinearLayout ll_telenumchange;
    private EditText et_telenum;
    private EditText et_yanzhengma;
    private Button btn_getcode;
    private Button btn_commit;
    private String userId;
    private String mobile;
    /**
     * Set before a code request goes out, and cleared by the request's onError or when the
     * countdown runs out. Taps on the code button are ignored while it is set.
     */
    private boolean hassend;
    /**
     * Seconds left in the resend countdown; the Handler decrements it before showing it.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone);
        imageButton = (ImageButton) findViewById(R.id.ib_teletchange_titleBack);
        ll_telenumchange = (LinearLayout) findViewById(R.id.ll_telenumchange);
        et_telenum = (EditText) findViewById(R.id.et_telenum);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        userId = CacheUtil.getString(this, "userId");
        // This cached number is the one sent to both endpoints, not the masked text in et_telenum.
        mobile = CacheUtil.getString(this, "mobile");
        //设置各个控件的点击监听
        imageButton.setOnClickListener(this);
        ll_telenumchange.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        //得到手机号码，并且设置显示的文本
        String telenum = CacheUtil.getString(this, "mobile");
        // Keeps the first three characters and everything from index 7 on, masking indices 3–6;
        // for example 12345678901 is shown as 123****8901. The cached value needs at least seven
        // characters for substring(7).
        String prefix = telenum.substring(0, 3);
        String suffix = telenum.substring(7);
        et_telenum.setText(prefix + "****" + suffix);
        //输入监听重写输入方法，要时时监测输入字符个数
        et_yanzhengma.addTextChangedListener(this);
        //判断是否发送了验证码，进行按钮的状态的设置
        hassend = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_teletchange_titleBack:
                finish();
                break;
            case R.id.ll_telenumchange:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the surrounding layout closes the soft keyboard opened by the text
                // fields.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.btn_getcode:
                if (!hassend) {
                    getCodeMessage(userId, mobile);
                    // The flag is set as soon as the request is queued, not when it succeeds, so
                    // repeated taps before the reply cannot send a second SMS.
                    hassend = true;
                }
                break;
            case R.id.btn_commit:
                // The entered code is read inside checkMessage at send time, so it reflects the
                // field's current text.
                checkMessage(userId, mobile);
                break;
            default:
                break;
        }
    }
    /**
     * 提交的方法
     *
     * @param userId
     * @param mobile
     */
    private void checkMessage(String userId, String mobile) {
        // Posts mobile, the typed code as randNum and codeType "1". All of the outcome handling
        // happens in parseNetworkResponse.
        OkHttpUtils.post()
                .url(Urls.checkMsgCode)
                .addParams("mobile", mobile)
                .addParams("randNum", et_yanzhengma.getText().toString())
                .addParams("codeType", "1")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {

                    // These hold the parsed reply so the Runnable posted below can read them.
                    private String msg;
                    private String code;

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        IsCommitSucceed succeed = new Gson().fromJson(string, IsCommitSucceed.class);
                        code = succeed.getCode();
                        msg = succeed.getMsg();
                        Log.e("TAG", "------code-------" + code);
                        // Widget and navigation work is posted through runOnUiThread so it runs on
                        // the main thread, whichever thread calls parseNetworkResponse.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "0" moves on to the second step and closes this screen.
                                // Code "1" shows the server's message. Any other code leaves the
                                // screen as it is.
                                if ("0".equals(code)) {
                                    Intent intent = new Intent(TelephoneActivity.this, Telephone2Activity.class);
                                    startActivity(intent);
                                    finish();
                                } else if ("1".equals(code)) {
                                    Toast.makeText(TelephoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Returning null means onResponse receives null and only logs.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "-------------修改绑定手机1/2------提交验证码-----------onError()-------");
                        Toast.makeText(TelephoneActivity.this, "联网失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", "-------------修改绑定手机1/2-------提交验证码--------onResponse()-------");
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length greater than 5 means the button turns on at the sixth character and turns off
        // again if the text drops below six.
        if (et_yanzhengma.getText().length() > 5) {
            btn_commit.setEnabled(true);
            btn_commit.setBackgroundResource(R.drawable.circle_red);
        } else {
            btn_commit.setEnabled(false);
            btn_commit.setBackgroundResource(R.drawable.circle_white);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * Drives the resend countdown on the main thread with message 0, re-posting itself once a
     * second until time reaches zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Decrementing before display means the first tick after a reset to 60 shows
                    // "59s", and the last visible value is "1s".
                    time--;
                    if (time > 0) {
                        btn_getcode.setText(time+"s");
                        btn_getcode.setEnabled(false);
                        btn_getcode.setTextColor(Color.parseColor("#979797"));
                        btn_getcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                        // Queues the next tick one second later; this chain is what keeps the
                        // countdown running.
                        handler.sendEmptyMessageDelayed(0,1000);
                    }else {
                        // At zero the countdown stops and time goes back to 60. hassend is cleared
                        // so the button can request a new code.
                        handler.removeMessages(0);
                        btn_getcode.setText("重获验证码");
                        time = 60;
                        hassend =false;
                        btn_getcode.setEnabled(true);
                        btn_getcode.setTextColor(Color.parseColor("#d00000"));
                        btn_getcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);

                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 获取验证码的方法
     */

    private void getCodeMessage(String userId, String mobile) {
        Log.e("TAG", "-------------" + Urls.CodeMessage.toString());
        OkHttpUtils.post().url(Urls.CodeMessage)
                .addParams("mobile", mobile)
                .addParams("type", "1")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Returns without reading the body, so success here means only that no
                        // error was raised and onResponse was reached.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing the flag on failure lets the user tap again right away, because
                        // no countdown was started.
                        hassend = false;
                        Log.e("TAG", "Exception------" + e.toString());
                        Toast.makeText(TelephoneActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "---------修改绑定手机1/2------获取验证码------onError--------------------");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", "---------修改绑定手机1/2------获取验证码------onResponse--------------------");
                        Toast.makeText(TelephoneActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                        // Starts the countdown; time is set to 60 so that the first tick counts
                        // down from there.
                        handler.sendEmptyMessage(0);
                        time = 60;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick so the Handler stops updating the button after the screen is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
