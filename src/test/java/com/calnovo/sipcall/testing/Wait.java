package com.calnovo.sipcall.testing;

import static org.junit.Assert.fail;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

/**
 * Waits for what other threads bring about (the SIP stand-in's loop, timers, servers), running the
 * main looper's tasks meanwhile as the app's main thread would. Call it on the test's thread.
 */
public final class Wait {
    private static final long TIMEOUT_MILLIS = 10000;
    /** longest wait between checks: conditions set off the main looper post nothing to wake us */
    private static final long CHECK_MILLIS = 50;

    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) {
        ShadowPausedLooper mainLooper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            mainLooper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                fail("timed out waiting for " + what);
            }
            mainLooper.poll(Math.min(left, CHECK_MILLIS));
        }
    }
}
