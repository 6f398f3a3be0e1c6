/*
 * Gson target for the headline list reply: code, msg and content. The rows sit under the key
 * "types", not "list", so callers read getTypes(). Each row carries an image, title, abstract,
 * time and newsUrl as strings.
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 头条列表接口（article/newsList）的返回。
 */
public class HeadlineBeen {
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
		private List<TypesBean> types;

		public String getIsLastPage() {
			return isLastPage;
		}

		public List<TypesBean> getTypes() {
			return types;
		}

		public static class TypesBean {
			private String imageUrl;
			private String title;
			private String articleAbstract;
			private String createTime;
			private String newsUrl;

			public String getImageUrl() {
				return imageUrl;
			}

			public String getTitle() {
				return title;
			}

			public String getArticleAbstract() {
				return articleAbstract;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getNewsUrl() {
				return newsUrl;
			}
		}
	}
}
