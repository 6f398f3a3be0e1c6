// Stand-in for the ShareSDK library's ShareSDK: hands out one Platform object per platform name. No
// WeChat or QQ client exists here; see Platform.share.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /** Starts the service afresh: platforms and the params they last shared are forgotten. */
    public static synchronized void initSDK(Context context) {
        platforms.clear();
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }
}
