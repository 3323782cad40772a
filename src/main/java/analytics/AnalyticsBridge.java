package analytics;

import android.os.Bundle;

import g9.f_2;

import h9.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import y9.a_2;

public class AnalyticsBridge {
    private final List<h9.a_2> pendingListeners;
    private final a_2<c9.a_2> analyticsProvider;
    private volatile g9.a_2 eventLogger;
    private volatile h9.b_2 eventHandler;

    public AnalyticsBridge(a_2<c9.a_2> analyticsProvider) {
        this(analyticsProvider, new c_2(), new f_2());
    }

    public AnalyticsBridge(a_2<c9.a_2> analyticsProvider, h9.b_2 eventHandler, g9.a_2 eventLogger) {
        this.analyticsProvider = analyticsProvider;
        this.eventHandler = eventHandler;
        this.pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;
        subscribeWhenAvailable();
    }

    private void subscribeWhenAvailable() {
        analyticsProvider.a(provider -> onConnectorAvailable(provider));
    }

    private void logEvent(String name, Bundle params) {
        eventLogger.a(name, params);
    }

    private void addListener(h9.a_2 listener) {
        synchronized (this) {
            // Listeners added before the connector is available are kept for later
            if (eventHandler instanceof c_2) {
                pendingListeners.add(listener);
            }
            eventHandler.a(listener);
        }
    }

    private void onConnectorAvailable(y9.b_2 provider) {
        f9.f_2.f().b("AnalyticsConnector now available.");
        c9.a_2 connector = (c9.a_2) provider.get();
        g9.e_2 firebaseAnalyticsStub = new g9.e_2(connector);
        AnalyticsListener listener = new AnalyticsListener();
        if (registerCrashlyticsListener(connector, listener) != null) {
            f9.f_2.f().b("Registered Firebase Analytics listener.");
            g9.d_2 handler = new g9.d_2();
            g9.c_2 throttlingHandler = new g9.c_2(firebaseAnalyticsStub, 500, TimeUnit.MILLISECONDS);
            synchronized (this) {
                for (h9.a_2 pendingListener : pendingListeners) {
                    handler.a(pendingListener);
                }
                listener.setDefaultTarget(handler);
                listener.setClxTarget(throttlingHandler);
                this.eventHandler = handler;
                this.eventLogger = throttlingHandler;
            }
        } else {
            f9.f_2.f().k("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    private static c9.a_2.a_3 registerCrashlyticsListener(c9.a_2 connector, AnalyticsListener listener) {
        c9.a_2.a_3 slot = connector.e("clx", listener);
        if (slot == null) {
            f9.f_2.f().b("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            slot = connector.e("crash", listener);
            if (slot != null) {
                f9.f_2.f().k("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }
        return slot;
    }

    public g9.a_2 getEventLogger() {
        return (name, params) -> logEvent(name, params);
    }

    public h9.b_2 getListenerRegistrar() {
        return listener -> addListener(listener);
    }
}
