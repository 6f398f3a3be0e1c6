// Stand-in for the ShareSDK library's QZone platform (QQ zone): its name for ShareSDK.getPlatform and its
// share params.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
