/*
 * Builds a failure screen from four Intent extras: amount, reason, trade id and loan type. One
 * click handler serves all three views: it shows the reason in a toast, or hands id, type and
 * amount to ApplyMoney under new keys to apply again. Both leaving paths finish with a slide
 * animation, and hardware back goes through the same slide.
 */
package com.i1515.yike.huidiao_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.i1515.yike.home_activity.ApplyMoney;

import yike.i1515.yike_app.R;

public class Jiekuan_shibai_activity extends Activity implements View.OnClickListener {
    private ImageButton ib_jiekuan_back;
    private TextView tv_jiekuan_money;
    private TextView tv_jiekuan_shibaiyuanyin;
    private Button btn_apply_again;
    /**
     * Kept as fields because onClick reads them after onCreate returns; each stays null if the
     * launching Intent lacks that extra.
     */
    String TradeJine;
    String TradeYuanyin;
    String TradeID;
    String TradeLeixing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiekuan_shibai_activity);
        ib_jiekuan_back = (ImageButton) findViewById(R.id.ib_jiekuan_back);
        tv_jiekuan_money = (TextView) findViewById(R.id.tv_jiekuan_money);
        tv_jiekuan_shibaiyuanyin = (TextView) findViewById(R.id.tv_jiekuan_shibaiyuanyin);
        btn_apply_again = (Button) findViewById(R.id.btn_apply_again);

        btn_apply_again.setOnClickListener(this);
        ib_jiekuan_back.setOnClickListener(this);
        tv_jiekuan_shibaiyuanyin.setOnClickListener(this);
        TradeJine = getIntent().getStringExtra("TradeJine");
        TradeYuanyin = getIntent().getStringExtra("TradeYuanyin");
        TradeID = getIntent().getStringExtra("TradeID");
        TradeLeixing = getIntent().getStringExtra("TradeLeixing");
        tv_jiekuan_money.setText("￥" + TradeJine);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_jiekuan_back:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.tv_jiekuan_shibaiyuanyin:
                // The reason is never set as the label's text; tapping the label shows it only as
                // a short toast.
                Toast.makeText(this, TradeYuanyin, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_apply_again:
                // Keys are renamed on the way: TradeID goes out as "TradeNum", TradeLeixing as
                // "TradeState" and TradeJine as "TradeMoney", the keys this Intent passes to
                // ApplyMoney.
                Intent intent = new Intent(this, ApplyMoney.class);
                intent.putExtra("TradeNum", TradeID);//    订单号
                intent.putExtra("TradeState", TradeLeixing);//    借款类型
                intent.putExtra("TradeMoney", TradeJine);//    借款金额
                startActivity(intent);
                // Finishing after starting ApplyMoney removes this screen, so returning from
                // ApplyMoney does not land back here.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        // For back this returns true without calling super, so the event counts as handled and
        // only the slide-out above runs; every other key falls through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
