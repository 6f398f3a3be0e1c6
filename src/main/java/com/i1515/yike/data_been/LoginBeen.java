/*
 * Same shape as RegisterBeen; both declare content as UserBean, so a change to UserBean alters how
 * both replies are parsed.
 */
package com.i1515.yike.data_been;

/**
 * 登录接口（user/login）的返回，content 为用户信息。
 */
public class LoginBeen {
	private String code;
	private String msg;
	private UserBean content;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public UserBean getContent() {
		return content;
	}
}
