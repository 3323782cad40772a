/*
 * Counts started screens to tell when the whole app has left the foreground, and on the next start
 * sends the user to MainActivity. onActivityStopped sets wentToBackground when the count falls to
 * 0. onActivityStarted consumes the flag when the count returns to 1. The other callbacks do
 * nothing.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evvovan.secure.lock.AppLockActivity;
import com.evvovan.secure.lock.LockBaseActivity;
import com.evvovan.secure.lock.MainActivity;

import na.LockPreferences;

/**
 * Locks the app again when it comes back from the background: the first screen started after all
 * were stopped opens the lock screen on top, unless setup isn't finished ("NEW") or a permission
 * request sent the user to a system screen. The lock screens themselves are left alone.
 */
public class LockLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Counts screens between onStart and onStop. Android starts a new screen before it stops the
     * old one, so moving within the app never brings this to 0.
     */
    private int startedActivities = 0;
    private boolean wentToBackground = false;

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && wentToBackground) {
            // The flag is cleared even when no lock follows, so one return from the background
            // triggers at most one check.
            wentToBackground = false;
            LockPreferences prefs = new LockPreferences(activity);
            // Example: the user presses Home, then returns. The stop takes the count from 1 to 0
            // and sets the flag, and the start takes it back to 1. If that screen is a
            // LockBaseActivity other than the two lock screens and setup is done, MainActivity
            // opens on top.
            if (activity instanceof LockBaseActivity
                    && !(activity instanceof MainActivity) && !(activity instanceof AppLockActivity)
                    && !prefs.getBoolean("NEW") && !prefs.isAskingPermission(activity)) {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // A rotation stops and restarts the same screen; isChangingConfigurations keeps that from
        // counting as going to the background.
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
