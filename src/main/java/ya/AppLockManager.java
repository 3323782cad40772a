/*
 * Each package name is itself the preference key, so locking and unlocking overwrite a single
 * boolean per app.
 */
package ya;

import android.content.Context;

import na.LockPreferences;

/**
 * Which apps are locked, kept in the preferences as one flag per package name.
 */
public class AppLockManager {

    private final LockPreferences preferences;

    public AppLockManager(Context context) {
        preferences = new LockPreferences(context);
    }

    public void lockApp(String packageName) {
        preferences.putBoolean(packageName, true);
    }

    public void unlockApp(String packageName) {
        // Unlocking stores false rather than removing the key.
        preferences.putBoolean(packageName, false);
    }

    public boolean isLocked(String packageName) {
        return preferences.getBoolean(packageName);
    }
}
