// Stand-in for the okhttputils library's RequestCall: runs one built request on the shared okhttp3 client.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Enqueues the request. parseNetworkResponse runs on OkHttp's worker thread; onResponse and onError
     * are posted to the main looper. A non-2xx answer, an IO failure or an exception thrown by
     * parseNetworkResponse ends in onError.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        postError(callback, call, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    postError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void postError(final Callback<?> callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
