// Stand-in for Firebase Crashlytics' BlockingAnalyticsEventLogger (Firebase is not served on Maven
// Central): logs an event and waits, up to its timeout, until that event comes back through onEvent.
package com.google.firebase.crashlytics.internal.analytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BlockingAnalyticsEventLogger implements AnalyticsEventLogger, AnalyticsEventReceiver {

    private final CrashlyticsOriginAnalyticsEventLogger logger;
    private final int timeout;
    private final TimeUnit timeUnit;
    private final Object lock = new Object();
    private volatile String awaitedName;
    private volatile CountDownLatch awaited;

    public BlockingAnalyticsEventLogger(CrashlyticsOriginAnalyticsEventLogger logger, int timeout,
            TimeUnit timeUnit) {
        this.logger = logger;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        synchronized (lock) {
            CountDownLatch latch = new CountDownLatch(1);
            awaitedName = name;
            awaited = latch;
            try {
                logger.logEvent(name, params);
                if (latch.await(timeout, timeUnit)) {
                    Logger.getLogger().v("Event " + name + " came back from Analytics.");
                } else {
                    Logger.getLogger().w("Event " + name + " did not come back from Analytics in time.");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                Logger.getLogger().e("Interrupted while waiting for event " + name + " from Analytics.");
            } finally {
                awaited = null;
                awaitedName = null;
            }
        }
    }

    @Override
    public void onEvent(String name, Bundle params) {
        CountDownLatch latch = awaited;
        if (latch != null && name.equals(awaitedName)) {
            latch.countDown();
        }
    }
}
