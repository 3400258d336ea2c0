package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Small replacement for OkGo 3: writes the response body to destFileDir/destFileName (creating the
 * folder), reports downloadProgress on the main thread while writing, and hands over the file.
 */
public abstract class FileCallback extends AbsCallback<File> {

    /**
     * Least time between two progress reports, in ms; the end is always reported.
     */
    private static final long PROGRESS_INTERVAL = 300;

    private final String mDestFileDir;
    private final String mDestFileName;

    /**
     * A null destFileDir makes convertResponse fail with a NullPointerException here, unlike OkGo,
     * which falls back to its default download folder; a null destFileName is not filled in from
     * the response either.
     */
    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(mDestFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, mDestFileName);
        ResponseBody body = response.body();
        long totalSize = body.contentLength();
        long currentSize = 0;
        long nextReport = 0;
        Handler handler = new Handler(Looper.getMainLooper());
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                currentSize += len;
                long now = SystemClock.elapsedRealtime();
                if (now >= nextReport) {
                    nextReport = now + PROGRESS_INTERVAL;
                    Progress progress = new Progress(currentSize, totalSize);
                    handler.post(() -> downloadProgress(progress));
                }
            }
        }
        Progress progress = new Progress(currentSize, totalSize < 0 ? currentSize : totalSize);
        handler.post(() -> downloadProgress(progress));
        return file;
    }
}
