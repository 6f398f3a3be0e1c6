// Stand-in for the okhttputils library's PostFormBuilder: collects url, form params and headers of a
// form POST and builds the okhttp3 request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** Adds all the given headers; null adds none. */
    public PostFormBuilder headers(Map<String, String> headers) {
        // The given headers are added to those already set here, whereas okhttputils' headers()
        // replaces the whole header map with the one passed in.
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(request.build());
    }
}
