/*
 * Runs the second step of changing the login phone number: the user types a new number, requests
 * an SMS code for it, and then submits the number with the code. getCodeMessage posts the code
 * request, and on success it starts a 60-second countdown on the Handler that keeps the code
 * button disabled. postUpdateInfo posts the change, and on success it copies the returned profile
 * into CacheUtil and closes the page. The fields mobile, hassend and time are shared between the
 * click handler, both network callbacks and the Handler. A submit only has an effect after a code
 * was requested for the number that is still in the field.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.data_been.UserDataBean;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.PhoneNumUtils;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 功能:修改登陆手机 第2步
 * 文件名称：Telephone2Activity.java          UI
 */
public class Telephone2Activity extends Activity implements View.OnClickListener, TextWatcher {

    private EditText et_telenum, et_yanzhengma;
    private Button btn_getcode, btn_commit;
    /**
     * Seconds left in the countdown. The Handler decrements it before showing it, so a fresh
     * countdown starting at 60 first displays "59s".
     */
    private int time = 60;
    private ImageButton ib_teletchange2_titleBack;
    private String userId;
    /**
     * Blocks a second code request while one is pending or its countdown is running. It is set
     * right after the request is issued. It is cleared when the server rejects the request, on a
     * network error, or when the countdown reaches zero.
     */
    private boolean hassend;
    /**
     * The number the last code was requested for. It stays null until the code button passes
     * validation at least once, and postUpdateInfo compares the field against it.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telephone2);
        //初始化控件
        //新手机号编辑框
        et_telenum = (EditText) findViewById(R.id.et_telenum);
        //验证码编辑框
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        //验证码按钮
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        //提交按钮
        btn_commit = (Button) findViewById(R.id.btn_commit);
        //返回按钮
        ib_teletchange2_titleBack = (ImageButton) findViewById(R.id.ib_teletchange2_titleBack);



        // Cached user id stored on the activity at startup.
        userId = CacheUtil.getString(this, "userId");
        //给控件注册监听
        btn_commit.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        ib_teletchange2_titleBack.setOnClickListener(this);
        et_telenum.addTextChangedListener(this);
        et_yanzhengma.addTextChangedListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.btn_getcode:
                 // The checks run in order: empty, then invalid format, then same as the cached
                 // current number. Only a number that passes all three reaches the request.
                 mobile = et_telenum.getText().toString();
                Log.e("TAG","----------mobile------------"+mobile);
                if (mobile.length() == 0) {
                    Toast.makeText(this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!PhoneNumUtils.isMobileNO(mobile)) {
                    Toast.makeText(this, "新手机号的格式不正确", Toast.LENGTH_SHORT).show();
                }else if(mobile.equals(CacheUtil.getString(this,"mobile"))){

                    //建立dialog
                    final AlertDialog dialog = new AlertDialog.Builder(this).create();

                    // This dialog is not cancelable, so only its cancel button closes it. The same
                    // layout is passed to setView and then set again on the window after show().
                    // The findViewById calls therefore resolve against the window content that is
                    // set after show().
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.huanbangshibai, null);
                    dialog.setView(layout);
                    dialog.show();
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.huanbangshibai);
                    TextView tv_fankuixinxi = (TextView) dialog.findViewById(R.id.tv_fankuixinxi);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                    tv_fankuixinxi.setText("换绑手机号不能与原绑定手机号一致");
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // hassend is set synchronously after the asynchronous call starts. A second
                    // tap before the response arrives is therefore ignored.
                    if(!hassend){
                        getCodeMessage(mobile);
                        hassend = true;
                    }

                }
                break;

            //提交按钮
            case R.id.btn_commit:
                // The press is not checked here. Whether the button responds depends on the
                // clickable state that onTextChanged sets.
                postUpdateInfo(userId);

                break;

            //返回按钮
            case R.id.ib_teletchange2_titleBack:
                finish();
                // The slide animation pair is applied right after finish() so it replaces the
                // default exit transition.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    //提交数据
    private void postUpdateInfo(final String userId) {

        Log.e("TAG","----------修改绑定手机2/2--------联网操作------------");

        // type and codeType are fixed at "2" for this request. userId is read from the cache
        // again, and the number and code are taken from the fields as they are when the request is
        // built.
        OkHttpUtils.post().url(Urls.PostUpdateInfo)
                .addParams("userId", CacheUtil.getString(this, "userId"))
                .addParams("type", "2")
                .addParams("mobileNum", et_telenum.getText().toString())
                .addParams("randNum", et_yanzhengma.getText().toString())
                .addParams("codeType", "2")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // The body is parsed into UserDataBean here, and its result goes to
                        // onResponse, which only logs. UI work is wrapped in runOnUiThread so it
                        // runs on the main thread.
                        String json = response.body().string();
                        final UserDataBean userDataBean = new Gson().fromJson(json, UserDataBean.class);
                        final String code = userDataBean.getCode();
                        final String msg = userDataBean.getMsg();




                        Log.e("TAG", "-----------newMobile------" + mobile);
                        // Nothing happens unless the field still holds the number the code was
                        // requested for. If the number was edited after the request, or no code
                        // was ever requested (mobile is null), there is no toast and no cache
                        // update.
                        if (et_telenum.getText().toString().equals(mobile)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // On code "0" every profile value is copied from the response
                                    // content into the cache, replacing the old login state,
                                    // including mobile and userId. Any other code shows the
                                    // server's msg and leaves the page open.
                                    if ("0".equals(code)) {

                                        Toast.makeText(Telephone2Activity.this, "新手机号绑定成功", Toast.LENGTH_SHORT).show();
                                        CacheUtil.putString(Telephone2Activity.this, "isPersional", userDataBean.getContent().getIsPersional());
                                        CacheUtil.putString(Telephone2Activity.this, "isAuthen", userDataBean.getContent().getIsAuthen());
                                        CacheUtil.putString(Telephone2Activity.this, "isYKPay", userDataBean.getContent().getIsYKPay());
                                        CacheUtil.putString(Telephone2Activity.this, "headImage", userDataBean.getContent().getHeadImage());
                                        Log.e("TAG", String.valueOf(userDataBean.getContent().getHeadImage()));
                                        CacheUtil.putString(Telephone2Activity.this, "nickName", userDataBean.getContent().getNickName());
                                        CacheUtil.putString(Telephone2Activity.this, "certifyName", userDataBean.getContent().getCertifyName());
                                        CacheUtil.putString(Telephone2Activity.this, "mobile", userDataBean.getContent().getMobile());
                                        CacheUtil.putString(Telephone2Activity.this, "balance", userDataBean.getContent().getBalance());
                                        CacheUtil.putString(Telephone2Activity.this, "fatherName", userDataBean.getContent().getFatherName());
                                        CacheUtil.putString(Telephone2Activity.this, "partnerName", userDataBean.getContent().getPartnerName());
                                        CacheUtil.putString(Telephone2Activity.this, "password", userDataBean.getContent().getPassword());
                                        CacheUtil.putString(Telephone2Activity.this, "bankId", userDataBean.getContent().getBankId());
                                        // The payment password entry is reset to an empty string
                                        // instead of being copied from the response.
                                        CacheUtil.putString(Telephone2Activity.this, "paymentPassword", "");
                                        CacheUtil.putString(Telephone2Activity.this, "recommendNo", userDataBean.getContent().getRecommendNo());
                                        CacheUtil.putString(Telephone2Activity.this, "exclusiveLink", userDataBean.getContent().getExclusiveLink());
                                        CacheUtil.putString(Telephone2Activity.this, "userId", userDataBean.getContent().getId());


                                        finish();
                                    } else {
                                        Toast.makeText(Telephone2Activity.this, msg, Toast.LENGTH_SHORT).show();

                                    }


                                }
                            });
                        }


                        // Returned so the library can pass it on to onResponse.
                        return userDataBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("TAG","-------------修改绑定手机2/2-------提交验证码--------onError()-------");
                        // A network failure shows a toast and keeps the entered data, so the user
                        // can submit again.
                        Toast.makeText(Telephone2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "------------------exception--------" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        Log.e("TAG","-------------修改绑定手机2/2-------提交验证码--------onResponse()-------");

                    }

                });

    }

    //获取验证码
    private void getCodeMessage(String mobile) {

        // The request sends the current text of the field, not the mobile argument.
        OkHttpUtils.post().url(Urls.CodeMessage)
                .addParams("mobile", et_telenum.getText().toString())
                .addParams("type", "2")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String string = response.body().string();
                        IsCommitSucceed commitSucceed = new Gson().fromJson(string, IsCommitSucceed.class);
                        final String code = commitSucceed.getCode();
                        final String msg = commitSucceed.getMsg();


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if ("0".equals(code)) {
                                    Toast.makeText(Telephone2Activity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                    // time is reset before the first message is sent. This ensures
                                    // a countdown always starts from the full 60 seconds, even
                                    // after an earlier run.
                                    time = 60;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // hassend is cleared on rejection so the user can ask again at
                                    // once. The rejection dialog shows the server's msg text.
                                    hassend = false;
                                    final AlertDialog dialog = new AlertDialog.Builder(Telephone2Activity.this).create();

                                    LayoutInflater inflater = (LayoutInflater) Telephone2Activity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                                    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.huanbangshibai, null);
                                    dialog.setView(layout);
                                    dialog.show();
                                    dialog.setCancelable(false);
                                    Window window = dialog.getWindow();
                                    window.setContentView(R.layout.huanbangshibai);
                                    TextView tv_fankuixinxi = (TextView) dialog.findViewById(R.id.tv_fankuixinxi);
                                    Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                                    tv_fankuixinxi.setText(msg);
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });



                        return commitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Cleared on a network error for the same reason, so the next tap can send
                        // a new request.
                        hassend = false;
                        Toast.makeText(Telephone2Activity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "Exception------" + e.getMessage());
                        Log.e("TAG","-------------修改绑定手机2/2-------获取验证码--------onError()-------");
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        Log.e("TAG","-------------修改绑定手机2/2-------获取验证码--------onResponse()-------");

                    }
                });


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //确定按钮： 手机与验证码框中的内容大于等于11位和6位激活确定按钮
        if (et_yanzhengma.getText().length() > 5 && et_telenum.getText().length() > 10) {
            // The thresholds mean at least 6 code characters and at least 11 number characters.
            // For example, an 11-digit number with a 6-digit code enables submit, and a 5-digit
            // code disables it. The check only counts length, and the format is checked elsewhere.
            btn_commit.setClickable(true);
            btn_commit.setBackgroundResource(R.drawable.circle_red);
        } else {
            btn_commit.setClickable(false);
            btn_commit.setBackgroundResource(R.drawable.circle_white);
        }

        // This re-runs on every edit to either field, even during a countdown. The next Handler
        // tick sets the button back to disabled, and hassend still blocks a second request.
        if (PhoneNumUtils.isMobileNO(et_telenum.getText().toString())) {
            btn_getcode.setBackgroundResource(R.drawable.circle_red_yanzhengma);
            btn_getcode.setClickable(true);
            btn_getcode.setTextColor(Color.parseColor("#d00000"));
        } else {
            btn_getcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
            btn_getcode.setClickable(false);
            btn_getcode.setTextColor(Color.parseColor("#979797"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //验证码倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // time is decremented first, then checked. Starting from 60, the ticks show
                    // 59s, 58s and so on down to 1s, one second apart. The tick after that reaches
                    // 0 and takes the reset branch.
                    time--;
                    if (time > 0) {
                        btn_getcode.setText(time + "s");
                        btn_getcode.setClickable(false);
                        btn_getcode.setTextColor(Color.parseColor("#979797"));
                        btn_getcode.setBackgroundResource(R.drawable.circle_white_yanzhengma);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // Any pending tick is removed so the countdown cannot continue after the
                        // reset.
                        handler.removeMessages(0);
                        btn_getcode.setText("重获验证码");
                        time = 60;
                        // time is restored to 60 and hassend is cleared, so the next tap can
                        // request a new code.
                        hassend = false;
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
        // Pending ticks are removed so the Handler does not update the button after the activity
        // is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }
}
