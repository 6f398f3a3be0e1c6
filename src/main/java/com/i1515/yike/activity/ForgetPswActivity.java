/*
 * Resets a forgotten password using the phone number, an SMS code and a new password. One
 * TextWatcher is shared by four fields. On every edit it rechecks all of them and switches three
 * controls between clickable red and unclickable styling: the confirm button, the overlay's next
 * button, and the get-code text view. Requesting an SMS code, either from the get-code view or
 * from the overlay after a locally generated image code matches, starts a 60-second countdown. The
 * countdown is driven by the handler reposting message 0 once a second, and getTime and the
 * handler's pending messages are the shared state that keeps the get-code view disabled meanwhile.
 * Confirm checks the password format, hashes it with MD5 and posts it. A server code of "0" closes
 * the screen.
 */
package com.i1515.yike.activity;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.ForgetPsw;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.MD5Util;
import com.i1515.yike.utils.PhoneNumUtils;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.YanZhengMaUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class ForgetPswActivity extends Activity implements View.OnClickListener,TextWatcher{


    private Button btn_forgetpsw_confirm;
    private ImageButton ib_forgetpsw_back;
    private EditText et_forgetpsw_phoneNum;
    private EditText et_forgetpsw_authcode;
    private EditText et_forgetpsw_pwd;
    private TextView tv_forgetpsw_getAuthcode;
    private ForgetPsw forgetPsw;

    private IsCommitSucceed isSucceed;
    /**
     * Countdown seconds left. Reset to 60 each time an SMS code is sent successfully and
     * decremented once per handler tick.
     */
    private int getTime=60;
    private RelativeLayout rl_forget;

    //验证码
    private ImageView imgYanzheng;
    private EditText et_login_jiaoyanma;
    private RelativeLayout rl_login_showYZM;
    private ImageView iv_yanzheng_back;
    private TextView tv_yanzheng_message;
    private Button btn_yanzheng_next;
    /**
     * Text of the image code currently shown in imgYanzheng, copied from YanZhengMaUtils after
     * each createBitmap call so the next button can compare against it.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        btn_forgetpsw_confirm = (Button) findViewById(R.id.btn_forgetpsw_confirm);
        ib_forgetpsw_back = (ImageButton) findViewById(R.id.ib_forgetpsw_back);
        et_forgetpsw_phoneNum = (EditText) findViewById(R.id.et_forgetpsw_phoneNum);
        et_forgetpsw_authcode = (EditText) findViewById(R.id.et_forgetpsw_authcode);
        et_forgetpsw_pwd = (EditText) findViewById(R.id.et_forgetpsw_pwd);
        tv_forgetpsw_getAuthcode = (TextView) findViewById(R.id.tv_forgetpsw_getAuthcode);
        rl_forget = (RelativeLayout) findViewById(R.id.rl_forget);
        

        imgYanzheng = (ImageView) findViewById(R.id.imgYanzheng);
        et_login_jiaoyanma = (EditText) findViewById(R.id.et_login_jiaoyanma);
        rl_login_showYZM = (RelativeLayout) findViewById(R.id.rl_login_showYZM);
        iv_yanzheng_back = (ImageView) findViewById(R.id.iv_yanzheng_back);
        tv_yanzheng_message = (TextView) findViewById(R.id.tv_yanzheng_message);
        btn_yanzheng_next = (Button) findViewById(R.id.btn_yanzheng_next);
        tv_forgetpsw_getAuthcode.setText("获取验证码");
        tv_forgetpsw_getAuthcode.setTextColor(Color.parseColor("#979797"));
        tv_forgetpsw_getAuthcode.setClickable(false);
        btn_forgetpsw_confirm.setOnClickListener(this);
        tv_forgetpsw_getAuthcode.setOnClickListener(this);
        ib_forgetpsw_back.setOnClickListener(this);
        rl_forget.setOnClickListener(this);
        


        iv_yanzheng_back.setOnClickListener(this);
        // A View keeps only one click listener, so the anonymous listener set on imgYanzheng below
        // replaces this one.
        imgYanzheng.setOnClickListener(this);

        et_forgetpsw_phoneNum.addTextChangedListener(this);
        et_forgetpsw_authcode.addTextChangedListener(this);
        et_forgetpsw_pwd.addTextChangedListener(this);
        et_login_jiaoyanma.addTextChangedListener(this);

        btn_yanzheng_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了下一步验证
                String yanzhengma = et_login_jiaoyanma.getText().toString();
                //判断验证码是否正确
                if(code.equalsIgnoreCase(yanzhengma)){
                    //关闭遮罩层网络请求获取验证码
                    rl_login_showYZM.setVisibility(View.GONE);  // 关闭遮罩层
                    //向电话发送验证码
                    getYanzhengma(et_forgetpsw_phoneNum.getText().toString());
                }else {
                    //如不正确则重新加载验证码
                    et_login_jiaoyanma.setText("");
                    tv_yanzheng_message.setText("验证码错误");
                    // A wrong entry regenerates the image and updates code together, so the old
                    // answer no longer matches.
                    imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                    code = YanZhengMaUtils.getInstance().code;
                }

            }
        });

        imgYanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                code = YanZhengMaUtils.getInstance().code;
            }
        });

        btn_forgetpsw_confirm.setClickable(false);


    }

    /**
     * 点击物理返回键返回登录界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        // Returns true for the back key so the event is consumed after LoginActivity is started.
        // Other keys short-circuit to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_forget://隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the background layout hides the soft keyboard from that window.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.ib_forgetpsw_back://返回键
                Intent intent=new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_forgetpsw_getAuthcode://获取验证码
                // The number is validated again at click time, because the field may have changed
                // since the watcher last enabled this view.
                if(PhoneNumUtils.isMobileNO(et_forgetpsw_phoneNum.getText().toString())) {
                    getYanzhengma(et_forgetpsw_phoneNum.getText().toString());
                    // Disabled while the request is in flight to stop duplicate sends. Both
                    // failure paths in getYanzhengma turn it back on.
                    tv_forgetpsw_getAuthcode.setClickable(false);
                    Log.i("TAG","忘记密码页面发送验证码");
                }else{
                    Toast.makeText(ForgetPswActivity.this,"手机号码不正确",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_forgetpsw_confirm://确定
                String phoneNum=et_forgetpsw_phoneNum.getText().toString();
                String authcode=et_forgetpsw_authcode.getText().toString();
                String pwd = et_forgetpsw_pwd.getText().toString();
                // The format check below runs on the plain password, while only the MD5 hash is
                // sent to the server.
                String md5Pwd = MD5Util.MD5(pwd);

                if(PhoneNumUtils.isPswNO(pwd)){
                    commitForgetPsw(phoneNum,authcode,md5Pwd);
                }else {
                    // The toast repeats the format that isPswNO expects.
                    Toast.makeText(ForgetPswActivity.this,"6-20位数字、字母和符号组合",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_yanzheng_back://关闭遮罩层

                rl_login_showYZM.setVisibility(View.GONE);  // 关闭遮罩层
                break;
        }
    }

    /**
     * 提交忘记密码的数据
     */
    private void commitForgetPsw(String phoneNum,String authcode,String pwd){
        // Sends type "5" and codeType "4". The codeType matches the "4" type used when the SMS
        // code is requested in getYanzhengma.
        OkHttpUtils.post()//
                .url(Urls.changeInfo)//
                .addParams("mobileNum", phoneNum)//
                .addParams("randNum", authcode)//
                .addParams("loginPassword", pwd)//
                .addParams("type", "5")//
                .addParams("codeType", "4")//
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        forgetPsw = new Gson().fromJson(json, ForgetPsw.class);
                        // The parsed result is kept in the forgetPsw field, and onResponse reads
                        // that field rather than its response argument.
                        return forgetPsw;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ForgetPswActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if(forgetPsw.getCode().equals("0")){
                            Log.i("TAG","重置密码发送成功");
                            Toast.makeText(ForgetPswActivity.this,"重置密码成功",Toast.LENGTH_SHORT).show();
                            // On success the screen just finishes, unlike the back paths, which
                            // start LoginActivity explicitly before finishing.
                            finish();
                        }else {
                            Log.i("TAG","重置密码发送失败"+forgetPsw.getMsg());
                            Toast.makeText(ForgetPswActivity.this,"重置密码发送失败："+forgetPsw.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 监听编辑框的变化以判别输入是否合法
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Confirm is enabled only with a non-empty phone number, an auth code of exactly 6
            // characters, and a password of 6 to 20 characters. For example, a password of 5 or 21
            // characters fails, while 6 or 20 passes.
            if (et_forgetpsw_phoneNum.getText().length() > 0 && et_forgetpsw_authcode.getText().length() == 6 && et_forgetpsw_pwd.getText().length() > 5 && et_forgetpsw_pwd.getText().length() < 21) {
                btn_forgetpsw_confirm.setClickable(true);
                btn_forgetpsw_confirm.setBackgroundResource(R.drawable.circle_red);

            } else {
                btn_forgetpsw_confirm.setClickable(false);
                btn_forgetpsw_confirm.setBackgroundResource(R.drawable.circle_white);
            }

        // The overlay's next button needs exactly 4 characters of image code before it becomes
        // clickable.
        if (et_login_jiaoyanma.getText().length() == 4) {
            btn_yanzheng_next.setClickable(true);
            btn_yanzheng_next.setBackgroundResource(R.drawable.circle_red);

        } else {
            btn_yanzheng_next.setClickable(false);
            btn_yanzheng_next.setBackgroundResource(R.drawable.circle_white);
        }

        // handler.hasMessages(0) is true while a countdown tick is pending. That way, editing any
        // watched field mid-countdown leaves the get-code view disabled, even when the number is
        // valid.
        if(PhoneNumUtils.isMobileNO(et_forgetpsw_phoneNum.getText().toString()) && !handler.hasMessages(0)){
            tv_forgetpsw_getAuthcode.setClickable(true);
            tv_forgetpsw_getAuthcode.setTextColor(Color.parseColor("#d00000"));
            tv_forgetpsw_getAuthcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);
        }else{
            tv_forgetpsw_getAuthcode.setClickable(false);
            tv_forgetpsw_getAuthcode.setTextColor(Color.parseColor("#979797"));
            tv_forgetpsw_getAuthcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {


    }

    private void getYanzhengma(String phone){
        OkHttpUtils.post()//
                .url(Urls.yanZhengma)//
                .addParams("mobile", phone )//
                .addParams("type", "4")//
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()//
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        isSucceed = new Gson().fromJson(json, IsCommitSucceed.class);
                        return isSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Re-enabled so the user can retry after a network failure. No countdown
                        // was started.
                        tv_forgetpsw_getAuthcode.setClickable(true);
                        Toast.makeText(ForgetPswActivity.this,"网络错误",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                        if(isSucceed.getCode().equals("0")){
                            Log.i("TAG","验证码发送成功");
                            // Reset before the first tick, so the first message, one second later,
                            // shows "59s".
                            getTime=60;
                            tv_forgetpsw_getAuthcode.setTextColor(Color.parseColor("#979797"));
                            tv_forgetpsw_getAuthcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                            // Starts the countdown. Because this message is now pending,
                            // onTextChanged will keep the get-code view disabled.
                            handler.sendEmptyMessageDelayed(0,1000);
                        }else{

                            Log.i("TAG","验证码发送失败"+isSucceed.getMsg());
                            // A rejected send starts no countdown and makes the view clickable
                            // again for a retry.
                            tv_forgetpsw_getAuthcode.setClickable(true);
                            Toast.makeText(ForgetPswActivity.this,"验证码发送失败："+isSucceed.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the handler does not keep updating views after the activity
        // is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Created without an explicit Looper while the activity is being constructed, so its messages
     * run on the main thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Trace: starting from 60, ticks show "59s" down to "1s". On the 60th tick
                    // getTime reaches 0 and the else branch restores the retry text.
                    getTime--;
                    if (getTime > 0) {
                        tv_forgetpsw_getAuthcode.setText(getTime+"s");
                        tv_forgetpsw_getAuthcode.setClickable(false);
                        tv_forgetpsw_getAuthcode.setTextColor(Color.parseColor("#979797"));
                        tv_forgetpsw_getAuthcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                        // Each tick schedules the next one, and this chain is the whole countdown.
                        // If it is not reposted, the countdown stops and hasMessages(0) turns
                        // false.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // No tick is rescheduled on this path, so afterwards no message 0 is
                        // pending, and the watcher may enable the view again.
                        handler.removeMessages(0);
                        tv_forgetpsw_getAuthcode.setText("重获验证码");
                        tv_forgetpsw_getAuthcode.setClickable(true);
                        tv_forgetpsw_getAuthcode.setTextColor(Color.parseColor("#d00000"));
                        tv_forgetpsw_getAuthcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);
                    }

                    break;
            }

        }
    };
}
