/*
 * Runs the company verification screen, where the user types a name, a business licence number and
 * an organization code number, attaches two photos and submits them. Tapping a photo slot or its
 * label records which slot is meant in isFront and shows the photo panel. Camera and gallery
 * results are passed to a system crop, and the cropped bitmap fills that slot, its encoded string
 * and its "uploaded" flag. Submission needs all three text fields filled and both flags set, and
 * then posts everything through OkHttpUtils. A "0" result code may open the agreement screen, and
 * the activity then finishes.
 */
package com.i1515.yike.home_activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.utils.BitmapUtils;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.DensityUtil;
import com.i1515.yike.utils.Urls;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * One instance serves as the click listener for every tappable view and as the TextWatcher for all
 * three input fields, so onClick and onTextChanged are the only entry points for user actions.
 */
public class RenZheng_Company_Activity extends Activity implements View.OnClickListener, TextWatcher {

    InputMethodManager imm;

    private EditText et_renZheng_company_realName;
    private EditText et_renZheng_businessID;
    private EditText et_renZheng_organizationID;
    private TextView tv_renZheng_company_photo01;
    private TextView tv_renZheng_company_photo02;
    private Button btn_renZheng_company_commit;

    /**
     * Each flag is set only when a crop result lands in its slot, and nothing shown here resets
     * it. The commit branch needs both to be true.
     */
    private boolean isYingyeZhizhao;
    private boolean isZuzhiDaima;

    /**
     * Id that onCreateDialog answers. Any other id gets a null dialog.
     */
    private final int SINGLE_CHOICE_DIALOG = 1;
    /**
     * Name of the camera output file under the external storage root. The capture intent and
     * onActivityResult must build the same path from it.
     */
    private String imageFileName = "temp.jpg";
    /* 图片类型 */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /* 请求识别码 */
    public static final int PHOTO_ZOOM = 0; // 剪裁
    /**
     * These request codes route onActivityResult: PHOTO_ZOOM (0) marks a gallery pick whose Uri
     * goes to the crop, TAKE_PHOTO (1) a camera shot saved to imageFileName, and PHOTO_RESULT (2)
     * the finished crop carrying its bitmap.
     */
    public static final int PHOTO_RESULT = 2; // 结果
    public static final int TAKE_PHOTO = 1; // 拍照

    private ImageView iv_renZheng_personal_frontPicture;
    private ImageView iv_renZheng_personal_backPicture;
    /**
     * Set by the last slot tap. It decides whether the next crop result fills the front slot (sent
     * as picturesFront) or the back slot (sent as picturesBack).
     */
    private boolean isFront;
    /**
     * Both strings stay empty until a crop lands in their slot. They then hold the
     * BitmapUtils.bitmaptoString encoding of the cropped bitmap.
     */
    private String frontPicture = "";
    private String backPicture = "";


    /**
     * Filled in parseNetworkResponse and read back from this field by onResponse, so onResponse
     * works on the parsed object rather than on its own argument.
     */
    private IsCommitSucceed isCommitSucceed;

