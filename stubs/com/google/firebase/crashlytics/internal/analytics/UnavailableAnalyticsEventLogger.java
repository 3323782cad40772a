// Stand-in for Firebase Crashlytics' UnavailableAnalyticsEventLogger (Firebase is not served on
// Maven Central): the logger used while analytics is not available; it drops the events.
package com.google.firebase.crashlytics.internal.analytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;

public class UnavailableAnalyticsEventLogger implements AnalyticsEventLogger {

    @Override
    public void logEvent(String name, Bundle params) {
        Logger.getLogger().d("Analytics is not available; event " + name + " is not logged.");
    }
}
