/*
 * Gson target for the activity detail reply: a code plus content, whose nested share block holds a
 * link, title, image and description. There is no msg field, so a msg key in the reply is dropped.
 */
package com.i1515.yike.data_been;

/**
 * 活动详情接口（activity/detail）的返回，含分享信息。
 */
public class Activity_DetailsBeen {
	private String code;
	private ContentBean content;

	public String getCode() {
		return code;
	}

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String title;
		private String h5Url;
		/**
		 * hasButton and type arrive as strings, so checks on them must compare text, not booleans
		 * or numbers.
		 */
		private String hasButton;
		private String type;
		private ShareBean share;

		public String getTitle() {
			return title;
		}

		public String getH5Url() {
			return h5Url;
		}

		public String getHasButton() {
			return hasButton;
		}

		public String getType() {
			return type;
		}

		public ShareBean getShare() {
			return share;
		}

		public static class ShareBean {
			private String linkUrl;
			private String title;
			private String imgUrl;
			private String description;

			public String getLinkUrl() {
				return linkUrl;
			}

			public String getTitle() {
				return title;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public String getDescription() {
				return description;
			}
		}
	}
}
