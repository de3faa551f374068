/* Stand-in for the OkGo HTTP library's text callback (the library is not on Maven Central). */
package com.lzy.okgo.callback;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String convert(InputStream body, long length, Handler main) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = body.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        // Always UTF-8 here; the library takes the charset from Content-Type and uses UTF-8 when
        // none is given.
        return out.toString("UTF-8");
    }
}
