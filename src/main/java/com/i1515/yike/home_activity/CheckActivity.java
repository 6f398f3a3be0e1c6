/*
 * Shows a paged list of the users under the logged-in account, with a slide-down filter panel for
 * a date range, a user type and a shop state. onCreate wires the views and makes the first
 * request. getCheckDataFromNet posts the filter and a page index, parses the reply into
 * homeCheckBeen and, on success, fills the shared datas list that MyAdapter draws. Pull-down and
 * pull-up gestures run GetDataTask, which waits and then asks again for page 0 or the next page,
 * using the start, end, userType and shopState fields. isPullUp decides whether a reply replaces
 * or extends datas, and pullPageIndex and isLastPage carry the paging state between calls.
 */
package com.i1515.yike.home_activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.data_been.Home_CheckBeen;
import com.i1515.yike.utils.DateUtil;
import com.i1515.yike.utils.Urls;
import com.i1515.yike.view.CircleIcon;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

import yike.i1515.yike_app.R;
import yike.i1515.yike_app.WelcomeActivity;

public class CheckActivity extends Activity implements OnClickListener{
	
	private ImageButton ib_check_back;
	private TextView tv_check_selector;
	private PullToRefreshListView lv_check_message;
	private ImageView iv_check_returnTop;
	private TextView tv_check_userNum;
	private RelativeLayout rl_check_meiyouhaoyou;
	private RelativeLayout rl_applymoney_zhaopian;
	private RelativeLayout rl_shaixuankuang;
	private TextView tv_startdate;
	private TextView tv_enddate;
	private Button btn_commit;
	private CheckBox cb_putong;
	private CheckBox cb_chengxinshang;
	private CheckBox cb_yiwangshang;
	private CheckBox cb_yike;
	private CheckBox cb_hezuogongsi;
	private CheckBox cb_cxsYk;
	private CheckBox cb_ywsYk;
	private CheckBox cb_quanbu;
	private CheckBox cb_yikaitong;
	private CheckBox cb_weikaitong;
	private CheckBox cb_state_quanbu;
	
	
	private RelativeLayout rl_check_message;
	
	/**
	 * Last parsed reply. parseNetworkResponse stores it here, and onResponse reads this field, not
	 * its own argument.
	 */
	private Home_CheckBeen homeCheckBeen;
	/**
	 * Rows shown by the list, in adapter order. A page-0 reply clears it first, while a pull-up
	 * reply appends its entries to the end.
	 */
	private ArrayList<CheckData> datas;
	private MyAdapter adapter;
	private ListView mListView;
	/**
	 * Both animations are built near the end of onCreate and move the filter panel by its own
	 * height over 500 ms.
	 */
	private TranslateAnimation mHiddenAction;
	private TranslateAnimation mShowAction;
	
	/**
	 * Lower bound sent in place of an empty start date when only the end date was picked.
	 */
	private String morenStartDate = "2010-1-1";
	private String startDate = "";
	private String endDate = "";
	
	/**
	 * Tells updateDisplay which text view a picked date goes to. onClick sets it just before
	 * showing the shared date dialog.
	 */
	private Boolean isStart;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Seeded with today in onCreate, used as the dialog's initial date and overwritten by each
	 * pick. mMonth is zero-based, as Calendar and DatePicker give it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Filter code sent as userType. onClick sets it from 0 (cb_quanbu) to 8 (cb_ptyh), and it
	 * persists across refreshes until another box is tapped.
	 */
	private int userType = 0;
	/**
	 * Filter code sent as shopState: 0 for all, 1 for cb_yikaitong, 2 for cb_weikaitong.
	 */
	private int shopState = 0;
	private CheckBox cb_ptyh;
	/**
	 * Page asked for by pull-up. It is raised before each request, lowered again when that request
	 * fails, and reset to 0 by pull-down and by commit.
	 */
	private int pullPageIndex = 0; //拉取页数
	/**
	 * Total user count from the last successful reply, shown in tv_check_userNum.
	 */
	private String userNum = "0";
	/**
	 * Count of successful replies. While it is still 0, an empty result hides the filter button.
	 */
	private int inNum = 0;
	
