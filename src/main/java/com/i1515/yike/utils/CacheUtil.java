/*
 * Static string and boolean access to the "config" preferences. Each call fetches the preferences
 * again from the context, and writes use apply(), so a write returns before it reaches disk.
 */
package com.i1515.yike.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存：用户信息等字符串存放在 SharedPreferences 文件 "config" 中。
 * 读取不存在的键得到 ""；存入 null 即删除该键。SharedPreferences 本身线程安全，可在子线程调用。
 */
public class CacheUtil {
	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		if (value == null) {
			getSp(context).edit().remove(key).apply();
		} else {
			getSp(context).edit().putString(key, value).apply();
		}
	}

	/**
	 * Writes into the same file that PrefUtils reads its booleans from.
	 */
	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).apply();
	}
}
