/*
 * Gson target for the balance detail reply: code, message and content with isLastPage and rows of
 * id, type, state, amount, balance, createTime and orderNo, all kept as text.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 余额明细接口（balance/list）的返回，错误信息读 message。
 */
public class JiluBean {
	private String code;
	/**
	 * Only a key spelled "message" fills this field; a reply that sends msg leaves getMessage()
	 * returning null.
	 */
	private String message;
	private ContentBean content;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String isLastPage;
		private List<ListBean> list;

		public String getIsLastPage() {
			return isLastPage;
		}

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private String id;
			private String type;
			private String state;
			private String amount;
			private String balance;
			private String createTime;
			private String orderNo;

			public String getId() {
				return id;
			}

			public String getType() {
				return type;
			}

			public String getState() {
				return state;
			}

			public String getAmount() {
				return amount;
			}

			public String getBalance() {
				return balance;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getOrderNo() {
				return orderNo;
			}
		}
	}
}
