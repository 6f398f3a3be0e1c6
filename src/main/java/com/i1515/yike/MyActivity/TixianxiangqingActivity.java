/*
 * Shows the detail of one withdrawal. The record id arrives as the "id" Intent extra and is posted
 * to the withdrawal-detail URL with the shared WelcomeActivity headers. The JSON reply is parsed
 * into a TixianxiangqingBean. The parse callback stores the bean and its status in fields, then
 * posts a Runnable to the UI thread. That Runnable picks one of the status branches "1" to "5" and
 * sets texts, colors and two timeline icons from it. The back button finishes the screen with a
 * slide-out animation.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.TixianxiangqingBean;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class TixianxiangqingActivity extends Activity implements View.OnClickListener {

    private ImageButton ib_back;
    /**
     * Text views filled from the response: tv_time1 and tv_time2 hold the two timeline times, the
     * jine views show the amount and the zhuangtai views the status label.
     */
    private TextView tv_time1,tv_time2,tv_tixianjine,tv_tixianzhuangtai,
            tv_tixianzhuangtai2,tv_chaxun,tv_tixianjine2,tv_tixianzhanghu,
            tv_title1,tv_title2,tv_content1,tv_yuqi;
    private ImageView iv_topicon,iv_bottomicon;
    /**
     * Assigned in parseNetworkResponse on the callback thread and read later inside the queued UI
     * Runnable.
     */
    private TixianxiangqingBean bean;
    /**
     * state holds the status string taken from the response content and decides which display
     * branch runs.
     */
    private String id,state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianxiangqing);
        //接收传过来的id值
        Intent intent = getIntent();
        // Null if the caller passed no "id" extra; the value is sent unchanged as the request's id
        // parameter.
        id = intent.getStringExtra("id");
        Log.e("TAG","--------------提现ID------------"+id);

        //获取布局页面控件
        ib_back = (ImageButton) findViewById(R.id.ib_tixianxiangqing_titleBack);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_tixianjine = (TextView) findViewById(R.id.tv_tixianjine);
        tv_tixianjine2 = (TextView) findViewById(R.id.tv_tixianjine2);
        tv_tixianzhuangtai = (TextView) findViewById(R.id.tv_tixianzhuangtai);
        tv_tixianzhuangtai2 = (TextView) findViewById(R.id.tv_tixianzhuangtai2);
        tv_chaxun = (TextView) findViewById(R.id.tv_chaxun);
        tv_tixianzhanghu = (TextView) findViewById(R.id.tv_tixianzhanghu);

        // Dots of the two-step timeline; each status branch sets them to the orangeyuan, greenyuan
        // or grayyuan drawable.
        iv_topicon = (ImageView) findViewById(R.id.iv_topicon);
        iv_bottomicon = (ImageView) findViewById(R.id.iv_bottomicon);

        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_chaxun = (TextView) findViewById(R.id.tv_chaxun);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_yuqi = (TextView) findViewById(R.id.tv_yuqi);





        //解析数据，填充内容
        getDataFromNet(id);
        //设置点击事件
        ib_back.setOnClickListener(this);
    }
    //拿到数据，解析，填充内容
    private void getDataFromNet(String id){
        Log.e("TAG","----------id-------------------"+id);
        // Asynchronous POST: execute returns at once and the reply comes back through the
        // Callback, so the views show their layout contents until then.
        OkHttpUtils.post().url(Urls.tixianxiangqing)
                .addParams("id",id)
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        String json = response.body().string();
                        Gson gson = new Gson();
                         // The bean is parsed here rather than in onResponse so its typed content
                         // is ready before the UI update is queued.
                         bean = gson.fromJson(json,TixianxiangqingBean.class);
                        //status:1 处理中  2提现成功 5提现失败
                         state = bean.getContent().getStatus();


//设置到界面上
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("TAG","--------status--------"+bean.getContent().getStatus());
                                Log.e("TAG","--------jine--------"+bean.getContent().getAmount());
                                Log.e("TAG","--------status--------"+bean.getContent().getStatus());
                                // The amount gets the yuan sign and is shown in two views; these
                                // lines run for every status, including ones no branch below
                                // handles.
                                tv_tixianjine.setText("￥"+bean.getContent().getAmount());
                                tv_tixianjine2.setText("￥"+bean.getContent().getAmount());
                                tv_tixianzhanghu.setText(bean.getContent().getBankNo());



                                // Status "1" (in progress): only the creation time exists, so
                                // tv_time2 is cleared; the expected-arrival line is made visible
                                // only in this branch. A status matching none of the branches
                                // leaves the status, time and timeline views as the layout set
                                // them.
                                if ("1".equals(state)){//处理中
                                    tv_tixianzhuangtai.setText("处理中");
                                    tv_tixianzhuangtai.setTextColor(Color.parseColor("#F09334"));
                                    tv_tixianzhuangtai2.setText("处理中");
                                    tv_tixianzhuangtai2.setTextColor(Color.parseColor("#F09334"));

                                    tv_time1.setText(DateUtil.timedate2(bean.getContent().getCreateTime()));
                                    tv_time2.setText("");

                                    tv_yuqi.setVisibility(View.VISIBLE);
                                    Log.e("TAG","------------------时间戳--------------"+bean.getContent().getCreateTime());
                                    // createTime must be a decimal epoch-millisecond string or
                                    // parseLong throws. Adding 24*60*60*1000 = 86,400,000 twice
                                    // gives a deadline two days later: 1000000000000 becomes
                                    // 1000172800000, which timedate1 formats into the
                                    // latest-arrival text.
                                    long createTime = Long.parseLong(bean.getContent().getCreateTime());
                                    long afterFirstTime = createTime + 24*60*60*1000;
                                    long afterSecondTime = afterFirstTime +24*60*60*1000;
                                    String time = DateUtil.timedate1(afterSecondTime + "");
                                    tv_yuqi.setText("预计最晚"+time+"到账");

                                    iv_topicon.setImageResource(R.drawable.orangeyuan);
                                    iv_bottomicon.setImageResource(R.drawable.grayyuan);

                                    tv_title1.setText("提现审核中");
                                    tv_title1.setTextColor(Color.parseColor("#F09334"));
                                    tv_title2.setText("到账处理");
                                    tv_title2.setTextColor(Color.parseColor("#979797"));
                                    tv_content1.setText("预计两小时内审核通过");

                                    tv_chaxun.setText("");

                                } else if ("2".equals(state)){//提现成功

                                    // Status "2" (success): both steps are done, so tv_time1 takes
                                    // the check time, tv_time2 the transfer time, both icons turn
                                    // green, and the query hint quotes the transaction number.
                                    tv_tixianzhuangtai.setText("提现成功");
                                    tv_tixianzhuangtai.setTextColor(Color.parseColor("#00B25E"));
                                    tv_tixianzhuangtai2.setText("提现成功");//底部状态栏
                                    tv_tixianzhuangtai2.setTextColor(Color.parseColor("#00B25E"));

                                    tv_time1.setText(DateUtil.timedate2(bean.getContent().getCheckTime()));
                                    tv_time2.setText(DateUtil.timedate2(bean.getContent().getTransferTime()));

                                    iv_topicon.setImageResource(R.drawable.greenyuan);
                                    iv_bottomicon.setImageResource(R.drawable.greenyuan);

                                    tv_title1.setText("提现审核通过");
                                    tv_title1.setTextColor(Color.parseColor("#00B25E"));
                                    tv_title2.setText("已处理");
                                    tv_title2.setTextColor(Color.parseColor("#00B25E"));
                                    tv_content1.setText("已将资金转至银行处理");

                                    tv_chaxun.setText("已将资金转入您的账户,请留意该账户的到账情况。如有疑问，请凭借交易号"+
                                            bean.getContent().getTranscationNo() +"拨打提现银行客服电话查询");

                                } else if ("5".equals(state)){//提现失败
                                    // Status "5" (review failed): only the check time is shown,
                                    // the second step stays gray, and both explanatory texts are
                                    // emptied.
                                    tv_tixianzhuangtai.setText("提现失败");
                                    tv_tixianzhuangtai.setTextColor(Color.parseColor("#00B25E"));
                                    tv_tixianzhuangtai2.setText("提现失败");
                                    tv_tixianzhuangtai2.setTextColor(Color.parseColor("#00B25E"));

                                    tv_time1.setText(DateUtil.timedate2(bean.getContent().getCheckTime()));
                                    tv_time2.setText("");

                                    iv_topicon.setImageResource(R.drawable.greenyuan);
                                    iv_bottomicon.setImageResource(R.drawable.grayyuan);

                                    tv_content1.setText("");
                                    tv_chaxun.setText("");

                                    tv_title1.setText("提现审核未通过");
                                    tv_title1.setTextColor(Color.parseColor("#00B25E"));
                                    tv_title2.setText("到账处理");
                                    tv_title2.setTextColor(Color.parseColor("#979797"));

                                } else if ("3".equals(state)){//提现到账失败
                                    // Status "3" (transfer failed after review): both times are
                                    // shown, and the bottom icon and second title turn orange next
                                    // to a fixed reason text.
                                    tv_tixianzhuangtai.setText("提现失败");
                                    tv_tixianzhuangtai.setTextColor(Color.parseColor("#00B25E"));
                                    tv_tixianzhuangtai2.setText("提现失败");
                                    tv_tixianzhuangtai2.setTextColor(Color.parseColor("#00B25E"));

                                    tv_time1.setText(DateUtil.timedate2(bean.getContent().getCheckTime()));
                                    tv_time2.setText(DateUtil.timedate2(bean.getContent().getTransferTime()));

                                    iv_topicon.setImageResource(R.drawable.greenyuan);
                                    iv_bottomicon.setImageResource(R.drawable.orangeyuan);

                                    tv_content1.setText("已将资金转至银行处理");
                                    tv_chaxun.setText("资金转入失败-提现账号与认证名称不符，请重新申请");

                                    tv_title1.setText("提现审核通过");
                                    tv_title1.setTextColor(Color.parseColor("#00B25E"));
                                    tv_title2.setText("已处理");
                                    tv_title2.setTextColor(Color.parseColor("#F09334"));

                                } else if ("4".equals(state)){//到账处理中


                                    // Status "4" (transfer pending): review passed, so only the
                                    // check time is shown and the second step stays gray.
                                    tv_tixianzhuangtai.setText("处理中");
                                    tv_tixianzhuangtai.setTextColor(Color.parseColor("#F09334"));
                                    tv_tixianzhuangtai2.setText("处理中");
                                    tv_tixianzhuangtai2.setTextColor(Color.parseColor("#F09334"));

                                    tv_time1.setText(DateUtil.timedate2(bean.getContent().getCheckTime()));
                                    tv_time2.setText("");

                                    iv_topicon.setImageResource(R.drawable.greenyuan);
                                    iv_bottomicon.setImageResource(R.drawable.grayyuan);

                                    tv_content1.setText("已将资金转致银行处理");
                                    tv_chaxun.setText("");

                                    tv_title1.setText("提现审核通过");
                                    tv_title1.setTextColor(Color.parseColor("#00B25E"));
                                    tv_title2.setText("到账处理");
                                    tv_title2.setTextColor(Color.parseColor("#979797"));


                                }

                            }
                        });
                        // The returned bean is what the library hands to onResponse as its Object
                        // argument.
                        return bean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure the screen keeps its layout contents; String.valueOf makes a
                        // null exception message log as "null".
                        Toast.makeText(TixianxiangqingActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                        Log.e("TAG","--------提现详情--------onError()-------");
                        Log.e("TAG","-----------exception--------"+String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        // All UI work already happened in parseNetworkResponse, so this only logs.
                        Log.e("TAG","--------提现详情--------onResponse()-------");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_tixianxiangqing_titleBack:
                finish();
                // Called right after finish so the closing transition uses the in_from_left and
                // out_to_right animations instead of the default.
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
        }
    }
}
