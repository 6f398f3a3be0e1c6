/*
 * Collects a company's name, two identifiers and two document images, then posts them for
 * verification. Tapping either image view sets isFront and shows the rl_applymoney_zhaopian panel.
 * From that panel the camera (after a CAMERA permission check) or the gallery is launched, and
 * both results pass through photoZoom and return as a cropped bitmap in onActivityResult, which
 * fills the matching slot and sets its flag. The commit button becomes clickable only when all
 * three text fields are non-empty, and commit proceeds only when both image flags are set. A
 * successful submission caches a flag, refreshes the user profile into CacheUtil and opens
 * RenzhengchenggongActivity.
 */
package com.i1515.yike.MyActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CompanyrenzhengActivity extends Activity implements View.OnClickListener ,TextWatcher{

	private Button btn_commit;

	/**
	 * Request codes for startActivityForResult; the CAMERA permission request also uses the
	 * literal 1, which doNext checks.
	 */
	public static final int TAKE_PHOTO=1;
	//打开相册
	public static final int PHOTO_ZOOM=0;
	//剪切图片
	public static final int PHOTO_RESULT=2;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Dialog id handled by onCreateDialog; dialog ids are separate from activity request codes, so
	 * sharing the value 1 with TAKE_PHOTO does not clash.
	 */
	private final int SINGLE_CHOICE_DIALOG=1;
	private InputMethodManager imm;
	/**
	 * Chooses which slot the next cropped image fills: true for the front image view, false for
	 * the back one; set by the image-view clicks and read in onActivityResult.
	 */
	private boolean isFront;
	private ImageButton imageButton;
	private EditText et_name;
	private EditText et_company_num;
	private EditText et_company_id;

	private RelativeLayout rl_paizhao;
	private RelativeLayout rl_xiangce;
	private Button btn_quxiao;
	private ImageView iv_front;
	private ImageView iv_back;
	/**
	 * Encoded images sent to the server, produced by BitmapUtils.bitmaptoString from the cropped
	 * bitmap; empty until a crop result arrives for that slot.
	 */
	private String frontPicture="";
	private String backPicture="";
	private RelativeLayout rl_applymoney_zhaopian;

	/**
	 * 已经提交过认证了
	 */
	private boolean yitijiaorenzheng;

	/**
	 * Set once a front image has been cropped; commit requires it together with isZuzhiDaima.
	 */
	private boolean isYingyeZhizhao;

	private boolean isZuzhiDaima;
	/**
	 * File name under external storage where the camera writes its photo; onActivityResult
	 * rebuilds the same path for TAKE_PHOTO, so it must be set before the camera starts.
	 */
	private String imageFileName;
	/**
	 * Filled in the parse step of commitCompany's callback and read afterwards in its onResponse.
	 */
	private IsCommitSucceed isCommitSucceed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyrenzheng);
		imageButton = (ImageButton) findViewById(R.id.ib_renzheng_company_back);
		et_name = (EditText) findViewById(R.id.et_renZheng_company_realName);
		et_company_id = (EditText) findViewById(R.id.et_renZheng_businessID);
		et_company_num = (EditText) findViewById(R.id.et_renZheng_organizationID);
		btn_commit = (Button) findViewById(R.id.btn_renZheng_company_commit);
		rl_paizhao = (RelativeLayout) findViewById(R.id.rl_applymoney_paizhao);
		rl_xiangce = (RelativeLayout) findViewById(R.id.rl_applymoney_xiangce);
		btn_quxiao = (Button) findViewById(R.id.btn_activity_quxiao);
		iv_front = (ImageView) findViewById(R.id.iv_renZheng_personal_frontPicture);
		iv_back = (ImageView) findViewById(R.id.iv_renZheng_personal_backPicture);
		rl_applymoney_zhaopian = (RelativeLayout) findViewById(R.id.rl_applymoney_zhaopian);
		btn_commit.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		rl_paizhao.setOnClickListener(this);
		rl_xiangce.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_front.setOnClickListener(this);
		// Starts unclickable; onTextChanged toggles it as the three fields fill or empty.
		btn_commit.setClickable(false);
		// One watcher is registered on all three fields, and onTextChanged re-checks every field,
		// so the button state always reflects all of them whichever field changed.
		et_name.addTextChangedListener(this);
		et_company_num.addTextChangedListener(this);
		et_company_id.addTextChangedListener(this);
		// Used to hide the soft keyboard when the image panel opens.
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		doNext(requestCode,grantResults);
	}
	/**
	 * Handles only request code 1, the CAMERA request from the paizhao click; on grant it starts
	 * the same camera capture as the direct path, otherwise it asks the user to enable the
	 * permission, and the panel is hidden either way.
	 */
	private void doNext(int requestCode, int[] grantResults) {
		if (requestCode==1){
			// An empty result array, as after an interrupted request, counts as denied.
			if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
				//启动相机

				//将拍照的图片保存起来
				imageFileName = "temp.jpg";
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full photo to this file;
				// onActivityResult reads it back by the same name.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageFileName)));
				startActivityForResult(intent,TAKE_PHOTO);
				rl_applymoney_zhaopian.setVisibility(View.GONE);

			}else {
				Toast.makeText(this, "请在应用管理中打开“相机”访问权限！", Toast.LENGTH_LONG).show();
				rl_applymoney_zhaopian.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_activity_quxiao:
				rl_applymoney_zhaopian.setVisibility(View.GONE);
				break;
			case R.id.ib_renzheng_company_back:
				finish();
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
				break;
			case R.id.iv_renZheng_personal_frontPicture:
				// The target slot is remembered before the panel opens, because the later crop
				// result carries nothing saying which image it is for.
				isFront=true;
				rl_applymoney_zhaopian.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				break;
			case R.id.iv_renZheng_personal_backPicture:
				isFront=false;
				rl_applymoney_zhaopian.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				break;

			case R.id.btn_renZheng_company_commit:

				// Both image flags must be set; the text fields are already non-empty, since the
				// button is clickable only then.
				if (isYingyeZhizhao && isZuzhiDaima){
					String comName=et_name.getText().toString();
					String comNum=et_company_num.getText().toString();
					String comId=et_company_id.getText().toString();
					// et_company_id goes in as businessID and et_company_num as organizationID.
					commitCompany(comName,comId,comNum,frontPicture,backPicture);


				}else {
					// Only one toast is shown: when neither image is present, the front-image
					// message wins.
					if (!isYingyeZhizhao){
						Toast.makeText(this,"请上传营业执照副本",Toast.LENGTH_SHORT).show();
					}else {
						if (!isZuzhiDaima){
							Toast.makeText(this,"请上传机构代码证副本",Toast.LENGTH_SHORT).show();

						}
					}
				}


				break;
			case R.id.rl_applymoney_paizhao:
				// Without CAMERA permission only the request is made and the capture starts later
				// from doNext; with it the capture starts immediately.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
				}else {
					//将拍照的图片保存起来
					imageFileName = "temp.jpg";
					Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageFileName)));
					startActivityForResult(intent,TAKE_PHOTO);
					rl_applymoney_zhaopian.setVisibility(View.GONE);

				}


				break;
			case R.id.rl_applymoney_xiangce:
				// A gallery pick wrapped in a chooser; the picked URI returns under PHOTO_ZOOM and
				// goes on to cropping.
				Intent intent=new Intent(Intent.ACTION_PICK, null);
				intent.setType(IMAGE_UNSPECIFIED); //开启Pictures画面Type设定为image
				intent=Intent.createChooser(intent, null);
				startActivityForResult(intent, PHOTO_ZOOM);
				rl_applymoney_zhaopian.setVisibility(View.GONE);

				break;
		}
	}

	/**
	 * 提交认证
	 */
	private void commitCompany(String userName, String businessID, String organizationID, final String frontPicture, final String backPicture) {
		// Posts the form with group fixed to "1", the user id from LoginActivity and both encoded
		// images, sending WelcomeActivity.headMap as headers.
		OkHttpUtils.post()
				.url(Urls.shenfenRenzheng)
				.addParams("userId", LoginActivity.userID)
				.addParams("group","1")
				.addParams("name", userName)
				.addParams("personIdNum", businessID)
				.addParams("organizationNum", organizationID)
				.addParams("picturesFront", frontPicture)
				.addParams("picturesBack", backPicture)
				.headers(WelcomeActivity.headMap)
				.build()
				.execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response, int i) throws Exception {
						// The parsed result is kept in the isCommitSucceed field, and onResponse
						// reads that field rather than its own argument.
						String json=response.body().string();
						isCommitSucceed = new Gson().fromJson(json,IsCommitSucceed.class);
						return isCommitSucceed;
					}

					@Override
					public void onError(Call call, Exception e, int i) {
						Toast.makeText(CompanyrenzhengActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Object o, int i) {
						Log.i("TAG","联网成功，企业用户ID"+LoginActivity.userID);
						Log.i("TAG","联网成功，企业正面照片"+frontPicture);
						Log.i("TAG","联网成功，企业背面照片"+backPicture);
						// A code of "0" means success; any other code shows the server's msg in a
						// toast and leaves the form in place for another attempt.
						if (isCommitSucceed.getCode().equals("0")){
							Log.i("TAG","提交成功");
							yitijiaorenzheng=true;
							// Persisted under "yitijiaorenzheng" so the submitted state outlives
							// this screen.
							CacheUtil.putBoolean(CompanyrenzhengActivity.this, "yitijiaorenzheng",yitijiaorenzheng);
							// The profile refresh is asynchronous, so finish below does not wait
							// for it; its results land in CacheUtil.
							getDataFromNet();
							Intent intent = new Intent(CompanyrenzhengActivity.this, RenzhengchenggongActivity.class);
							startActivity(intent);
							finish();

						}else {
							Log.i("TAG","提交失败"+isCommitSucceed.getMsg());
							Toast.makeText(CompanyrenzhengActivity.this, "提交失败："+isCommitSucceed.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 认证成功之后要获取最新的数据
	 */
	private void getDataFromNet() {
		// Fetches the profile for the id cached under "userId" and copies its fields into
		// CacheUtil; all the work happens in parseNetworkResponse, so onResponse is empty.
		OkHttpUtils.post().
				url(Urls.userInfor).
				addParams("userId",CacheUtil.getString(this,"userId")).
				build().
				execute(new Callback() {
					@Override
					public Object parseNetworkResponse(Response response, int i) throws Exception {

						String body = response.body().string();
						UserDataBean userDataBean=new Gson().fromJson(body,UserDataBean.class);
						Log.e("TAG",userDataBean.getContent().toString());

						CacheUtil.putString(CompanyrenzhengActivity.this,"isPersional",userDataBean.getContent().getIsPersional());
						CacheUtil.putString(CompanyrenzhengActivity.this,"isAuthen",userDataBean.getContent().getIsAuthen());
						CacheUtil.putString(CompanyrenzhengActivity.this,"isYKPay",userDataBean.getContent().getIsYKPay());
						CacheUtil.putString(CompanyrenzhengActivity.this,"headImage",userDataBean.getContent().getHeadImage());
						Log.e("TAG",String.valueOf(userDataBean.getContent().getHeadImage()));
						CacheUtil.putString(CompanyrenzhengActivity.this,"nickName",userDataBean.getContent().getNickName());
						CacheUtil.putString(CompanyrenzhengActivity.this,"certifyName",userDataBean.getContent().getCertifyName());
						CacheUtil.putString(CompanyrenzhengActivity.this,"mobile",userDataBean.getContent().getMobile());
						CacheUtil.putString(CompanyrenzhengActivity.this,"balance",userDataBean.getContent().getBalance());
						CacheUtil.putString(CompanyrenzhengActivity.this,"fatherName",userDataBean.getContent().getFatherName());
						CacheUtil.putString(CompanyrenzhengActivity.this,"partnerName",userDataBean.getContent().getPartnerName());
						CacheUtil.putString(CompanyrenzhengActivity.this,"password",userDataBean.getContent().getPassword());
						CacheUtil.putString(CompanyrenzhengActivity.this,"bankId",userDataBean.getContent().getBankId());
						// paymentPassword is written as an empty string rather than a value from
						// the response.
						CacheUtil.putString(CompanyrenzhengActivity.this,"paymentPassword","");
						CacheUtil.putString(CompanyrenzhengActivity.this,"recommendNo",userDataBean.getContent().getRecommendNo());
						CacheUtil.putString(CompanyrenzhengActivity.this,"exclusiveLink",userDataBean.getContent().getExclusiveLink());
						// The cached userId is overwritten with the id returned by the server.
						CacheUtil.putString(CompanyrenzhengActivity.this,"userId",userDataBean.getContent().getId());

						return userDataBean;
					}

					@Override
					public void onError(Call call, Exception e, int i) {
						// Failures are only logged; the cached values stay as they were.
						Log.e("TAG","Mypager页面联网出错！！！！");
					}

					@Override
					public void onResponse(Object o, int i) {

					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// For example, name "A", id "" and num "B" fails this check, so the button stays
		// unclickable on the white background; typing into the id field then makes it red and
		// clickable.
		if (et_name.getText().length()>0&&et_company_id.getText().length()>0&&et_company_num.getText().length()>0){
			btn_commit.setClickable(true);
			btn_commit.setBackgroundResource(R.drawable.circle_red);
		}else {
			btn_commit.setClickable(false);
			btn_commit.setBackgroundResource(R.drawable.circle_white);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	//查询的单选按钮的监听器,监听选择框
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener{
		/**
		 * Index of the last tapped choice; starts at 0 to match the initially checked item passed
		 * to setSingleChoiceItems.
		 */
		private int which =0;
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			which=i;
		}
		public int getWhich(){
			return which;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id){
			// Offers camera or gallery in a single-choice list; the positive button reads the
			// chosen index and starts the matching activity with the same request codes as the
			// panel buttons, so results flow through onActivityResult the same way.
			case SINGLE_CHOICE_DIALOG:
				AlertDialog.Builder builder = new AlertDialog.
						Builder(this);
				builder.setTitle("请选择照片方式：");
				final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
				builder.setSingleChoiceItems(R.array.hobbyway, 0,choiceListener);
				DialogInterface.OnClickListener btnListener=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						int which=choiceListener.getWhich();
						// 0照相 1相册
						if(which==0){
							//拍照
							//将拍照的图片保存起来
							imageFileName = "temp.jpg";
							Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),imageFileName)));
							startActivityForResult(intent,TAKE_PHOTO);
						}else{
							//相册
							Intent intent=new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.setType(IMAGE_UNSPECIFIED); //开启Pictures画面Type设定为image
							intent=Intent.createChooser(intent, null);
							startActivityForResult(intent, PHOTO_ZOOM);
						}
					}
				};
				builder.setPositiveButton("确定", btnListener);
				dialog=builder.create();
				break;
		}
		return dialog;
	}
	/**
	 * 剪切图片
	 * @param uri
	 */
	public void photoZoom(Uri uri){
		// Sends the image to the crop action with a 1:1 aspect ratio.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		//下面这个crop=true是设置在开启的Intent中设置显示的View可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		////outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", DensityUtil.dip2px(this,100));
		intent.putExtra("outputY", DensityUtil.dip2px(this,100));
		// return-data asks for the cropped bitmap in the result extras under "data", which
		// onActivityResult reads for PHOTO_RESULT.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_RESULT);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//当代码为-1的时候，表示运行成功
		if (resultCode==RESULT_OK){
			// The request codes form a chain: a gallery pick or camera capture leads to photoZoom,
			// whose crop result then arrives as PHOTO_RESULT.
			if (requestCode==PHOTO_ZOOM){
				photoZoom(data.getData());
			}
			if (requestCode==TAKE_PHOTO){
				File picture=new File(Environment.getExternalStorageDirectory()+"/"+imageFileName);
				photoZoom(Uri.fromFile(picture));
			}

			if (requestCode==PHOTO_RESULT){
				Bundle extras = data.getExtras();
				// Without a "data" bitmap the result is dropped and neither flag changes.
				if (extras!=null&&extras.getParcelable("data")!=null){
					Bitmap photo=extras.getParcelable("data");
					ByteArrayOutputStream stream=new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG,75,stream);
					// isFront, set when an image view was tapped, decides whether this fills the
					// front slot and isYingyeZhizhao or the back slot and isZuzhiDaima.
					if (isFront){
						iv_front.setImageBitmap(photo);
						frontPicture=BitmapUtils.bitmaptoString(photo);
						isYingyeZhizhao=true;


					}else {
						iv_back.setImageBitmap(photo);
						backPicture=BitmapUtils.bitmaptoString(photo);
						isZuzhiDaima=true;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
