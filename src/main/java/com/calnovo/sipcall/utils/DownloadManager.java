package com.calnovo.sipcall.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Runs download tasks on worker threads. Every listener call arrives on the main thread, so
 * listeners may update views and dialogs directly.
 */
public class DownloadManager {

    private static volatile DownloadManager mInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final OkHttpClient mClient = new OkHttpClient();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    public void startTask(final DownloadTask task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.download(mClient);
            }
        });
    }

    public interface DownloadListener {
        /**
         * The server answered with a status other than 2xx; onError follows.
         */
        void onConnectedFail(int responseCode);

        /**
         * totalSize is -1 when the server gives no length.
         */
        void onStarted(long completedSize, long totalSize);

        /**
         * Called only when the total size is known.
         */
        void onDownloading(long completedSize, long totalSize);

        void onPaused();

        void onResumed();

        void onFinished();

        void onError(Exception e, String message);
    }
}
