/*
 * Collects an application for an event and posts it to the server. Four watched fields drive
 * onTextChanged, which enables the submit button only once the required ones are filled in. A tap
 * on submit copies the inputs into string fields, checks lengths and the phone number, and then
 * commitDataToNet sends them as a form POST. A JSON reply with code "0" opens a dimming popup
 * whose button closes the screen, while any other code shows the server message in a toast. The
 * area field opens a CityPicker instead of the keyboard, and the last choice is kept in province,
 * city and district.
 */
package com.i1515.yike.activity_activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.DensityUtil;
import com.i1515.yike.utils.PhoneNumUtils;
import com.i1515.yike.utils.Urls;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * Listens for its own clicks and text changes, so onClick and onTextChanged tell the source apart
 * by view id or by reading every watched field again.
 */
public class Activity_Apply_Activity extends Activity implements View.OnClickListener,TextWatcher {
    private ImageButton ib_activityApply_back;
    private RadioButton rb_apply_man;
    private RadioButton rb_apply_woman;
    private Button btn_apply_commit;
    private RelativeLayout rl_apply_message;
    private EditText et_apply_companyArea;
    private RelativeLayout rl_activity;
    private EditText et_apply_name;
    /**
     * Starts as "0", the same value the man radio button sets, so a form sent without touching
     * either button reports "0".
     */
    private String sex = "0";
    private EditText et_apply_phoneNum;
    private EditText et_apply_companyName;
    private EditText et_apply_companyArea_xiangxi;
    private EditText et_apply_goodsMessage;
    private EditText et_apply_applyReason;
    /**
     * Written by parseNetworkResponse on the network side and then read by onResponse once the
     * reply is parsed.
     */
    private IsCommitSucceed isCommitSucceed;
    private String userId = "";
    private String activityId = "";
    private String activityType = "";
    private String name = "";
    private String gender = "";
    private String mobile = "";
    private String company = "";
    private String address = "";
    /**
     * Stays "" unless activityType is "0", so the 200-character check on commit passes for other
     * activity types.
     */
    private String item = "";
    private String remark = "";
    private RelativeLayout rl_apply_06;
    /**
     * Starting selection for the picker; onSelected overwrites these, so the picker reopens at the
     * user's last choice.
     */
    String province = "山东省";
    String city = "日照市";
    String district = "莒县";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_apply_);

        ib_activityApply_back = (ImageButton) findViewById(R.id.ib_activityApply_back);
        btn_apply_commit = (Button) findViewById(R.id.btn_apply_commit);
        rl_apply_message = (RelativeLayout) findViewById(R.id.rl_apply_message);
        et_apply_companyArea = (EditText) findViewById(R.id.et_apply_companyArea);
        rl_activity = (RelativeLayout) findViewById(R.id.rl_activity);
        et_apply_name = (EditText) findViewById(R.id.et_apply_name);
        et_apply_phoneNum = (EditText) findViewById(R.id.et_apply_phoneNum);
        et_apply_companyName = (EditText) findViewById(R.id.et_apply_companyName);
        et_apply_companyArea = (EditText) findViewById(R.id.et_apply_companyArea);
        et_apply_companyArea_xiangxi = (EditText) findViewById(R.id.et_apply_companyArea_xiangxi);
        et_apply_goodsMessage = (EditText) findViewById(R.id.et_apply_goodsMessage);
        et_apply_applyReason = (EditText) findViewById(R.id.et_apply_applyReason);
        rl_apply_06 = (RelativeLayout) findViewById(R.id.rl_apply_06);
        rb_apply_man = (RadioButton) findViewById(R.id.rb_apply_man);
        rb_apply_woman = (RadioButton) findViewById(R.id.rb_apply_woman);

        ib_activityApply_back.setOnClickListener(this);
        et_apply_companyArea.setOnClickListener(this);
        rl_activity.setOnClickListener(this);
        btn_apply_commit.setOnClickListener(this);
        // After setOnClickListener, which makes a view clickable again.
        btn_apply_commit.setClickable(false);
        rb_apply_man.setOnClickListener(this);
        rb_apply_woman.setOnClickListener(this);
        userId = LoginActivity.userID;
        // Both extras can be absent; "0".equals(null) is false, so a missing type is handled as a
        // type other than "0".
        activityId = getIntent().getStringExtra("Activityid");
        activityType = getIntent().getStringExtra("ActivityType");
        // Only type "0" shows rl_apply_06, which matches the extra goods-field check in
        // onTextChanged and the read of item on commit.
        if("0".equals(activityType)){
            rl_apply_06.setVisibility(View.VISIBLE);
        }else {
            rl_apply_06.setVisibility(View.GONE);
        }
        // Company name, detailed address and reason are not watched, so they never change whether
        // the submit button is enabled.
        et_apply_name.addTextChangedListener(this);
        et_apply_phoneNum.addTextChangedListener(this);
        et_apply_companyArea.addTextChangedListener(this);
        et_apply_goodsMessage.addTextChangedListener(this);
    }

    /**
     * 发请求给网络，提交数据
     */
    private void commitDataToNet() {
        // Sends the values copied in onClick as form parameters. The version and channel headers
        // come from static fields on WelcomeActivity.
        OkHttpUtils.post()
                .url(Urls.activityApply)
                .addParams("device", "android")
                .addParams("userId", userId)
                .addParams("activityId", activityId)
                .addParams("name", name)
                .addParams("gender", gender)
                .addParams("mobile", mobile)
                .addParams("company", company)
                .addParams("address", address)
                .addParams("item", item)
                .addParams("remark", remark)
                .addHeader("VersonID", WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        // The body is read once here and turned into an IsCommitSucceed, which
                        // onResponse then checks for its code and message.
                        isCommitSucceed = new Gson().fromJson(response.body().string(), IsCommitSucceed.class);
                        return isCommitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Only a network or request error ends up here, and the form keeps its
                        // contents so the user can send it again.
                        Toast.makeText(Activity_Apply_Activity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        // Reads the field set in parseNetworkResponse, which is the same object
                        // passed in as o. A code of "0" means the server accepted the application;
                        // the popup is shown only while the user is still on this screen.
                        if ("0".equals(isCommitSucceed.getCode())) {
                            Log.i("TAG","提交数据成功");
                            if (!isFinishing()) {
                                showPopupWindow(getWindow().getDecorView());
                            }
                        } else {
                            Log.i("TAG","提交数据失败");
                            Toast.makeText(Activity_Apply_Activity.this, "提交数据失败"+isCommitSucceed.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide animation as the back button and the popup
        // button, and returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // 界面切换的动画，第一个参数为新Activity进入的动画，
            // 第二个参数是原Activity出去的动画
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        // Other keys go to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_activityApply_back:
                finish();
                // 界面切换的动画，第一个参数为新Activity进入的动画，
                // 第二个参数是原Activity出去的动画
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.rb_apply_man:
                sex = "0";
                break;
            case R.id.rb_apply_woman:
                sex = "1";
                break;
            // Hides the keyboard that tapping the EditText would bring up, then opens a wheel
            // picker set to the last chosen province, city and district.
            case R.id.et_apply_companyArea:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_apply_companyArea.getWindowToken(), 0);
                final CityPicker cityPicker = new CityPicker.Builder(this)
                        .textSize(20)
                        .onlyShowProvinceAndCity(false)
                        .confirTextColor("#000000")
                        .cancelTextColor("#000000")
                        .province(province)
                        .city(city)
                        .district(district)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();

                cityPicker.show();

                //监听选择点击事件及返回结果
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        // Expects three values, with province at index 0, city at 1 and district
                        // at 2, and joins them with commas. Example: "山东省,日照市,莒县". Setting the
                        // text also fires onTextChanged.
                        province = citySelected[0];
                        city = citySelected[1];
                        district = citySelected[2];
                        et_apply_companyArea.setText(citySelected[0]+","+citySelected[1]+","+citySelected[2]);
                    }
                });
                break;
            case R.id.rl_activity:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the empty background of the form closes the keyboard.
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                break;
            // Copies every input into its field before checking. Checks run in order (reason over
            // 30, goods over 200, invalid phone, detailed address over 100), and the first one
            // that fails shows a toast and returns, so nothing is sent.
            case R.id.btn_apply_commit:
               name = et_apply_name.getText().toString();
               gender = sex;
               mobile = et_apply_phoneNum.getText().toString();
               company = et_apply_companyName.getText().toString();
               // The two parts are joined with no separator. Example: "山东省,日照市,莒县" + "XX路1号" gives
               // "山东省,日照市,莒县XX路1号".
               address = et_apply_companyArea.getText().toString() + et_apply_companyArea_xiangxi.getText().toString();
                if("0".equals(activityType)){
                    item = et_apply_goodsMessage.getText().toString();
                }
               remark = et_apply_applyReason.getText().toString();
                if(remark.length()>30){
                    Toast.makeText(this,"参加原因最多填写30个字",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (item.length() > 200){
                    Toast.makeText(this,"您输入的产品信息不能超过200字",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!PhoneNumUtils.isMobileNO(mobile)){
                    Toast.makeText(this,"您输入的手机号码不正确",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_apply_companyArea_xiangxi.getText().toString().length() > 100){
                    Toast.makeText(this,"您输入的地址过长",Toast.LENGTH_SHORT).show();
                    return;
                }
                commitDataToNet();
                break;
        }
    }

    /**
     * Builds a 330×130 dp focusable popup, shows it at the top of the window 220 dp down, and dims
     * the activity until it is dismissed. The view passed in is used only as the anchor for
     * showAtLocation.
     */
    private void showPopupWindow(View view) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.apply_popwindow, null);


        Button button = (Button) contentView.findViewById(R.id.btn_apply_dialogCommit);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtil.dip2px(this, 330), DensityUtil.dip2px(this, 130), true);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so PopupDismissListener restores full opacity before finish()
                // and the slide animation run.
                popupWindow.dismiss();
                finish();
                // 界面切换的动画，第一个参数为新Activity进入的动画，
                // 第二个参数是原Activity出去的动画
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 设置好参数之后再show
        backgroundAlpha(0.5f);  //透明度

        // Undoes the 0.5 dimming however the popup closes, whether by its button, an outside tap
        // or the back key.
        popupWindow.setOnDismissListener(new PopupDismissListener());

        //任意位置点击PopupWindow消散(不设置就不会消散了,而且按返回键也不能消散)
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.TOP, 0, DensityUtil.dip2px(this,220));

    }


    /**
     * Sets the alpha of this activity's whole window. Here 0.5f dims the window while the popup is
     * open and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Its only job is to restore the window alpha to 1 when the popup closes.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Left empty because the TextWatcher interface requires it, and all button logic lives in
     * onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Re-checks all watched fields on every edit, whichever field changed. The name and area need
     * at least two characters, and the phone (plus goods for type "0") at least one. Example: the
     * name "L" keeps the button white and not clickable, and "Li" can enable it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if("0".equals(activityType)){
            if (et_apply_name.getText().length()> 1&&
                    et_apply_companyArea.getText().length() > 1 &&
                    et_apply_goodsMessage.getText().length() > 0 &&
                    et_apply_phoneNum.getText().toString().length() > 0){
                btn_apply_commit.setBackgroundResource(R.drawable.circle_red);
                btn_apply_commit.setClickable(true);
            }else{
                btn_apply_commit.setBackgroundResource(R.drawable.circle_white);
                btn_apply_commit.setClickable(false);

            }
        }else {
            if (et_apply_name.getText().length()> 1&&
                    et_apply_companyArea.getText().length() > 1 &&
                    et_apply_phoneNum.getText().toString().length() > 0){
                btn_apply_commit.setBackgroundResource(R.drawable.circle_red);
                btn_apply_commit.setClickable(true);
            }else{
                btn_apply_commit.setBackgroundResource(R.drawable.circle_white);
                btn_apply_commit.setClickable(false);

            }
        }
    }

    /**
     * Empty, since the enable state is already set in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
