// Stand-in for the ShareSDK library's QQ platform (QQ friends): its name for ShareSDK.getPlatform and its
// share params.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
