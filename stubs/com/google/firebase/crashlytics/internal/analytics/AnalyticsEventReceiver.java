// Stand-in for Firebase Crashlytics' AnalyticsEventReceiver (Firebase is not served on Maven Central).
package com.google.firebase.crashlytics.internal.analytics;

import android.os.Bundle;

public interface AnalyticsEventReceiver {

    void onEvent(String name, Bundle params);
}
