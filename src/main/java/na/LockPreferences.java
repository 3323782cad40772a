/*
 * Reads and writes typed values in one app-private SharedPreferences file, always opened through
 * the application context so that every instance reaches the same store. Instance getters and
 * setters use the file opened in the constructor. The lock and permission methods reopen it from
 * the context they are given.
 */
package na;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (PIN, pattern, switches, security question, keys) in one
 * SharedPreferences file. A missing boolean reads false, a missing int 0, a missing string null.
 */
public class LockPreferences {

    private static final String FILE = "lock_preferences";
    // One flag: "a permission request is under way" (the lock screen must not lock over it).
    private static final String ASKING_PERMISSION = "ASKING_PERMISSION";
    private static final String LOCKED = "LOCKED";

    private final SharedPreferences preferences;

    public LockPreferences(Context context) {
        preferences = storage(context);
    }

    private static SharedPreferences storage(Context context) {
        // The same name and mode give the same file whichever screen's context is passed.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value; a failed disk write is not reported.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // The null default means callers must check the result before using it.
        return preferences.getString(key, null);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * Tells a stored false, 0 or null apart from a key never written, which the getters alone
     * can't.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void setLocked(boolean locked, Context context) {
        storage(context).edit().putBoolean(LOCKED, locked).apply();
    }

    public void setAskingPermission(boolean asking, Context context) {
        storage(context).edit().putBoolean(ASKING_PERMISSION, asking).apply();
    }

    public boolean isAskingPermission(Context context) {
        return storage(context).getBoolean(ASKING_PERMISSION, false);
    }

    public void setPermissionPending(boolean pending, Context context) {
        // setPermissionPending, setPermissionRequested and show all set the one flag that
        // setAskingPermission sets, so a true from any of them is cleared by false from any other.
        setAskingPermission(pending, context);
    }

    public boolean isPermissionPending(Context context) {
        return isAskingPermission(context);
    }

    public void setPermissionRequested(boolean requested, Context context) {
        setAskingPermission(requested, context);
    }

    public void show(boolean asking, Context context) {
        setAskingPermission(asking, context);
    }
}
