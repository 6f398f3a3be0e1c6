/*
 * Collects a real name and an ID card number, keeps the submit button disabled until both pass a
 * local check, then posts them to the identity verification endpoint. onCreate wires the three
 * click targets and both text fields to this activity, so onClick and onTextChanged handle their
 * events. A submit click goes through commitPersonal, whose callback parses the reply into the
 * isCommitSucceed field and then reads it back to decide between moving on and showing the server
 * message. On success, users whose cached isYKPay flag is not "1" are sent to the agreement screen
 * before this screen closes.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.IDCardValidate;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.utils.UserMsg;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * 身份认证界面
 */
public class RenZheng_Personal_Activity extends Activity implements View.OnClickListener, TextWatcher{
    private EditText et_renZheng_personal_realName,et_renZheng_personal_ID;

    private Button btn_renZheng_personal_commit;
    /**
     * Filled by parseNetworkResponse on each submit and read by onResponse afterwards, so it holds
     * the reply of the latest request only.
     */
    private IsCommitSucceed isCommitSucceed;
    private ImageButton ib_renzheng_personal_back;
    private RelativeLayout rl_personal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_zheng__personal_);
        ib_renzheng_personal_back = (ImageButton) findViewById(R.id.ib_renzheng_personal_back);
        et_renZheng_personal_realName = (EditText) findViewById(R.id.et_renZheng_personal_realName);
        et_renZheng_personal_ID = (EditText) findViewById(R.id.et_renZheng_personal_ID);
        btn_renZheng_personal_commit = (Button) findViewById(R.id.btn_renZheng_personal_commit);
        rl_personal = (RelativeLayout) findViewById(R.id.rl_personal);
        ib_renzheng_personal_back.setOnClickListener(this);
        btn_renZheng_personal_commit.setOnClickListener(this);
        rl_personal.setOnClickListener(this);
        et_renZheng_personal_realName.addTextChangedListener(this);
        et_renZheng_personal_ID.addTextChangedListener(this);
        // setOnClickListener above makes the button clickable, so it has to be disabled after that
        // call; the white background marks the disabled state until onTextChanged enables it.
        btn_renZheng_personal_commit.setClickable(false);
        btn_renZheng_personal_commit.setBackgroundResource(R.drawable.circle_white);
        // Kept for onClick, where a tap on the background layout hides the soft keyboard.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这里重写返回键
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        // Only back is reported as handled. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    InputMethodManager imm;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.ib_renzheng_personal_back:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_renZheng_personal_commit:
                // The values are read at click time; the button is made clickable only after
                // onTextChanged has found a non-empty name and a valid ID.
                String userName = et_renZheng_personal_realName.getText().toString();
                String userID = et_renZheng_personal_ID.getText().toString();
                commitPersonal(userName, userID,"","");
                break;
        }
    }

    /**
     * 验证提交信息
     */
    private void commitPersonal(final String name, final String ID, String front, String back){
        // Sends the name and ID as form fields with a fixed group of "0" and an empty
        // organizationNum. It names the user with LoginActivity.userID and the app with the
        // version and channel headers.
        OkHttpUtils
                .post()
                .url(Urls.shenfenRenzheng)
                .addParams("device","android")
                .addParams("userId", LoginActivity.userID)
                .addParams("group", "0")
                .addParams("name", name)
                .addParams("personIdNum", ID)
                .addParams("organizationNum","")
                .addHeader("VersonID",WelcomeActivity.versionName)
                .addHeader("pltformID",WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // Runs before onResponse. The parsed reply is stored in the field as well
                        // as returned, and onResponse reads it from the field.
                        isCommitSucceed = new Gson().fromJson(response.body().string(),IsCommitSucceed.class);
                        return isCommitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("TAG","网络错误，提交失败");
                        Toast.makeText(RenZheng_Personal_Activity.this,"网络错误，提交失败：",Toast.LENGTH_SHORT).show();

                    }

                    /**
                     * 网络联通成功之后回调的该方法
                     */
                    @Override
                    public void onResponse(Object o, int i) {
                        Log.i("TAG","联网成功，用户ID"+ LoginActivity.userID);
                        UserMsg.getUserMsg(RenZheng_Personal_Activity.this);
                        // A code of "0" means accepted. For example, with isYKPay cached as "1"
                        // the screen just closes; with any other cached value,
                        // Law_Agreement_Activity opens with type 1 and then this screen closes.
                        // Any other code shows the server's msg and leaves the form open for
                        // another try.
                        if(isCommitSucceed.getCode().equals("0")){
                            Log.i("TAG","提交成功");
                            String isYKpay = CacheUtil.getString(RenZheng_Personal_Activity.this,"isYKPay");
                            if(!"1".equals(isYKpay)){//未加入
                                Intent intent = new Intent(RenZheng_Personal_Activity.this, Law_Agreement_Activity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            finish();
                        }else{
                            Log.i("TAG","提交失败"+isCommitSucceed.getMsg());
                            Toast.makeText(RenZheng_Personal_Activity.this,isCommitSucceed.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 监听选择Dialog的选择事件
     *
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        /**
         * Index of the last item clicked in a dialog, 0 until the first click.
         */
        private int which = 0;

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            this.which = which;
        }

        public int getWhich() {
            return which;
        }
    }

    /**
     * 实现接口方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    /**
     * 实现接口方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            //姓名不为空且身份证号校验通过时设置按钮可以点击
            if(et_renZheng_personal_realName.getText().toString().length()>0&&"".equals(IDCardValidate.iDCardValidate(et_renZheng_personal_ID.getText().toString()))){
                btn_renZheng_personal_commit.setClickable(true);
                btn_renZheng_personal_commit.setBackgroundResource(R.drawable.circle_red);
            }else{
                btn_renZheng_personal_commit.setClickable(false);
                btn_renZheng_personal_commit.setBackgroundResource(R.drawable.circle_white);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

}
