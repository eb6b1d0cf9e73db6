package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report SDK (a cloud service that cannot be reached here). It sends
 * nothing off the machine: initCrashReport installs a handler that logs an uncaught exception with
 * the app id and then hands it on to the handler that was there before.
 */
public class CrashReport {

    public static void initCrashReport(Context context, final String appId, final boolean isDebug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashReport", "[" + appId + "] crash in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        if (isDebug) {
            Log.d("CrashReport", "crash report on for " + context.getPackageName());
        }
    }
}
