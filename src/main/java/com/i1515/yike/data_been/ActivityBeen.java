/*
 * Gson target for one page of the activity list reply: code and msg at the top, then content with
 * the isLastPage flag and the rows. There are no setters; Gson fills the fields by name, and a key
 * missing from the JSON leaves its field null.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 活动列表接口（activity/list）的返回。
 */
public class ActivityBeen {
	/**
	 * BaomingjiluActivity treats only "0" as success.
	 */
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
			private String title;
			private String startTime;
			private String endTime;
			private String imageUrl;
			private String isEnd;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getStartTime() {
				return startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public String getIsEnd() {
				return isEnd;
			}
		}
	}
}
