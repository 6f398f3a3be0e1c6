/*
 * Read-only holder for the version-check reply: code and msg carry the status, and content carries
 * the new version number, the download url, the force flag as text and the list of change lines.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 版本更新接口（user/getNewVersion）的返回。
 */
public class UpData {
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

	public static class ContentBean {
		private String versionNo;
		private String url;
		private String isForce;
		private List<String> updateContent;

		public String getVersionNo() {
			return versionNo;
		}

		public String getUrl() {
			return url;
		}

		public String getIsForce() {
			return isForce;
		}

		public List<String> getUpdateContent() {
			return updateContent;
		}
	}
}
