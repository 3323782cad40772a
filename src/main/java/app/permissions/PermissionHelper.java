/*
 * Builds an intent for the system's app details page and starts it from whichever context the
 * caller passes.
 */
package app.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Sends the user to this app's details page in the system settings, where permissions that were
 * refused can be granted.
 */
public class PermissionHelper {

    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * newTask starts the page in its own task, needed when the caller's context is not an activity.
     */
    public void openAppSettings(boolean newTask, Context from) {
        // The details page identifies the app by a "package:" URI, built from the constructor's
        // context.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page is started from the context passed in, not from the one the constructor kept.
        from.startActivity(intent);
    }
}
