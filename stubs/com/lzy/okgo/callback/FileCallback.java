/* Stand-in for the OkGo HTTP library's download callback (the library is not on Maven Central). */
package com.lzy.okgo.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends Callback<File> {
    public final File file;

    public FileCallback(File file) {
        this.file = file;
    }

    // Runs on the main looper; total is -1 when the server does not tell the length.
    public abstract void downloadProgress(long current, long total);

    @Override
    public File convert(InputStream body, long length, Handler main) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = body.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                final long current = done += n;
                main.post(() -> downloadProgress(current, length));
            }
        }
        return file;
    }
}
