/*
 * Screen for submitting a payment request for one trade: it shows the amount passed in, and takes
 * a tax point, an invoice kind and an invoice photo, then posts them with the cached userId to
 * Urls.applyMoney. The photo comes from the camera or from an image picker. It is then sent to a
 * crop activity that returns a small square bitmap, and that bitmap, turned into a string, becomes
 * fapiaoZhaopian. Submit responds only while the tax-point field has text, and it is refused with
 * a toast until a photo exists. A reply with code "0" opens Jiekuan_yitijiao_activity with the
 * amount and finishes; any other code shows the server message.
 */
package com.i1515.yike.home_activity;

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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.i1515.yike.data_been.IsCommitSucceed;
import com.i1515.yike.huidiao_activity.Jiekuan_yitijiao_activity;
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

public class ApplyMoney extends Activity implements View.OnClickListener {

	private TextView tv_applyMoney_jine;
	private RadioButton rb_applyMoney_guoshui;
	private RadioButton rb_applyMoney_dishui;
	private EditText et_applyMoney_shuidian;
	private ImageView iv_applyMoney_fapiaozhaopian;
	private Button btn_applyMoney_tijiaoshenqing;
	private ImageButton ib_applymoney_back;
	/**
	 * Sent as the "type" parameter: "1" by default and after tapping rb_applyMoney_dishui, "2"
	 * after tapping rb_applyMoney_guoshui.
	 */
	private String fapiao = "1";// 发票
	private String shuidian;// 税点
	/**
	 * Stays empty until a crop returns a bitmap; the submit click checks for empty to require a
	 * photo.
	 */
	private String fapiaoZhaopian = "";// 发票照片

