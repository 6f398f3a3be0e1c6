/*
 * Gson target for the home-page reply: code, msg and one content holding an unread flag and three
 * separate lists (gallery, headlines, activities). A list is null, not empty, when its key is
 * absent, so each one needs its own check.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 首页接口（index/getIndex）的返回：轮播图、头条和活动列表。
 */
public class HomeBeen {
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
		/**
		 * hasNoRead arrives as text; compare it as a string.
		 */
		private String hasNoRead;
		private List<GalleryArrayBean> galleryArray;
		private List<ListHeadlineBean> listHeadline;
		private List<ListActivityBean> listActivity;

		public String getHasNoRead() {
			return hasNoRead;
		}

		public List<GalleryArrayBean> getGalleryArray() {
			return galleryArray;
		}

		public List<ListHeadlineBean> getListHeadline() {
			return listHeadline;
		}

		public List<ListActivityBean> getListActivity() {
			return listActivity;
		}

		public static class GalleryArrayBean {
			private String imageUrl;
			private String type;
			private String url;

			public String getImageUrl() {
				return imageUrl;
			}

			public String getType() {
				return type;
			}

			public String getUrl() {
				return url;
			}
		}

		public static class ListHeadlineBean {
			private String headlineMessage;
			private String headlineUrl;

			public String getHeadlineMessage() {
				return headlineMessage;
			}

			public String getHeadlineUrl() {
				return headlineUrl;
			}
		}

		/**
		 * Activity entries use their own key names (activityID, activityName, activityBeganDate,
		 * activityEndDate), unlike ActivityBeen.ListBean's id, title, startTime and endTime, so
		 * one class can't parse both.
		 */
		public static class ListActivityBean {
			private String activityID;
			private String activityName;
			private String imageUrl;
			private String activityBeganDate;
			private String activityEndDate;

			public String getActivityID() {
				return activityID;
			}

			public String getActivityName() {
				return activityName;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public String getActivityBeganDate() {
				return activityBeganDate;
			}

			public String getActivityEndDate() {
				return activityEndDate;
			}
		}
	}
}
