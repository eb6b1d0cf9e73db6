/*
 * Downloads one URL to a file on a DownloadManager worker thread and reports progress to a
 * listener. Each listener call is posted through a main-looper Handler, so calls arrive on the
 * main thread in the order they were posted. A normal run reports onStarted, then onDownloading at
 * whole-percent steps, then onFinished. A failed response or an exception reports onError instead.
 */
package com.calnovo.sipcall.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP download of url into the file at savePath. The file is created or overwritten.
 */
public class DownloadTask {

    private final String id;
    private final String url;
    private final String savePath;
    private final DownloadManager.DownloadListener listener;
    /**
     * Bound to the main looper, so posts from the worker thread run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(String id, String url, String savePath, DownloadManager.DownloadListener listener) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    /**
     * Runs on a worker thread of DownloadManager.
     */
    void download(OkHttpClient client) {
        // try-with-resources closes the response on every path, including early return and
        // exceptions.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Both a non-2xx status and a missing body end here. onConnectedFail is posted before
            // onError, so the listener receives them in that order.
            if (!response.isSuccessful() || response.body() == null) {
                final int code = response.code();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnectedFail(code);
                    }
                });
                error(new IOException("HTTP " + code), "HTTP " + code);
                return;
            }
            // This is -1 when the server sends no length. In that case the percent check below
            // never passes and onDownloading is never called.
            final long total = response.body().contentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStarted(0, total);
                }
            });
            long completed = 0;
            // Starting at -1 makes the first chunk always report. For example, with total 200000,
            // the first 8192 bytes give 8192*100/200000 = 4, so 4 is reported.
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(savePath)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    completed += len;
                    // One update per whole percent keeps the main thread queue short
                    if (total > 0 && (int) (completed * 100 / total) != lastPercent) {
                        lastPercent = (int) (completed * 100 / total);
                        // A final copy is taken because the posted Runnable runs later, after
                        // completed has moved on.
                        final long done = completed;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloading(done, total);
                            }
                        });
                    }
                }
            }
            // This is posted only after both streams have closed, so the file is complete when
            // onFinished runs.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
        } catch (Exception e) {
            // getMessage may be null, and String.valueOf turns that into the text "null".
            error(e, String.valueOf(e.getMessage()));
        }
    }

    private void error(final Exception e, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(e, message);
            }
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