    private ImageButton ib_renzheng_company_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_zheng__company_);

        init();

    }


    /**
     * Back closes the screen with the same slide-out animation as the on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        }
        // Only back is consumed here. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * 回调函数，申请权限要用
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets doNext finish a camera tap that had to wait for the permission dialog.
        doNext(requestCode, grantResults);

    }

    /**
     * 授权被点击后的操作
     *
     * @param requestCode
     * @param grantResults
     */
    private void doNext(int requestCode, int[] grantResults) {
        // 相机权限请求码
        if (requestCode == 1) {
            // Request code 1 matches the single camera permission requested from the photo panel,
            // so grantResults holds one entry, or none when the request was interrupted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The camera writes to this file under the external storage root, and
                // onActivityResult rebuilds the same path from imageFileName. Both must keep the same
                // name.
                imageFileName = "temp.jpg";

                // The same capture intent as the granted branch in onClick, so a tap made before
                // the grant ends in the same flow.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory(), imageFileName)));

                startActivityForResult(intent, TAKE_PHOTO);

                // The photo panel is hidden whether or not the permission was granted, so the user
                // returns to the form.
                rl_applymoney_zhaopian.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();

                rl_applymoney_zhaopian.setVisibility(View.GONE);
            }
        }
    }

    private Button btn_activity_quxiao;
    /**
     * Looks up every view, sets this activity as click and text listener, and prepares the input
     * method manager. onCreate runs it once after setContentView.
     */
    private void init() {

        ib_renzheng_company_back = (ImageButton) findViewById(R.id.ib_renzheng_company_back);

        //基本信息
        et_renZheng_company_realName = (EditText) findViewById(R.id.et_renZheng_company_realName);
        et_renZheng_businessID = (EditText) findViewById(R.id.et_renZheng_businessID);
        et_renZheng_organizationID = (EditText) findViewById(R.id.et_renZheng_organizationID);

        tv_renZheng_company_photo01 = (TextView) findViewById(R.id.tv_renZheng_company_photo01);
        tv_renZheng_company_photo02 = (TextView) findViewById(R.id.tv_renZheng_company_photo02);

        btn_renZheng_company_commit = (Button) findViewById(R.id.btn_renZheng_company_commit);

        iv_renZheng_personal_frontPicture = (ImageView) findViewById(R.id.iv_renZheng_personal_frontPicture);
        iv_renZheng_personal_backPicture = (ImageView) findViewById(R.id.iv_renZheng_personal_backPicture);

        rl_company= (RelativeLayout) findViewById(R.id.rl_company);

        tv_applymoney_paizhao = (TextView) findViewById(R.id.tv_applymoney_paizhao);
        tv_applymoney_xiangce = (TextView) findViewById(R.id.tv_applymoney_xiangce);
        btn_activity_quxiao = (Button) findViewById(R.id.btn_activity_quxiao);

        rl_applymoney_zhaopian = (RelativeLayout) findViewById(R.id.rl_applymoney_zhaopian);


        ib_renzheng_company_back.setOnClickListener(this);

        tv_renZheng_company_photo01.setOnClickListener(this);
        tv_renZheng_company_photo02.setOnClickListener(this);

        btn_renZheng_company_commit.setOnClickListener(this);

        iv_renZheng_personal_frontPicture.setOnClickListener(this);
        iv_renZheng_personal_backPicture.setOnClickListener(this);

        rl_company.setOnClickListener(this);

        tv_applymoney_paizhao.setOnClickListener(this);
        tv_applymoney_xiangce.setOnClickListener(this);
        btn_activity_quxiao.setOnClickListener(this);

        et_renZheng_company_realName.addTextChangedListener(this);
        et_renZheng_businessID.addTextChangedListener(this);
        et_renZheng_organizationID.addTextChangedListener(this);
        // Must come after setOnClickListener, because setting a listener makes the view clickable
        // again. The button starts inert with a white background until onTextChanged sees all
        // three fields filled.
        btn_renZheng_company_commit.setClickable(false);
        btn_renZheng_company_commit.setBackgroundResource(R.drawable.circle_white);


        // Used to hide the soft keyboard when the background or a photo slot is tapped.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private RelativeLayout rl_applymoney_zhaopian;
    private RelativeLayout rl_company;
    private TextView tv_applymoney_paizhao;
    private TextView tv_applymoney_xiangce;

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.btn_activity_quxiao:
                // Cancel only hides the photo panel. isFront keeps whatever the last slot tap set.
                rl_applymoney_zhaopian.setVisibility(View.GONE);
                break;

            case R.id.tv_applymoney_paizhao:
                // Without the camera permission, the request goes out with code 1 and the capture
                // continues in doNext once the user answers.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

                } else {


                    imageFileName = "temp.jpg";

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                            Environment.getExternalStorageDirectory(), imageFileName)));

                    startActivityForResult(intent, TAKE_PHOTO);

                    rl_applymoney_zhaopian.setVisibility(View.GONE);
                }

                break;

            case R.id.tv_applymoney_xiangce:

                // Gallery pick. Its result comes back under PHOTO_ZOOM and is passed straight to
                // photoZoom for cropping.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(IMAGE_UNSPECIFIED);
                Intent wrapperIntent = Intent.createChooser(intent, null);

                /** 调用剪裁 */
                startActivityForResult(wrapperIntent, PHOTO_ZOOM);

                rl_applymoney_zhaopian.setVisibility(View.GONE);
                break;


            case R.id.rl_company:

                // Tapping the outer layout dismisses the keyboard.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                break;


            case R.id.ib_renzheng_company_back:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;

            case R.id.iv_renZheng_personal_frontPicture:


                // The image view and the label below it (tv_renZheng_company_photo01) both select
                // the front slot before opening the panel.
                isFront = true;

                rl_applymoney_zhaopian.setVisibility(View.VISIBLE);


                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                break;

            case R.id.iv_renZheng_personal_backPicture:


                // The back image and tv_renZheng_company_photo02 both select the back slot.
                isFront = false;

                rl_applymoney_zhaopian.setVisibility(View.VISIBLE);


                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                break;

            case R.id.tv_renZheng_company_photo01:


                isFront = true;

                rl_applymoney_zhaopian.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                break;

            case R.id.tv_renZheng_company_photo02:

                isFront = false;

                rl_applymoney_zhaopian.setVisibility(View.VISIBLE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;

            case R.id.btn_renZheng_company_commit:


                //提交


                if (isYingyeZhizhao && isZuzhiDaima) {


                    //企业
                    String userName = et_renZheng_company_realName.getText().toString();
                    String businessID = et_renZheng_businessID.getText().toString();
                    String organizationID = et_renZheng_organizationID.getText().toString();


                    // Reached only when both slots hold a cropped photo. Texts are read as typed,
                    // without trimming.
                    commitCompany(userName, businessID, organizationID,
                            frontPicture, backPicture);


                } else if (!isYingyeZhizhao) {
                    // Example: with the licence cropped but the organization code missing,
                    // isYingyeZhizhao is true and isZuzhiDaima false, so the first two tests fail
                    // and the organization-code toast below is shown. When both are missing, only
                    // the licence message appears.
                    Toast.makeText(this, "请上传营业执照副本", Toast.LENGTH_SHORT).show();
                } else if (!isZuzhiDaima) {
                    Toast.makeText(this, "请上传机构代码证副本", Toast.LENGTH_SHORT).show();

                }


                break;
        }
    }


    /**
     * 企业认证请求网络
     *
     * @param userName
     * @param businessID
     * @param organizationID
     */
    private void commitCompany(String userName, String businessID, String organizationID,
                               String frontPicture, final String backPicture) {


        // Posts the form as plain parameters, with group "1" marking a company. The user id,
        // version name and channel come from static fields of LoginActivity and WelcomeActivity,
        // so those must be set before this screen submits.
        OkHttpUtils.post()
                .url(Urls.shenfenRenzheng)
                .addParams("device", "android")
                .addParams("userId", LoginActivity.userID)
                .addParams("group", "1")// 1是企业
                .addParams("name", userName)
                .addParams("personIdNum", businessID)// 营业执照证件号
                .addParams("organizationNum", organizationID)// 机构代码证签发号
                .addParams("picturesFront", frontPicture)// 营业执照照片
                .addParams("picturesBack", backPicture)// 机构代码证
                .addHeader("VersonID",WelcomeActivity.versionName)
                .addHeader("pltformID", WelcomeActivity.channelNum)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {

                        // The body is read once and parsed into IsCommitSucceed. The object is
                        // stored in the field and also returned.
                        isCommitSucceed = new Gson().fromJson(response.body().string(), IsCommitSucceed.class);

                        return isCommitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Log.i("TAG", "网络错误，提交失败");
                        // On a network failure only a toast and a log line appear. The form,
                        // photos and flags stay, so the user can tap commit again.
                        Toast.makeText(RenZheng_Company_Activity.this, "网络错误，提交失败：", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Object response, int id) {

                        Log.i("TAG", "联网成功，企业用户ID" + LoginActivity.userID);

                        Log.i("TAG", "联网成功，企业正面照片" + frontPicture);
                        Log.i("TAG", "联网成功，企业背面照片" + backPicture);
                        // Result code "0" means accepted. Any other code shows the server message
                        // in the else branch.
                        if (isCommitSucceed.getCode().equals("0")) {

                            Log.i("TAG", "提交成功");

                            // "1".equals(...) copes with a missing cache value. Only when the
                            // cached "isYKPay" value is exactly "1" is the agreement screen
                            // skipped. Otherwise Law_Agreement_Activity opens with type 2.
                            if (!"1".equals(CacheUtil.getString(RenZheng_Company_Activity.this,"isYKPay"))) {
                                //跳转界面
                                Intent intentLaw = new Intent(RenZheng_Company_Activity.this, Law_Agreement_Activity.class);
                                intentLaw.putExtra("type", 2);

                                startActivity(intentLaw);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            // Finishes on every success, whether or not the agreement screen was
                            // opened.
                            finish();

                        } else {

                            Log.i("TAG", "提交失败" + isCommitSucceed.getMsg());
                            // On a rejected submission the screen stays open, so the user can
                            // correct the input and resubmit.
                            Toast.makeText(RenZheng_Company_Activity.this, "提交失败：" + isCommitSucceed.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                });


    }

    /**
     * 单选按钮监听器
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        /**
         * Starts at 0 to match the preselected item passed to setSingleChoiceItems, so pressing OK
         * without touching the list still gives index 0.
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


    @Override
    protected Dialog onCreateDialog(int id) {

        // Stays null for any id other than SINGLE_CHOICE_DIALOG.
        Dialog dialog = null;
        switch (id) {
            case SINGLE_CHOICE_DIALOG:
                AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(RenZheng_Company_Activity.this);
                singleChoiceDialog.setTitle("请选择照片方式：");
                //第二个参数是默认选项，此处设置为0
                final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
                singleChoiceDialog.setSingleChoiceItems(R.array.hobbyway, 0, choiceListener);
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int which) {
                        int choiceWhich = choiceListener.getWhich();

                        // Index 0 starts the camera with the same output file as the panel path.
                        // Any other index opens the gallery through ACTION_GET_CONTENT rather than
                        // the panel's ACTION_PICK, and both results end in the same PHOTO_ZOOM
                        // crop step.
                        if (choiceWhich == 0) {//照相
                            /**
                             * 拍照获取相片
                             */
                            imageFileName = "temp.jpg";

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                                    Environment.getExternalStorageDirectory(), imageFileName)));

                            startActivityForResult(intent, TAKE_PHOTO);
                        } else {//选择相册
                            /**
                             * 从相册中选取图片
                             */
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType(IMAGE_UNSPECIFIED);
                            Intent wrapperIntent = Intent.createChooser(intent, null);

                            /** 调用剪裁 */
                            startActivityForResult(wrapperIntent, PHOTO_ZOOM);

                        }
                    }
                };
                // The capture or pick starts only when OK is pressed, using the last item the user
                // tapped.
                singleChoiceDialog.setPositiveButton("确定", btnListener);
                dialog = singleChoiceDialog.create();
                break;


        }
        return dialog;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Rechecks all three fields on every change, not just the edited one. Example: name "A",
     * business number empty, organization "X" leaves the button white and inert, and typing one
     * character into the business field turns it red and clickable.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //判断是否可以提交登入信息
        if (et_renZheng_company_realName.getText().toString().length() > 0
                && et_renZheng_businessID.getText().toString().length() > 0
                && et_renZheng_organizationID.getText().toString().length() > 0) {

            //可以提交
            btn_renZheng_company_commit.setClickable(true);
            btn_renZheng_company_commit.setBackgroundResource(R.drawable.circle_red);
        } else {

            btn_renZheng_company_commit.setClickable(false);
            btn_renZheng_company_commit.setBackgroundResource(R.drawable.circle_white);
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 剪切照片
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {

        // Asks the system crop activity for a square (aspect 1:1) region scaled to 100dp per side,
        // converted to pixels through DensityUtil. "return-data" true makes the crop return the
        // bitmap in the result extras under "data", where onActivityResult reads it under
        // PHOTO_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", DensityUtil.dip2px(this, 100));
        intent.putExtra("outputY", DensityUtil.dip2px(this, 100));
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {


        // Cancelled or failed picks, shots and crops change nothing.
        if (resultCode == RESULT_OK) {

            // A gallery pick hands its content Uri straight to the crop step.
            if (requestCode == PHOTO_ZOOM) {
                photoZoom(data.getData());
            }
            if (requestCode == TAKE_PHOTO) {
                // imageFileName holds the same name the camera was given, also after a recreation.
                File picture = new File(Environment.getExternalStorageDirectory() + "/" + imageFileName);
                photoZoom(Uri.fromFile(picture));
            }
            if (requestCode == PHOTO_RESULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {

                    Bitmap photo = extras.getParcelable("data");
                    // A crop without a "data" bitmap changes nothing.
                    if (photo != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                        // The slot is whichever one was tapped last before the panel opened.
                        // Cropping a new photo replaces that slot's image and string, and its flag
                        // stays true.
                        if (isFront) {

                            iv_renZheng_personal_frontPicture.setImageBitmap(photo);
                            frontPicture = BitmapUtils.bitmaptoString(photo);
                            isYingyeZhizhao = true;

                        } else {

                            iv_renZheng_personal_backPicture.setImageBitmap(photo);
                            backPicture = BitmapUtils.bitmaptoString(photo);
                            isZuzhiDaima = true;
                        }
                    }
                }
            }

        }
        // Forwarded after handling so the base Activity still sees every result, including
        // cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
