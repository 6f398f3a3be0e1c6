/*
 * Collects feedback text and a phone number, and enables the submit button only while the content
 * box is non-empty. On submit it posts userId, the content and the phone text (as "remark")
 * through OkHttpUtils. One TextWatcher, this activity, is attached to both boxes, but only the
 * content length sets the button state. The callback parses the JSON reply into commitSucceed, and
 * onResponse then reads that field. Code "0" thanks the user and closes the screen with a
 * slide-out animation; any other code shows the server's message.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Context;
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
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;

/**
 * Feedback screen that posts the content and phone text to the server and closes once the
 * server accepts it.
 */
public class FankuiActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ImageButton imageButton;
    private Button btn_commit;
    private LinearLayout ll_fankui;
    private EditText et_content, et_telephone;
    private String userId;
    private IsCommitSucceed commitSucceed;//是否成功提交反馈实体类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        initView();
    }

    private void initView() {
        imageButton = (ImageButton) findViewById(R.id.ib_fankui_titleBack);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        ll_fankui = (LinearLayout) findViewById(R.id.ll_fankui);
        et_content = (EditText) findViewById(R.id.et_content);
        et_telephone = (EditText) findViewById(R.id.et_telephone);
        // userId is read from the cache once here and sent unchanged with every post.
        userId = CacheUtil.getString(FankuiActivity.this, "userId");
        imageButton.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        ll_fankui.setOnClickListener(this);
        et_telephone.addTextChangedListener(this);
        et_content.addTextChangedListener(this);
        btn_commit.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_fankui_titleBack:
                finish();
                // Called right after finish, this replaces the default exit animation with the
                // left-to-right slide.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_commit:
                // Length counts characters, so 200 characters are posted, while 201 only shows the
                // limit toast and sends nothing.
                Log.i("TAG", "输入的字数"+et_content.getText().length());
                //传值给服务器
                if (et_content.getText().length() <= 200) {
                    postToNet();
                } else if (et_content.getText().length() > 200) {
                    Toast.makeText(FankuiActivity.this, "您最多只能提交200字", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_fankui:
              /*隐藏软键盘的代码*/
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the background layout hides the soft keyboard; flag 0 adds no extra hide
                // conditions.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }
    }


    /*向服务器上传反馈内容*/
    private void postToNet() {
        // The request runs asynchronously, so the callback methods below run after postToNet has
        // already returned.
        OkHttpUtils.post().url(Urls.yonghufankui)
                .addParams("userId", userId)
                .addParams("content", et_content.getText().toString())
                .addParams("remark", et_telephone.getText().toString())
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int i) throws Exception {
                // Keeps the parsed result in a field so onResponse can check its code.
                commitSucceed = new Gson().fromJson(response.body().string(), IsCommitSucceed.class);
                return commitSucceed;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request leaves the screen open, so the user can tap submit again.
                Toast.makeText(FankuiActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object o, int i) {
                Log.i("TAG","反馈时的接口返回值："+commitSucceed.getCode());
                // The code is compared as a string; only "0" counts as accepted.
                if ("0".equals(commitSucceed.getCode())) {
                    Toast.makeText(FankuiActivity.this, "您的反馈信息已提交,感谢您的反馈", Toast.LENGTH_SHORT).show();
                    FankuiActivity.this.finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    Toast.makeText(FankuiActivity.this, commitSucceed.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This reads the content box rather than s, so edits to the phone box also re-check the
        // content. For example, clearing the phone box while the content holds 3 characters keeps
        // the button red and clickable.
        if (et_content.getText().length() > 0) {
            btn_commit.setClickable(true);
            btn_commit.setBackgroundResource(R.drawable.circle_red);
        } else {
            btn_commit.setClickable(false);
            btn_commit.setBackgroundResource(R.drawable.circle_white);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
