/*
 * Gson target for the freeze-detail reply: content with isLastPage and the rows. There is no code
 * or msg field, so success can't be read from this object, and a reply without content makes
 * getContent() return null.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 冻结明细接口（balance/freeze/list）的返回。
 */
public class FrozenDetailBean {
	private ContentBean content;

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

		/**
		 * Every row value, amount and createTime included, is stored as text.
		 */
		public static class ListBean {
			private String type;
			private String amount;
			private String createTime;
			private String orderNo;
			private String productName;

			public String getType() {
				return type;
			}

			public String getAmount() {
				return amount;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getOrderNo() {
				return orderNo;
			}

			public String getProductName() {
				return productName;
			}
		}
	}
}
