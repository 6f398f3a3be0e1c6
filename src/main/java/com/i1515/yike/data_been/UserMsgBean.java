/*
 * Reply wrapper with no code or msg fields, only the UserBean content.
 */
package com.i1515.yike.data_been;

/**
 * 用户信息接口（user/getUserInfo）的返回，content 为用户信息。
 */
public class UserMsgBean {
	private UserBean content;

	public UserBean getContent() {
		return content;
	}
}
