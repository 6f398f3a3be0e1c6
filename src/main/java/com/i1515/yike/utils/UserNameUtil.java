/*
 * One regex match over the whole name; an empty name fails the one-character minimum.
 */
package com.i1515.yike.utils;

/**
 * 昵称校验：1-16 位汉字、字母、数字或下划线。
 */
public class UserNameUtil {

	public static boolean checkUsername(String username) {
		return username.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}");
	}
}
