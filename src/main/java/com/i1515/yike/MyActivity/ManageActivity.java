/*
 * Shows the signed-in user's account screen, filling its views from profile strings kept by
 * CacheUtil and sending taps on each row to the matching settings screen. Changing the avatar runs
 * as a chain of activity results. The row opens a photo-source panel, and the panel starts either
 * the camera (after a runtime CAMERA check) or an image picker. Either result goes to a square
 * system crop, and the cropped bitmap is posted to the server. If the server accepts it, the new
 * image is shown and hasChangeIcon records the change for MainActivity. Once the upload call
 * completes, a second request refreshes every cached profile field, and onStart reads those fields
 * back. Logging out clears the cached credentials and the static login flags on LoginActivity and
 * MainActivity.
 */
package com.i1515.yike.MyActivity;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.data_been.UserDataBean;
import com.i1515.yike.utils.ActivityManagerApplication;
import com.i1515.yike.utils.BitmapUtils;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.DensityUtil;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

/**
 * One onClick handles every registered view and branches on the view id. The request codes below
 * tie each started activity to its branch in onActivityResult.
 */
public class ManageActivity extends Activity implements View.OnClickListener{
    private ImageButton imageButton;//返回
    private LinearLayout ll_usericon;//修改头像
    private LinearLayout ll_telephone;//修改手机号
    private LinearLayout ll_username;//修改用户名
    private LinearLayout ll_paypw;//修改支付密码
    private LinearLayout ll_loginpw;//修改登录密码
    private LinearLayout ll_renzheng;//实名认证
    private Button btn_logout;//退出登录
    private Button btn_quxiao;//拍照弹框中的取消
    /**
     * rl_zhaopian is the photo-source panel. Only the avatar row makes it visible; every option
     * inside it, and a tap on the panel itself, hides it again.
     */
    private RelativeLayout rl_zhaopian;
    private RelativeLayout rl_paizhao;
    private RelativeLayout rl_xiangce;
    private TextView tv_phonenum;
    private TextView tv_username;
    private TextView tv_renzheng;//实名认证
    private TextView tv_suoshuyike;//所属邑客
    private TextView tv_suoshugongsi;//所属公司
    private CircleImageView iv_yidengluicon;//已登录的头像
    private ImageView iv_gorenzheng;//有个向右的箭头
    /**
     * This is set to "temp.jpg" before every camera launch. onActivityResult reads it back to find
     * the captured file under the external storage root.
     */
    private String imageFileName;//相片保存的地址

    /**
     * This is read once in onCreate. It is sent with both the avatar upload and the profile
     * refresh that follows it.
     */
    private String userId;//用户ID,用于修改头像

    /**
     * This becomes true only when the server answers an upload with code "0". The back button
     * passes it to MainActivity.
     */
    private boolean hasChangeIcon = false;//用户是否修改过


    /**
     * TAKE_PHOTO serves as both the camera permission request code and the camera activity request
     * code. PHOTO_ZOOM is the request code for the image picker, and PHOTO_RESULT is the code for
     * the crop step.
     */
    public static final int TAKE_PHOTO=1;//请求激活照相程序
    public static final int PHOTO_ZOOM=0;//截图
    public static final int PHOTO_RESULT=2;//结果
    public static final String IMAGE_UNSPECIFIED= "image/*";

    /**
     * This id is handled by onCreateDialog. For any other id, that method returns null.
     */
    private  final int SINGLE_CHOICE_DIALOG=1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        //获取、设置所有控件
        imageButton=(ImageButton)findViewById(R.id.ib_manage_titleBack);
        ll_usericon=(LinearLayout)findViewById(R.id.ll_usericon);
        ll_telephone=(LinearLayout)findViewById(R.id.ll_phonenum);
        ll_username=(LinearLayout)findViewById(R.id.ll_username);
        ll_paypw=(LinearLayout) findViewById(R.id.ll_paypw);
        ll_loginpw=(LinearLayout) findViewById(R.id.ll_loginpw);
        ll_renzheng=(LinearLayout)findViewById(R.id.ll_renzheng);
        btn_logout=(Button)findViewById(R.id.btn_logout);
        btn_quxiao=(Button)findViewById(R.id.btn_activity_quxiao);
        tv_phonenum=(TextView)findViewById(R.id.tv_phoneNum);
        tv_username=(TextView)findViewById(R.id.tv_username);
        tv_renzheng=(TextView)findViewById(R.id.tv_renzheng);
        tv_suoshuyike=(TextView)findViewById(R.id.tv_suoshuyike);
        tv_suoshugongsi=(TextView)findViewById(R.id.tv_suoshugongsi);
        rl_zhaopian=(RelativeLayout)findViewById(R.id.rl_applymoney_zhaopian);
        rl_paizhao=(RelativeLayout)findViewById(R.id.rl_applymoney_paizhao);
        rl_xiangce=(RelativeLayout)findViewById(R.id.rl_applymoney_xiangce);

