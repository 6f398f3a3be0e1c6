/*
 * Handles personal identity verification: the user enters a real name and ID number, and the
 * submit button is enabled only while both fields pass a length check. Submitting posts the name
 * and number to the verification endpoint. On a success code it caches a submitted flag, then
 * refetches the user profile, caches each profile field and closes the screen. A separate picture
 * flow lets the user pick the camera or the gallery in a dialog, sends either result through a
 * square crop, and stores the cropped bitmap as a string in the front or back field chosen by
 * isFront.
 */
package com.i1515.yike.MyActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.data_been.UserDataBean;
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

public class GerenrenzhengActivity extends Activity implements View.OnClickListener, TextWatcher {
    private ImageButton imageButton;
    private Button btn_commit;

    private EditText et_name, et_idcard;

    /**
     * Dialog id handled by onCreateDialog; it shares the value 1 with TAKE_PHOTO, but dialog ids
     * and request codes are separate namespaces.
     */
    private final int SINGLE_CHOICE_DIALOG = 1;
    /**
     * Request codes PHOTO_ZOOM, TAKE_PHOTO and PHOTO_RESULT must stay distinct, because
     * onActivityResult tells the gallery pick, camera capture and crop results apart only by these
     * values.
     */
    public static final int PHOTO_ZOOM = 0;
    public static final int PHOTO_RESULT = 2;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int TAKE_PHOTO = 1;
    private ImageView iv_back, iv_front;
    /**
     * Set to "temp.jpg" before the camera is launched; onActivityResult rebuilds the same
     * external-storage path from it, so it must hold that name when the TAKE_PHOTO result arrives.
     */
    private String imageFileName;

    /**
     * Selects which ImageView and which picture field receive the next cropped photo.
     */
    private boolean isFront;

    /**
     * Both start empty and are replaced by BitmapUtils.bitmaptoString of the cropped bitmap.
     */
    private String frontPicture = "", backPicture = "";

    /**
     * Becomes true after a successful commit and is persisted through CacheUtil under the same
     * key.
     */
    private boolean yitijiaorenzheng;

