/*
 * Lets a logged-in user change the login password. Three watched text fields enable the commit
 * button only when their lengths fit, and a click then checks their contents before posting. The
 * request sends the cached userId and the old and new passwords, each passed through MD5Util.MD5,
 * to Urls.PostUpdateInfo with type "4" and the headers from WelcomeActivity.headMap. The parsed
 * reply is kept in a field so the later success callback can read it. On success the login flag is
 * reset, cached credentials are cleared, and MainActivity is started before this screen finishes.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.ActivityManagerApplication;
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

public class PWActivity extends Activity implements View.OnClickListener,TextWatcher{
    private ImageButton imageButton;
    private LinearLayout ll_changepw;
    private Button btn_commit;
    private EditText et_oldpw;
    private EditText et_confrmnewpw;
    private EditText et_newpw;
    /**
     * Read from CacheUtil under "userId" in onCreate and sent unchanged as the request's userId
     * parameter.
     */
    private String userId;
    /**
     * Set in parseNetworkResponse and read in onResponse; the callback's own argument o refers to
     * this same object.
     */
    private IsCommitSucceed succeed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);
        imageButton= (ImageButton) findViewById(R.id.ib_changpw_titleBack);
        btn_commit= (Button) findViewById(R.id.btn_commit);
        ll_changepw= (LinearLayout) findViewById(R.id.ll_changepw);
        et_oldpw= (EditText) findViewById(R.id.et_oldpw);
        et_newpw= (EditText) findViewById(R.id.et_newpw);
        et_confrmnewpw= (EditText) findViewById(R.id.et_confrmnewpw);
        userId= CacheUtil.getString(this,"userId");
        // The activity watches all three fields, and onTextChanged rereads every field on each
        // edit, so typing in any one of them can toggle the button.
        et_oldpw.addTextChangedListener(this);
        et_newpw.addTextChangedListener(this);
        et_confrmnewpw.addTextChangedListener(this);
        imageButton.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        ll_changepw.setOnClickListener(this);
    }
            @Override
            public void  onClick(View v){
                switch (v.getId()){
                    case  R.id.btn_commit:
                       // Checks run in this order: new equals confirmation, new passes
                       // PhoneNumUtils.isPswNO, new differs from old. The first failure shows its
                       // toast and nothing is sent.
                       if(et_newpw.getText().toString().equals(et_confrmnewpw.getText().toString())){
                           if(PhoneNumUtils.isPswNO(et_newpw.getText().toString())){
                                if(!et_oldpw.getText().toString().equals(et_newpw.getText().toString()) ){
                                   // Uses the userId cached at onCreate; it is not reread from
                                   // CacheUtil at click time.
                                   postUpdateInfo(userId);
                                }else {
                                    Toast.makeText(this,"新密码不能与原密码一致",Toast.LENGTH_SHORT).show();
                                }
                           }else {
                               Toast.makeText(this,"6-20位数字、字母和符号组合",Toast.LENGTH_SHORT).show();
                           }
                       }else{
                           Toast.makeText(this,"两次输入的新密码不一致",Toast.LENGTH_SHORT).show();
                       }
                        break;
                    case R.id.ll_changepw:
                        // Tapping the background layout dismisses the soft keyboard, using the
                        // tapped view's window token.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                        break;
                    case R.id.ib_changpw_titleBack:
                        finish();
                        break;
                }
            }

    /**
     * Builds a form POST in which the new password goes under the key loginPassword; neither
     * password is sent as typed.
     */
    private void postUpdateInfo(String userId) {
        OkHttpUtils.post()
                .url(Urls.PostUpdateInfo)
                .addParams("userId",userId)
                .addParams("type","4")
                .addParams("oldPassword", MD5Util.MD5(et_oldpw.getText().toString()))
                .addParams("loginPassword",MD5Util.MD5(et_newpw.getText().toString()))
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // The body is read once as a string and parsed with Gson into
                        // IsCommitSucceed. Storing the result in the field is what lets onResponse
                        // reach it.
                        succeed=new Gson().fromJson(response.body().string(),IsCommitSucceed.class);
                        return succeed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Transport failures and exceptions thrown during parsing both end here,
                        // with a generic toast and the exception message logged.
                        Toast.makeText(PWActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        Log.e("TAG", "-----------------exception---------------" + String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        // A code of "0" counts as success. Any other code shows the server's msg
                        // and leaves the user on this screen with the fields intact.
                        if("0".equals(succeed.getCode())){
                            Log.e("TAG","----------修改后存储您的password---------");
                            Toast.makeText(PWActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
                            // Resets the static LoginActivity.isLoggedIn flag so that code reading
                            // it sees a logged-out state.
                            LoginActivity.isLoggedIn=false;
                            Intent mIntent=new Intent(PWActivity.this,MainActivity.class);
                            // The fromMy extra is set to true for MainActivity to read.
                            mIntent.putExtra("fromMy",true);
                            //销毁已打开的activity实例
                            ActivityManagerApplication.destroyActivity("mainActivity");
                            ActivityManagerApplication.destroyActivity("manageActivity");
                            //清空账户和密码
                            CacheUtil.putString(PWActivity.this, "username", "");
                            CacheUtil.putString(PWActivity.this, "password", "");
                            // MainActivity starts only after the old instances are destroyed and
                            // the credentials cleared, and this activity then finishes itself.
                            PWActivity.this.startActivity(mIntent);
                            finish();
                        }else{
                            Toast.makeText(PWActivity.this,succeed.getMsg(),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables commit only when old and new are each 6 to 20 characters and the confirmation
        // has the same length as the new one. For example, an old password of 8, a new one of 10
        // and a confirmation of 10 enables it even if the texts differ; onClick then rejects that
        // mismatch.
        if ( et_oldpw.getText().length() > 5 && et_oldpw.getText().length() < 21
                && et_newpw.getText().length() > 5 && et_newpw.getText().length() < 21
                && et_newpw.getText().length() == et_confrmnewpw.getText().length()) {
            btn_commit.setEnabled(true);
            // The background drawable is swapped together with the enabled state, so the button's
            // look always matches whether it can be pressed.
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