        iv_yidengluicon=(CircleImageView)findViewById(R.id.iv_yidengluicon);
        iv_gorenzheng = (ImageView) findViewById(R.id.iv_gorenzheng);

        // If a profile refresh later writes a new userId to the cache, this field keeps the value
        // read here until the activity is created again.
        userId = CacheUtil.getString(this,"userId");
        Log.e("TAG","---------headImage---------"+CacheUtil.getString(this,"headImage"));
        String headImage = CacheUtil.getString(this,"headImage");
        // The placeholder is shown while Glide loads the cached head image URL.
        Glide.with(this).load(headImage).placeholder(R.drawable.weidenglu_touxiang).into(iv_yidengluicon);

        //实名认证后的处理
        switch (CacheUtil.getString(this,"isAuthen")){
            case "0":
                tv_renzheng.setText("");
                break;
            case "1":
                tv_renzheng.setText(CacheUtil.getString(this,"certifyName"));
                break;
            case "2":
                tv_renzheng.setText("");
                break;
            case "3":
                tv_renzheng.setText("");
                break;
        }

        // An empty label is meant to leave the row tappable, and a filled one to lock it. The
        // click handler then chooses what to open from the same status.
        if (tv_renzheng.getText().length()==0){
            ll_renzheng.setClickable(true);
        }else {
            ll_renzheng.setClickable(false);
        }



        String telenum = CacheUtil.getString(this,"mobile");
        Log.e("TAG", "------------mobile1----------------"+telenum);
        // Only an 11-character number is masked. For example, "13812345678" becomes "138" + "****"
        // + "5678", because substring(7) keeps the last four characters. Any other length leaves
        // the view's text unchanged.
        if (telenum.length()==11){
            tv_phonenum.setText(telenum.substring(0,3)+"****"+telenum.substring(7));
        }
        tv_username.setText(CacheUtil.getString(this,"nickName"));
        tv_suoshuyike.setText(CacheUtil.getString(this,"fatherName"));
        tv_suoshugongsi.setText(CacheUtil.getString(this,"partnerName"));

        // Any non-empty certified name hides the arrow and marks the row as not clickable,
        // whatever the isAuthen value is.
        if(CacheUtil.getString(this,"certifyName").length()>0){
            iv_gorenzheng.setVisibility(View.GONE);
            ll_renzheng.setClickable(false);
        }

        tv_suoshuyike.setText(CacheUtil.getString(this,"fatherName"));
        tv_suoshugongsi.setText(CacheUtil.getString(this,"partnerName"));

        //设置监听
        imageButton.setOnClickListener(this);
        // Every clickable view routes to this activity's onClick, including the panel and its two
        // options.
        ll_telephone.setOnClickListener(this);
        ll_username.setOnClickListener(this);
        ll_paypw.setOnClickListener(this);
        rl_zhaopian.setOnClickListener(this);
        rl_paizhao.setOnClickListener(this);
        rl_xiangce.setOnClickListener(this);
        ll_renzheng.setOnClickListener(this);
        ll_loginpw.setOnClickListener(this);
        ll_usericon.setOnClickListener(this);

        btn_logout.setOnClickListener(this);
        btn_quxiao.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        // This runs each time the screen becomes visible again, so cached values written while
        // another screen was on top are shown. That includes the head image refreshed after an
        // upload. The masking rule is the same as in onCreate.
        super.onStart();
        String telenum = CacheUtil.getString(this,"mobile");
        Log.e("TAG", "------------mobile2----------------"+telenum);
        if (telenum.length()==11){
            tv_phonenum.setText(telenum.substring(0,3)+"****"+telenum.substring(7));
        }
        tv_username.setText(CacheUtil.getString(this,"nickName"));
        tv_suoshuyike.setText(CacheUtil.getString(this,"fatherName"));
        tv_suoshugongsi.setText(CacheUtil.getString(this,"partnerName"));
        Glide.with(this).load(CacheUtil.getString(this,"headImage")).placeholder(R.drawable.weidenglu_touxiang).into(iv_yidengluicon);

