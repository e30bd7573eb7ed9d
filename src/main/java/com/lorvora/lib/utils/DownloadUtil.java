/*
 * Fetches a URL into a file through one lazily created shared instance and its single
 * OkHttpClient. download builds the request and enqueues it; the OkHttp callback streams the body
 * into a temporary file, reports progress, and renames the file into place. The outcome goes back
 * to the listener through one main-looper Handler. A bad URL, a network error, a non-success
 * status, a missing body and any write or rename error all end in onDownloadFailed.
 */
package com.lorvora.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with OkHttp on OkHttp's own background thread. Every listener call is posted
 * to the main thread, so listeners may touch views.
 */
public class DownloadUtil {

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        /** The file is complete at this path. */
        void onDownloadSuccess(String path);

        /** Percent received so far, 0 to 100; only reported when the server sends a length. */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Fetches url into saveDir/fileName, creating saveDir if needed. The data goes to a ".tmp"
     * file first and is renamed only when complete, so a failed download never leaves a file
     * under the final name. An existing file of that name is replaced.
     */
    public void download(final String url, final String saveDir, final String fileName,
                         final OnDownloadListener listener) {
        Request request;
        try {
            // A URL the builder rejects is reported as a failure on the main thread instead of
            // throwing to the caller.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            postFailed(listener);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // Closed here because this early return happens before the try block whose
                    // finally closes the response.
                    response.close();
                    postFailed(listener);
                    return;
                }
                File dir = new File(saveDir);
                File file = new File(dir, fileName);
                File tmp = new File(dir, fileName + ".tmp");
                InputStream is = null;
                OutputStream os = null;
                try {
                    // An existing folder is fine; a missing one that mkdirs cannot create fails
                    // the download.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // This is -1 when the server sends no length, and then no progress is reported
                    // at all.
                    long total = body.contentLength();
                    is = body.byteStream();
                    os = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // For example, total 200000 and sum 24576 give 2457600 / 200000 = 12.
                            // The multiply is done in long, and posting only on a change caps
                            // progress posts at 101.
                            final int percent = (int) (sum * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(() -> listener.onDownloading(percent));
                            }
                        }
                    }
                    os.flush();
                    // Closed before the rename so all data is on disk. It is nulled so the finally
                    // block does not close it a second time.
                    os.close();
                    os = null;
                    // Any old file is removed first; if that delete or the rename fails, the
                    // download counts as failed.
                    if ((file.exists() && !file.delete()) || !tmp.renameTo(file)) {
                        throw new IOException("cannot rename " + tmp + " to " + file);
                    }
                    final String path = file.getAbsolutePath();
                    mainHandler.post(() -> listener.onDownloadSuccess(path));
                } catch (IOException e) {
                    // Drops the partial temporary file so it does not linger in saveDir.
                    tmp.delete();
                    postFailed(listener);
                } finally {
                    closeQuietly(is);
                    closeQuietly(os);
                    response.close();
                }
            }
        });
    }

    private void postFailed(final OnDownloadListener listener) {
        mainHandler.post(listener::onDownloadFailed);
    }

    /**
     * Close errors are ignored because success or failure has already been decided by then.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
