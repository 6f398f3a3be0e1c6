/*
 * Runs a withdrawal form: the user enters a bank card number and an amount, checked against the
 * balance cached under "balance". The same TextWatcher serves both fields and recomputes, after
 * each edit, whether the submit button is enabled and whether the balance or a "balance too low"
 * notice is shown. On submit, an amount of at least 1 opens a dialog for a six-digit numeric
 * password. The password is MD5-hashed and posted together with the user id, amount and card
 * number. When the server answers code "0", the returned id is cached under "tixianId" and the
 * review screen opens. Any other code opens a wrong-password dialog that either leads to
 * PayPWActivity or re-shows the password dialog.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.TixianshenqingBean;
import com.i1515.yike.huidiao_activity.TixianshenheActivity;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.MD5Util;
import com.i1515.yike.utils.Urls;
import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class TixianActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ImageButton imageButton;
    private EditText et_cardnum;
    private EditText et_tixianjine;
    private TextView tv_tixianjilu;
    private TextView tv_zhanghuyue;
    private TextView tv_changjianwenti;
    private Button btn_tixian;
    private TextView tv_quanbutixian;
    private LinearLayout ll_yue;
    private TextView tv_yuebuzu;
    /**
     * Kept as a field so the "try again" button in the wrong-password dialog can show this same
     * password dialog again.
     */
    private AlertDialog dialog;
    /**
     * Stored so the password and cancel callbacks can toggle the soft keyboard after onClick has
     * returned.
     */
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        imageButton = (ImageButton) findViewById(R.id.ib_tixian_titleBack);
        et_cardnum = (EditText) findViewById(R.id.et_cardnum);
        et_tixianjine = (EditText) findViewById(R.id.et_tixianjine);
        tv_tixianjilu = (TextView) findViewById(R.id.tv_tixianjilu);
        tv_zhanghuyue = (TextView) findViewById(R.id.tv_zhanghuyue);
        tv_changjianwenti = (TextView) findViewById(R.id.tv_changjianwenti);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
        tv_yuebuzu = (TextView) findViewById(R.id.tv_yuebuzu);
        // The cached balance is shown here, copied into the amount field by "withdraw all", and
        // parsed as a float in onTextChanged.
        tv_zhanghuyue.setText(CacheUtil.getString(TixianActivity.this, "balance"));
        tv_quanbutixian = (TextView) findViewById(R.id.tv_quanbutixian);
        imageButton.setOnClickListener(this);
        tv_tixianjilu.setOnClickListener(this);
        tv_changjianwenti.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
        tv_quanbutixian.setOnClickListener(this);
        //监听输入框的输入
        et_tixianjine.addTextChangedListener(this);
        // Editing either field re-runs the same button and balance check, because the result
        // depends on both lengths.
        et_cardnum.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_tixian_titleBack:
                finish();
                // Slide-out animation for going back, the reverse of the one used when opening the
                // records and FAQ screens.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.tv_quanbutixian://全部提现，文本框显示全部余额
                et_tixianjine.setText(CacheUtil.getString(TixianActivity.this, "balance"));
                break;
            case R.id.btn_tixian:
                String amount = et_tixianjine.getText().toString();
                // The amount is parsed as a float. For example, 0.5 is rejected and the field
                // cleared, while 1 or more opens the password dialog.
                if (Float.parseFloat(amount) < 1) {
                    Toast.makeText(TixianActivity.this, "提现金额不能小于1", Toast.LENGTH_SHORT).show();
                    et_tixianjine.setText("");
                } else {
                    //提示用户输入密码,子线程联网进行判断
                    dialog = new AlertDialog.Builder(TixianActivity.this).create();
                    LayoutInflater layoutInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout layout = (LinearLayout) layoutInflate.inflate(R.layout.tixianmima, null);
                    dialog.setView(layout);
                    dialog.show();
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    // The layout is set as the window's content after show(), and the widgets
                    // below are looked up from the dialog, so they come from this content view.
                    window.setContentView(R.layout.tixianmima);
                    ImageView iv_quxiao = (ImageView) dialog.findViewById(R.id.iv_quxiao);
                    TextView tv_tixianjine = (TextView) dialog.findViewById(R.id.tv_tixianjine);
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; it is called again after
                    // submission and on cancel to flip it back.
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    final GridPasswordView gridPasswordView = (GridPasswordView) dialog.findViewById(R.id.paypwd);
                    // Numeric input only, matching the six-digit payment password.
                    gridPasswordView.setPasswordType(PasswordType.NUMBER);
                    gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                        @Override
                        public void onTextChanged(String psw) {
                            // Submission fires as soon as the sixth digit arrives; onInputFinish
                            // is left empty, so nothing else reacts to completion.
                            if (psw.length() == 6) {
                                dialog.dismiss();
                                gridPasswordView.clearPassword();
                                // Only the MD5 hash of the password goes into the request.
                                postTixian(MD5Util.MD5(psw));
                                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                            }
                        }

                        @Override
                        public void onInputFinish(String psw) {

                        }
                    });

                    // Shows the amount to be withdrawn, prefixed with the currency sign, inside
                    // the dialog.
                    tv_tixianjine.setText("￥" + et_tixianjine.getText().toString());
                    //取消屏幕的弹窗
                    iv_quxiao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //通过焦点失去，密码键盘失去
                            et_tixianjine.clearFocus();
                            // Clearing focus from both fields takes focus off the form before the
                            // keyboard is toggled.
                            et_cardnum.clearFocus();
                            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                        }
                    });

                }
                break;

            case R.id.tv_tixianjilu:
                Intent intent1 = new Intent(TixianActivity.this, TixianjiluActivity.class);
                startActivity(intent1);
                // Slide-in animation for moving forward, the mirror of the back animation.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_changjianwenti:
                Intent intent = new Intent(TixianActivity.this, FQAActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    /**
     * 联网操作进行比对密码
     *
     * @param psw
     */
    private void postTixian(final String psw) {
        // Posts userId from the cache, the amount and card number as typed when sending, and the
        // hashed password.
        OkHttpUtils.post().url(Urls.tixianshenqing)
                .addParams("userId", CacheUtil.getString(TixianActivity.this, "userId"))
                .addParams("amount", et_tixianjine.getText().toString())
                .addParams("bankNo", et_cardnum.getText().toString())
                .addParams("password", psw)
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();
                        // The bean is final so the Runnable can read the returned id on success.
                        final TixianshenqingBean bean = new Gson().fromJson(string, TixianshenqingBean.class);
                        final String code = bean.getCode();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success, the card number and amount go to the review screen
                                // as the extras "bankid" and "tixianjine". The new withdrawal id
                                // is cached under "tixianId" before this screen closes.
                                if ("0".equals(code)) {
                                    Intent intent = new Intent(TixianActivity.this, TixianshenheActivity.class);
                                    intent.putExtra("bankid", et_cardnum.getText().toString());
                                    intent.putExtra("tixianjine", et_tixianjine.getText().toString());
                                    startActivity(intent);
                                    CacheUtil.putString(TixianActivity.this, "tixianId", bean.getContent().getId());
                                    finish();

                                } else {
                                    // Every code other than "0" takes this path, so every server
                                    // rejection is presented as a wrong password.
                                    et_tixianjine.clearFocus();
                                    final AlertDialog wrongPwDialog = new AlertDialog.Builder(TixianActivity.this).create();
                                    LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.paypwwrong, null);
                                    wrongPwDialog.setView(layout);
                                    wrongPwDialog.show();
                                    wrongPwDialog.setCancelable(false);
                                    Window window = wrongPwDialog.getWindow();
                                    // As with the password dialog, the content is set after show()
                                    // so that findViewById on the dialog finds these buttons.
                                    window.setContentView(R.layout.paypwwrong);
                                    Button btn_forgetpw = (Button) wrongPwDialog.findViewById(R.id.btn_forgetpw);
                                    Button btn_tryagain = (Button) wrongPwDialog.findViewById(R.id.btn_tryagain);
                                    btn_forgetpw.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wrongPwDialog.dismiss();
                                            // Opens the payment-password screen while this form
                                            // stays open underneath.
                                            Intent intent = new Intent(TixianActivity.this, PayPWActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    btn_tryagain.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            wrongPwDialog.dismiss();
                                            // Re-shows the saved password dialog, whose digits
                                            // were cleared before the earlier submission.
                                            dialog.show();
                                        }
                                    });


                                }
                            }
                        });

                        // Returning null leaves onResponse with nothing to do.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(TixianActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The button state is set twice after each edit. The first block uses only the lengths; the
     * second block then overrides it using the balance comparison whenever the amount is a number.
     */
    @Override//控制按钮的状态
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //由提现金额和银行卡号的长度决定
        if (et_cardnum.getText().length() > 10 && et_tixianjine.getText().length() > 0 && et_cardnum.getText().length() < 22) {
            btn_tixian.setEnabled(true);
            btn_tixian.setBackgroundResource(R.drawable.circle_red);
        } else {
            btn_tixian.setEnabled(false);
            btn_tixian.setBackgroundResource(R.drawable.circle_white);
        }
        //由输入的提现金额是否大于收益金额
        String balance = CacheUtil.getString(TixianActivity.this, "balance");//收益的余额
        String jine = et_tixianjine.getText().toString();//输入的金额
        // A lone "." is not parsed, so the else branch disables the button and shows the balance.
        if (jine.length() > 0 && !".".equals(jine)) {//只输入小数点时还不是金额
            float balance1 = Float.parseFloat(balance);
            float jine1 = Float.parseFloat(jine);
            // For example, with a balance of 100, a 16-digit card and an amount of 50, the button
            // is enabled and the balance is shown.
            if (balance1 >= jine1 && et_cardnum.getText().length() > 10 && et_tixianjine.getText().length() > 0 && et_cardnum.getText().length() < 22) {
                ll_yue.setVisibility(View.VISIBLE);//显示收益值
                tv_yuebuzu.setVisibility(View.GONE);//隐藏余额不足显示
                btn_tixian.setEnabled(true);//按钮可点击
                btn_tixian.setBackgroundResource(R.drawable.circle_red);
            } else {
                btn_tixian.setEnabled(false);
                btn_tixian.setBackgroundResource(R.drawable.circle_white);
                // With the same balance and an amount of 150, the balance line is hidden and the
                // "balance too low" text appears. A card number of the wrong length with an
                // affordable amount only disables the button.
                if (balance1 < jine1) {
                    ll_yue.setVisibility(View.GONE);//隐藏收益值显示
                    tv_yuebuzu.setVisibility(View.VISIBLE);//显示余额不足显示
                } else {
                    ll_yue.setVisibility(View.VISIBLE);//显示收益值
                    tv_yuebuzu.setVisibility(View.GONE);//隐藏余额不足显示
                }
            }

        } else {
            // An empty or "." amount resets the display to the balance and disables the button.
            ll_yue.setVisibility(View.VISIBLE);//显示收益值
            tv_yuebuzu.setVisibility(View.GONE);//隐藏余额不足显示
            btn_tixian.setEnabled(false);
            btn_tixian.setBackgroundResource(R.drawable.circle_white);
        }


    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
