/*
 * Reply wrapper: code and msg give the status, and content holds the UserBean profile.
 */
package com.i1515.yike.data_been;

/**
 * 用户信息（user/getUserInfo）和修改资料（user/updateUserInfo）接口的返回，content 为用户信息。
 */
public class UserDataBean {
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
