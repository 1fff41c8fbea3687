package com.garravio.brinotra;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds (the app's network answers arrive on
 *  background threads and are posted to it), failing after a bounded wait. */
public final class Idle {
    private Idle() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 10000);
    }

    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until no request of the app's HTTP client runs or waits and no answer
     *  waits on the looper, so that a screen's late answers cannot reach the next test. */
    public static void untilQuiet() {
        final okhttp3.Dispatcher d = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        until(() -> {
            boolean quiet = d.runningCallsCount() + d.queuedCallsCount() == 0;
            ShadowLooper.idleMainLooper();
            return quiet && d.runningCallsCount() + d.queuedCallsCount() == 0;
        });
    }
}
