// Stand-in for Firebase's AnalyticsConnector (Firebase is not served on Maven Central): events
// logged through it are handed to every registered listener, one listener per origin.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsConnector {

    /** The message id of a logged event. */
    private static final int EVENT_LOGGED = 1;

    /** Stands for a registered listener. */
    public interface AnalyticsConnectorHandle {
    }

    /** Gets each logged event as extras holding "name" and "params" (with "_o", the origin). */
    public interface AnalyticsConnectorListener {
        void onMessageTriggered(int id, Bundle extras);
    }

    private final Map<String, AnalyticsConnectorListener> listeners = new LinkedHashMap<>();

    /** Registers listener for origin; null when that origin already has one. */
    public synchronized AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin,
            AnalyticsConnectorListener listener) {
        if (listeners.containsKey(origin)) {
            return null;
        }
        listeners.put(origin, listener);
        // The handle has no unregister method, unlike Firebase's, so a listener here stays
        // registered for good.
        return new AnalyticsConnectorHandle() {
        };
    }

    public void logEvent(String origin, String name, Bundle params) {
        Bundle eventParams = params == null ? new Bundle() : new Bundle(params);
        eventParams.putString("_o", origin);
        Bundle extras = new Bundle();
        extras.putString("name", name);
        extras.putBundle("params", eventParams);
        List<AnalyticsConnectorListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (AnalyticsConnectorListener listener : targets) {
            listener.onMessageTriggered(EVENT_LOGGED, extras);
        }
    }
}
