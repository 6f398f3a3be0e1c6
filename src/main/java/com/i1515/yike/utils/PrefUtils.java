/*
 * getBoolean falls back to defValue when the key was never written. setBoolean uses apply(), so it
 * returns before the write reaches disk. Booleans written by CacheUtil.putBoolean can be read
 * here.
 */
package com.i1515.yike.utils;

import android.content.Context;

/**
 * 布尔型设置项（如是否首次启动），与 CacheUtil 共用 SharedPreferences 文件 "config"。
 */
public class PrefUtils {
	private static final String NAME = "config";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