	/**
	 * Date texts captured at commit time. GetDataTask reuses them so that later pages keep the
	 * same range, and an empty string means that bound was not set.
	 */
	private String start = "";
	private String end = "";
	/**
	 * Today's date text, worked out in onCreate and sent as the upper bound when only a start date
	 * was picked.
	 */
	private String morenEndDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		
		datas = new ArrayList<>();
		isLastPage = false;
		
		// Today's date goes through DateUtil twice: the Timestamp text becomes a numeric string,
		// which is parsed to a Long and then formatted back as a date text.
		Timestamp morenNow = new Timestamp(System.currentTimeMillis());
		Long morenNowTime = Long.parseLong(DateUtil.getTime(morenNow.toString()));
		morenEndDate = DateUtil.timedate1(""+morenNowTime);
		Log.i("TAG", "系统的当前时间："+morenEndDate);
		
		tv_check_selector = (TextView) findViewById(R.id.tv_check_selector);
		ib_check_back = (ImageButton) findViewById(R.id.ib_check_back);
		lv_check_message = (PullToRefreshListView) findViewById(R.id.lv_check_message);
		iv_check_returnTop = (ImageView) findViewById(R.id.iv_check_returnTop);
		tv_check_userNum = (TextView) findViewById(R.id.tv_check_userNum);
		rl_check_meiyouhaoyou = (RelativeLayout) findViewById(R.id.rl_check_meiyouhaoyou);
		
		rl_applymoney_zhaopian = (RelativeLayout) findViewById(R.id.rl_applymoney_zhaopian);
		rl_shaixuankuang = (RelativeLayout) findViewById(R.id.rl_shaixuankuang);
		tv_startdate = (TextView) findViewById(R.id.tv_startdate);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		cb_putong = (CheckBox) findViewById(R.id.cb_putong);
		cb_chengxinshang = (CheckBox) findViewById(R.id.cb_chengxinshang);
		cb_yiwangshang = (CheckBox) findViewById(R.id.cb_yiwangshang);
		cb_yike = (CheckBox) findViewById(R.id.cb_yike);
		cb_hezuogongsi = (CheckBox) findViewById(R.id.cb_hezuogongsi);
		cb_cxsYk = (CheckBox) findViewById(R.id.cb_cxsYk);
		cb_ywsYk = (CheckBox) findViewById(R.id.cb_ywsYk);
		cb_quanbu = (CheckBox) findViewById(R.id.cb_quanbu);
		cb_yikaitong = (CheckBox) findViewById(R.id.cb_yikaitong);
		cb_weikaitong = (CheckBox) findViewById(R.id.cb_weikaitong);
		cb_state_quanbu = (CheckBox) findViewById(R.id.cb_state_quanbu);
		
		rl_check_message = (RelativeLayout) findViewById(R.id.rl_check_message);
		cb_ptyh = (CheckBox) findViewById(R.id.cb_ptyh);
		