	/**
	 * The three trade values come from intent extras in onCreate: TradeNum is sent as orderId,
	 * TradeState as orderType, and TradeMoney is displayed and forwarded on success.
	 */
	private String TradeNum;
	private String TradeMoney;
	private String TradeState;
	private final int SINGLE_CHOICE_DIALOG = 1;
	private TextView tv_applymoney_paizhao;
	private TextView tv_applymoney_xiangce;
	/**
	 * File name in the external storage root that the camera writes to; onActivityResult rebuilds
	 * the path from it.
	 */
	private String imageFileName = "temp.jpg";
	private Button btn_activity_quxiao;
	/**
	 * Panel holding the camera, album and cancel choices; tapping the invoice image shows it, and
	 * each choice hides it again.
	 */
	private RelativeLayout rl_applymoney_zhaopian;
	/**
	 * Set in parseNetworkResponse and read back in onResponse.
	 */
	private IsCommitSucceed isCommitSucceed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_money);
		// Must run before the extras are shown, because it is what finds tv_applyMoney_jine.
		initView();
		TradeNum = this.getIntent().getStringExtra("TradeNum");
		TradeState = this.getIntent().getStringExtra("TradeState");
		TradeMoney = this.getIntent().getStringExtra("TradeMoney");
		// For example, TradeMoney "500" shows as ￥500; a missing extra is concatenated as "null".
		tv_applyMoney_jine.setText("￥"+TradeMoney);

		et_applyMoney_shuidian.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// On every edit, submit becomes clickable with a red background when the field has
				// text, and non-clickable with a white background when it is emptied.
				if (et_applyMoney_shuidian.getText().length() > 0) {
					btn_applyMoney_tijiaoshenqing.setClickable(true);
					btn_applyMoney_tijiaoshenqing
							.setBackgroundResource(R.drawable.circle_red);
				} else {
					btn_applyMoney_tijiaoshenqing.setClickable(false);
					btn_applyMoney_tijiaoshenqing
							.setBackgroundResource(R.drawable.circle_white);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Posts the five values plus the cached userId, with version and channel headers. The parsed
	 * reply decides between moving on and showing an error.
	 */
	private void commitToNet(String orderId, String orderType, String type,
			String taxPoint, String imgUrl) {

		OkHttpUtils.post().url(Urls.applyMoney).addParams("orderId", orderId)
				.addParams("orderType", orderType).addParams("type", type)
				.addParams("taxPoint", taxPoint).addParams("imgUrl", imgUrl)
				.addParams("userId", CacheUtil.getString(this, "userId"))
				.addHeader("VersonID", WelcomeActivity.versionName)//表示现在的版本号
				.addHeader("pltformID", WelcomeActivity.channelNum).build()//表示由哪个渠道发的包
				.execute(new Callback() {

					@Override
					public Object parseNetworkResponse(Response response, int id)
							throws Exception {
						// The body can be read only once, so it is parsed here and kept in the
						// field for onResponse.
						isCommitSucceed = new Gson().fromJson(response.body().string(),
								IsCommitSucceed.class);
						return isCommitSucceed;
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(ApplyMoney.this, "网络错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(Object response, int id) {

						// Reads the field filled by parseNetworkResponse, not the response
						// argument; "0" is the only code treated as success.
						if (isCommitSucceed.getCode().equals("0")) {// 提交数据成功
							Log.i("TAG", "提交数据成功");
							Intent intent = new Intent(ApplyMoney.this,
									Jiekuan_yitijiao_activity.class);
							intent.putExtra("JiekuanJine", TradeMoney);
							startActivity(intent);
							ApplyMoney.this.finish();
						} else {
							Log.i("TAG", "提交数据失败");
							Toast.makeText(ApplyMoney.this,
									"数据提交失败:" + isCommitSucceed.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	private void initView() {
		tv_applyMoney_jine = (TextView) findViewById(R.id.tv_applyMoney_jine);
		rb_applyMoney_guoshui = (RadioButton) findViewById(R.id.rb_applyMoney_guoshui);
		rb_applyMoney_dishui = (RadioButton) findViewById(R.id.rb_applyMoney_dishui);
		et_applyMoney_shuidian = (EditText) findViewById(R.id.et_applyMoney_shuidian);
		iv_applyMoney_fapiaozhaopian = (ImageView) findViewById(R.id.iv_applyMoney_fapiaozhaopian);
		btn_applyMoney_tijiaoshenqing = (Button) findViewById(R.id.btn_applyMoney_tijiaoshenqing);
		ib_applymoney_back = (ImageButton) findViewById(R.id.ib_applymoney_back);

		tv_applymoney_paizhao = (TextView) findViewById(R.id.tv_applymoney_paizhao);
		tv_applymoney_xiangce = (TextView) findViewById(R.id.tv_applymoney_xiangce);
		btn_activity_quxiao = (Button) findViewById(R.id.btn_activity_quxiao);
		rl_applymoney_zhaopian = (RelativeLayout) findViewById(R.id.rl_applymoney_zhaopian);

		rb_applyMoney_guoshui.setOnClickListener(this);
		rb_applyMoney_dishui.setOnClickListener(this);
		iv_applyMoney_fapiaozhaopian.setOnClickListener(this);
		btn_applyMoney_tijiaoshenqing.setOnClickListener(this);
		ib_applymoney_back.setOnClickListener(this);

		tv_applymoney_paizhao.setOnClickListener(this);
		tv_applymoney_xiangce.setOnClickListener(this);
		btn_activity_quxiao.setOnClickListener(this);
		// setOnClickListener above makes the button clickable, so this call must come after it;
		// the TextWatcher turns it back on once the tax point has text.
		btn_applyMoney_tijiaoshenqing.setClickable(false);
		et_applyMoney_shuidian
				.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);// 只显示数字键盘.和.号

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes with the slide animation and returns true so the default Back handling
		// does not also run; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_applymoney_back:
			this.finish();
			this.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.rb_applyMoney_guoshui:
			// Both buttons are set explicitly so only the tapped one shows checked, and fapiao
			// always matches it.
			fapiao = "2";
			rb_applyMoney_guoshui.setChecked(true);
			rb_applyMoney_dishui.setChecked(false);
			break;
		case R.id.rb_applyMoney_dishui:
			fapiao = "1";
			rb_applyMoney_guoshui.setChecked(false);
			rb_applyMoney_dishui.setChecked(true);
			break;
		case R.id.iv_applyMoney_fapiaozhaopian:
			rl_applymoney_zhaopian.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_applyMoney_tijiaoshenqing:
			shuidian = et_applyMoney_shuidian.getText().toString();
			// Only the photo is checked here; an empty tax point cannot reach this point while the
			// button is non-clickable.
			if ("".equals(fapiaoZhaopian)) {
				Toast.makeText(this, "请上传发票", Toast.LENGTH_SHORT).show();
			} else {
				commitToNet(TradeNum, TradeState, fapiao, shuidian,
						fapiaoZhaopian);
			}
			break;
		case R.id.tv_applymoney_paizhao:// 拍照处理
			// The camera writes into this file in the external storage root; onActivityResult
			// rebuilds the same path from imageFileName, which starts with this name so a recreated
			// screen finds the photo too.
			imageFileName = "temp.jpg";
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), imageFileName)));

			// The camera reply is not read for image data; onActivityResult opens the file given
			// as EXTRA_OUTPUT.
			startActivityForResult(cameraIntent, TAKE_PHOTO);
			rl_applymoney_zhaopian.setVisibility(View.GONE);

			break;

		case R.id.tv_applymoney_xiangce:// 相册选择照片
			// Any picker that can return an image Uri may answer; its result comes back as
			// PHOTO_ZOOM and is cropped.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMAGE_UNSPECIFIED);
			Intent wrapperIntent = Intent.createChooser(intent, null);
			startActivityForResult(wrapperIntent, PHOTO_ZOOM);// 通过startActivityForResult获取返回值
			rl_applymoney_zhaopian.setVisibility(View.GONE);

			break;
		case R.id.btn_activity_quxiao:
			rl_applymoney_zhaopian.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a single-choice dialog for SINGLE_CHOICE_DIALOG. ChoiceOnClickListener records the
	 * tapped row, and the positive button then starts the camera or the picker with the same
	 * intents and request codes as the panel choices in onClick.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case SINGLE_CHOICE_DIALOG:
			AlertDialog.Builder singleDialog = new AlertDialog.Builder(this);
			singleDialog.setTitle("请选择照片方式：");
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Row 0 is preselected, matching the listener's initial which, so pressing OK without
			// a tap means camera.
			singleDialog.setSingleChoiceItems(R.array.hobbyway, 0,
					choiceListener);

			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int choiceWhich = choiceListener.getWhich();
					if (choiceWhich == 0) {// 点击的是第一个，则拍摄照片
						imageFileName = "temp.jpg";
						Intent cameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										imageFileName)));

						ApplyMoney.this.startActivityForResult(cameraIntent,
								TAKE_PHOTO);
					} else {// 点击的是第二个，则打开相册
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType(IMAGE_UNSPECIFIED);
						Intent wrapperIntent = Intent.createChooser(intent,
								null);
						ApplyMoney.this.startActivityForResult(wrapperIntent,
								PHOTO_ZOOM);// 通过startActivityForResult获取返回值

					}
				}
			};

			singleDialog.setPositiveButton("确定", btnListener);
			dialog = singleDialog.create();

			break;
		}
		return dialog;
	}

	/**
	 * Remembers the index of the last tapped row; it starts at 0 to match the preselected item.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * Request codes: PHOTO_ZOOM marks a picker result that still needs cropping, TAKE_PHOTO a
	 * camera result, and PHOTO_RESULT the finished crop.
	 */
	public static final int PHOTO_ZOOM = 0;
	public static final int TAKE_PHOTO = 1;
	public static final int PHOTO_RESULT = 2;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	// 裁剪图片方法实现
	public void photoZoom(Uri uri) {

		// Requests a 1:1 crop scaled to 100 dp on each side, converted to pixels by
		// DensityUtil.dip2px, and passes the source image as data with an image type.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", DensityUtil.dip2px(this, 100));
		intent.putExtra("outputY", DensityUtil.dip2px(this, 100));

		// With return-data the cropped bitmap comes back in the result extras under "data", which
		// onActivityResult reads for PHOTO_RESULT.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results fall through unchanged, so backing out keeps any earlier
		// photo and fapiaoZhaopian.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ZOOM) {

				// The picker's Uri goes straight to cropping, whose output arrives later as
				// PHOTO_RESULT.
				photoZoom(data.getData());
			}

			if (requestCode == TAKE_PHOTO) {

				// Rebuilds the same external-storage path the camera was told to write to, then
				// crops that file.
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/" + this.imageFileName);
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
						iv_applyMoney_fapiaozhaopian.setImageBitmap(photo);
						// A non-empty string here is what lets the submit click proceed to
						// commitToNet.
						fapiaoZhaopian = BitmapUtils.bitmaptoString(photo);// 发票照片转成String，上传给后台
					}
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
