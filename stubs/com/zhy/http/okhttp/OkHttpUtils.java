// Stand-in for the okhttputils library's OkHttpUtils: the entry point of its request builders, holding the
// one shared okhttp3 client every request goes through.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Test hook: blocks until the shared client has no queued or running call. A call counts as running
     * until parseNetworkResponse has returned and onResponse/onError has been posted to the main looper.
     */
    public static void waitForIdle() throws InterruptedException {
        Dispatcher dispatcher = INSTANCE.client.dispatcher();
        while (dispatcher.queuedCallsCount() + dispatcher.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }
}
