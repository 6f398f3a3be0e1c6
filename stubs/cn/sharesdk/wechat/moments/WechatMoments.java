// Stand-in for the ShareSDK library's WechatMoments platform (WeChat moments): its name for ShareSDK.getPlatform and its
// share params.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
