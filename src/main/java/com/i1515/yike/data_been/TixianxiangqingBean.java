/*
 * Gson target for the detail reply: content only, with no code field. Gson matches field names
 * exactly, so the transcationNo value arrives only under a key spelled that way; all times,
 * amounts and bankNo stay as text.
 */
package com.i1515.yike.data_been;

/**
 * 提现详情接口（balance/withdraw/detail）的返回。
 */
public class TixianxiangqingBean {
	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String status;
		private String amount;
		private String bankNo;
		private String createTime;
		private String checkTime;
		private String transferTime;
		private String transcationNo;

		public String getStatus() {
			return status;
		}

		public String getAmount() {
			return amount;
		}

		public String getBankNo() {
			return bankNo;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getCheckTime() {
			return checkTime;
		}

		public String getTransferTime() {
			return transferTime;
		}

		public String getTranscationNo() {
			return transcationNo;
		}
	}
}
