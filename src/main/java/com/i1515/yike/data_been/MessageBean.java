/*
 * Gson target for one page of messages: code, msg, and content holding isLastPage and the rows.
 * MessageCenterActivity treats code "0" as success, stops paging at isLastPage "1", and shows a
 * row as read only when isRead is "1".
 */
package com.i1515.yike.data_been;

import java.util.List;

/**
 * 消息中心 msg/getMsgList: one page of my messages.
 */
public class MessageBean {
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

        /**
         * Each row carries the full message content, so the list screen passes it to the detail
         * screen without another request.
         */
        public static class ListBean {
            private String id;
            private String title;
            private String content;
            private String createTime;
            private String isRead;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getIsRead() {
                return isRead;
            }
        }
    }
}
