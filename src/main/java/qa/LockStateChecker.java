/*
 * Reads and writes the dark-theme choice in LockPreferences and applies a theme resource when the
 * context is an Activity. isNight, isDarkTheme and isDarkModeEnabled all return isNightMode.
 */
package qa;

import android.app.Activity;
import android.content.Context;

import na.LockPreferences;

/**
 * Night or light for the screens, from the key DARK_THEME that Settings writes. A change made
 * through setNight is flagged, so screens already open can recreate themselves on resume.
 */
public class LockStateChecker {

    private static final String DARK_THEME = "DARK_THEME";
    private static final String THEME_CHANGED = "THEME_CHANGED";

    private final Context context;
    private final LockPreferences prefs;

    public LockStateChecker(Context context) {
        this.context = context;
        this.prefs = new LockPreferences(context);
    }

    public boolean isNightMode() {
        return prefs.getBoolean(DARK_THEME);
    }

    public boolean isNight() {
        return isNightMode();
    }

    public boolean isDarkTheme() {
        return isNightMode();
    }

    public boolean isDarkModeEnabled() {
        return isNightMode();
    }

    public void setNight(boolean night) {
        prefs.putBoolean(DARK_THEME, night);
        // Every setNight raises THEME_CHANGED, even when the value did not change; the flag stays
        // set until setThemeChanged(false) is called.
        setThemeChanged(true);
    }

    public void applyTheme(int themeResId) {
        // A non-Activity context is ignored; on an Activity, setTheme affects only views inflated
        // afterwards, so it must come before setContentView.
        if (context instanceof Activity) {
            ((Activity) context).setTheme(themeResId);
        }
    }

    public void setTheme(int themeResId) {
        applyTheme(themeResId);
    }

    public boolean isThemeChanged() {
        return prefs.getBoolean(THEME_CHANGED);
    }

    public void setThemeChanged(boolean changed) {
        prefs.putBoolean(THEME_CHANGED, changed);
    }
}
