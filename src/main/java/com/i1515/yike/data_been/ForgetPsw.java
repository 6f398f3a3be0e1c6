/*
 * Holds only code and msg; Gson drops any other keys in the reply.
 */
package com.i1515.yike.data_been;

/**
 * 修改资料接口（user/updateUserInfo）type 5、6 的返回：code 和 msg。
 */
public class ForgetPsw {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
