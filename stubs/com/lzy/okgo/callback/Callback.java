/* Stand-in for the OkGo HTTP library's callback (the library is not on Maven Central). */
package com.lzy.okgo.callback;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public abstract class Callback<T> {
    // Runs on the request's thread; main posts to the main looper.
    public abstract T convert(InputStream body, long length, Handler main) throws IOException;

    // These run on the main looper.
    public abstract void onSuccess(T body);

    public abstract void onError(Exception e);
}
