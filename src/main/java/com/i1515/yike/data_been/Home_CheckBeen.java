/*
 * Gson target for the user list reply: code, msg and content with userNum, isLastPage and the
 * rows. Each row carries myUserId, a picture, name, userType, rank, isAuthen, shopState, a date
 * and per-user tradeNum, tradeSum and returnSum, all as strings.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 名下用户列表接口（user/getYKUserList）的返回。
 */
public class Home_CheckBeen {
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
		private String userNum;
		private String isLastPage;
		/**
		 * The rows sit under "types", as in HeadlineBeen, so getTypes() is the row accessor, not a
		 * getList().
		 */
		private List<TypesBean> types;

		public String getUserNum() {
			return userNum;
		}

		public String getIsLastPage() {
			return isLastPage;
		}

		public List<TypesBean> getTypes() {
			return types;
		}

		public static class TypesBean {
			private String myUserId;
			private String userPicture;
			private String userName;
			private String userType;
			private String rank;
			private String isAuthen;
			private String shopState;
			private String date;
			private String tradeNum;
			private String tradeSum;
			private String returnSum;

			public String getMyUserId() {
				return myUserId;
			}

			public String getUserPicture() {
				return userPicture;
			}

			public String getUserName() {
				return userName;
			}

			public String getUserType() {
				return userType;
			}

			public String getRank() {
				return rank;
			}

			public String getIsAuthen() {
				return isAuthen;
			}

			public String getShopState() {
				return shopState;
			}

			public String getDate() {
				return date;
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
		}
	}
}
