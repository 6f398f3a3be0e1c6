/*
 * Splash screen that initializes ShareSDK, fills the static version, channel and header fields,
 * and after 1.5 seconds opens the guide screen on first launch or the main screen otherwise, then
 * finishes. When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, it finishes at once, so
 * the statics keep their earlier values and no navigation message is queued.
 */
package yike.i1515.yike_app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.i1515.yike.activity.GuideActivity;
import com.i1515.yike.activity.LoginActivity;
import com.i1515.yike.activity.MainActivity;
import com.i1515.yike.utils.CacheUtil;
import com.i1515.yike.utils.GetVersion;
import com.i1515.yike.utils.PrefUtils;

import java.util.HashMap;

public class WelcomeActivity extends Activity {
	/**
	 * Stays null until a normal launch creates it, and holds three entries: version name, channel
	 * value and the fixed device string "android".
	 */
	public static HashMap<String, String> headMap;
	public static String versionName = "";
	public static int versionNum = 0;
	public static String channelNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ShareSDK.initSDK(this);
		// 当前Activity是被带到前台时，直接结束
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			// Message 1 cannot be handled before onCreate returns, so headMap is filled before
			// it is handled.
			handler.sendEmptyMessageDelayed(1, 1500);
			headMap = new HashMap<String, String>();
			versionName = GetVersion.getVersionName(WelcomeActivity.this);
			versionNum = GetVersion.getVersionCode(WelcomeActivity.this);
			channelNum = getApplicationMetaValue("UMENG_CHANNEL");
			Log.i("TAG", "版本号：" + versionNum);
			Log.i("TAG", "版本名：" + versionName);
			Log.i("TAG", "渠道号：" + channelNum);
			headMap.put("VersonID", versionName);
			headMap.put("pltformID", channelNum);
			headMap.put("device", "android");
		}
	}

	/**
	 * Returns the empty string only when the package lookup throws; otherwise it returns what
	 * Bundle.getString gives for the key, which is null when the key is absent.
	 */
	private String getApplicationMetaValue(String metaKey) {
		String value = "";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Message 1 is the only message acted on; any other message falls through the switch without
	 * effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// Defaults to true, so a fresh install with no stored flag sees the guide once;
				// the flag is then cleared so later launches go to the main screen.
				boolean isFirstEnter = PrefUtils.getBoolean(
						WelcomeActivity.this, "is_first_enter", true);
				Intent intent = new Intent();
				if (isFirstEnter) {
					// 跳转到引导界面
					intent.setClass(WelcomeActivity.this, GuideActivity.class);
					startActivity(intent);
					PrefUtils.setBoolean(WelcomeActivity.this, "is_first_enter",
							false);
				} else {
					// 跳转到主界面

					intent.setClass(WelcomeActivity.this, MainActivity.class);
					intent.putExtra("from", true);
					String user = CacheUtil.getString(WelcomeActivity.this,
							"username");
					String pass = CacheUtil.getString(WelcomeActivity.this,
							"password");
					// Cached credentials set isLoggedIn and restore userID before MainActivity
					// opens.
					if (user.length() > 0 && pass.length() > 1) {
						LoginActivity.isLoggedIn = true;
						LoginActivity.userID = CacheUtil.getString(
								WelcomeActivity.this, "userId");
						startActivity(intent);
					} else {
						LoginActivity.isLoggedIn = false;
						startActivity(intent);
					}

				}
				// 跳转到下一个界面后，自己销毁
				finish();

			}
		};
	};
}
