/*
 * Sets a new payment password after verifying an SMS code sent to the cached mobile number, which
 * is shown masked on screen. Tapping the get-code button posts the number to Urls.CodeMessage. A
 * "0" reply starts a countdown driven by a Handler that re-posts message 0 each second and keeps
 * the button unclickable until the count runs out. Commit is enabled by length checks in
 * onTextChanged, and a click posts the MD5Util.MD5 value of the new password plus the code to
 * Urls.PostUpdateInfo. On success the user data in the reply is written back into CacheUtil and
 * the activity finishes.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.PostCodeBean;
import com.i1515.yike.data_been.UserDataBean;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MD5Util;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class PayPWActivity extends Activity implements View.OnClickListener,TextWatcher{
    private ImageButton imageButton;
    private Button btn_getcode;
    private LinearLayout ll_pay_pw;
    private TextView tv_telenum;
    private Button btn_commit;
    private EditText et_code;
    private EditText et_paypw;
    private EditText et_confirmpaypw;
    /**
     * Mobile number read from cache in onCreate; used both for the masked label and as the mobile
     * parameter of the code request.
     */
    private String telenum;
    private String userId;
    /**
     * Seconds left on the resend countdown. It is reset to 60 each time a code is sent and
     * decremented by the handler before display.
     */
    private int time=60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pw);
        imageButton= (ImageButton) findViewById(R.id.ib_paypw_titleBack);
        btn_getcode= (Button) findViewById(R.id.btn_getcode);
        btn_commit= (Button) findViewById(R.id.btn_commit);
        et_code= (EditText) findViewById(R.id.et_code);
        et_paypw= (EditText) findViewById(R.id.et_paypw);
        et_confirmpaypw= (EditText) findViewById(R.id.et_confirmpaypw);
        ll_pay_pw= (LinearLayout) findViewById(R.id.ll_pay_pw);
        tv_telenum= (TextView) findViewById(R.id.tv_telenum);
        telenum=CacheUtil.getString(this,"mobile");
        Log.e("TAG","-------------telenum------------"+telenum);
        userId=CacheUtil.getString(this,"userId");
        // Masks the middle digits: for "12345678901" the prefix is "123" and the suffix from index
        // 7 is "8901", giving "123****8901". The cached number must be at least 7 characters long
        // for these substrings.
        String prefix=telenum.substring(0,3);
        String suffix=telenum.substring(7);
        tv_telenum.setText(prefix+"****"+suffix);
        // All three inputs share this activity as watcher, so any edit re-evaluates the commit
        // button against every field.
        et_code.addTextChangedListener(this);
        et_paypw.addTextChangedListener(this);
        et_confirmpaypw.addTextChangedListener(this);
        ll_pay_pw.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_getcode:
                getCodeMessage();
                break;
            case R.id.btn_commit:
                // Only equality of the two entries is checked here; the code and length conditions
                // are already enforced through the button's enabled state.
                if(et_paypw.getText().toString().equals(et_confirmpaypw.getText().toString())){
                    postNewPayPW();
                }else {
                     Toast.makeText(this,"两次输入的密码不一致请重新输入",Toast.LENGTH_SHORT).show();
                     // Clearing both fields fires onTextChanged, which drops their lengths to zero
                     // and disables the commit button until they are entered again.
                     et_paypw.setText("");
                     et_confirmpaypw.setText("");
                }
                break;
            case R.id.ll_pay_pw:
                // Tapping the background layout hides the soft keyboard using the tapped view's
                // window token.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.ib_paypw_titleBack:
                finish();
                break;
        }
    }

    /**
     * Posts to the same endpoint as the login-password change, here with type "3", payPassword
     * passed through MD5Util.MD5, the typed code as randNum and codeType "3". The code itself is
     * sent as typed.
     */
    private void postNewPayPW() {
        OkHttpUtils.post()
                .url(Urls.PostUpdateInfo)
                .addParams("userId",userId)
                .addParams("type","3")
                .addParams("payPassword",MD5Util.MD5(et_paypw.getText().toString()))
                .addParams("randNum",et_code.getText().toString())
                .addParams("codeType","3")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                      // parseNetworkResponse runs on the library's worker thread, so the toasts
                      // and cache writes below are handed to the UI thread with runOnUiThread, and
                      // onResponse only logs.
                      String  result=response.body().string();
                        final UserDataBean userDataBean=new Gson().fromJson(result,UserDataBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A code of "0" counts as success; anything else shows the
                                // server's msg.
                                if("0".equals(userDataBean.getCode())){
                                    Toast.makeText(PayPWActivity.this,"修改支付密码成功",Toast.LENGTH_SHORT).show();
                                    //若成功缓存从新查询的接口获取的数据
                                    CacheUtil.putString(PayPWActivity.this,"isPersional",userDataBean.getContent().getIsPersional());
                                    CacheUtil.putString(PayPWActivity.this,"isAuthen",userDataBean.getContent().getIsAuthen());
                                    CacheUtil.putString(PayPWActivity.this,"isYKPay",userDataBean.getContent().getIsYKPay());
                                    CacheUtil.putString(PayPWActivity.this,"headImage",userDataBean.getContent().getHeadImage());
                                    CacheUtil.putString(PayPWActivity.this,"nickName",userDataBean.getContent().getNickName());
                                    CacheUtil.putString(PayPWActivity.this,"certifyName",userDataBean.getContent().getCertifyName());
                                    CacheUtil.putString(PayPWActivity.this,"mobile",userDataBean.getContent().getMobile());
                                    CacheUtil.putString(PayPWActivity.this,"balance",userDataBean.getContent().getBalance());
                                    CacheUtil.putString(PayPWActivity.this,"fatherName",userDataBean.getContent().getFatherName());
                                    CacheUtil.putString(PayPWActivity.this,"partnerName",userDataBean.getContent().getPartnerName());
                                    CacheUtil.putString(PayPWActivity.this,"password",userDataBean.getContent().getPassword());
                                    CacheUtil.putString(PayPWActivity.this,"bankId",userDataBean.getContent().getBankId());
                                    // The cached payment password is set to an empty string
                                    // instead of being copied from the reply.
                                    CacheUtil.putString(PayPWActivity.this,"paymentPassword","");
                                    CacheUtil.putString(PayPWActivity.this,"recommendNo",userDataBean.getContent().getRecommendNo());
                                    CacheUtil.putString(PayPWActivity.this,"exclusiveLink",userDataBean.getContent().getExclusiveLink());
                                    // The reply's top-level code is cached as well, under the key
                                    // "code".
                                    CacheUtil.putString(PayPWActivity.this,"code",userDataBean.getCode());
                                    // Finishes only on success. On failure the entered values stay
                                    // in place for another try.
                                    PayPWActivity.this.finish();
                                }else{
                                    Toast.makeText(PayPWActivity.this,userDataBean.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The returned bean reaches onResponse as o, which does not use it.
                        return userDataBean;
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Network failures and exceptions thrown during parsing both arrive here.
                        Toast.makeText(PayPWActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "------修改支付密码-------提交修改--------onError--------------------");
                        Log.e("TAG", "------------exception------修改支付密码---------" + String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        Log.e("TAG", "------修改支付密码-------提交修改--------onResponse--------------------");
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables commit when the code and both password entries each exceed 5 characters and the
        // two passwords have equal length. There is no upper bound, so a 6-character code with two
        // 12-character passwords qualifies.
        if ( et_code.getText().length() > 5 && et_paypw.getText().length() > 5
                && et_confirmpaypw.getText().length() > 5
                && et_paypw.getText().length() == et_confirmpaypw.getText().length()) {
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
     * Requests an SMS code for the cached mobile with type "3". Unlike the commit request, it
     * attaches no headers from WelcomeActivity.headMap.
     */
    private void getCodeMessage(){
        Log.e("TAG","-------------"+ Urls.CodeMessage.toString());
        OkHttpUtils.post()
                .url(Urls.CodeMessage)
                .addParams("mobile",telenum)
                .addParams("type","3")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {

                        PostCodeBean succeed=new Gson().fromJson(response.body().string(),PostCodeBean.class);
                        // code and message are copied into final locals so the Runnable posted to
                        // the UI thread can read them.
                        final String code=succeed.getCode();
                        final String message=succeed.getMessage();
                        Log.e("TAG", "-----------------------messsage---------------------------"+message);
                        Log.e("TAG", "parseNetworkResponse--------------------");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if("0".equals(code)){
                                    Log.e("TAG", "--------------mobile------------"+telenum);
                                    Toast.makeText(PayPWActivity.this,"验证码已发送",Toast.LENGTH_SHORT).show();
                                    // Resetting time before sending message 0 restarts the
                                    // countdown from the full value even if an earlier one already
                                    // ran out.
                                    time=60;
                                    // The first message is handled right away and lowers time to
                                    // 59. The button then shows 59s through 1s and is restored
                                    // about 59 seconds after the send.
                                    handler.sendEmptyMessage(0);
                                }else{
                                    Toast.makeText(PayPWActivity.this,message,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Returns null, so onResponse receives no bean.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                        Log.e("TAG","Exception------"+e.toString());
                        Toast.makeText(PayPWActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "------修改支付密码-------获取验证码--------onError--------------------");

                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        Log.e("TAG", "------修改支付密码-------获取验证码--------onResponse--------------------");
                    }
                });

    }
    /**
     * Created during construction on the main thread, so handleMessage runs there and can update
     * btn_getcode directly.
     */
    private android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The decrement happens before the check, so the label never shows 60s.
                    time--;
                    if(time>0){
                        btn_getcode.setText(time + "s");
                        // The button stays unclickable while counting, which blocks repeated code
                        // requests during the countdown.
                        btn_getcode.setClickable(false);
                        btn_getcode.setTextColor(Color.parseColor("#979797"));
                        btn_getcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                        // Each pass schedules the next tick one second later; the chain stops once
                        // time reaches zero.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }else{
                        // Drops any pending tick before restoring the button's clickable state and
                        // red styling.
                        handler.removeMessages(0);
                        btn_getcode.setText("重获验证码");
                        btn_getcode.setClickable(true);
                        btn_getcode.setTextColor(Color.parseColor("#d00000"));
                        btn_getcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending ticks keeps the countdown from updating views after the activity is
        // destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
