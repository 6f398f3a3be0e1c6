package com.i1515.yike.utils;

/**
 * 手机号和登录密码的格式校验。
 */
public class PhoneNumUtils {

	// 中国大陆手机号：11 位，1 开头，第二位 3-9
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	// 密码：6-20 位数字、字母和符号（ASCII 标点）
	public static boolean isPswNO(String psw) {
		return psw.matches("[0-9A-Za-z\\p{Punct}]{6,20}");
	}
}
