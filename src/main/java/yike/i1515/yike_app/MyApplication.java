/*
 * Keeps the application context in a static field during onCreate; the field is null until that
 * runs.
 */
package yike.i1515.yike_app;

import android.app.Application;
import android.content.Context;

/**
 * 应用的 Application：启动时保存全局 Context，供没有 Activity 可用的地方使用。
 */
public class MyApplication extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
