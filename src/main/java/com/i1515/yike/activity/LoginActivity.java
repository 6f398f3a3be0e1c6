/*
 * Login screen that checks a phone number and password, posts the MD5 hash of the password to the
 * login URL through OkHttpUtils, and caches the returned profile. The response is parsed into a
 * single LoginBeen kept in data, and handleLoginResult then routes on its code: "0" saves
 * credentials, sets the static isLoggedIn and userID and leaves for the page recorded in the
 * intent extras, while any other code clears the password and counts a failure in wrongPSW. From
 * the third failure a picture-captcha overlay appears, and tapping an input field shows it again
 * until the captcha is answered. One TextWatcher enables the login button and the captcha button
 * from the current field lengths.
 */
package com.i1515.yike.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.i1515.yike.data_been.LoginBeen;
import com.i1515.yike.utils.ActivityManagerApplication;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MD5Util;
import com.i1515.yike.utils.PhoneNumUtils;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.YanZhengMaUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 登陆
 */
public class LoginActivity extends Activity implements View.OnClickListener, TextWatcher {

    private Button btn_login_login;
    private TextView tv_login_forgetpwd;
    private TextView tv_longin_toRegister;
    private EditText et_login_phoneNum;
    private RelativeLayout rl_login;
    private EditText et_login_pwd;
    private ImageView imgYanzheng;
    private EditText et_login_jiaoyanma;
    private RelativeLayout rl_login_showYZM;
    private ImageView iv_yanzheng_back;
    private TextView tv_yanzheng_message;
    private Button btn_yanzheng_next;
    /**
     * Text of the captcha currently shown, read from YanZhengMaUtils each time a new bitmap is
     * drawn and compared case-insensitively with the user's entry.
     */
    private String code;
    /**
     * Set true once the captcha is answered correctly, which stops the field taps from reopening
     * the overlay; every failed login after the second resets it to false.
     */
    private boolean trueJiaoyanma = false;
    private ImageButton ib_login_back;
    private String from;
    /**
     * Public static login flag, reset to false in every onCreate and set true only in the success
     * branch of handleLoginResult.
     */
    public static boolean isLoggedIn = false;
    /**
     * Holds at most one LoginBeen, the latest parsed response; it is cleared before each request
     * so the callbacks never read a stale result.
     */
    private ArrayList<LoginBeen> data;
    /**
     * Public static user id, filled from the response content on a successful login.
     */
    public static String userID = "";
    private String username;
    private String password;
    public static String userType;
    /**
     * Failed-login count for this activity instance; only onCreate resets it, so once it passes 2
     * every further failure shows the captcha again.
     */
    private int wrongPSW;
    private String fromActivityDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Reset here so a fresh login screen starts logged out with no failure count, whatever an
        // earlier instance left in the static field.
        isLoggedIn = false;
        wrongPSW = 0;
        btn_login_login = (Button) findViewById(R.id.btn_login_login);
        tv_login_forgetpwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
        tv_longin_toRegister = (TextView) findViewById(R.id.tv_longin_toRegister);
        et_login_phoneNum = (EditText) findViewById(R.id.et_login_phoneNum);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        imgYanzheng = (ImageView) findViewById(R.id.imgYanzheng);
        et_login_jiaoyanma = (EditText) findViewById(R.id.et_login_jiaoyanma);
        rl_login_showYZM = (RelativeLayout) findViewById(R.id.rl_login_showYZM);
        ib_login_back = (ImageButton) findViewById(R.id.ib_login_back);
        iv_yanzheng_back = (ImageView) findViewById(R.id.iv_yanzheng_back);
        tv_yanzheng_message = (TextView) findViewById(R.id.tv_yanzheng_message);
        btn_yanzheng_next = (Button) findViewById(R.id.btn_yanzheng_next);
        btn_login_login.setOnClickListener(this);
        tv_login_forgetpwd.setOnClickListener(this);
        tv_longin_toRegister.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        ib_login_back.setOnClickListener(this);
        iv_yanzheng_back.setOnClickListener(this);
        imgYanzheng.setOnClickListener(this);
        et_login_phoneNum.setOnClickListener(this);
        et_login_pwd.setOnClickListener(this);
        // Starts disabled; onTextChanged enables it only once the phone and password lengths pass
        // its check.
        btn_login_login.setClickable(false);
        et_login_phoneNum.addTextChangedListener(this);
        et_login_pwd.addTextChangedListener(this);
        et_login_jiaoyanma.addTextChangedListener(this);
        /*****判断从哪个页面过来的**********************************************************************************/
        from = getIntent().getStringExtra("from");
        // Both extras are read in handleLoginResult: from equal to "mypager" or
        // fromActivityDetails equal to "activityDetails" picks where to go after success, and
        // anything else, null included, goes to MainActivity with fromHome.
        fromActivityDetails = getIntent().getStringExtra("fromActivityDetails");
        data = new ArrayList<LoginBeen>();

    }

    /**
     * Sends the login request asynchronously and returns at once; the result is handled only in
     * the callbacks below, and exceptions thrown while building the request reach the caller in
     * onClick.
     */
    private void getDataFromNet(String phoneNum, String pwd) throws Exception {
        final String md5Pwd = MD5Util.MD5(pwd);
        Log.i("TAG", "MD5后的密码");
        // Emptying data before the request is what lets onError tell a network failure (still
        // empty) from a response that parsed but failed later.
        data.clear();
        OkHttpUtils.post()
                .url(Urls.loginUrl)
                .addParams("device", "android")
                .addParams("mobile", phoneNum)
                .addParams("password", md5Pwd)
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        Log.e("TAG", "网络链接成功");
                        String bodystr = response.body().string();
                        // Caching starts only after the bean is added to data, so a response whose
                        // content is missing throws at the first getContent call while data
                        // already holds the bean; onError then takes its non-empty branch and
                        // still shows the server message.
                        LoginBeen loginBeen = new Gson().fromJson(bodystr, LoginBeen.class);
                        Log.e("TAG", "----------loginBean-----------" + loginBeen.toString());
                        data.clear();
                        data.add(loginBeen);
                        Log.i("TAG", "数据解析成功");
                        // Each profile field is written to CacheUtil under its own key, so other
                        // screens can read the profile without repeating the login.
                        CacheUtil.putString(LoginActivity.this, "isPersional", loginBeen.getContent().getIsPersional());
                        CacheUtil.putString(LoginActivity.this, "isAuthen", loginBeen.getContent().getIsAuthen());
                        CacheUtil.putString(LoginActivity.this, "isYKPay", loginBeen.getContent().getIsYKPay());
                        CacheUtil.putString(LoginActivity.this, "headImage", loginBeen.getContent().getHeadImage());
                        Log.e("TAG", String.valueOf(loginBeen.getContent().getHeadImage()));
                        CacheUtil.putString(LoginActivity.this, "nickName", loginBeen.getContent().getNickName());
                        CacheUtil.putString(LoginActivity.this, "certifyName", loginBeen.getContent().getCertifyName());
                        CacheUtil.putString(LoginActivity.this, "mobile", loginBeen.getContent().getMobile());
                        CacheUtil.putString(LoginActivity.this, "balance", loginBeen.getContent().getBalance());
                        CacheUtil.putString(LoginActivity.this, "fatherName", loginBeen.getContent().getFatherName());
                        CacheUtil.putString(LoginActivity.this, "partnerName", loginBeen.getContent().getPartnerName());
                        CacheUtil.putString(LoginActivity.this, "partnerSubDomain", loginBeen.getContent().getPartnerSubDomain());
                        CacheUtil.putString(LoginActivity.this, "bankId", loginBeen.getContent().getBankId());
                        CacheUtil.putString(LoginActivity.this, "recommendNo", loginBeen.getContent().getRecommendNo());
                        CacheUtil.putString(LoginActivity.this, "exclusiveLink", loginBeen.getContent().getExclusiveLink());
                        CacheUtil.putString(LoginActivity.this, "userId", loginBeen.getContent().getId());
                        CacheUtil.putString(LoginActivity.this, "userType", loginBeen.getContent().getUserType());
                        Log.e("TAG", "---------------userType------------" + loginBeen.getContent().getUserType());
                        CacheUtil.putString(LoginActivity.this, "rank", loginBeen.getContent().getRank());
                        CacheUtil.putString(LoginActivity.this, "hasNoRead", loginBeen.getContent().getHasNoRead());
                        return data;

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "onError");
                        // An empty list means no body was parsed, so only a generic network error
                        // is shown; otherwise the parsed code and message are still handled.
                        if (data.size() == 0) {
                            Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        } else {
                            handleLoginResult();
                            Toast.makeText(LoginActivity.this, "登录失败:" + data.get(0).getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.e("TAG", "onResponse");
                        // handleLoginResult handles both success and failure, so only the failure
                        // toast is added here.
                        handleLoginResult();
                        if (!data.get(0).getCode().equals("0")) {
                            Log.i("TAG", "显示失败原因");
                            Toast.makeText(LoginActivity.this, "登录失败：" + data.get(0).getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }

    /**
     * Back finishes the activity and consumes the event; every other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yanzheng_back:
                // Closing the overlay makes both fields unfocusable so that a tap on either
                // reaches its click case below, which reopens the captcha while it is still
                // unanswered.
                rl_login_showYZM.setVisibility(View.GONE);
                et_login_phoneNum.setFocusable(false);
                et_login_pwd.setFocusable(false);
                break;
            case R.id.rl_login:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.tv_longin_toRegister:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("fromMy", true);
                startActivity(intent);
                break;
            case R.id.ib_login_back:
                finish();
                break;
            case R.id.et_login_phoneNum:
                // Only after three failures (wrongPSW 3 > 2) and while the captcha is unanswered:
                // the overlay opens with a new image and only the tapped field stays focusable.
                if ((!trueJiaoyanma && wrongPSW > 2)) {
                    trueJiaoyanma = false;
                    et_login_phoneNum.setFocusable(true);
                    et_login_pwd.setFocusable(false);
                    rl_login_showYZM.setVisibility(View.VISIBLE);
                    et_login_jiaoyanma.setText("");
                    imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                    // Read right after createBitmap so that code matches the image just set.
                    code = YanZhengMaUtils.getInstance().code;
                }
                break;
            case R.id.et_login_pwd:
                if (!trueJiaoyanma && wrongPSW > 2) {
                    trueJiaoyanma = false;
                    et_login_phoneNum.setFocusable(false);
                    et_login_pwd.setFocusable(true);
                    rl_login_showYZM.setVisibility(View.VISIBLE);
                    et_login_jiaoyanma.setText("");
                    imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                    code = YanZhengMaUtils.getInstance().code;
                }
                break;
            case R.id.btn_login_login:
                Log.i("TAG", "点击登录");
                username = et_login_phoneNum.getText().toString();
                password = et_login_pwd.getText().toString();
                boolean isMobileNo = true;
                try {
                    // A number rejected by PhoneNumUtils only gets a toast and sends no request;
                    // any exception from hashing or sending is printed and the rest of this case
                    // still runs.
                    isMobileNo = PhoneNumUtils.isMobileNO(username);
                    if (isMobileNo) {
                        getDataFromNet(username, password);
                    } else {
                        Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.i("TAG", "开始联网");
                // Registered on every login tap, each time replacing the earlier listener; the
                // captcha only appears after a failed login, so this listener is always set before
                // the button can be seen.
                btn_yanzheng_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String yanzhengma = et_login_jiaoyanma.getText().toString();
                        // A match hides the overlay, makes both fields editable again and sets
                        // trueJiaoyanma, so taps stop reopening the overlay until
                        // handleLoginResult resets the flag on the next failure.
                        if (code.equalsIgnoreCase(yanzhengma)) {
                            rl_login_showYZM.setVisibility(View.GONE);
                            et_login_phoneNum.setFocusable(true);
                            et_login_pwd.setFocusable(true);
                            trueJiaoyanma = true;
                        } else {
                            // A wrong answer empties the entry, shows the error text and draws a
                            // new captcha, so each captcha gets only one guess.
                            et_login_jiaoyanma.setText("");
                            tv_yanzheng_message.setText("验证码错误");
                            imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                            code = YanZhengMaUtils.getInstance().code;
                        }
                    }
                });
                // Replaces the listener set in onCreate: after the first login tap, tapping the
                // image draws a new captcha instead of going through the shared switch.
                imgYanzheng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                        code = YanZhengMaUtils.getInstance().code;
                    }
                });
                break;
            case R.id.tv_login_forgetpwd:
                startActivity(new Intent(this, ForgetPswActivity.class));
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every watched field runs this same check over all fields, whichever one changed.
        // Example: a phone of one character with a 6 to 20 character password enables login, while
        // a password of 5 or 21 characters disables it.
        if (et_login_phoneNum.getText().length() > 0  && et_login_pwd.getText().length() > 5 && et_login_pwd.getText().length() < 21) {
            btn_login_login.setClickable(true);
            btn_login_login.setBackgroundResource(R.drawable.circle_red);
        } else {
            btn_login_login.setClickable(false);
            btn_login_login.setBackgroundResource(R.drawable.circle_white);
        }
        // The captcha button is enabled only while the captcha field holds at least one character,
        // so an empty entry cannot be submitted.
        if(et_login_jiaoyanma.getText().length()>0){
            btn_yanzheng_next.setClickable(true);
            btn_yanzheng_next.setBackgroundResource(R.drawable.circle_red);
        }else{
            btn_yanzheng_next.setClickable(false);
            btn_yanzheng_next.setBackgroundResource(R.drawable.circle_white);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Expects data to hold one response; both onResponse and the non-empty branch of onError meet
     * that before calling here.
     */
    private void handleLoginResult() {
        if (data.get(0).getCode().equals("0")) {
            Log.i("TAG", "登陆成功");
            CacheUtil.putString(this, "username", username);
            // The password is cached as the same MD5 hash that was sent, not as typed.
            CacheUtil.putString(this, "password", MD5Util.MD5(password));
            isLoggedIn = true;
            userID = data.get(0).getContent().getId();
            Log.e("TAG", "登陆的是：" + userID);
            if ("mypager".equals(from)) {
                Log.i("TAG", "从个人中心过来的");
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromMy", true);
                // The registered main activity is destroyed before a new MainActivity starts, so
                // only one remains after login; the extra tells it which entry point led here.
                ActivityManagerApplication.destroyActivity("mainActivity");
                startActivity(intent);
                finish();
            } else if ("activityDetails".equals(fromActivityDetails)) {
                Log.i("TAG", "从活动详情过来的");
               // Coming from activity details just finishes, returning the user to the page that
               // asked for login.
               finish();
            }else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromHome", true);
                ActivityManagerApplication.destroyActivity("mainActivity");
                startActivity(intent);
                finish();
            }
        } else {
            Log.i("TAG", "登陆失败原因" + data.get(0).getMsg());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // UI changes in this branch are posted with runOnUiThread, so they run on the
                    // UI thread whichever callback calls this method.
                    et_login_pwd.setText("");
                }
            });
            // Counted for every non-"0" code, whatever the reason the server gives.
            wrongPSW++;
            Log.i("TAG", "登陆失败的次数：" + wrongPSW);
            // On the third failure (count 3) and every one after, the captcha opens at once with
            // the keyboard hidden and the submit button disabled until text is entered.
            if (wrongPSW > 2) {
                // Reset even after an earlier correct answer, so every failed attempt after the
                // second needs a new captcha.
                trueJiaoyanma = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        rl_login_showYZM.setVisibility(View.VISIBLE);
                        et_login_jiaoyanma.setText("");
                        btn_yanzheng_next.setClickable(false);
                        tv_yanzheng_message.setText("请输入图片验证码");
                        imgYanzheng.setImageBitmap(YanZhengMaUtils.getInstance().createBitmap());
                        code = YanZhengMaUtils.getInstance().code;

                    }
                });

            }
        }
    }

}
