/*
 * Gson target with code and content.id only; every other key in the reply is dropped, and a
 * missing content key makes getContent() return null.
 */
package com.i1515.yike.data_been;

/**
 * 提现申请接口（balance/save）的返回，content.id 为提现记录 id。
 */
public class TixianshenqingBean {
	private String code;
	private ContentBean content;

	public String getCode() {
		return code;
	}

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String id;

		public String getId() {
			return id;
		}
	}
}