        // Unlike onCreate, this fills the label only when a certified name exists; otherwise it
        // keeps the label's current text.
        if(CacheUtil.getString(this,"certifyName").length()>0){
            iv_gorenzheng.setVisibility(View.GONE);
            ll_renzheng.setClickable(false);
            tv_renzheng.setText(CacheUtil.getString(this,"certifyName"));
        }
        Log.e("TAG", "onStar方法被执行了！！！！！");
    }

    //动态权限申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to doNext, which acts only on the camera request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode,grantResults);
    }

    //授权后的操作
    private void doNext(int requestCode, int[] grantResults) {
        // grantResults can be empty if the request was interrupted, so the length check comes
        // before reading index 0. On a grant, the camera starts just as in the click branch; on a
        // denial, a toast is shown. In both cases the panel is closed.
        if (requestCode == TAKE_PHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//判断是否被授权
                //激活相机
                imageFileName="temp.jpg";//相片保存的地址
                Intent intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT tells the camera app to write the full photo to this file.
                // onActivityResult then reads the file back by the same name.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageFileName)));
                startActivityForResult(intent,TAKE_PHOTO);
                rl_zhaopian.setVisibility(View.GONE);
            }else {
                Toast.makeText(this,"请在应用管理中打开“相机”访问权限！",Toast.LENGTH_LONG).show();
                rl_zhaopian.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_activity_quxiao://取消
                rl_zhaopian.setVisibility(View.GONE);
                break;
            // A tap on the panel itself, outside its options, closes it.
            case R.id.rl_applymoney_zhaopian:
                rl_zhaopian.setVisibility(View.GONE);
                break;
            case R.id.rl_applymoney_paizhao:

                //动态申请权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){//如果不为true
                    //开始申请权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            TAKE_PHOTO);
                }else {//申请到了相机权限 ，要激活相机：
                    imageFileName="temp.jpg";//相片保存的地址
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageFileName)));
                    startActivityForResult(intent2,TAKE_PHOTO);
                    rl_zhaopian.setVisibility(View.GONE);
                }

                break;
            case R.id.rl_applymoney_xiangce:
                // The picker is wrapped in a chooser with no title. Its result comes back under
                // PHOTO_ZOOM, which sends the picked Uri on to cropping.
                Intent intent = new Intent(Intent.ACTION_PICK);
                //将选择器的类型表示 <form subimit> 图片
                intent.setType(IMAGE_UNSPECIFIED);
                Intent wrapperIntent = Intent.createChooser(intent, null);
                //启动本地图片获取
                startActivityForResult(wrapperIntent, PHOTO_ZOOM);

                rl_zhaopian.setVisibility(View.GONE);
                break;
            case R.id.ib_manage_titleBack:
                // MainActivity is restarted with "fromMy" and the avatar-change flag as extras.
                // overridePendingTransition is called after finish so that the slide animation
                // applies to leaving this screen.
                Intent intent3 =new Intent(this, MainActivity.class);
                intent3.putExtra("fromMy",true);
                intent3.putExtra("hasChangeIcon",hasChangeIcon);//将修改头像的请求带回主页
                ActivityManagerApplication.destroyActivity("mainActivity");
                startActivity(intent3);
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
            case R.id.ll_usericon://修改头像
                rl_zhaopian.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_username://修改用户名
                Intent intent4= new Intent(this,UsernameActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_phonenum://修改手机号
                Intent intent5 = new Intent(this,TelephoneActivity.class);
                startActivity(intent5);
                break;
            case R.id.ll_paypw://修改支付密码
                Intent intent6 = new Intent(this,PayPWActivity.class);
                // This passes the text shown in the view, which is the masked form such as
                // "138****5678" when masking applied, not the raw cached number.
                intent6.putExtra("mobile",tv_phonenum.getText().toString());
                startActivity(intent6);
                break;
            case R.id.ll_loginpw://修改登录密码
                // Before PWActivity opens, this activity is registered with
                // ActivityManagerApplication under the key "manageActivity".
                ActivityManagerApplication.addDestroyActivity(ManageActivity.this,"manageActivity");
                Intent intent7 = new Intent(this, PWActivity.class);
                Log.e("TAG", "-----------paswword----manageActivity------");
                startActivity(intent7);
                break;
            case R.id.ll_renzheng://实名认证
                // Status "1" does nothing; "0", "2" and "3" open their own screens. Any other
                // value, including an empty string, also does nothing.
                String isAuthen = CacheUtil.getString(this,"isAuthen");
                switch (isAuthen){
                    case "0":
                        startActivity(new Intent(this, JoinYike1Activity.class));
                        break;
                    case "1":
                        break;
                    case "2":
                        startActivity(new Intent(this,RenzhengchenggongActivity.class));
                        break;
                    case "3":
                        startActivity(new Intent(this,RenzhengshibaiActivity.class));
                        break;
                }

                break;
            case R.id.btn_logout://退出登录
                // The custom layout is set on the dialog window after show(), and the buttons are
                // then looked up on the dialog. setCancelable(false) means only these two buttons
                // close it.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.logout, null);
                dialog.setView(layout);
                dialog.show();
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setContentView(R.layout.logout);
                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the cached username and password and the static login flags are
                        // reset. Other cached fields, such as userId and mobile, stay in storage.
                        dialog.dismiss();
                        LoginActivity.userID = "";
                        MainActivity.lingDangTu = false;
                        CacheUtil.putString(ManageActivity.this,"username","");
                        CacheUtil.putString(ManageActivity.this,"password","");
                        LoginActivity.isLoggedIn=false;
                        Intent intent3 =new Intent(ManageActivity.this, MainActivity.class);
                        intent3.putExtra("fromMy",true);
                        ActivityManagerApplication.destroyActivity("mainActivity");
                        startActivity(intent3);
                        finish();
                    }
                });

                break;
        }
    }

    //改变头像用的
    @Override
    protected Dialog onCreateDialog(int id) {
        // The list comes from R.array.hobbyway with item 0 checked first. When the positive button
        // is pressed, the listener's stored index decides the source: 0 starts the camera, and any
        // other index opens an ACTION_GET_CONTENT image picker.
        Dialog dialog = null;
        switch (id) {
            case SINGLE_CHOICE_DIALOG:
                AlertDialog.Builder singleChoiceDialog =
                        new AlertDialog.Builder(this);
                singleChoiceDialog.setTitle("请选择照片方式：");
                final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
                singleChoiceDialog.setSingleChoiceItems(R.array.hobbyway,
                        0, choiceListener);
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        int choiceWhich = choiceListener.getWhich();
                        if (choiceWhich == 0) {
                            imageFileName = "temp.jpg";//相片保存的地址
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageFileName)));
                            startActivityForResult(intent, TAKE_PHOTO);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType(IMAGE_UNSPECIFIED);
                            Intent wrapperIntent = Intent.createChooser(intent, null);
                            startActivityForResult(wrapperIntent, PHOTO_ZOOM);
                        }
                    }
                };
                singleChoiceDialog.setPositiveButton("确定", btnListener);
                dialog = singleChoiceDialog.create();
                break;
        }
        return dialog;

    }

    /**
     * This stores the index of the last tapped list item. It starts at 0 to match the item checked
     * by default, so confirming without a tap picks the camera.
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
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
     * Sends the image at uri to the crop action with a 1:1 aspect ratio. The output size is 100dp
     * in each direction, converted to pixels by DensityUtil.dip2px. "return-data" asks for the
     * cropped bitmap in the "data" extra, which onActivityResult reads under PHOTO_RESULT.
     */
    public void photoZoom(Uri uri){
        //启动系统截图   uri：文件的路径
        Intent intent = new Intent("com.android.camera.action.CROP");
        //进行截图  通过Uri的路径获取相片
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        //设置截图属性
        intent.putExtra("crop", "true");
        //x放大的比例
        intent.putExtra("aspectX", 1);
        //y放大的比例
        intent.putExtra("aspectY", 1);
        //截图要输出的尺寸
        intent.putExtra("outputX",  DensityUtil.dip2px(ManageActivity.this,100));
        intent.putExtra("outputY", DensityUtil.dip2px(ManageActivity.this, 100));
        //将数据返回
        intent.putExtra("return-data", true);
        //激活系统截图
        startActivityForResult(intent, PHOTO_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored. Each request code moves the chain one step: a
        // picked image or a captured file goes to cropping, and a crop result goes to upload.
        if (resultCode==RESULT_OK){
            //判断是拍照还是相册  在启动系统截图的时候调用
            if (requestCode==PHOTO_ZOOM){
                photoZoom(data.getData());
            }
            //在截图完成的时候 拍照返回的路径的时候   从相机上进行截图
            if (requestCode==TAKE_PHOTO){
                // This rebuilds the path the camera was told to write to, using the same file name
                // under the same root.
                File picture = new File(Environment.getExternalStorageDirectory()
                        + "/" + imageFileName);
                this
                        .photoZoom(Uri.fromFile(picture));
            }
            //当截图完成的时候 Result
            if (requestCode==PHOTO_RESULT){
                Bundle extras = data.getExtras();
                // The bitmap is used only if the crop returned one in the "data" extra; otherwise
                // nothing is uploaded.
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    // The bitmap is turned into a string by BitmapUtils.bitmaptoString, and that
                    // string is sent as the "picture" form field.
                    String photoString = BitmapUtils.bitmaptoString(photo);

                    postImageToNet(userId,photoString,photo);

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts userId and the encoded picture as form parameters, with WelcomeActivity.headMap as
     * request headers. The callback parses the reply in parseNetworkResponse and moves the view
     * work onto the UI thread with runOnUiThread.
     */
    private void postImageToNet(String userId, String photoString, final Bitmap photo) {
            OkHttpUtils
                    .post().url(Urls.headImage)
                    .addParams("userId",userId)
                    .addParams("picture",photoString)
                    .headers(WelcomeActivity.headMap)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            String string = response.body().string();

                            // The reply is read as IsCommitSucceed, and its code and message drive
                            // the feedback shown to the user.
                            final IsCommitSucceed bean = new Gson().fromJson(string, IsCommitSucceed.class);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Code "0" counts as success: the local cropped bitmap is
                                    // shown at once and the change flag is set. Any other code
                                    // shows the server's message.
                                    if ("0".equals(bean.getCode())) {
                                        iv_yidengluicon.setImageBitmap(photo);
                                        hasChangeIcon = true;
                                        Toast.makeText(ManageActivity.this,"上传头像成功",Toast.LENGTH_SHORT).show();
                                        }else {
                                        Toast.makeText(ManageActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                     // Returning null means onResponse receives null. It uses only the callback
                     // event, not the parsed bean.
                     return null;
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("TAG", "-------------上传头像---------------onError()-------");
                            // A network failure shows a toast. The avatar and the change flag stay
                            // as they were.
                            Toast.makeText(ManageActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Object o, int id) {
                            // The profile refresh starts after the upload call, whatever code the
                            // server returned. This request sends only userId, without the
                            // upload's headers.
                            Log.e("TAG", "-------------上传头像---------------onResponse()-------");
                            //再获取新的用户信息
                            OkHttpUtils
                                    .post().url(Urls.userInfor)
                                    .addParams("userId", userId)
                                    .build()
                                    .execute(new Callback() {
                                        @Override
                                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                                            String string = response.body().string();
                                            // Each cached profile field is overwritten from the
                                            // response, so onStart shows the server's new head
                                            // image. paymentPassword is always stored as empty
                                            // instead of being taken from the response.
                                            UserDataBean userDataBean = new Gson().fromJson(string, UserDataBean.class);
                                            Log.e("TAG",userDataBean.getContent().toString());

                                            CacheUtil.putString(ManageActivity.this,"isPersional",userDataBean.getContent().getIsPersional());
                                            CacheUtil.putString(ManageActivity.this,"isAuthen",userDataBean.getContent().getIsAuthen());
                                            CacheUtil.putString(ManageActivity.this,"isYKPay",userDataBean.getContent().getIsYKPay());
                                            CacheUtil.putString(ManageActivity.this,"headImage",userDataBean.getContent().getHeadImage());
                                            Log.e("TAG",String.valueOf(userDataBean.getContent().getHeadImage()));
                                            CacheUtil.putString(ManageActivity.this,"nickName",userDataBean.getContent().getNickName());
                                            CacheUtil.putString(ManageActivity.this,"certifyName",userDataBean.getContent().getCertifyName());
                                            CacheUtil.putString(ManageActivity.this,"mobile",userDataBean.getContent().getMobile());
                                            CacheUtil.putString(ManageActivity.this,"balance",userDataBean.getContent().getBalance());
                                            CacheUtil.putString(ManageActivity.this,"fatherName",userDataBean.getContent().getFatherName());
                                            CacheUtil.putString(ManageActivity.this,"partnerName",userDataBean.getContent().getPartnerName());
                                            CacheUtil.putString(ManageActivity.this,"password",userDataBean.getContent().getPassword());
                                            CacheUtil.putString(ManageActivity.this,"bankId",userDataBean.getContent().getBankId());
                                            CacheUtil.putString(ManageActivity.this,"paymentPassword","");
                                            CacheUtil.putString(ManageActivity.this,"recommendNo",userDataBean.getContent().getRecommendNo());
                                            CacheUtil.putString(ManageActivity.this,"exclusiveLink",userDataBean.getContent().getExclusiveLink());
                                            CacheUtil.putString(ManageActivity.this,"userId",userDataBean.getContent().getId());
                                            return userDataBean;
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // A failed refresh is only logged, so the cache keeps
                                            // its earlier values.
                                            Log.e("TAG", "Mypager页面联网出错！！！！" );
                                        }

                                        @Override
                                        public void onResponse(Object o, int id) {
                                        }
                                    });
                        }
                    });
    }

}
