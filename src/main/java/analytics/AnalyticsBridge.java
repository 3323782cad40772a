/*
 * Connects Crashlytics event logging and breadcrumb listeners to an Analytics connector that may
 * only arrive later through a Deferred. Until the connector is available, logging goes to the
 * logger given at construction, and listener registrations are remembered in a list. When the
 * connector callback fires, a listener is registered with the connector and both fields are
 * swapped for live implementations, with the remembered listeners replayed onto the new receiver.
 * The objects returned by getEventLogger and getListenerRegistrar read the fields on every call,
 * so callers may keep them from the start and still reach the live implementations after the swap.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.UnavailableAnalyticsEventLogger;

import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.crashlytics.internal.breadcrumbs.DisabledBreadcrumbSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public class AnalyticsBridge {
    /**
     * Listeners registered while eventHandler is still a DisabledBreadcrumbSource; they are
     * replayed onto the live receiver under the same lock that swaps eventHandler.
     */
    private final List<BreadcrumbHandler> pendingListeners;
    private final Deferred<AnalyticsConnector> analyticsProvider;
    /**
     * volatile because logEvent reads it without locking while onConnectorAvailable may replace it
     * from the connector callback.
     */
    private volatile AnalyticsEventLogger eventLogger;
    private volatile BreadcrumbSource eventHandler;

    public AnalyticsBridge(Deferred<AnalyticsConnector> analyticsProvider) {
        this(analyticsProvider, new DisabledBreadcrumbSource(), new UnavailableAnalyticsEventLogger());
    }

    public AnalyticsBridge(Deferred<AnalyticsConnector> analyticsProvider, BreadcrumbSource eventHandler, AnalyticsEventLogger eventLogger) {
        this.analyticsProvider = analyticsProvider;
        this.eventHandler = eventHandler;
        this.pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;
        subscribeWhenAvailable();
    }

    private void subscribeWhenAvailable() {
        // The callback may run now or later; onConnectorAvailable is the only place the two
        // volatile fields are ever replaced.
        analyticsProvider.whenAvailable(provider -> onConnectorAvailable(provider));
    }

    private void logEvent(String name, Bundle params) {
        eventLogger.logEvent(name, params);
    }

    private void addListener(BreadcrumbHandler listener) {
        // This lock pairs with the swap block in onConnectorAvailable, so a listener added
        // concurrently is either queued and replayed or registered straight on the live handler.
        synchronized (this) {
            // Listeners added before the connector is available are kept for later
            if (eventHandler instanceof DisabledBreadcrumbSource) {
                pendingListeners.add(listener);
            }
            // Registration on the disabled source still happens; only the queued copy reaches the
            // live receiver once the source is replaced.
            eventHandler.registerBreadcrumbHandler(listener);
        }
    }

    private void onConnectorAvailable(Provider<AnalyticsConnector> provider) {
        Logger.getLogger().d("AnalyticsConnector now available.");
        AnalyticsConnector connector = provider.get();
        CrashlyticsOriginAnalyticsEventLogger originLogger = new CrashlyticsOriginAnalyticsEventLogger(connector);
        AnalyticsListener listener = new AnalyticsListener();
        // A null handle means neither origin could be registered; the fields then keep their
        // initial values and events keep going to the initial logger.
        if (registerCrashlyticsListener(connector, listener) != null) {
            Logger.getLogger().d("Registered Firebase Analytics listener.");
            BreadcrumbAnalyticsEventReceiver handler = new BreadcrumbAnalyticsEventReceiver();
            // Events logged through originLogger that come back tagged "clx" are routed by the
            // listener to this same object through setClxTarget; 500 ms is passed as its time
            // limit.
            BlockingAnalyticsEventLogger throttlingHandler = new BlockingAnalyticsEventLogger(originLogger, 500, TimeUnit.MILLISECONDS);
            // Pending listeners are copied onto the new receiver before it is published, so none
            // registered earlier is lost.
            synchronized (this) {
                for (BreadcrumbHandler pendingListener : pendingListeners) {
                    handler.registerBreadcrumbHandler(pendingListener);
                }
                listener.setDefaultTarget(handler);
                listener.setClxTarget(throttlingHandler);
                this.eventHandler = handler;
                this.eventLogger = throttlingHandler;
            }
        } else {
            Logger.getLogger().w("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(AnalyticsConnector connector, AnalyticsListener listener) {
        // Tries the "clx" origin first and falls back to "crash"; returns null only when both
        // registrations return null.
        AnalyticsConnector.AnalyticsConnectorHandle slot = connector.registerAnalyticsConnectorListener("clx", listener);
        if (slot == null) {
            Logger.getLogger().d("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            slot = connector.registerAnalyticsConnectorListener("crash", listener);
            if (slot != null) {
                Logger.getLogger().w("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }
        return slot;
    }

    public AnalyticsEventLogger getEventLogger() {
        // The lambda reads eventLogger at each call rather than capturing it, so it follows the
        // swap made when the connector arrives.
        return (name, params) -> logEvent(name, params);
    }

    public BreadcrumbSource getListenerRegistrar() {
        return listener -> addListener(listener);
    }
}