		// Tapping the overlay closes the filter panel. The overlay itself is hidden only when the
		// hide animation ends, so it stays in place while the panel slides up.
		rl_applymoney_zhaopian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				rl_shaixuankuang.startAnimation(mHiddenAction);
				rl_shaixuankuang.setVisibility(View.GONE);
				mHiddenAction.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						rl_applymoney_zhaopian.setVisibility(View.GONE);
					}
				});
				
			}
		});
		
		ib_check_back.setOnClickListener(this);
		iv_check_returnTop.setOnClickListener(this);
		tv_startdate.setOnClickListener(this);
		tv_enddate.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		cb_putong.setOnClickListener(this);
		cb_chengxinshang.setOnClickListener(this);
		cb_yiwangshang.setOnClickListener(this);
		cb_yike.setOnClickListener(this);
		cb_hezuogongsi.setOnClickListener(this);
		cb_cxsYk.setOnClickListener(this);
		cb_ywsYk.setOnClickListener(this);
		cb_quanbu.setOnClickListener(this);
		cb_ptyh.setOnClickListener(this);
		cb_yikaitong.setOnClickListener(this);
		cb_weikaitong.setOnClickListener(this);
		cb_state_quanbu.setOnClickListener(this);
		
		//点击筛选按钮
		tv_check_selector.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_startdate.setText("");//每一次点击筛选的时候都将开始和结束时间清空
				tv_enddate.setText("");
				
				// The overlay's visibility marks whether the panel is open, so one button both
				// opens and closes it.
				if(rl_applymoney_zhaopian.getVisibility() == View.GONE){
					rl_shaixuankuang.startAnimation(mShowAction);
					rl_shaixuankuang.setVisibility(View.VISIBLE);
					rl_applymoney_zhaopian.setVisibility(View.VISIBLE);
				}else{
					rl_shaixuankuang.startAnimation(mHiddenAction);
					rl_shaixuankuang.setVisibility(View.GONE);
					mHiddenAction.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							rl_applymoney_zhaopian.setVisibility(View.GONE);
						}
					});
					
				}
				
				Log.e("TAG", "筛选按钮被点击了！！！！");
			}
		});
		
		adapter = new MyAdapter();
		lv_check_message.setAdapter(adapter);
		
		mListView = lv_check_message.getRefreshableView();
		// Mode.BOTH turns on both gestures: pull-down reloads page 0 and pull-up loads the next
		// page.
		lv_check_message.setMode(Mode.BOTH);
		lv_check_message.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉
				new GetDataTask(0).execute(); //向下拉取数据的进度条
				
				// onResponse reads this flag. It is set after execute, but doInBackground sleeps
				// 4000 ms before it sends the request, so the value is in place before any reply.
				isPullUp = false;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉 加载更多
				new GetDataTask(1).execute(); //向上拉加载数据的进度条
				
				isPullUp = true;
			}

		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//当用户的列表条目被点击时跳转到该用户的详细界面
				Intent intent = new Intent(CheckActivity.this,CheckDetilActivity.class);
				// The list's positions run one ahead of the indexes in datas, so a tap on position
				// 1 opens datas.get(0). The user's ID travels as userIDFromCheck.
				intent.putExtra("userIDFromCheck", datas.get(position - 1).getUserID());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
		
		// Today's date becomes the date dialog's initial value.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// The show animation starts 0.9 of the panel's height above its place and slides down into
		// it. The hide animation slides from its place to one full height above.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.9f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		
		// 从进入页面时就在请求一个数据
		getCheckDataFromNet("", "", "0", "0","0");
		
	}
	
	
	/**
	 * Posts one page request of fixed size 20, so pageIndex 2 covers rows 40 to 59 of the server's
	 * list. The user ID comes from LoginActivity, and the version and channel headers come from
	 * WelcomeActivity. The reply is parsed in parseNetworkResponse and applied in onResponse.
	 * onError and any non-zero code show a toast and leave datas unchanged.
	 */
	private void getCheckDataFromNet(String startDate, String endDate, String userType, String shopState,String pageIndex) {
		
		Log.i("TAG", "名下用户请求，开始时间"+startDate);
		Log.i("TAG", "名下用户请求，结束时间"+endDate);
		Log.i("TAG", "名下用户请求，用户类型"+userType);
		Log.i("TAG", "名下用户请求，店铺状态"+shopState);
		Log.i("TAG", "名下用户请求，用户ID"+LoginActivity.userID);
		Log.i("TAG", "名下用户请求，下标Index"+pageIndex);
		OkHttpUtils.post().url(Urls.checkList)
        .addParams("device", "android")
        .addParams("userId", LoginActivity.userID)
        .addParams("startDate", startDate)
        .addParams("endDate", endDate)
        .addParams("userType", userType)
        .addParams("shopState", shopState)
        .addParams("pageIndex", pageIndex)
        .addParams("pageSize", "20")
        .addHeader("VersonID", WelcomeActivity.versionName)
        .addHeader("pltformID",WelcomeActivity.channelNum)
        .build().execute(new Callback() {
			
			@Override
			public Object parseNetworkResponse(Response response, int arg1) throws Exception {
				// The body is read once as a string and mapped with Gson onto Home_CheckBeen.
				String json = response.body().string();
				homeCheckBeen = new Gson().fromJson(json, Home_CheckBeen.class);
				return homeCheckBeen;
			}
			
			@Override
			public void onResponse(Object arg0, int arg1) {
				// Code "0" means success. Any other code shows the server message and leaves the
				// list as it was, stepping a raised pull-up page back as onError does.
				if(homeCheckBeen.getCode().equals("0")){
					Log.i("TAG", "获取数据成功");
					if(isPullUp){
						Log.i("TAG", "上拉加载，请求页数："+pullPageIndex);
					}else{
						Log.i("TAG", "下拉刷新");
						datas.clear();
					}
					
					// The total count comes from the reply and does not depend on how many rows
					// this page holds.
					userNum = homeCheckBeen.getContent().getUserNum();
					//对我的名下用户的解析
					for (int j = 0; j < homeCheckBeen.getContent().getTypes().size(); j++) {
						String userPicture = homeCheckBeen.getContent().getTypes().get(j).getUserPicture(); //用户的头像
						String userName = homeCheckBeen.getContent().getTypes().get(j).getUserName(); //用户名称
						String userType = homeCheckBeen.getContent().getTypes().get(j).getUserType(); //用户类型
						String isYike = homeCheckBeen.getContent().getTypes().get(j).getRank(); //是否是忆客会员
						String shopState = homeCheckBeen.getContent().getTypes().get(j).getShopState(); //商铺状态
						String time = homeCheckBeen.getContent().getTypes().get(j).getDate(); //注册日期
						String tradeNum = homeCheckBeen.getContent().getTypes().get(j).getTradeNum(); //交易数量
						String tradeSum = homeCheckBeen.getContent().getTypes().get(j).getTradeSum(); //交易总额
						String returnSum = homeCheckBeen.getContent().getTypes().get(j).getReturnSum(); //返佣总额
						String userID = homeCheckBeen.getContent().getTypes().get(j).getMyUserId();  //所需要的的用户ID
						String isAuthen = homeCheckBeen.getContent().getTypes().get(j).getIsAuthen();  //是否认证
						
						// 添加到集合中
						datas.add(new CheckData(userPicture, userName, userType, isYike, time, tradeNum, tradeSum, returnSum, shopState, userID,isAuthen));
					}
					
					// isLastPage turns true only for the string "1". Any other value, including
					// null, lets the next pull-up raise the page and send a request.
					isLastPage = "1".equals(homeCheckBeen.getContent().getIsLastPage());
					
					// Only the first successful reply can hide the filter button, and only when it
					// is empty. Once inNum is above 0, an empty filtered result keeps the button
					// so the filter can be changed.
					if(datas.size() == 0&& inNum== 0){
						tv_check_selector.setVisibility(View.GONE);
					}else{
						tv_check_selector.setVisibility(View.VISIBLE);
					}
					inNum++;
					
					//如果集合的长度大于0,加载adapter
					if (datas.size() > 0) {
						
						// A non-empty list shows the list, the return-to-top button and its
						// container; an empty one shows the empty-state layout instead.
						rl_check_meiyouhaoyou.setVisibility(View.GONE);
						rl_check_message.setVisibility(View.VISIBLE);
						iv_check_returnTop.setVisibility(View.VISIBLE);
						lv_check_message.setVisibility(View.VISIBLE);
					} else {
						rl_check_meiyouhaoyou.setVisibility(View.VISIBLE);
						rl_check_message.setVisibility(View.GONE);
						iv_check_returnTop.setVisibility(View.GONE);
						lv_check_message.setVisibility(View.GONE);
					}
					Log.i("TAG", "上拉加载的页码："+pageIndex);
					Log.i("TAG", "集合的长度："+datas.size());
					adapter.notifyDataSetChanged();
					mListView = lv_check_message.getRefreshableView();
					tv_check_userNum.setText("用户人数:" + userNum + "人");
					
				}else{
					Log.i("TAG", "获取数据失败"+homeCheckBeen.getMsg());
					Toast.makeText(CheckActivity.this, "获取数据失败："+homeCheckBeen.getMsg(), Toast.LENGTH_SHORT).show();
					// Lowering the page again makes the next pull-up ask for the same page. For
					// example, page 2 fails, the index drops back to 1, and the next pull-up asks
					// for 2 again.
					if(isPullUp){
						pullPageIndex--;
					}
				}
			}
			
			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				Toast.makeText(CheckActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				//上拉加载失败的时候，页数应该减一
				if(isPullUp){
					pullPageIndex--;
				}
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写监听手机的返回功能
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 关闭activity
			// Same slide-out transition as the back button, so both ways of leaving look alike.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		// Only back is reported as handled. Other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		
		// One handler serves the back button, commit, both date fields, return-to-top and every
		// filter checkbox. Each checkbox group acts like a radio group: the tapped box is checked,
		// the others in its group are unchecked, and the group's code is stored.
		switch (v.getId()) {
		case R.id.ib_check_back://后退
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_commit://筛选提交
			
			// Commit closes the panel the same way the overlay tap does, then sends the filter.
			rl_shaixuankuang.startAnimation(mHiddenAction);
			rl_shaixuankuang.setVisibility(View.GONE);
			mHiddenAction.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					rl_applymoney_zhaopian.setVisibility(View.GONE);
				}
			});
			
			Log.i("TAG", "名下用户筛选，开始时间"+startDate);
			Log.i("TAG", "名下用户筛选，结束时间"+endDate);
			// These texts are either what updateDisplay wrote or empty. The filter button clears
			// both on each tap, and an invalid end date is cleared too.
			start = tv_startdate.getText().toString();
			end = tv_enddate.getText().toString();
			Log.i("TAG", "开始时间"+start);
			Log.i("TAG", "结束时间"+end);
			// A single empty date is filled with a default bound: a missing start becomes
			// morenStartDate and a missing end becomes today's morenEndDate. If both are empty
			// they are sent as empty strings, as on the first load. A commit always asks for page
			// 0, which replaces the list, and later pull-ups page on from there.
			isPullUp = false;
			pullPageIndex = 0;
			if(("".equals(start)) && !("".equals(end))){
				getCheckDataFromNet(morenStartDate, end, userType + "", shopState+"","0");
			}else if(("".equals(end)) && !("".equals(start))){
				getCheckDataFromNet(start, morenEndDate, userType + "", shopState+"","0");
			}else{
				getCheckDataFromNet(start, end, userType + "", shopState+"","0");
			}
			
			break;
		// Scrolls the inner ListView back to its first row.
		case R.id.iv_check_returnTop://页面置顶
			mListView.smoothScrollToPosition(0);
			break;
		case R.id.tv_startdate://开始时间的获取
			// isStart has to be set before showDialog, because both date fields share
			// DATE_DIALOG_ID and a single listener.
			isStart = true;
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.tv_enddate://结束时间的获取
			isStart = false;
			showDialog(DATE_DIALOG_ID);
			break;
		// User type codes are cb_quanbu 0, cb_chengxinshang 1, cb_yiwangshang 2, cb_cxsYk 3,
		// cb_yike 4, cb_putong 5, cb_ywsYk 6, cb_hezuogongsi 7 and cb_ptyh 8. A new type box must
		// be unchecked in every case here and given its own case.
		case R.id.cb_quanbu:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(true);
			cb_ptyh.setChecked(false);
			userType = 0;
			break;
		case R.id.cb_chengxinshang:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(true);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 1;
			break;
		case R.id.cb_yiwangshang:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(true);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 2;
			break;
		case R.id.cb_cxsYk:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(true);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 3;
			break;
		case R.id.cb_yike:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(true);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 4;
			break;
		case R.id.cb_putong:
			cb_putong.setChecked(true);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 5;
			break;
		case R.id.cb_ywsYk:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(true);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 6;
			break;
		case R.id.cb_hezuogongsi:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(true);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(false);
			userType = 7;
			break;
		case R.id.cb_ptyh:
			cb_putong.setChecked(false);
			cb_chengxinshang.setChecked(false);
			cb_yiwangshang.setChecked(false);
			cb_yike.setChecked(false);
			cb_hezuogongsi.setChecked(false);
			cb_cxsYk.setChecked(false);
			cb_ywsYk.setChecked(false);
			cb_quanbu.setChecked(false);
			cb_ptyh.setChecked(true);
			userType = 8;
			break;
		// Shop state codes are cb_state_quanbu 0, cb_yikaitong 1 and cb_weikaitong 2, with the
		// same radio-style unchecking as the type boxes.
		case R.id.cb_state_quanbu:
			cb_yikaitong.setChecked(false);
			cb_weikaitong.setChecked(false);
			cb_state_quanbu.setChecked(true);
			shopState = 0;
			break;
		case R.id.cb_yikaitong:
			cb_yikaitong.setChecked(true);
			cb_weikaitong.setChecked(false);
			cb_state_quanbu.setChecked(false);
			shopState = 1;
			break;
		case R.id.cb_weikaitong:
			cb_yikaitong.setChecked(false);
			cb_weikaitong.setChecked(true);
			cb_state_quanbu.setChecked(false);
			shopState = 2;
			break;
		}
	}
	
	/**
	 * Stores the picked year, month and day, then lets updateDisplay write them into whichever
	 * field isStart names.
	 */
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	/**
	 * Numeric form of the last picked start date. It stays 0 until a start is picked, so an end
	 * date is then checked only against now.
	 */
	Long shaixuanStartTime = 0L; 
	Long endTime = 0L;
	/**
	 * Writes the picked date as year-month-day with a trailing space. The month is shifted by one,
	 * so mMonth 2 is shown as 3. A start date is also kept as a number for the check that a later
	 * end pick must pass.
	 */
	private void updateDisplay(){
		if(isStart){
			if(mMonth < 10){
				tv_startdate.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1)).append("-")
				.append(mDay).append(" ")
				);
			}
			if(mMonth >= 10){
				tv_startdate.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1)).append("-")
				.append(mDay).append(" ")
				);
			}
			// DateUtil.getTime turns the shown text into a numeric string, which is parsed so the
			// end date can be compared against it.
			startDate = DateUtil.getTime(tv_startdate.getText().toString());
			shaixuanStartTime = Long.parseLong(startDate);
		}else{
			if(mMonth < 10){
				tv_enddate.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1)).append("-")
				.append(mDay).append(" ")
				);
			}
			if(mMonth >= 10){
				tv_enddate.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1)).append("-")
				.append(mDay).append(" ")
				);
			}
			//结束时间与开始时间、当前系统时间比较
			endTime = Long.parseLong(DateUtil.getTime(tv_enddate.getText().toString()));
			// The current time goes through the same DateUtil conversion, so both sides of the
			// comparison are numbers of the same form.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			Long nowTime = Long.parseLong(DateUtil.getTime(now.toString()));
			Log.i("TAG", "当前系统时间"+nowTime);
			// An end date is kept only if it is after the start and not after now. If it is before
			// the start or after now, a toast is shown and the field is cleared, and commit then
			// treats the end as unset.
			if(endTime > shaixuanStartTime && endTime <= nowTime){
				endDate = DateUtil.getTime(tv_enddate.getText().toString());
			}else if(endTime < shaixuanStartTime ){
				Toast.makeText(CheckActivity.this, "结束时间要大于开始时间", Toast.LENGTH_SHORT).show();
				tv_enddate.setText("");
			}else if(endTime > nowTime){
				Toast.makeText(CheckActivity.this, "结束时间不能大于当前时间", Toast.LENGTH_SHORT).show();
				tv_enddate.setText("");
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	/**
	 * 拉取数据
	 */
	private boolean isPullUp = false;
	private boolean isLastPage = false; //用来判断是否是最后一页
	/**
	 * Runs once per refresh gesture. doInBackground sleeps 4000 ms and then starts the request,
	 * and onPostExecute then stops the refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * Only 0 and 1 start a request; any other value just waits for nothing and stops the
		 * indicator.
		 */
		int taskType ;
		/**
		 * 判断要进行的是上拉加载更多还是下拉刷新  0为下拉刷新   1为上拉加载更多
		 * @param taskType
		 */
		public GetDataTask(int taskType) {
			super();
			this.taskType = taskType;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// At the last page, the task only waits so the spinner shows and stops. It sends no
			// request and leaves pullPageIndex as it is.
			if(taskType == 1){//进行上拉加载更多  拉取下一页的数据   对页数进行累加操作
				
				if(isLastPage){//检查是否已经到达最后一页
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					// The page is raised before the request. After a page-0 load, the first
					// pull-up asks for page 1, and onResponse or onError lowers it again if that
					// request fails.
					pullPageIndex++;
					try {
						Thread.sleep(4000);
						// Same date fallback as commit: one empty bound is replaced by
						// morenStartDate or morenEndDate, and two empty bounds are sent as they
						// are.
						if(("".equals(start)) && !("".equals(end))){
							getCheckDataFromNet(morenStartDate, end, userType + "", shopState+"",pullPageIndex+"");
						}else if(("".equals(end)) && !("".equals(start))){
							getCheckDataFromNet(start, morenEndDate, userType + "", shopState+"",pullPageIndex+"");
						}else{
							getCheckDataFromNet(start, end, userType + "", shopState+"",pullPageIndex+"");
						}
					} catch (InterruptedException e) {
					}
				}
				
			}else if(taskType == 0){ //下拉刷新
				
				try {
					Thread.sleep(4000);
					// Pull-down starts paging again from page 0, and isPullUp false makes that
					// reply replace datas.
					pullPageIndex = 0;
					if(("".equals(start)) && !("".equals(end))){
						getCheckDataFromNet(morenStartDate, end, userType + "", shopState+"","0");
					}else if(("".equals(end)) && !("".equals(start))){
						getCheckDataFromNet(start, morenEndDate, userType + "", shopState+"","0");
					}else{
						getCheckDataFromNet(start, end, userType + "", shopState+"","0");
					}
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// This runs once the request is queued, not when its data arrives. onResponse notifies
			// the adapter again itself when the page lands.
			adapter.notifyDataSetChanged();
			lv_check_message.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 内部类,给listView的适配器
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows datas directly, so every change to datas must be followed by
			// notifyDataSetChanged.
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are reused through a ViewHolder kept in the view's tag. Each branch below sets
		 * visibility both ways, so a reused row does not keep a badge from its old data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				
				convertView = View.inflate(CheckActivity.this, R.layout.item_check_lister, null);
				holder.tv_check_item_userName = (TextView) convertView.findViewById(R.id.tv_check_item_userName);
				holder.iv_check_usertype = (ImageView) convertView.findViewById(R.id.iv_check_usertype);
				holder.tv_check_item_shop = (TextView) convertView.findViewById(R.id.tv_check_item_shop);
				holder.tv_check_item_registerDate = (TextView) convertView.findViewById(R.id.tv_check_item_registerDate);
				holder.iv_check_Yike = (ImageView) convertView.findViewById(R.id.iv_check_Yike);
				holder.iv_check_picture = (CircleIcon) convertView.findViewById(R.id.iv_check_picture);
				holder.iv_check_renzheng = (ImageView) convertView.findViewById(R.id.iv_check_renzheng);
				
				holder.tv_jiaoyi_num = (TextView) convertView.findViewById(R.id.tv_jiaoyi_num);
				holder.tv_jiaoyi_sum = (TextView) convertView.findViewById(R.id.tv_jiaoyi_sum);
				holder.tv_fanyong_sum = (TextView) convertView.findViewById(R.id.tv_fanyong_sum);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Glide loads the avatar URL into the round CircleIcon.
			Glide.with(CheckActivity.this).load(datas.get(position).getUserPicture()).into(holder.iv_check_picture);
			holder.tv_check_item_userName.setText(datas.get(position).getUserName());
			
			// Only type "1" and type "2" get a type badge; every other type hides it.
			if("1".equals(datas.get(position).getUserType())){//诚信商
				holder.iv_check_usertype.setVisibility(View.VISIBLE);
				holder.iv_check_usertype.setImageResource(R.drawable.chengxinshang);
			}else if("2".equals(datas.get(position).getUserType())){//忆往商
				holder.iv_check_usertype.setVisibility(View.VISIBLE);
				holder.iv_check_usertype.setImageResource(R.drawable.yiwangshang);
			}else{
				holder.iv_check_usertype.setVisibility(View.GONE);
			}
			
			// At most one badge shows here, picked in this order: type "4", then rank "2", then
			// isAuthen "1". A user who matches several gets only the first.
			if("4".equals(datas.get(position).getUserType())){
				holder.iv_check_renzheng.setVisibility(View.VISIBLE);
				holder.iv_check_renzheng.setImageResource(R.drawable.hezuogongsi_new);
			}else if("2".equals(datas.get(position).getUserIsYike())){//是忆客会员
				holder.iv_check_renzheng.setVisibility(View.VISIBLE);
				holder.iv_check_renzheng.setImageResource(R.drawable.yike);
			}else if("1".equals(datas.get(position).getIsAuthen())){//是认证会员
				holder.iv_check_renzheng.setVisibility(View.VISIBLE);
				holder.iv_check_renzheng.setImageResource(R.drawable.renzhengyonghu);
			}else{
				holder.iv_check_renzheng.setVisibility(View.GONE);
			}
			
			// Shop states "1" and "2" both read as open and "4" as not open.
			if("1".equals(datas.get(position).getShopType())){//已开店
				holder.tv_check_item_shop.setText("已开店");
			}
			if("2".equals(datas.get(position).getShopType())){//已开店
				holder.tv_check_item_shop.setText("已开店");
			}
			if("4".equals(datas.get(position).getShopType())){//未开店
				holder.tv_check_item_shop.setText("未开店");
			}
			
			// The registration time from the reply is formatted by the same DateUtil.timedate1
			// helper that onCreate uses for today's date.
			String date = DateUtil.timedate1(datas.get(position).getTime());
			holder.tv_check_item_registerDate.setText(date);
			holder.tv_jiaoyi_num.setText(datas.get(position).getJiaoyiNum());
			holder.tv_jiaoyi_sum.setText(datas.get(position).getJiaoyiSum());
			holder.tv_fanyong_sum.setText(datas.get(position).getFanyongSum());
			
			
			
			
			return convertView;
		}
		
		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder{
			TextView tv_check_item_userName;
			ImageView iv_check_usertype;
			TextView tv_check_item_shop;
			TextView tv_check_item_registerDate;
			ImageView iv_check_Yike;
			CircleIcon iv_check_picture;
			ImageView iv_check_renzheng;
			TextView tv_jiaoyi_num;
			TextView tv_jiaoyi_sum;
			TextView tv_fanyong_sum;
		}
	}
	
	
	/**
	 * 列表详情的数据
	 *
	 */
	private class CheckData {
		
		private String userPicture; //用户的头像
		private String userName; //用户名称
		private String userType; //用户类型
		private String userIsYike; //是否是忆客会员
		private String time; //注册日期
		private String jiaoyiNum; //交易数量
		private String jiaoyiSum; //交易总额
		private String fanyongSum; //返佣总额
		/**
		 * Filled from the reply's shopState; getView reads "1", "2" and "4" from it.
		 */
		private String shopType; //商铺状态
		/**
		 * Filled from getMyUserId and passed to CheckDetilActivity when the row is tapped.
		 */
		private String userID;
		/**
		 * The value "1" shows the verified badge, unless a type "4" or rank "2" badge takes
		 * priority.
		 */
		private String isAuthen;
		
		
		/**
		 * Every parameter is a String, so the compiler cannot catch a swapped argument. onResponse
		 * passes them in exactly this order, with shopState ninth.
		 */
		public CheckData(String userPicture, String userName, String userType, String userIsYike, String time,
				String jiaoyiNum, String jiaoyiSum, String fanyongSum, String shopType, String userID,String isAuthen) {
			super();
			this.userPicture = userPicture;
			this.userName = userName;
			this.userType = userType;
			this.userIsYike = userIsYike;
			this.time = time;
			this.jiaoyiNum = jiaoyiNum;
			this.jiaoyiSum = jiaoyiSum;
			this.fanyongSum = fanyongSum;
			this.shopType = shopType;
			this.userID = userID;
			this.isAuthen = isAuthen;
		}
		public String getIsAuthen() {
			return isAuthen;
		}
		public void setIsAuthen(String isAuthen) {
			this.isAuthen = isAuthen;
		}
		public String getUserPicture() {
			return userPicture;
		}
		public void setUserPicture(String userPicture) {
			this.userPicture = userPicture;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserType() {
			return userType;
		}
		public void setUserType(String userType) {
			this.userType = userType;
		}
		public String getUserIsYike() {
			return userIsYike;
		}
		public void setUserIsYike(String userIsYike) {
			this.userIsYike = userIsYike;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getJiaoyiNum() {
			return jiaoyiNum;
		}
		public void setJiaoyiNum(String jiaoyiNum) {
			this.jiaoyiNum = jiaoyiNum;
		}
		public String getJiaoyiSum() {
			return jiaoyiSum;
		}
		public void setJiaoyiSum(String jiaoyiSum) {
			this.jiaoyiSum = jiaoyiSum;
		}
		public String getFanyongSum() {
			return fanyongSum;
		}
		public void setFanyongSum(String fanyongSum) {
			this.fanyongSum = fanyongSum;
		}
		public String getShopType() {
			return shopType;
		}
		public void setShopType(String shopType) {
			this.shopType = shopType;
		}
		public String getUserID() {
			return userID;
		}
		public void setUserID(String userID) {
			this.userID = userID;
		}
		
		
	}
}
