/*
 * Has the same two fields as ForgetPsw, so one reply shape fits both.
 */
package com.i1515.yike.data_been;

/**
 * 提交类接口的通用返回：code（"0" 为成功）和 msg。
 */
public class IsCommitSucceed {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
