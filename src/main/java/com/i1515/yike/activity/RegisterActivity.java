/*
 * Registers a new account by phone number, SMS verification code, password and an optional
 * invitation code. Text watchers on three inputs switch the get-code and register buttons between
 * enabled and disabled looks. The get-code request starts a once-per-second countdown driven by
 * Handler messages with what 0. The register request sends the MD5 of the password. On server code
 * "0" it caches the returned profile fields, marks LoginActivity as logged in, and opens
 * MainActivity.
 */
package com.i1515.yike.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.data_been.RegisterBeen;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MD5Util;
import com.i1515.yike.utils.PhoneNumUtils;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class RegisterActivity extends Activity implements View.OnClickListener, TextWatcher {
    private RelativeLayout rl_register;
    private ImageButton ib_register_back;
    private TextView tv_register_getAuthcode,tv_register_agreement,tv_toLogin;
    private EditText et_register_phoneNum,et_register_authcode,et_register_pwd,et_register_yaoqingma;
    private Button btn_register_confirmation;
    private RegisterBeen registerBeen;
    /**
     * Seconds left before the code can be requested again. getYanzhengma resets it to 60 on
     * success, and each Handler tick subtracts one.
     */
    private int getTime = 60;//获取验证码最大时间
    private IsCommitSucceed isSucceed;
    /**
     * Read from the launching Intent's "fromMy" extra, defaulting to false, and passed unchanged
     * to MainActivity after a successful registration.
     */
    private boolean fromMy;
    /**
     * Message 0 is the countdown tick. Each tick re-posts itself one second later while time
     * remains, so only one tick is pending at a time. onTextChanged checks hasMessages(0) to know
     * whether a countdown is running.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Example: after a successful send getTime is 60, so the first tick a second
                    // later shows "59s" and the sixtieth tick reaches 0 and takes the else branch.
                    getTime--;
                    if (getTime>0){
                        tv_register_getAuthcode.setText(getTime+"s");
                        // Kept unclickable on every tick, because onTextChanged would otherwise
                        // enable it while the phone number stays valid.
                        tv_register_getAuthcode.setClickable(false);
                        tv_register_getAuthcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                        handler.sendEmptyMessageDelayed(0,1000);
                    }else {
                        //倒计时为0  还原布局
                        handler.removeMessages(0);
                        // Countdown finished: the button becomes clickable again with the red
                        // style and the "request again" label.
                        tv_register_getAuthcode.setText("重获验证码");
                        tv_register_getAuthcode.setClickable(true);
                        tv_register_getAuthcode.setTextColor(Color.parseColor("#d00000"));
                        tv_register_getAuthcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Starts disabled and grey until onTextChanged sees a phone number that
        // PhoneNumUtils.isMobileNO accepts.
        tv_register_getAuthcode.setText("获取验证码");
        tv_register_getAuthcode.setTextColor(Color.parseColor("#979797"));
        tv_register_getAuthcode.setClickable(false);
        tv_register_agreement.setOnClickListener(this);
        ib_register_back.setOnClickListener(this);
        tv_register_getAuthcode.setOnClickListener(this);
        btn_register_confirmation.setOnClickListener(this);
        tv_toLogin.setOnClickListener(this);
        // The invitation-code field has no watcher, because the register button's state does not
        // depend on it.
        et_register_phoneNum.addTextChangedListener(this);
        et_register_authcode.addTextChangedListener(this);
        et_register_pwd.addTextChangedListener(this);
        // Stays disabled until onTextChanged finds all three required fields within their length
        // limits.
        btn_register_confirmation.setClickable(false);
        fromMy = getIntent().getBooleanExtra("fromMy",false);

    }

    private void initView() {
        ib_register_back = (ImageButton) findViewById(R.id.ib_register_back);
        tv_register_getAuthcode = (TextView) findViewById(R.id.tv_register_getAuthcode);
        tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);
        et_register_phoneNum = (EditText) findViewById(R.id.et_register_phoneNum);
        et_register_authcode = (EditText) findViewById(R.id.et_register_authcode);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        btn_register_confirmation = (Button) findViewById(R.id.btn_register_confirmation);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
        et_register_yaoqingma = (EditText) findViewById(R.id.et_register_yaoqingma);
        tv_toLogin = (TextView) findViewById(R.id.tv_toLogin);
    }

    //back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Returns true for Back, so the default handling does not run after finish(). Other keys
        // go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the Handler stops updating views after the Activity
        // is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_register:
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.ib_register_back:
                finish();
                break;
            case R.id.tv_toLogin:
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                break;
            //点击获取验证码
            case R.id.tv_register_getAuthcode:
                Log.i("TAG","点击获取验证码");
                //判断手机号码是否正确
                    if (PhoneNumUtils.isMobileNO(et_register_phoneNum.getText().toString())){
                        getYanzhengma(et_register_phoneNum.getText().toString());
                        // Disabled while the request is in flight. getYanzhengma's error and
                        // failure paths re-enable it; on success the countdown keeps it disabled.
                        tv_register_getAuthcode.setClickable(false);
                    }else {
                        Toast.makeText(this,"手机号码不正确",Toast.LENGTH_SHORT).show();
                    }
                break;
            case R.id.tv_register_agreement:
                startActivity(new Intent(this,YiKeAgreementActivity.class));
                break;
            case R.id.btn_register_confirmation:
                Log.i("TAG","点击注册按钮");
                // Disabled before validation and the request to block repeated taps. Each failure
                // path below, and every callback of commitMessage, re-enables it.
                btn_register_confirmation.setClickable(false);
                String phoneNum = et_register_phoneNum.getText().toString();
                String authcode = et_register_authcode.getText().toString();
                String pwd = et_register_pwd.getText().toString();
                // Only the MD5 digest is sent. The raw password is used just for the
                // PhoneNumUtils.isPswNO format check.
                String md5Pwd = MD5Util.MD5(pwd);
                String yaoqingma = et_register_yaoqingma.getText().toString();
                if (PhoneNumUtils.isPswNO(pwd)){
                    commitMessage(phoneNum,authcode,md5Pwd,yaoqingma);
                }else {
                    Toast.makeText(this,"6-20位数字、字母和符号组合",Toast.LENGTH_SHORT).show();
                    btn_register_confirmation.setClickable(true);
                }

        }
    }

    /**
     * Posts the registration form with codeType "0" and the version and channel headers taken from
     * WelcomeActivity's static fields. Callback methods then update the UI and cache.
     */
    private void commitMessage(String phoneNum, String yanzhengma, String psw,String tuijianma) {
        OkHttpUtils.post().url(Urls.register).addParams("device","android").addParams("mobile",phoneNum)
                .addParams("password",psw).addParams("recommendNo",tuijianma)
                .addParams("randNum",yanzhengma).addParams("codeType","0")
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // The parsed body is stored in registerBeen, and onResponse reads that field
                // instead of its Object argument.
                registerBeen = new Gson().fromJson(response.body().string(),RegisterBeen.class);
                return registerBeen;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                btn_register_confirmation.setClickable(true);
                Toast.makeText(RegisterActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object o, int i) {
                btn_register_confirmation.setClickable(true);
                // A server code of "0" means success. Any other code shows the server's msg and
                // leaves the user on this screen to retry.
                if (registerBeen.getCode().equals("0")){
                    Log.i("TAG","注册成功");
                    // Each profile value from the response content is cached as a string under its
                    // own key, for example "userId" holding content.getId().
                    CacheUtil.putString(RegisterActivity.this,"isPersional",registerBeen.getContent().getIsPersional());

                    CacheUtil.putString(RegisterActivity.this,"isAuthen",registerBeen.getContent().getIsAuthen());

                    CacheUtil.putString(RegisterActivity.this,"isYKPay",registerBeen.getContent().getIsYKPay());

                    CacheUtil.putString(RegisterActivity.this,"headImage",registerBeen.getContent().getHeadImage());
                    Log.e("TAG",String.valueOf(registerBeen.getContent().getHeadImage()));
                    CacheUtil.putString(RegisterActivity.this,"nickName",registerBeen.getContent().getNickName());
                    CacheUtil.putString(RegisterActivity.this,"certifyName",registerBeen.getContent().getCertifyName());
                    CacheUtil.putString(RegisterActivity.this,"mobile",registerBeen.getContent().getMobile());

                    CacheUtil.putString(RegisterActivity.this,"balance",registerBeen.getContent().getBalance());
                    CacheUtil.putString(RegisterActivity.this,"fatherName",registerBeen.getContent().getFatherName());
                    CacheUtil.putString(RegisterActivity.this,"partnerName",registerBeen.getContent().getPartnerName());
                    CacheUtil.putString(RegisterActivity.this,"partnerSubDomain",registerBeen.getContent().getPartnerSubDomain());
                    CacheUtil.putString(RegisterActivity.this,"bankId",registerBeen.getContent().getBankId());
                    CacheUtil.putString(RegisterActivity.this,"recommendNo",registerBeen.getContent().getRecommendNo());
                    CacheUtil.putString(RegisterActivity.this,"exclusiveLink",registerBeen.getContent().getExclusiveLink());
                    CacheUtil.putString(RegisterActivity.this,"userId",registerBeen.getContent().getId());
                    CacheUtil.putString(RegisterActivity.this,"userType",registerBeen.getContent().getUserType());
                    Log.e("TAG","---------------userType------------"+registerBeen.getContent().getUserType());
                    CacheUtil.putString(RegisterActivity.this,"rank",registerBeen.getContent().getRank());
                    // Sets LoginActivity's static login state directly, so the rest of the app
                    // treats the new user as signed in without a separate login.
                    LoginActivity.userID = registerBeen.getContent().getId();
                    LoginActivity.isLoggedIn = true;
                    Toast.makeText(RegisterActivity.this,"恭喜您，注册成功！",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                    intent.putExtra("fromMy",fromMy);
                    startActivity(intent);
                    // Finishes after starting MainActivity so Back from there does not return to
                    // the registration form.
                    finish();
                }else {
                    Log.i("TAG","注册失败"+registerBeen.getMsg());
                    Toast.makeText(RegisterActivity.this,"注册失败："+registerBeen.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //文字变化后执行
        if (et_register_phoneNum.getText().length()>0 && et_register_authcode.getText().length() == 6
                && et_register_pwd.getText().length()>5 && et_register_pwd.getText().length()<21){
            btn_register_confirmation.setClickable(true);
            btn_register_confirmation.setBackgroundResource(R.drawable.circle_red);
        }else {
            btn_register_confirmation.setClickable(false);
            btn_register_confirmation.setBackgroundResource(R.drawable.circle_white);
        }
        // Enables get-code only for a phone number isMobileNO accepts while no countdown tick is
        // pending, so typing during a countdown cannot re-enable it early.
        if (PhoneNumUtils.isMobileNO(et_register_phoneNum.getText().toString()) && !handler.hasMessages(0)){
            tv_register_getAuthcode.setClickable(true);
            tv_register_getAuthcode.setTextColor(Color.parseColor("#d00000"));
            tv_register_getAuthcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);
        }else {
            tv_register_getAuthcode.setClickable(false);
            tv_register_getAuthcode.setTextColor(Color.parseColor("#979797"));
            tv_register_getAuthcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取验证码的方法
     * @param phoneNum 手机号码
     */
    private void getYanzhengma(String phoneNum) {
        // Requests an SMS code for the number with type "0", sending the same version and channel
        // headers as commitMessage.
        OkHttpUtils.post().url(Urls.yanZhengma).addParams("mobile",phoneNum).addParams("type","0")
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // The parsed result is kept in isSucceed for onResponse, following the same
                // pattern as registerBeen.
                isSucceed = new Gson().fromJson(response.body().string(),IsCommitSucceed.class);
                return isSucceed;
            }
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.i("TAG","网络错误");
                tv_register_getAuthcode.setClickable(true);
                Toast.makeText(RegisterActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object o, int i) {
                if (isSucceed.getCode().equals("0")){
                    Log.i("TAG","验证码发送成功");
                    // Locks the phone field after a successful send, so the code that is entered
                    // later belongs to the number it was sent to.
                    et_register_phoneNum.setFocusable(false);
                    getTime = 60;
                    tv_register_getAuthcode.setTextColor(Color.parseColor("#979797"));
                    tv_register_getAuthcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                    // Starts the countdown. The button was already made unclickable in onClick,
                    // and the ticks keep it that way until getTime reaches 0.
                    handler.sendEmptyMessageDelayed(0,1000);
                }else {
                    // On a server failure the button is re-enabled at once, with no countdown, so
                    // the user can retry.
                    tv_register_getAuthcode.setClickable(true);
                    Log.i("TAG","验证码发送失败"+isSucceed.getMsg());
                    Toast.makeText(RegisterActivity.this,"验证码发送失败："+isSucceed.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