    /**
     * Filled in parseNetworkResponse and read again in onResponse, which OkHttpUtils calls after
     * parsing has returned.
     */
    private IsCommitSucceed isCommitSucceed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenrenzheng);

        imageButton = (ImageButton) findViewById(R.id.ib_renzheng_geren_back);
        et_name = (EditText) findViewById(R.id.et_renZheng_geren_realName);
        et_idcard = (EditText) findViewById(R.id.et_renZheng_geren_ID);
        btn_commit = (Button) findViewById(R.id.btn_renZheng_geren_commit);

        et_name.addTextChangedListener(this);
        et_idcard.addTextChangedListener(this);

        // Starts disabled; both EditTexts use this activity as their TextWatcher, so an edit to
        // either one re-evaluates both fields.
        btn_commit.setEnabled(false);

        btn_commit.setOnClickListener(this);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_renzheng_geren_back:
                finish();
                // Slide-back transition, paired with the one used when leaving JoinYike1Activity.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_renZheng_geren_commit:
                String realName = et_name.getText().toString();
                String idCardNum = et_idcard.getText().toString();

                // Reads the texts at click time, so the values sent are whatever onTextChanged
                // last validated.
                commitPersonal(realName, idCardNum, frontPicture, backPicture);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the logged-in userId from LoginActivity, a fixed group "0", an empty organizationNum
     * and the shared WelcomeActivity headers.
     */
    private void commitPersonal(String realName, String idCardNum, String frontPicture, String backPicture) {
        OkHttpUtils.post()
                .url(Urls.shenfenRenzheng)
                .addParams("userId", LoginActivity.userID)
                .addParams("group", "0")
                .addParams("name", realName)
                .addParams("personIdNum", idCardNum)
                .addParams("organizationNum", "")
                .headers(WelcomeActivity.headMap)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String s = response.body().string();
                        isCommitSucceed = new Gson().fromJson(s, IsCommitSucceed.class);
                        return isCommitSucceed;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any transport or parse failure ends here with a toast; nothing is
                        // retried and the form keeps its contents.
                        Toast.makeText(GerenrenzhengActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        Log.i("TAG", "联网成功，用户ID" + LoginActivity.userID);
                        Log.i("TAG", "联网成功，正面照片" + frontPicture);
                        Log.i("TAG", "联网成功，背面照片" + backPicture);
                        // Server code "0" means accepted; any other code shows the server's msg
                        // and leaves the screen open for another attempt.
                        if (isCommitSucceed.getCode().equals("0")) {
                            Toast.makeText(GerenrenzhengActivity.this, "认证成功", Toast.LENGTH_SHORT).show();

                            yitijiaorenzheng = true;
                            CacheUtil.putBoolean(GerenrenzhengActivity.this, "yitijiaorenzheng", yitijiaorenzheng);

                            // The activity finishes from inside this profile request, so the
                            // screen stays open until that response has been parsed.
                            getDataFromNet();
                        } else {
                            Log.i("TAG", "提交失败" + isCommitSucceed.getMsg());
                            Toast.makeText(GerenrenzhengActivity.this, "提交失败:" + isCommitSucceed.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The name needs at least 1 character and the ID more than 15, so an 18-character ID
        // enables the button and 15 characters keep it disabled; the background swaps between red
        // and white to match.
        if (et_name.getText().length() > 0 && et_idcard.getText().length() > 15) {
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

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case SINGLE_CHOICE_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择照片方式：");
                final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
                // Index 0 is preselected; the listener records each tap because the positive
                // button's callback does not carry the chosen item.
                builder.setSingleChoiceItems(R.array.hobbyway, 0, choiceListener);
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int which = choiceListener.getWhich();
                        // Choice 0 opens the camera; any other index opens a gallery chooser for
                        // any image type.
                        if (which == 0) {
                            imageFileName = "temp.jpg";
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes the full image to temp.jpg, so
                            // the TAKE_PHOTO branch reads that file rather than the returned
                            // intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                    .fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            imageFileName)));
                            startActivityForResult(intent, TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType(IMAGE_UNSPECIFIED);
                            Intent wrapperIntent = Intent.createChooser(intent, null);
                            startActivityForResult(wrapperIntent, PHOTO_ZOOM);
                        }
                    }
                };
                builder.setPositiveButton("确定", btnListener);
                dialog = builder.create();
                break;

        }
        return dialog;

    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 100 dp converted to pixels; return-data true
     * makes the bitmap come back in the "data" extra under PHOTO_RESULT.
     */
    public void photoZoom(Uri uri) {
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
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled results are ignored; gallery and camera results both lead into photoZoom,
        // whose output returns here as PHOTO_RESULT.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_ZOOM) {
                Uri uri = data.getData();
                photoZoom(uri);
            }
            if (requestCode == TAKE_PHOTO) {
                File picture = new File(Environment
                        .getExternalStorageDirectory()
                        + "/"
                        + imageFileName);
                photoZoom(Uri.fromFile(picture));
            }
            if (requestCode == PHOTO_RESULT) {
                Bundle extras = data.getExtras();
                // With no bitmap in the extras, neither the preview nor the picture strings
                // change.
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    if (isFront) {
                        iv_front.setImageBitmap(photo);
                        // The string form is what stays in the field for later use; the bitmap
                        // itself is shown only in the preview.
                        frontPicture = BitmapUtils.bitmaptoString(photo);
                    } else {
                        iv_back.setImageBitmap(photo);
                        backPicture = BitmapUtils.bitmaptoString(photo);
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        /**
         * Defaults to 0, which matches the preselected item, so confirming without a tap takes the
         * camera path.
         */
        private int which = 0;

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            this.which = i;
        }

        public int getWhich() {
            return which;
        }
    }

    /**
     * Reloads the profile with the userId stored in CacheUtil and no extra headers, then caches
     * each field locally.
     */
    private void getDataFromNet() {
        OkHttpUtils
                .post()
                .url(Urls.userInfor)
                .addParams("userId", CacheUtil.getString(GerenrenzhengActivity.this, "userId"))
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String json = response.body().string();
                        UserDataBean userBean = new Gson().fromJson(json, UserDataBean.class);

                        Log.e("TAG", userBean.getContent().toString());

                        CacheUtil.putString(GerenrenzhengActivity.this, "isPersional", userBean.getContent().getIsPersional());
                        CacheUtil.putString(GerenrenzhengActivity.this, "isAuthen", userBean.getContent().getIsAuthen());
                        CacheUtil.putString(GerenrenzhengActivity.this, "isYKPay", userBean.getContent().getIsYKPay());
                        CacheUtil.putString(GerenrenzhengActivity.this, "headImage", userBean.getContent().getHeadImage());
                        Log.e("TAG",String.valueOf(userBean.getContent().getHeadImage()));
                        CacheUtil.putString(GerenrenzhengActivity.this, "nickName", userBean.getContent().getNickName());
                        CacheUtil.putString(GerenrenzhengActivity.this, "certifyName", userBean.getContent().getCertifyName());
                        CacheUtil.putString(GerenrenzhengActivity.this, "mobile", userBean.getContent().getMobile());
                        CacheUtil.putString(GerenrenzhengActivity.this, "balance", userBean.getContent().getBalance());
                        CacheUtil.putString(GerenrenzhengActivity.this, "fatherName", userBean.getContent().getFatherName());
                        CacheUtil.putString(GerenrenzhengActivity.this, "partnerName", userBean.getContent().getPartnerName());
                        CacheUtil.putString(GerenrenzhengActivity.this, "password", userBean.getContent().getPassword());
                        CacheUtil.putString(GerenrenzhengActivity.this, "bankId", userBean.getContent().getBankId());
                        // The payment password is cleared to an empty string instead of being
                        // taken from the response.
                        CacheUtil.putString(GerenrenzhengActivity.this, "paymentPassword", "");
                        CacheUtil.putString(GerenrenzhengActivity.this, "recommendNo", userBean.getContent().getRecommendNo());
                        CacheUtil.putString(GerenrenzhengActivity.this, "exclusiveLink", userBean.getContent().getExclusiveLink());
                        // Overwrites the cached userId with the id the server returned.
                        CacheUtil.putString(GerenrenzhengActivity.this, "userId", userBean.getContent().getId());

                        // Called during parsing, so the screen closes once the profile is cached,
                        // whatever onResponse does.
                        finish();

                        return userBean;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Failures are only logged, so the activity stays open after the success
                        // toast.
                        Log.e("TAG", "Mypager页面联网出错！！！！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }
}
