/*
 * Stand-in for the OkGo HTTP library's GET request (the library is not on Maven Central): a plain
 * HttpURLConnection on a background thread, with the callbacks on the main looper.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    throw new IOException(url + ": HTTP " + connection.getResponseCode());
                T body;
                try (InputStream in = connection.getInputStream()) {
                    body = callback.convert(in, connection.getContentLengthLong(), main);
                }
                if (cacheMode != CacheMode.NO_CACHE)
                    CacheManager.INSTANCE.entries.put(url, body);
                main.post(() -> callback.onSuccess(body));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
