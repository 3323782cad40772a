/*
 * Stand-in for Firebase's FirebaseApp (no Firebase project here): the default app of this
 * process, which the other Firebase stand-ins need to exist.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // Always creates the app here; Firebase's returns null when no options are found in the
        // resources.
        if (defaultApp == null) defaultApp = new FirebaseApp(context.getApplicationContext());
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("initializeApp has not been called");
        }
        return defaultApp;
    }
}
