/*
 * Gson target for the audit-status reply: code, msg and content with isAuthen, isAgreement and
 * auditDescription, all held as the server's text.
 */
package com.i1515.yike.data_been;

/**
 * 成为易客审核状态接口（user/getAuditStatus）的返回。
 */
public class Home_JoinYiKeBeen {
	private String code;
	private String msg;
	private ContentBean content;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ContentBean getContent() {
		return content;
	}

	/**
	 * getContent() returns null when the reply has no content key.
	 */
	public static class ContentBean {
		private String isAuthen;
		private String isAgreement;
		private String auditDescription;

		public String getIsAuthen() {
			return isAuthen;
		}

		public String getIsAgreement() {
			return isAgreement;
		}

		public String getAuditDescription() {
			return auditDescription;
		}
	}
}
