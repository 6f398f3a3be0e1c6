/*
 * Reaches the balance through content; getContent() returns null when the reply had no content
 * object.
 */
package com.i1515.yike.data_been;

/**
 * 余额接口（user/getBalance）的返回。
 */
public class YueBean {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String balance;

		public String getBalance() {
			return balance;
		}
	}
}
