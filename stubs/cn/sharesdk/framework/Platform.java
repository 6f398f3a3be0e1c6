// Stand-in for the ShareSDK library's Platform: share() keeps the params it is given (readable through
// getLastShareParams) and reports success to the PlatformActionListener, as no real client exists here.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    Platform() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        /** The value a setter stored, e.g. get("title") after setTitle. */
        public Object get(String key) {
            return params.get(key);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
