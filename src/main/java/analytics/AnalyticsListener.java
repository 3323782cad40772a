/*
 * Receives Analytics connector messages, unpacks the event name and parameter bundle, and forwards
 * the event to one of two receivers chosen by the "_o" origin value. Both receivers stay null, and
 * events are dropped, until the setters are called.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

import java.util.Locale;

class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
    private AnalyticsEventReceiver defaultTarget = null;

    private AnalyticsEventReceiver clxTarget = null;

    /**
     * A null target means its setter has not run yet; the event is dropped without any error.
     */
    private static void dispatch(AnalyticsEventReceiver target, String name, Bundle payload) {
        if (target == null) {
            return;
        }
        target.onEvent(name, payload);
    }

    // Events carrying the Crashlytics origin go to the clx target, all others to the default one
    private void route(String eventName, Bundle payload) {
        boolean fromCrashlytics = "clx".equals(payload.getString("_o"));
        dispatch(fromCrashlytics ? clxTarget : defaultTarget, eventName, payload);
    }

    @Override
    public void onMessageTriggered(int id, Bundle args) {
        Logger.getLogger().v(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, args));
        if (args == null) {
            return;
        }

        // Messages whose extras carry no "name" are ignored.
        String trigger = args.getString("name");
        if (trigger != null) {
            Bundle extras = args.getBundle("params");
            // Missing params become an empty Bundle so route can read "_o" without a null check;
            // such events always go to the default target.
            if (extras == null) {
                extras = new Bundle();
            }
            route(trigger, extras);
        }
    }

    public void setDefaultTarget(AnalyticsEventReceiver target) {
        this.defaultTarget = target;
    }

    public void setClxTarget(AnalyticsEventReceiver target) {
        this.clxTarget = target;
    }
}
