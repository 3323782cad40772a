/*
 * Keeps the agreement answer as one boolean in LockPreferences; until setAccepted has stored a
 * value, isAccepted returns false.
 */
package db;

import android.content.Context;

import na.LockPreferences;

/**
 * Whether the user accepted the terms and privacy policy in the agreement dialog.
 */
public final class ConsentStore {

    private static final String AGREEMENT_ACCEPTED = "AGREEMENT_ACCEPTED";

    private ConsentStore() {
    }

    public static boolean isAccepted(Context context) {
        return new LockPreferences(context).getBoolean(AGREEMENT_ACCEPTED);
    }

    public static void setAccepted(Context context, boolean accepted) {
        new LockPreferences(context).putBoolean(AGREEMENT_ACCEPTED, accepted);
    }
}
