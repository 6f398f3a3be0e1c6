/*
 * Lets the user change their user name. Each edit re-checks the text with
 * UserNameUtil.checkUsername to enable or disable the commit button. Tapping it posts the cached
 * userId, type "1" and the new name with the shared headers. On code "0" the returned user record
 * is written field by field into CacheUtil and the screen closes; on any other code the server
 * message is shown. The button stays unclickable while a request is in flight and becomes
 * clickable again when the callback ends.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.UserDataBean;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.UserNameUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class UsernameActivity extends Activity implements View.OnClickListener , TextWatcher{


    private ImageButton imageButton;
    private Button btn_commit;
    private EditText et_username;
    /**
     * Read from the cache once in onCreate and sent with every update request.
     */
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        imageButton = (ImageButton) findViewById(R.id.ib_bankcard_titleBack);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        et_username = (EditText) findViewById(R.id.et_username);
        imageButton.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        userId = CacheUtil.getString(this, "userId");
        // Attached last; until the first edit the button keeps whatever enabled state the layout
        // gives it.
        et_username.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_bankcard_titleBack:
                finish();
                break;
            case R.id.btn_commit:
                postUpdateInfo();
                // Blocks repeated taps while the request runs, and because execute is asynchronous
                // this runs before any reply. It uses setClickable, separate from the setEnabled
                // state driven by validation; onError and onResponse restore it.
                btn_commit.setClickable(false);
                break;
        }
    }

    /**
     * 提交用户名接口
     */
    private void postUpdateInfo() {
        // The name is read from the EditText at the moment of the tap, not when it was validated.
        OkHttpUtils.post()
                .url(Urls.PostUpdateInfo)
                .addParams("userId",userId)
                .addParams("type","1")
                .addParams("userName",et_username.getText().toString())
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String json=response.body().string();
                        Gson gson=new Gson();
                        // Parsing happens on the callback thread; the bean, code and msg are final
                        // so the UI Runnable can capture them.
                        final UserDataBean userDataBean=gson.fromJson(json,UserDataBean.class);
                        final String code=userDataBean.getCode();
                        final String msg = userDataBean.getMsg();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //成功
                                if ("0".equals(code)) {
                                    Toast.makeText(UsernameActivity.this,"用户名修改成功",Toast.LENGTH_SHORT).show();

                                    // Success refreshes every cached profile field from the
                                    // response so other screens read current data. The payment
                                    // password entry is reset to an empty string rather than taken
                                    // from the reply, and userId is overwritten with the returned
                                    // id.
                                    CacheUtil.putString(UsernameActivity.this,"isPersional",userDataBean.getContent().getIsPersional());
                                    CacheUtil.putString(UsernameActivity.this,"isAuthen",userDataBean.getContent().getIsAuthen());
                                    CacheUtil.putString(UsernameActivity.this,"isYKPay",userDataBean.getContent().getIsYKPay());
                                    CacheUtil.putString(UsernameActivity.this,"headImage",userDataBean.getContent().getHeadImage());
                                    Log.e("TAG",String.valueOf(userDataBean.getContent().getHeadImage()));
                                    CacheUtil.putString(UsernameActivity.this,"nickName",userDataBean.getContent().getNickName());
                                    CacheUtil.putString(UsernameActivity.this,"certifyName",userDataBean.getContent().getCertifyName());
                                    CacheUtil.putString(UsernameActivity.this,"mobile",userDataBean.getContent().getMobile());
                                    CacheUtil.putString(UsernameActivity.this,"balance",userDataBean.getContent().getBalance());
                                    CacheUtil.putString(UsernameActivity.this,"fatherName",userDataBean.getContent().getFatherName());
                                    CacheUtil.putString(UsernameActivity.this,"partnerName",userDataBean.getContent().getPartnerName());
                                    CacheUtil.putString(UsernameActivity.this,"password",userDataBean.getContent().getPassword());
                                    CacheUtil.putString(UsernameActivity.this,"bankId",userDataBean.getContent().getBankId());
                                    CacheUtil.putString(UsernameActivity.this,"paymentPassword","");
                                    CacheUtil.putString(UsernameActivity.this,"recommendNo",userDataBean.getContent().getRecommendNo());
                                    CacheUtil.putString(UsernameActivity.this,"exclusiveLink",userDataBean.getContent().getExclusiveLink());
                                    CacheUtil.putString(UsernameActivity.this,"userId",userDataBean.getContent().getId());

                                    // Called after all cache writes, so the cache is filled before
                                    // the screen closes.
                                    finish();
                                } else {
                                    Toast.makeText(UsernameActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return userDataBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("TAG","-------------修改用户名---------------onError()-------");
                        Toast.makeText(UsernameActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        // Re-enables taps so the user can retry after a failed request.
                        btn_commit.setClickable(true);
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        Log.e("TAG","-------------修改用户名---------------onResponse()-------");
                        // Called after parseNetworkResponse returns, whatever code the server
                        // sent, so a rejected name can be corrected and resubmitted.
                        btn_commit.setClickable(true);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the whole current text on every edit, not just the changed range. A valid name
        // enables the button with the red background; anything else disables it with the white
        // one.
        if (UserNameUtil.checkUsername(et_username.getText().toString())){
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
}
