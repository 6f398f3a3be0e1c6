/*
 * A static name-to-Activity map that lets any code finish an activity registered earlier under a
 * name.
 */
package com.i1515.yike.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字登记 Activity，以便在别处把它关闭（如退出登录时关闭主界面）。
 */
public class ActivityManagerApplication {
	private static final Map<String, Activity> destroyMap = new HashMap<String, Activity>();

	public static void addDestroyActivity(Activity activity, String activityName) {
		// Registering a second activity under the same name replaces the first, which this class
		// then never finishes.
		destroyMap.put(activityName, activity);
	}

	// 关闭并移除登记的 Activity；名字未登记时什么也不做
	public static void destroyActivity(String activityName) {
		Activity activity = destroyMap.remove(activityName);
		if (activity != null) {
			activity.finish();
		}
	}
}
