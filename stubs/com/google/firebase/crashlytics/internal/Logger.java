// Stand-in for Firebase Crashlytics' internal Logger (Firebase is not served on Maven Central):
// writes to the Android log under the tag FirebaseCrashlytics.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {

    private static final Logger DEFAULT_LOGGER = new Logger("FirebaseCrashlytics");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger() {
        return DEFAULT_LOGGER;
    }

    /**
     * Always logs; Crashlytics' logger drops verbose and debug lines unless Log.isLoggable allows
     * the tag.
     */
    public void v(String text) {
        Log.v(tag, text);
    }

    public void d(String text) {
        Log.d(tag, text);
    }

    public void w(String text) {
        Log.w(tag, text);
    }

    public void e(String text) {
        Log.e(tag, text);
    }
}
