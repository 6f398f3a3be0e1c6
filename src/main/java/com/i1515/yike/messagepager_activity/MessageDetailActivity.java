/*
 * Shows one relationship-maintenance message from the message centre, with its title, content,
 * date and id taken from intent extras. Leaving by the title back button or by the hardware Back
 * key first posts the message id to the server and then finishes with a slide-out animation.
 * onCreate must store the id before either exit path runs. The request is asynchronous, so the
 * activity finishes without waiting, and the result is only logged.
 */
package com.i1515.yike.messagepager_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * @description 消息中心--关系维护   详情界面
 */
public class MessageDetailActivity extends Activity {

    private ImageButton imageButton;
    private TextView tv_title,tv_content,tv_date;
    /**
     * Comes from the "id" extra and is sent as messageId on exit, so it has to be read in onCreate
     * before any exit path can run.
     */
    private String messageID;
    /**
     * Server reply, written by parseNetworkResponse and then read by onResponse of the same
     * request.
     */
    private IsCommitSucceed isCommitSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        imageButton = (ImageButton) findViewById(R.id.ib_infordetail_titleBack);//返回键
        //退出键的逻辑
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交数据
                returnMessageNet(messageID);
                finish();//销毁Activity
                // Placed right after finish() so the left-to-right slide replaces the default
                // close transition.
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_date = (TextView) findViewById(R.id.tv_date);
        Intent intent = getIntent();
        tv_title.setText(intent.getStringExtra("title"));
        tv_content.setText(intent.getStringExtra("content"));
        tv_date.setText(intent.getStringExtra("date"));
        messageID=intent.getStringExtra("id");


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //提交数据
            returnMessageNet(messageID);
            finish();//销毁Activity
            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
        // Returns true for Back so the system does not run its own Back handling after finish();
        // every other key falls through to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * @description 网络请求
     */
    private void  returnMessageNet(String  messageID){
        // Posts messageId with version and channel headers; the library calls parseNetworkResponse
        // and then onResponse on success, or onError on failure.
        OkHttpUtils
                .post()
                .url(Urls.messagecenterReturn)
                .addParams("messageId",messageID)
                .addHeader("VersonID",WelcomeActivity.versionName)
                .addHeader("pltformID",WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Parsed off the UI thread and kept in the field, because onResponse reads
                        // the field rather than its own response argument.
                        isCommitSucceed = new Gson().fromJson(response.body().string(),IsCommitSucceed.class);
                        return isCommitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // Only the code "0" counts as success; any other code logs the server's
                        // msg text.
                        if (isCommitSucceed.getCode().equals("0")){
                            Log.i("TAG","提交数据成功");
                        }else{
                            Log.i("TAG","提交数据失败"+isCommitSucceed.getMsg());
                        }
                    }
                });

    };


}
