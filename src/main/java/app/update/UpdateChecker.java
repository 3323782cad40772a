/*
 * Uses Firebase Remote Config to demand an app update or to announce maintenance, finishing the
 * hosting Activity once the user answers either dialog. The constructor initializes Firebase and
 * sets a 60-second minimum fetch interval. checkForUpdates fetches and activates values and, only
 * on success, compares the local version name with the remote one. The update check takes
 * precedence over the maintenance flag. The context must be an Activity, since it is cast for
 * finish and for the listener.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evvovan.secure.lock.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class UpdateChecker {

    private final Context context;
    private final FirebaseRemoteConfig remoteConfig;
    private final SharedPreferences prefs;
    private FirebaseRemoteConfigSettings configSettings;

    public UpdateChecker(Context context) {
        this.context = context;

        // Has to run before FirebaseRemoteConfig.getInstance, which relies on the default Firebase
        // app.
        FirebaseApp.initializeApp(context);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches made within 60 seconds of the previous one are answered from the cached values
        // instead of the network.
        configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        prefs = context.getSharedPreferences("com.evvovan.secure.lock", Context.MODE_PRIVATE);
    }

    /**
     * Removes every letter and hyphen from the version name, so "2.4.1-beta" becomes "2.4.1"; if
     * the package lookup fails, the initial empty string is returned.
     */
    private String getAppVersion() {
        String appVersion = "";

        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            appVersion = appVersion.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    private void closeActivity(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity)context).finish();
    }

    private void showMaintenanceDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.we_are_on_maintenance)
                .setMessage(R.string.the_app_is_under_maintenance_please_check_back_later)
                .setCancelable(false)
                .setNegativeButton(R.string.close, (dialog, which) -> closeActivity(dialog, which))
                .create()
                .show();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the view intent start from any context; the current activity is
     * finished right after the store opens.
     */
    private void openStoreUrl(String url) {
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(appStoreIntent);
        ((Activity)context).finish();
    }

    /**
     * Non-cancelable, so back presses and outside taps cannot dismiss it; both buttons end with
     * the activity finished.
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(context)
                .setTitle(remoteConfig.getString("android_update_me_dialog_title"))
                .setMessage(remoteConfig.getString("android_update_me_dialog_description"))
                .setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openStoreUrl(remoteConfig.getString("android_update_me_store_url"));
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }
                })
                .create()
                .show();
    }

    public void checkForUpdates() {
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity)context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // On a failed fetch nothing is shown and the activity stays open.
                        if (task.isSuccessful()) {
                            // Versions are compared by string equality, not by order: when the
                            // required flag is set, any mismatch shows the update dialog,
                            // including a local build newer than the remote value.
                            if (remoteConfig.getBoolean("android_update_me_required")
                                    && !getAppVersion().equals(remoteConfig.getString("android_update_me_current_version"))) {
                                showUpdateDialog();
                            } else if (remoteConfig.getBoolean("android_maintenance_mode")) {
                                showMaintenanceDialog();
                            }
                        }
                    }
                });
    }
}
