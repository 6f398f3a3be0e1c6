package com.i1515.yike.data_been;

import java.util.List;

/**
 * 名下用户会员升级返佣接口（order/common/list）的返回。
 */
public class HuiyuanShengji {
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
		private String userName;
		private String tradeNum;
		private String tradeSum;
		private String returnSum;
		private String isLastPage;
		private List<ListBean> list;

		public String getUserName() {
			return userName;
		}

		public String getTradeNum() {
			return tradeNum;
		}

		public String getTradeSum() {
			return tradeSum;
		}

		public String getReturnSum() {
			return returnSum;
		}

		public String getIsLastPage() {
			return isLastPage;
		}

		public List<ListBean> getList() {
			return list;
		}

		public static class ListBean {
			private String id;
			private String createTime;
			private String totalPrice;
			private String headOfficeFee;
			private String state;
			private String tradeState;
			private String auditDescription;
			private String authTime;

			public String getId() {
				return id;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getTotalPrice() {
				return totalPrice;
			}

			public String getHeadOfficeFee() {
				return headOfficeFee;
			}

			public String getState() {
				return state;
			}

			public String getTradeState() {
				return tradeState;
			}

			public String getAuditDescription() {
				return auditDescription;
			}

			public String getAuthTime() {
				return authTime;
			}
		}
	}
}
