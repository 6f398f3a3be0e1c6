/*
 * Holds only code and message; a msg key in the reply is dropped.
 */
package com.i1515.yike.data_been;

/**
 * 发送短信验证码接口（user/getMsgCode）的返回，错误信息读 message。
 */
public class PostCodeBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
